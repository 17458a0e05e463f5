/*
 * One progress dialog held in static fields for the whole app. prepare creates the dialog and
 * stores the activity and the object, keeping it as the task when it is a ServiceRequestTask. show
 * adds a Cancel button and displays the dialog, and dismiss hides it and clears it. Each prepare
 * replaces the previous dialog, so the calls go prepare, show, then dismiss.
 */
package com.fintech.app.android.ui_utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.fintech.app.android.service.ServiceRequestTask;

public class ProgressHelper
{
	static ProgressDialog dialog;
	static DialogListener listener;
	static ServiceRequestTask task;
	static Object object;
	static Activity activity;

	public static void prepare(Activity act, String message, Object obj)
	{
		object = obj;
		if (obj instanceof ServiceRequestTask)
		{
			task = (ServiceRequestTask) obj;
		}
		activity = act;
		dialog = new ProgressDialog(act);
		dialog.setMessage(message);

	}

	public static void show()
	{
		// Without a prepare, or after dismiss has cleared the dialog, show does nothing.
		if (dialog != null && !dialog.isShowing())
		{
			dialog.setCancelable(false);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel",new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					try
					{
						dialog.dismiss();
						if (object instanceof ServiceRequestTask)
						{
							System.out.println("Cancelling Request Service ");
							// cancel(true) interrupts the running task, and then the activity that
							// was prepared is finished.
							task.cancel(true);
							activity.finish();
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
					finally
					{
						// The listener is kept across prepare calls until it is replaced, so a
						// listener set for an earlier dialog still runs here.
						if (listener != null)
						{
							dismiss();
							listener.onCancel();
							activity.finish();
						}
					}
				}
			});
			try
			{
				dialog.show();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}
	}

	public static void dismiss()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			// The dialog is cleared only when it is showing; a prepared dialog that was never
			// shown stays in place.
			dialog=null;
		}
	}

	public static void setListener(DialogListener dl)
	{
		listener = dl;
	}
}
