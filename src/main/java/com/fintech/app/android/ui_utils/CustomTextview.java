/*
 * A TextView whose three constructors all set the Roboto Regular typeface from FontLoader with
 * bold style.
 */
package com.fintech.app.android.ui_utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextview extends TextView
{
	
	public CustomTextview(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyTypeface(context);
	}

	public CustomTextview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyTypeface(context);
	}

	public CustomTextview(Context context)
	{
		super(context);
		applyTypeface(context);
	}
	/*Apply the custom Font*/
	public void applyTypeface(Context context)
	{
		// With the bold style, the platform makes the text bold even when the loaded font has no
		// bold weight.
		this.setTypeface(FontLoader.loadRobotoRegular(context), Typeface.BOLD);
	}
	

}
