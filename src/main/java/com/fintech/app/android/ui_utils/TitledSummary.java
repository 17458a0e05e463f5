/*
 * Holds a title and summary, both null until set. Being Serializable, it can be stored in a Bundle
 * or Intent extra.
 */
package com.fintech.app.android.ui_utils;

import java.io.Serializable;

public class TitledSummary implements Serializable {

	private String title;
	private String summary;
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setSummary(String summary){
		this.summary = summary;
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public String getSummary(){
		return this.summary;
	}
	
}
