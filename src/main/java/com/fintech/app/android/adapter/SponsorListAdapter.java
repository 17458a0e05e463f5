/*
 * Drives an expandable list of sponsors: each name in groups keys a list of SponsorItem in
 * childrenByGroup. The header shows the group name, and each child row shows a sponsor's name with
 * its company image loaded by Picasso. Rows are recycled through a SponsorHolder stored in each
 * view's tag. Any failure while binding is caught and printed, and the row is returned as it
 * stands.
 */
package com.fintech.app.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.SponsorItem;
import com.fintech.app.android.ui_utils.FontLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class SponsorListAdapter extends BaseExpandableListAdapter
{

	SponsorHolder childHolder;
	SponsorHolder groupHolder;
	
	Context context;
	ArrayList<String> groups;
	HashMap<String,ArrayList<SponsorItem>> childrenByGroup;
	
	public SponsorListAdapter(Context context, ArrayList<String> groupsArray, HashMap<String,ArrayList<SponsorItem>> childrenByGroup)
	{
		this.context = context;
		this.groups = groupsArray;
		this.childrenByGroup = childrenByGroup;
	}

	
	public static class SponsorHolder
	{

		TextView name;
		ImageView image;
		LinearLayout background;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Every group name must have a list in childrenByGroup; a missing key makes get return
		// null, and this call then throws.
		return childrenByGroup.get(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return childrenByGroup.get(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Ids are all 0 and not stable, so the list view tracks rows by position only.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		try
		{
			System.out.println("In getGroupView");
			// Only a freshly inflated header gets the bold typeface and a new holder; recycled
			// headers reuse both and only have their text reset.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.expandable_group_header, null);
				groupHolder = new SponsorHolder();
				groupHolder.background = (LinearLayout) convertView.findViewById(R.id.ll_groupBackground);
				groupHolder.name = (TextView)convertView.findViewById(R.id.tvGroupName);
				groupHolder.name.setTypeface(FontLoader.loadRobotoBold(context));
				convertView.setTag(groupHolder);
			}
			else
			{
				groupHolder = (SponsorHolder) convertView.getTag();
			}
			groupHolder.name.setText(groups.get(groupPosition));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		try
		{
			System.out.println("In getChildView");
			if(convertView==null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.expandable_group_childs, null);
				childHolder = new SponsorHolder();
				childHolder.name = (TextView)convertView.findViewById(R.id.tv_sponsorName);
				childHolder.name.setTypeface(FontLoader.loadRobotoLight(context));
				childHolder.image = (ImageView)convertView.findViewById(R.id.img_sponsor);
				convertView.setTag(childHolder);
			}
			else
			{
				childHolder = (SponsorHolder) convertView.getTag();
			}
			// Name and image are set on every bind, whether the row is new or recycled, so a
			// reused row does not keep the previous sponsor's values. Picasso fetches the image in
			// the background and fills the view when it arrives.
			childHolder.name.setText(childrenByGroup.get(groups.get(groupPosition)).get(childPosition).getName());
			// load the sponsor image into the child's image view
			Picasso.with(context).load(childrenByGroup.get(groups.get(groupPosition)).get(childPosition).getCompanyImage()).into(childHolder.image);
			// Casts parent to ExpandableListView and asks its adapter for the same child only to
			// log it. If parent is some other ViewGroup, the cast throws and the catch below
			// absorbs it.
			Log.i("LAST", "AST" + ((ExpandableListView)parent).getExpandableListAdapter().getChild(groupPosition, childPosition));
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		


		return true;
	}

	
}
