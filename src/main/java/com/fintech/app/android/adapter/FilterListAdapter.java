/*
 * Feeds an expandable list of filter choices: each name in groups keys a JSONArray of strings in
 * childrenByGroup, and every string becomes a checkbox row under its group's header. Headers for
 * the "industries" and "tags" groups get a title, or have their text hidden when the group has no
 * entries. Each checkbox writes its state into checkedStates, which holds one boolean array per
 * group position, created the first time any row of that group is drawn. Callers read the
 * selections back through getCheckedStates. Views are recycled through a FilterHolder kept in each
 * row's tag.
 */
package com.fintech.app.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.FontLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterListAdapter extends BaseExpandableListAdapter
{

	Context context;
	ArrayList<String> groups;
	HashMap<String,JSONArray> childrenByGroup;
	FilterHolder childHolder;
	FilterHolder groupHolder;
	HashMap<Integer, List<Integer>> selectedChildren;
	private JSONArray childArray;
	/**
	 * Static, so all adapters share one map, and each constructor replaces it with an empty one.
	 * Keys are group positions, and each array has one slot per child of that group.
	 */
	static HashMap<Integer, boolean[]> checkedStates;

	public FilterListAdapter(Context context, ArrayList<String> groupsArray, HashMap<String,JSONArray> childrenByGroup)
	{
		this.context = context;
		this.groups = groupsArray;
		this.childrenByGroup = childrenByGroup;
		Log.i("", "DATALIST"+groups);
		selectedChildren = new HashMap<Integer, List<Integer>>();
		checkedStates = new HashMap<Integer, boolean[]>();
	}


	/**
	 * Returns the group's whole JSONArray, not one element; getChildView picks the string at
	 * childPosition itself.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
	
		return childrenByGroup.get(groups.get(groupPosition));
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		
		// A group name with no entry in childrenByGroup yields null here and counts as zero
		// children.
		JSONArray children = childrenByGroup.get(groups.get(groupPosition));
		int count = 0;
		if(children == null)
		{
			System.out.println("Size of child is zero " +groupPosition);
		}
		else
		{
			count = children.length();
				}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groups.get(groupPosition);
	}

	/**
	 * Every group and child reports id 0; hasStableIds returns false, so the list does not rely on
	 * these ids.
	 */
	@Override
	public long getGroupId(int groupPosition)
	{
		return 0;
	}

	
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		childHolder = new FilterHolder();
		try
		{
			// A recycled row already holds its FilterHolder in its tag; only a fresh inflate
			// builds the views, sets the font and stores the holder.
			if (convertView != null)
			{
				childHolder = (FilterHolder) convertView.getTag();
			}
			else
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.industry_list, null);
				childHolder.industryName = (TextView)convertView.findViewById(R.id.industry_name);
				childHolder.checkBox = (CheckBox)convertView.findViewById(R.id.chk);
				childHolder.separator = convertView.findViewById(R.id.view);
				childHolder.industryName.setTypeface(FontLoader.loadRobotoLight(context));
				convertView.setTag(childHolder);
			}
			
			childArray = (JSONArray) getChild(groupPosition, childPosition);
			childHolder.industryName.setText(""+childArray.getString(childPosition));
			System.out.println(""+childArray.getString(childPosition));
			System.out.println(childPosition+" "+childArray.length());
			// The last row of a group hides its divider. For example, with three children only
			// childPosition 2 hides it.
			if(childPosition == childArray.length()-1)
			{
				childHolder.separator.setVisibility(View.GONE);
			}
			else
			{
				childHolder.separator.setVisibility(View.VISIBLE);
			}
			// The old listener is detached first because a recycled checkbox still carries the
			// listener bound to its previous group and child. Without this, setChecked below would
			// write the new row's state into that old slot.
			childHolder.checkBox.setOnCheckedChangeListener(null);
			if(checkedStates.containsKey(groupPosition))
			{
				boolean[] checked = checkedStates.get(groupPosition);
				childHolder.checkBox.setChecked(checked[childPosition]);
			}
			else
			{
				// The first draw of any row in a group allocates that group's array, all false,
				// sized by getChildrenCount. For example, four children give boolean[4].
				boolean[] checked = new boolean[getChildrenCount(groupPosition)];
				checkedStates.put(groupPosition, checked);
				childHolder.checkBox.setChecked(false);
			}
			
			childHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					
					// Both branches store isChecked into the same slot of the group's array and
					// differ only in the logged text. The array is changed in place, so the put
					// stores the same reference again.
					if(isChecked)
					{
						try {
							System.out.println("CHECKED"+groups.get(groupPosition)+"child"+childrenByGroup.get(groups.get(groupPosition)).getString(childPosition));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						boolean[] myCheckedList = checkedStates.get(groupPosition);
						myCheckedList[childPosition] = isChecked;
						checkedStates.put(groupPosition, myCheckedList);
						
					}
					else
					{
						try {
							System.out.println("UNCHECKED"+groups.get(groupPosition)+"child"+childrenByGroup.get(groups.get(groupPosition)).getString(childPosition));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						boolean[] myCheckedList = checkedStates.get(groupPosition);
						myCheckedList[childPosition] = isChecked;
						checkedStates.put(groupPosition, myCheckedList);
					}
				}
			});
		}
		catch(Exception e)
		{

		}
		return convertView;
	}

	
	
	@Override
	public int getGroupCount()
	{
		return groups.size();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return 0;
	}

	

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		try
		{
			groupHolder = new FilterHolder();
			if(convertView!=null)
				groupHolder = (FilterHolder)convertView.getTag();
			else
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.simple_view, null);
				groupHolder.groupBackground =(LinearLayout)convertView.findViewById(R.id.La_groupBackground);
				groupHolder.groupText = (TextView)convertView.findViewById(R.id.search_check_text);
				groupHolder.separator = convertView.findViewById(R.id.seaprator);
				groupHolder.groupText.setTypeface(FontLoader.loadRobotoCondensedLight(context));
				convertView.setTag(groupHolder);
			}

				// Group headers are chosen by the literal group name. Names other than
				// "industries" and "tags" keep whatever text and visibility the recycled view last
				// had.
				if(groups.get(groupPosition).equals("industries"))
				{
					if(getChildrenCount(groupPosition)==0)
					{
						groupHolder.groupText.setVisibility(View.GONE);
						groupHolder.separator.setVisibility(View.GONE);
					}
					else
					{
						groupHolder.groupText.setVisibility(View.VISIBLE);
						groupHolder.groupText.setText("Narrow Results by Industry");
					}
				}
				if(groups.get(groupPosition).equals("tags"))
				{
					if(getChildrenCount(groupPosition)==0)
					{
						groupHolder.groupText.setVisibility(View.GONE);
						groupHolder.separator.setVisibility(View.GONE);
					}
					else
					{
						groupHolder.groupText.setVisibility(View.VISIBLE);
						groupHolder.groupText.setText("Narrow Results by Tags");
						groupHolder.separator.setVisibility(View.VISIBLE);
					}
				}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

	
	/**
	 * Returns the live shared map itself, so callers see later checkbox changes.
	 */
	public HashMap<Integer, boolean[]> getCheckedStates()
	{
		return checkedStates;
	}


	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}


	public static class FilterHolder
	{

		TextView industryName, groupText;
		CheckBox checkBox;
		LinearLayout groupBackground;
		View separator;
	}


	public void refresh()
	{
		
	}
}
