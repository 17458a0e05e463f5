/*
 * A TextView whose three constructors all load roboto_light.ttf from the app assets and apply it
 * with bold style.
 */
package com.fintech.app.android.ui_utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/*
 * This class used to set our Custom Font to the TextView.
 */

public class CustomTextViewList extends TextView
{
	public CustomTextViewList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyTypeface(context);
	}

	public CustomTextViewList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyTypeface(context);
	}

	public CustomTextViewList(Context context)
	{
		super(context);
		applyTypeface(context);
	}
	/*Apply the custom Font*/
	public void applyTypeface(Context context)
	{
		// The font is read from assets on every construction, and a missing asset makes
		// createFromAsset throw.
		this.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "roboto_light.ttf"),Typeface.BOLD);
	}
	

}
