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

/**
 * Rows come from ObjectRegistry.entries. getCount uses the list captured at construction, but
 * getView reads the registry field directly.
 */
@SuppressWarnings("rawtypes")
public class VideoAdapter extends BaseAdapter{
	Context context;
	ArrayList<Object> items;
	Picasso imageLoader;
	LayoutInflater inflater;
	Typeface boldTypeface;
	Typeface regularTypeface;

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
		boldTypeface =FontLoader.loadRobotoRegular(context);
		regularTypeface = FontLoader.loadRobotoLight(context);
	}

	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the entry.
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
		// Each entry is a list read by index: 0 is the title, 1 the description and 3 the
		// thumbnail address. Index 2 is not used here.
		ArrayList objectsList = (ArrayList)ObjectRegistry.entries.get(position);
		ViewHolder viewHolder;
		
		if(view==null)
		{
			viewHolder = new ViewHolder();
		    view = inflater.inflate(R.layout.video_list_row, null);
	    	viewHolder.titleView = (TextView)view.findViewById(R.id.video_title);
	    	if(boldTypeface!=null)
	    	{
	    		viewHolder.titleView.setTypeface(boldTypeface);
	    	}
	    	viewHolder.descriptionView = (TextView)view.findViewById(R.id.video_description);
	    	viewHolder.thumbnailView = (ImageView)view.findViewById(R.id.imageView1);
	    	viewHolder.thumbnailView.setBackgroundColor(context.getResources().getColor(R.color.app_theme_color));
	    	if(regularTypeface!=null)
	    	{
	    		viewHolder.descriptionView.setTypeface(regularTypeface);
	    	}
	    	view.setTag(viewHolder);
	    }
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}
	    // Even rows are #F3F7FA and odd rows are white. This is reset on every bind because views
	    // are recycled.
	    if (position % 2 == 0)
	    {
            view.findViewById(R.id.video_list_row).setBackgroundColor(Color.parseColor("#F3F7FA"));
        } 
	    else
        {
            view.findViewById(R.id.video_list_row).setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
		viewHolder.titleView.setText(objectsList.get(0).toString());
		viewHolder.descriptionView.setText(objectsList.get(1).toString());
		System.err.println("IMAGE URL"+objectsList.get(3).toString());
		// An empty thumbnail address leaves the placeholder background colour in place.
		if(objectsList.get(3).toString()!=null && !objectsList.get(3).toString().equals(""))
		{
		     imageLoader.with(context).load(objectsList.get(3).toString()).into(viewHolder.thumbnailView);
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
