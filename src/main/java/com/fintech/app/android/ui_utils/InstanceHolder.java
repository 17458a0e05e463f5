/*
 * Keeps one SponsorItem in a static field shared across the process. getInstance returns null
 * until setInstance runs.
 */
package com.fintech.app.android.ui_utils;

public class InstanceHolder {
	
	static SponsorItem instance; 
	
	public static void setInstance(SponsorItem item){
		instance = item;
		
	}
	
	public static SponsorItem getInstance(){
		return instance;
	}

}
