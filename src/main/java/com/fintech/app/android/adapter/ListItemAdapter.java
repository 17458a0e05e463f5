/*
 * Supplies list rows from a list of Item objects. A row view is inflated only when none is
 * recycled, and its two text views and their fonts are set up once. They are kept in a ViewHolder
 * stored as the view's tag, so each later bind only sets text and divider visibility.
 */
package com.fintech.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.FontLoader;
import com.fintech.app.android.ui_utils.Item;

import java.util.ArrayList;

/**
 * Rows show the item name, with "title, organization" underneath. The divider line is hidden
 * under the last row.
 */
public class ListItemAdapter extends BaseAdapter
{
	Context context;
	ArrayList<Item> items;
	/**
	 * Shared across calls: each getView call overwrites it before use, so it only ever refers to
	 * the holder of the row being bound at that moment.
	 */
	ViewHolder holder;
	public ListItemAdapter(Context context, ArrayList<Item> items)
	{
		this.context = context;
		// The list reference is kept, not copied, so getCount and getView read whatever the
		// caller's list holds at the time they run.
		this.items = items;
	}
	
	@Override
	public int getCount() 
	{
		return items.size();
	}
	
	@Override
	public Object getItem(int position) 
	{
		return items.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		
		if (view == null)
		{
			final LayoutInflater inflater = LayoutInflater.from(context);
			// Passing the parent with attachToRoot false lets the row's layout params be resolved
			// against the parent without adding the row to it; the list view attaches it itself.
			view = inflater.inflate(R.layout.customlistrow, parent,false);
			holder = new ViewHolder();
            holder.titleView = (TextView)view.findViewById(R.id.tv_customlistTitle);
            holder.titleView.setTypeface(FontLoader.loadRobotoLight(context));
            holder.subtitleView = (TextView)view.findViewById(R.id.tv_customlistTitle2);
            holder.subtitleView.setTypeface(FontLoader.loadRobotoCondensedLight(context));
            view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
        holder.titleView.setText(items.get(position).getName());
        holder.subtitleView.setVisibility(View.VISIBLE);
	    holder.subtitleView.setText(items.get(position).getTitle()+", "+ items.get(position).getOrganization());
	    // Recycled rows keep their old divider state, so the else branch must make it visible
	    // again. With 3 items, position 2 hides the line, while positions 0 and 1 show it.
	    if(position== items.size()-1)
	    {
	        view.findViewById(R.id.line_text).setVisibility(View.INVISIBLE);
	    }
	    else
	    {
	    	view.findViewById(R.id.line_text).setVisibility(View.VISIBLE);
	    }
		return view;
	}
	static class ViewHolder 
	{
        TextView titleView;
        TextView subtitleView;
    }
}
