/*
 * Sends a request for the News or Session Selection section and routes the JSON reply to a screen.
 * A reply with a "message" key shows an alert. A "result" array with exactly one item opens that
 * item's URL, in ViewDownload for a PDF or in TakeAction otherwise. Any other array length opens
 * TalkingPointList with the whole reply. start() must run before onResult, because it creates the
 * extras Bundle and dialogHelper that the reply path uses. The "share" extra comes from
 * MenuScreen.appConfig, with the session flag for Session Selection and the news flag for any
 * other section.
 */
package com.fintech.app.android.ui_utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.fintech.app.android.service.ResponseListener;
import com.fintech.app.android.service.ServiceRequestTask;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_mainui.MenuScreen;
import com.fintech.app.android.ui_mainui.TakeAction;
import com.fintech.app.android.ui_mainui.TalkingPointList;
import com.fintech.app.android.ui_mainui.ViewDownload;

import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class ActionResponseHandler implements ResponseListener, DialogListener
{
	ResourceBundle bundle=ResourceBundle.getBundle("lobbyday");
	Context context;
	String url, screenName, section;
	Bundle extras;
	ResponseListener callback;
	DialogHelper dialogHelper;
	public ActionResponseHandler(Context context, String url, String section, String screenName)
	{
		this.context = context;
		this.url = url;
		this.screenName = screenName;
		this.section = section;
		
	}

	public void start()
	{
		callback = this;
		dialogHelper = new DialogHelper(context, this);
		extras = new Bundle();
		// Only these two section names send a request, and both send the same one; for any other
		// section start() returns without a request, so onResult is not reached from here.
		if (section.equals("News"))
		{
			new ServiceRequestTask(context, this, url);
		}
		else if (section.equals("Session Selection"))
		{
			new ServiceRequestTask(context, this, url);
		}
	}

	@Override
	public void onResult(String response)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(response);
			if (!jsonObject.has("message"))
			{
				// If "result" is missing, get throws JSONException, and the outer catch only
				// prints it, so no screen or alert appears.
				if (jsonObject.get("result") instanceof JSONArray)
				{
					JSONArray array = jsonObject.getJSONArray("result");
					// A length of 0 also goes to the talking points list, just as a length of 2 or
					// more does.
					if (array.length() == 1)
					{
						JSONObject item = array.getJSONObject(0);
						String url = "";
						String title = "";
						Intent intent;
						// This local extras hides the field of the same name, so the single-item
						// path never touches the Bundle made in start().
						Bundle extras = null;
						if (section.equals("Session Selection")||section.equals("News"))
						{
							url = item.getString("url");
							title = item.getString("title");
							String urlString = normalizeUrl(url);
							extras = new Bundle();

							// An absolute URL with another scheme passes normalizeUrl unchanged
							// and fails this test, so no screen opens for it.
							if (urlString.startsWith("http://") || urlString.startsWith("https://"))
							{
								// Only an all-lowercase or all-uppercase extension counts; a
								// mixed-case ending such as ".Pdf" goes to TakeAction instead.
								if (urlString.endsWith(".pdf") || urlString.endsWith(".PDF"))
								{
									extras = new Bundle();

									intent = new Intent(context, ViewDownload.class);
									intent.putExtra("pdf_title", title);
									intent.putExtra("pdf_url", urlString);

									if (section.equals("Session Selection"))
									{
										// The share flag is added only when configured; Session
										// Selection uses the session flag, any other section the
										// news flag.
										if (MenuScreen.appConfig.getSessionShareFlag() != null)
											extras.putString("share", MenuScreen.appConfig.getSessionShareFlag());
									}
									else
									{
										if (MenuScreen.appConfig.getNewsShareFlag() != null)
											extras.putString("share", MenuScreen.appConfig.getNewsShareFlag());
									}
									intent.putExtra("screen_name", section + " : " + title);
									intent.putExtras(extras);
									context.startActivity(intent);
								}
								else
								{
									extras = new Bundle();
									if(urlString.length()!=0)
									{
										Log.d("Take action url is",urlString);
										extras.putString("take_url", urlString);
										if (section.equals("Session Selection"))
										{
											if (MenuScreen.appConfig.getSessionShareFlag() != null)
												extras.putString("share", MenuScreen.appConfig.getSessionShareFlag());
										}
										else
										{
											if (MenuScreen.appConfig.getNewsShareFlag() != null)
												extras.putString("share", MenuScreen.appConfig.getNewsShareFlag());
										}
										// Here SUB_TITLE holds the item title as a String, while
										// openTalkingPoints stores an int resource id under the
										// same key.
										extras.putString("SUB_TITLE", title);
										extras.putString("screen_name", section + " : " + title + " : Details");
										context.startActivity(new Intent(context, TakeAction.class).putExtras(extras));
									}
								}
							}
						}
					}
					else
					{
						Log.d("Take action url is","erwerwer");
						openTalkingPoints(response);
					}
				}
				else
				{
					try
					{
						String message = jsonObject.getString("message");
						dialogHelper.show(R.drawable.ic_launcher, message, MenuScreen.appConfig.getAlertTitle(), true);
					}
					catch (Exception ex)
					{
					}
				}
			}
			else
			{
				try
				{
					String message = jsonObject.getString("message");
					// The alert title is the title and the server message the body.
					dialogHelper.show(R.drawable.ic_launcher, MenuScreen.appConfig.getAlertTitle(), message, true);
				}
				catch (Exception ex)
				{
				}
				
			}
		}
		catch (Exception ex)
		{
			// A reply that is not valid JSON ends here with only a stack trace, and the user sees
			// nothing.
			ex.printStackTrace();
		}
	}
	/**
	 * This method puts the raw JSON reply under "URL", so TalkingPointList receives the full array
	 * rather than an address. It writes into the field Bundle from start(), so keys from an
	 * earlier call stay in it. FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not
	 * an Activity.
	 */
	private void openTalkingPoints(String response){
		extras.putString("URL", response);
		extras.putInt("SUB_TITLE", R.string.talking_points_s);
		extras.putString("icon_name", section);
		if (section.equals("Session Selection"))
		{
			if (MenuScreen.appConfig.getSessionShareFlag() != null)
				extras.putString("share", MenuScreen.appConfig.getSessionShareFlag());
		}
		else
		{
			if (MenuScreen.appConfig.getNewsShareFlag() != null)
				extras.putString("share", MenuScreen.appConfig.getNewsShareFlag());
		}
		extras.putString("screen_name", screenName);
		Intent intent = new Intent(context, TalkingPointList.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(extras);
		context.startActivity(intent);
	}
	/**
	 * The dialog dismisses itself after calling these, so no button needs any further action.
	 */
	@Override
	public void onOk()
	{

	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onNeutral()
	{
	}

	private String normalizeUrl(String url)
	{
		Uri uri = Uri.parse(url);
		System.out.println(url);
		if (!uri.isAbsolute())
		{
			System.out.println("https://" + url);
			url = "https://" + url;
		}
		return url;
	}

}
