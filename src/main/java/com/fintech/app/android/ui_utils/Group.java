/*
 * Holds a title and an ordered list of ValueList children. The title starts null and the list
 * starts empty and keeps duplicates.
 */
package com.fintech.app.android.ui_utils;

import java.util.ArrayList;

public class Group {
	
	 String title;
	 ArrayList<ValueList> children = new ArrayList<ValueList>();
	 
	 public Group() {
		
	 }

	 public void setTitle(String title) {
		 this.title = title;
	 }
	 
	 public void addChild(ValueList valueList) {
		 children.add(valueList);
	 }
	 
	 public String getTitle() {
		 return title;
	 }
	 
	 /**
	  * Returns the live list, so changes made by callers alter this group.
	  */
	 public ArrayList<ValueList> getChildren() {
		 return children;
	 }
}
