/*
 * Builds and shows an AlertDialog and reports the pressed button to a DialogListener. When single
 * is true, one "OK" button calls onNeutral; otherwise "Cancel" calls onCancel and "Ok" calls onOk.
 */
package com.fintech.app.android.ui_utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper
{

	DialogListener listener;
	Context context;

	public DialogHelper(Context context, DialogListener listener)
	{
		this.context = context;
		this.listener = listener;
	}

	public void show(int resource, String title, String message, boolean single)
	{
		// With setCancelable(false), the back key does not close the dialog, so it closes through
		// a button and the listener hears which one.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(resource).setTitle(title).setMessage(message).setCancelable(false);

		if (single)
		{
			builder.setNeutralButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The listener runs before dismiss, and a null listener would throw when the
					// button is pressed.
					listener.onNeutral();
					dialog.dismiss();
				}
			});
		}
		else
		{
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					listener.onCancel();
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					listener.onOk();
					dialog.dismiss();
				}
			});
		}

		builder.show();
	}

}
