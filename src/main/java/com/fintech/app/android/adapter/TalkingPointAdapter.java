/*
 * Binds a list of TitledSummary objects to rows that show only each title, with a fallback message
 * for missing titles. Row views are recycled through a ViewHolder kept in the view's tag, and the
 * typeface is loaded once in the constructor and reused for every row.
 */
package com.fintech.app.android.adapter;

import android.app.Service;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.FontLoader;
import com.fintech.app.android.ui_utils.TitledSummary;

import java.util.ArrayList;

public class TalkingPointAdapter extends BaseAdapter
{

	ArrayList<TitledSummary> items;
	Typeface typeface;
	Context context;
	public TalkingPointAdapter(ArrayList<TitledSummary> items, Context context) 
	{
		this.items = items;
		this.context=context;
		// Loaded once here instead of on every bind; getView applies it both when a row is
		// inflated and each time text is set.
		typeface = FontLoader.loadRobotoLight(context);
	}

	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// Recycled rows reuse the holder from the view's tag, so the text view lookup runs only
		// when a row is first inflated.
		ViewHolder holder;
        if (convertView == null)
         {
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.talkingpointslist_row, parent, false);
            holder = new ViewHolder();
            holder.issueView= (TextView) convertView.findViewById(R.id.issueno);
            if(typeface!=null)
            {
            	holder.issueView.setTypeface(typeface);
            }
            convertView.setTag(holder);
         }
         else
        {
             holder=(ViewHolder) convertView.getTag();
        }
        
        String title=items.get(position).getTitle();
        // A null title, or one of 0 or 1 characters, is replaced by noContentMessage formatted
        // with the 1-based position: the row at position 2 shows the message with 3.
        if((title!=null) && (title.length()>1))
        {
        	holder.issueView.setText(title);
        	holder.issueView.setTypeface(typeface);
        }
		else
		{
			holder.issueView.setText(String.format(context.getResources().getString(R.string.noContentMessage),position+1));
			holder.issueView.setTypeface(typeface);
		}		
	    // The divider under the last row is hidden, and other rows must set it visible again
	    // because a recycled view may have been last before. With 5 items, only position 4 hides
	    // it.
	    if(position== items.size()-1)
	    {
	        convertView.findViewById(R.id.line_text).setVisibility(View.INVISIBLE);
	    }
	    else
	    {
	    	convertView.findViewById(R.id.line_text).setVisibility(View.VISIBLE);
	    }
		return convertView;
	}

	static class ViewHolder 
	{
        public  TextView issueView;
	}
	

}
