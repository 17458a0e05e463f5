/*
 * Lists an array of names, inflating one attendees_list row per name and setting its text in
 * Roboto Light.
 */
package com.fintech.app.android.ui_utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fintech.app.android.ui.R;

public class AttendeeAdapter extends BaseAdapter {
	Context context;
	String[] names;

	public AttendeeAdapter(Context context, String[] names) {
		this.names = names;
		this.context = context;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so a click listener cannot
		// recover the name through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on each call, and the recycled view passed in is not used.
		final View rowView = inflater.inflate(R.layout.attendees_list, null);
		TextView textView = (TextView) rowView
				.findViewById(R.id.attendee_list_text);
		textView.setTypeface(FontLoader.loadRobotoLight(context));
		// Concatenating with "" turns a null entry into the text "null" instead of throwing.
		textView.setText(""+names[position]);
		return rowView;
	}

}
