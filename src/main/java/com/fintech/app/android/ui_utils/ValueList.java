/*
 * Collects strings in insertion order and keeps duplicates. getValues returns the live list.
 * extras can be reached only from this package.
 */
package com.fintech.app.android.ui_utils;

import java.util.ArrayList;

public class ValueList {
	ArrayList<String> values= new ArrayList<String>();
	ArrayList<Object> extras= new ArrayList<Object>();
	
	public void addValue(String value) {
		values.add(value);
	}
	
	public ArrayList<String> getValues() {
		return values;
	}

}
