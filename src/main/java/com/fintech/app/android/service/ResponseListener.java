package com.fintech.app.android.service;

/**
 * Gets the response body, or a no-content message after error dialogs.
 */
public interface ResponseListener
{
	/**
	 * @param result The response received by performing a WS call.
	 */
	void onResult(String result);
 
}
