package com.fintech.app.android.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.ProgressHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Self-starting GET task: the constructor executes it, so callers must not call execute() again,
 * because an AsyncTask instance runs only once.
 */
public class ServiceRequestTask extends AsyncTask<String, Integer, String> implements DialogListener
{
	Context activity;
	ResponseListener listener;
	String errorType;
	/**
	 * This task's own URL, which onOk retries.
	 */
	public String requestUrl;
	DialogHelper dialogHelper;
	static InputStream inputStream=null;

	/**
	 * Starts a GET call to the passed URL when the network is available,
	 * otherwise shows the network alert dialog.
	 * 
	 * @param context
	 * @param listener
	 * @param url
	 */
	public ServiceRequestTask(final Context context,final ResponseListener listener,final String url)
	{
		this.listener=listener;
		this.activity = context;
		dialogHelper=new DialogHelper(activity, this);
		this.requestUrl=url;
		if (NetworkUtils.isNetworkAvailable(context))
		{
			// The context is cast to Activity here and throughout, so only an Activity may be
			// passed.
			ProgressHelper.prepare((Activity)context, context.getResources().getString(R.string.progressDialogTitle), this);
			ServiceRequestTask.this.execute(url);
		}
		else
		{
			dialogHelper.show(R.drawable.ic_launcher,activity.getString(R.string.app_name),activity.getString(R.string.networkAlertMessage),true);
			// Marks the missing-network case so onNeutral can clear it.
			errorType="NetworkException";
		}
	}
	
	/**
	* Show progress dialog, Method overriding
	*/
	@Override
	protected void onPreExecute()
	{
		ProgressHelper.show();
		ProgressHelper.setListener(this);
		super.onPreExecute();
	}

	/**
	* Perform WS call, Method overriding
	*/
	@Override
	protected String doInBackground(String... args) 
	{
		return fetch(args);
	}

	/**
	 * Update progress of async task, Method overriding
	 */
	@Override
	protected void onProgressUpdate(Integer... current) 
	{
		updateProgress(current);
	}
	
	/**
	 * Will be called when the async task completes, Method overriding
	 */
	@Override
	protected void onPostExecute(String result)
	{
		handleResult(result);
	}

	/**
	 * Will be called when the async task is cancelled, Method overriding
	 */ 
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCancelled(String result) 
	{
		handleCancel(result);
	}
	
	/**
	 * Will make a HTTP Get call to the passed URL string
	 * 
	 * @param urls
	 * @return Response String
	 */
	protected String fetch(String... urls)
	{
		requestUrl=urls[0];
		String response = null;
		System.out.println("Request Service connecting to "+requestUrl);
		try 
		{
			publishProgress(0);
			URL serverUrl = new URL(requestUrl);
			// A non-HTTPS URL fails this cast, and the ClassCastException lands in the general
			// catch as generalException.
			HttpsURLConnection serverConnect =(HttpsURLConnection) serverUrl.openConnection();
			serverConnect.setRequestProperty("User-Agent","");
			serverConnect.setRequestMethod("GET");
			serverConnect.setDoInput(true);
			// 30 s read and 40 s connect limits; exceeding either throws SocketTimeoutException.
			serverConnect.setReadTimeout(30 * 1000);
			serverConnect.setConnectTimeout(40 * 1000);
			// Output stays off, since Android's HTTP stack turns a GET with output into a POST.
			serverConnect.setDoOutput(false);
			serverConnect.connect();
			
			inputStream=serverConnect.getInputStream();
			// Progress 0 is published before connecting, and 1 once the stream is open.
			publishProgress(1);
			try
			{
				// Delays every successful response by one second; an interrupt is logged and
				// reading continues.
				Thread.sleep(1000);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}			
			// Decoded as ISO-8859-1 and rebuilt line by line, so a non-empty result always ends
			// with "\n" whatever line endings the server sent.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) 
			{
				sb.append(line + "\n");
			}
			inputStream.close();
			response = sb.toString();
		}
		catch (SocketTimeoutException e) 
		{
			System.out.println("In Socket Time out");
			e.printStackTrace();
			errorType="socketException";
		} 
		catch (Exception e) 
		{
			System.out.println("In General Connection");
			e.printStackTrace();
			errorType="generalException";
		}
		// Cancellation overrides any earlier error type.
		if (this.isCancelled()) 
		{
			errorType="threadCancelled";
		}
		return response;
	}
	
	/**
	 * Update the progress bar
	 * 
	 * @param current
	 */
	protected void updateProgress(Integer... current)
	{
		super.onProgressUpdate(current);
	}
	
	/**
	 * Dismiss the progress bar, call back the listener with the service response
	 * 
	 * @param results
	 */
	protected void handleResult(String results)
	{
		super.onPostExecute(results);
		try
		{
			try
			{
				ProgressHelper.dismiss();
			}
			catch (IllegalArgumentException e) // For handling Dialog interrupted by the System
			{
				/*
				 *  Nothing needs to be done in this case
				 */
			}
			// Errors take precedence: when errorType is set, the response is never passed to the
			// listener. It is cleared afterwards so this instance starts with no error.
			if (errorType != null) // Handling Error Occurred while contacting Server
			{
				if (errorType.equals("socketException") || errorType.equals("connectionTimeOut") ) // Socket Time out Connection Error
				{
					showTimeoutError();
				}
				else if (errorType.equals("threadCancelled")) // Error due to canceled Thread
				{
					System.out.println(" REQUEST Thread Cancelled");
				}
				else // General Exception
				{
					if(!((Activity) activity).isFinishing())
						dialogHelper.show(R.drawable.ic_launcher,activity.getString(R.string.app_name),activity.getString(R.string.serverDownMessage),true);
				}
				errorType = null;
			}
			else // Successfully Contact Server
			{
				// A null response without an error delivers nothing.
				if (results != null)
				{
					if(!((Activity) activity).isFinishing())
						listener.onResult(results);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	* Logs the cancellation of the task
	* 
	* @param result
	*/
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void handleCancel(String result)
	{
		System.out.println(" REQUEST Thread is Cancelled with Object");
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		System.out.println("REQUEST Thread is Cancelled without Object");	
	}

	@Override
	public void onCancel() 
	{			
		// Dismissing an error dialog still answers the listener, with the no-content message.
		if(!((Activity) activity).isFinishing())
			listener.onResult(activity.getResources().getString(R.string.noContentMessage));
	}

	@Override
	public void onOk() 
	{	
		System.out.println("Starting the service again......");
		// A new task is needed because a finished AsyncTask cannot be executed again.
		new ServiceRequestTask(activity, listener,requestUrl);
	}

	@Override
	public void onNeutral() 
	{
		// Both branches deliver the same message; only the network case clears errorType.
		if(errorType!=null && errorType.equals("NetworkException"))
		{
			errorType=null;
			if(!((Activity) activity).isFinishing())
				listener.onResult(activity.getResources().getString(R.string.noContentMessage));
		}
		else
		{
			if(!((Activity) activity).isFinishing())
				listener.onResult(activity.getResources().getString(R.string.noContentMessage));
		}
	}
		
	public void showTimeoutError()
	{
		if(!((Activity) activity).isFinishing())
			dialogHelper.show(R.drawable.ic_launcher,activity.getString(R.string.app_name),activity.getString(R.string.connectionTimeoutMessage),false);
	}
}
