/*
 * Shows the video list held in the static ObjectRegistry.entries, where each entry is itself a
 * list read by index: 0 title, 1 description and 3 thumbnail URL. getCount uses the list reference
 * taken in the constructor, while getView reads ObjectRegistry.entries again on each call. Rows
 * are recycled through a ViewHolder, their background alternates by position parity, and Picasso
 * loads each thumbnail.
 */
package com.fintech.app.android.adapter;

import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.FontLoader;
import com.fintech.app.android.ui_utils.ObjectRegistry;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class VideoAdapter extends BaseAdapter{
	Context context;
	ArrayList<Object> items;
	LayoutInflater inflater;
	Typeface titleTypeface;
	Typeface descriptionTypeface;

	public VideoAdapter(Context context)
	{
		this.context = context;
		inflater = ( LayoutInflater )context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		try 
		{
			items=ObjectRegistry.entries;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		titleTypeface =FontLoader.loadRobotoRegular(context);
		descriptionTypeface = FontLoader.loadRobotoLight(context);
	}

	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, boxed, not the video entry; getItemId also returns the
		// position.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		// Each entry is cast to a raw ArrayList and read by index, so entries need at least four
		// elements.
		ArrayList video = (ArrayList)ObjectRegistry.entries.get(position);
		ViewHolder viewHolder;
		
		if(view==null)
		{
			viewHolder = new ViewHolder();
		    view = inflater.inflate(R.layout.video_list_row, null);
	    	viewHolder.titleView = (TextView)view.findViewById(R.id.video_title);
	    	if(titleTypeface!=null)
	    	{
	    		viewHolder.titleView.setTypeface(titleTypeface);
	    	}
	    	viewHolder.descriptionView = (TextView)view.findViewById(R.id.video_description);
	    	viewHolder.thumbnailView = (ImageView)view.findViewById(R.id.imageView1);
	    	// The theme color shows wherever the thumbnail image does not cover the view.
	    	viewHolder.thumbnailView.setBackgroundColor(context.getResources().getColor(R.color.app_theme_color));
	    	if(descriptionTypeface!=null)
	    	{
	    		viewHolder.descriptionView.setTypeface(descriptionTypeface);
	    	}
	    	view.setTag(viewHolder);
	    }
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}
	    // Set on every bind because a recycled row keeps the color of its old position; even and
	    // odd positions each get one fixed color.
	    if (position % 2 == 0)
	    {
            view.findViewById(R.id.video_list_row).setBackgroundColor(Color.parseColor("#F3F7FA"));
        } 
	    else
        {
            view.findViewById(R.id.video_list_row).setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
		viewHolder.titleView.setText(video.get(0).toString());
		viewHolder.descriptionView.setText(video.get(1).toString());
		System.err.println("IMAGE URL"+video.get(3).toString());
		// Only a non-empty URL at index 3 starts a Picasso load into the thumbnail view.
		if(video.get(3).toString()!=null && !video.get(3).toString().equals(""))
		{
		     Picasso.with(context).load(video.get(3).toString()).into(viewHolder.thumbnailView);
		}
		return view;
	}
	
	public static class ViewHolder
	{
		TextView titleView;
		TextView descriptionView;
	    ImageView thumbnailView;
    }

}
