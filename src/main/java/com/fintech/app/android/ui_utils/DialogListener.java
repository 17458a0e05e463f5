/*
 * Callbacks that DialogHelper makes for the button pressed in its dialog.
 */
package com.fintech.app.android.ui_utils;

public interface DialogListener
{
	void onOk();
	void onCancel();
	void onNeutral();
	
}
