/*
 * Backs a menu of tiles, one per title string, and sends a tap on a tile to the screen for that
 * title. A tap stores its index in selectedIndex. If MenuScreen.appConfig is still null, it first
 * fetches app info, and onLoadFinished later opens the stored title. Every ServiceRequestTask
 * started here reports to the single onResult, which picks its branch from the requestType field
 * set just before the request. A later request replacing requestType before an earlier reply
 * arrives sends that reply down the wrong branch. Attendee access is gated by a password kept in
 * the "Password" shared preferences.
 */
package com.fintech.app.android.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fintech.app.android.service.NetworkUtils;
import com.fintech.app.android.service.ResponseListener;
import com.fintech.app.android.service.ServiceRequestTask;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_mainui.AppInfoLoader;
import com.fintech.app.android.ui_mainui.AttendeesActivity;
import com.fintech.app.android.ui_mainui.LiveUpdateActivity;
import com.fintech.app.android.ui_mainui.MenuScreen;
import com.fintech.app.android.ui_mainui.MultipleMarkers;
import com.fintech.app.android.ui_mainui.Schedule;
import com.fintech.app.android.ui_mainui.SpeakerBiosActivity;
import com.fintech.app.android.ui_mainui.SupportersSub;
import com.fintech.app.android.ui_mainui.VideoActivity;
import com.fintech.app.android.ui_utils.ActionResponseHandler;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.FontLoader;
import com.fintech.app.android.ui_utils.RecordRegistry;
import com.fintech.app.android.ui_utils.Record;

import java.net.URLEncoder;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class MenuListAdapter extends BaseAdapter implements
		ResponseListener, AppInfoLoader.LoadListener,DialogListener {
	Context context;
	String[] menuTitles;
	/**
	 * Set to true once openScreen runs; nothing in this class sets it back to false.
	 */
	public boolean navigating = false;
	/**
	 * Stays -1 until the first tap; onLoadFinished indexes menuTitles with it, so that callback
	 * relies on openItem having run first.
	 */
	int selectedIndex = -1;
	/**
	 * One of "app_info", "maps", "resourcepasswordValid", "resourceuserValid" or
	 * "resourcesupport"; onResult compares against these exact strings.
	 */
	private String requestType;
	private Dialog passwordDialog;
	private com.fintech.app.android.ui_utils.DialogHelper alertHelper;
	private Dialog alertDialog;
	private ResponseListener responseListener;
	/**
	 * ResourceBundle.getBundle throws MissingResourceException if no "lobbyday" bundle is found,
	 * and getString throws the same for a missing key.
	 */
	ResourceBundle resourceBundle=ResourceBundle.getBundle("lobbyday");
	private String serviceUrl;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	Bundle extras;
	AppInfoLoader.LoadListener callback;

	public MenuListAdapter(Context context, String[] menuTitles) {
		alertHelper=new com.fintech.app.android.ui_utils.DialogHelper(context,this);
		// Keys used here: "attendeepassword" holds the last entered password with whitespace
		// removed, and "resourcevalid" is set true once the server accepts a password.
		prefs=context.getSharedPreferences("Password",Context.MODE_PRIVATE);
		prefsEditor=prefs.edit();
		this.context = context;
		// Both listeners point at this adapter, so the anonymous click handlers and AppInfoLoader
		// report back into onResult and onLoadFinished here.
		this.callback = this;
		this.menuTitles = menuTitles;
		responseListener = this;
	}

	@Override
	public int getCount() {
		return menuTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null)
		{
				// Inflated without a parent, so layout params declared on the row's root element
				// are not applied.
				convertView = LayoutInflater.from(context).inflate(
					R.layout.menu_row, null);
		}
		RelativeLayout icon_box = (RelativeLayout) convertView.findViewById(R.id.icon_box);
		TextView iconTitle = (TextView) convertView.findViewById(R.id.icon_name);
		iconTitle.setTypeface(FontLoader.loadRobotoMedium(context));
		System.out.println("Title is"+menuTitles[position]);

		iconTitle.setText(menuTitles[position] + "\n");
		
		
	 // Only even positions 0 to 8 get the blue tile: position 4 is blue, position 5 red, and
	 // position 10 red even though it is even.
	 if(position==0 || position==2 || position==4 || position==6 || position==8 )
		{
			icon_box.setBackground(context.getResources().getDrawable(R.drawable.xml_blue));
		}
		else{
			icon_box.setBackground(context.getResources().getDrawable(R.drawable.xml_red));
		}
		final ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		// the icon drawable is named after the menu title
		String iconName=menuTitles[position].toLowerCase().replace(" ", "_");
		int drawableResId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
		Log.d("string images are", "" + drawableResId);
		icon.setImageResource(drawableResId);
		// The listener is replaced on every bind so a recycled tile opens its current position. It
		// returns true for every event, consuming the whole gesture: the icon dims to 150 on
		// press, ACTION_UP and ACTION_CANCEL restore 255, and only ACTION_UP opens the item.
		icon_box.setOnTouchListener(new RelativeLayout.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					switch (event.getAction()) 
					{
						case MotionEvent.ACTION_DOWN:
						{
							icon.setAlpha(150);
							break;
						}
						case MotionEvent.ACTION_UP:
						{
						    icon.setAlpha(255);
						    try
						    {
						    	openItem(position);
						    } 
						    catch (JSONException e)
						    {
						    	e.printStackTrace();
						    }
							break;
						}
						case MotionEvent.ACTION_CANCEL:
					    {
					    	icon.setAlpha(255);
							break;
					    }
						default:
						{
							break;
						}
					}	
					return true;
				}
	        });		
		return convertView;
	}	
	/**
	 * The index is stored before anything else, so a screen deferred until app info loads still
	 * knows which title was tapped. With no config and no network, only the alert is shown and
	 * nothing opens.
	 */
	private void openItem(int position) throws JSONException

	 {
			selectedIndex = position;
			if (MenuScreen.appConfig == null) 
			{
				if (NetworkUtils.isNetworkAvailable(context)) 
				{
					String url = this.buildServiceUrl("APP_INFO");
					requestType = "app_info";
					// The reply reaches onResult, whose "app_info" branch hands it to
					// AppInfoLoader.
					new ServiceRequestTask(context,this, url);
				} 
				else 
				{
					alertHelper.
					 show(R.drawable.ic_launcher
							, context.getResources().getString(R.string.app_name),
							context.getString(R.string.networkAlertMessage), true);
				}
			} else {
				openScreen(menuTitles[position]);
			}
	 }
	/**
	 * Titles containing "Agenda" or "Social" match by substring, and the rest must match exactly.
	 * A title that matches none only sets navigating.
	 */
	private void openScreen(String item_name) throws JSONException
	{
		navigating = true;
		if (item_name.contains("Agenda")) 
		{
			extras = new Bundle();
			extras.putString("screen_name", item_name);
			context.startActivity(new Intent(context,Schedule.class).putExtras(extras));
		}
		else if (item_name.equals("Session Selection"))
		{
			serviceUrl = resourceBundle.getString("SERVICE_URL")
					+ resourceBundle.getString("SESSION_SELECTION");
			// Session Selection and News build the same kind of base-plus-key URL as
			// buildServiceUrl and hand it to ActionResponseHandler along with the title.
			new ActionResponseHandler(context, serviceUrl, "Session Selection",item_name).start();
		} 
		
		else if (item_name.equals("Speakers")) {
			serviceUrl = this.buildServiceUrl("SPEAKERS");
			Log.i("URL", ""+serviceUrl);
			extras = new Bundle();
			extras.putString("serviceUrl", serviceUrl);
			// The Speakers screen gets its data URL, a title and a noTitle flag of false through
			// the extras.
			extras.putString("titleTag", context.getString(R.string.speakers1));
			extras.putString("screen_name", context.getString(R.string.speakers1));
			extras.putBoolean("noTitle", false);
			context.startActivity(new Intent(context, SpeakerBiosActivity.class).putExtras(extras));
		} 
		else if (item_name.equals("Attendees"))
		{	if(MenuScreen.appConfig!=null){
			// "0" means the attendees list needs no password
			if(MenuScreen.appConfig.getAttendeesPasswordFlag().equals("0")){
			extras = new Bundle();
				extras.putString("title", item_name);
			context.startActivity(new Intent(context, AttendeesActivity.class).putExtras(extras));
			}else{
				// Any other flag value, like a missing appConfig below, goes through
				// showPasswordDialog. That either re-sends a stored password or asks for one.
				showPasswordDialog();
			}}else{
				showPasswordDialog();
			}
			}
		else if (item_name.contains("Social")) 
		{	Bundle extras=new Bundle();
			extras.putString("URL", buildServiceUrl("TWEETS"));
			extras.putString("screen_name",item_name);
			context.startActivity(new Intent(context,LiveUpdateActivity.class).putExtras(extras));
			}
		else if (item_name.equals("Sponsors")) 
		{
			extras = new Bundle();
			extras.putString("screen_name", item_name);
			context.startActivity(new Intent(context,	SupportersSub.class).putExtras(extras));
		}
		else if (item_name.equals("Videos")) 
		{
			extras = new Bundle();
			extras.putString("URL", buildServiceUrl("VIDEOS"));
			extras.putString("screen_name",item_name);
			context.startActivity(new Intent(context
					,VideoActivity.class).putExtras(extras));
		} 
		else if (item_name.equals("Map")) 
		{
			// Set before the task starts so onResult parses the reply as map records; the map
			// screen itself opens only from onResult.
			requestType = "maps";
			
			
			String url=buildServiceUrl("MAPS");
			new ServiceRequestTask(context,this,url);
		}
		else if(item_name.equals("News"))
		{
			serviceUrl = resourceBundle.getString("SERVICE_URL")
					+ resourceBundle.getString("NEWS");

			new ActionResponseHandler(context, serviceUrl, "News", item_name)
					.start();


		}
	}
	@Override
    public void onCancel() {


    }

    @Override
    public void onOk() {


    }

	@Override
	public void onNeutral() {
		
	}
	/**
	 * Joins the SERVICE_URL value with the value stored under urlKey in the same bundle; key
	 * "VIDEOS" gives SERVICE_URL's text followed by VIDEOS's text.
	 */
	private String buildServiceUrl(String urlKey) {
		return resourceBundle.getString("SERVICE_URL") + resourceBundle.getString(urlKey);
	}

	/**
	 * Resumes the tap deferred in openItem by opening the title at selectedIndex, now that app
	 * info has been processed.
	 */
	@Override
	public void onLoadFinished() 
	{
		try 
		{
			openScreen(menuTitles[selectedIndex]);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A null result shows "No content found". A reply with a "message" key is shown as an alert
	 * whatever the request type. Otherwise requestType chooses the branch, and any JSONException
	 * escaping the branches shows the network-error alert.
	 */
	@Override
	public void onResult(String result) {
		try
		{
			 if (result != null)
			 {
		    	JSONObject jsonResponse = new JSONObject(result);
				if (jsonResponse.has("message"))
				{
					alertHelper.show(R.drawable.ic_launcher, context.getString(R.string.app_name), jsonResponse.getString("message"), true);
				}
				else if(requestType.equals("maps"))
				{
					// RecordRegistry.records is a shared static list, cleared before filling so
					// only this reply's records remain. Entries with an empty latitude or
					// longitude are skipped, and the map screen opens only if at least one record
					// was kept.
					JSONArray entries = jsonResponse.getJSONArray("result");
					RecordRegistry.records.clear();
					for (int i = 0; i < entries.length(); i++) 
					{
						Record record = new Record();
						if(entries.getJSONObject(i).getString("latitude").equals("") || entries.getJSONObject(i).getString("longitude").equals("")){}
						else{
							record.setAddressLine1(""+entries.getJSONObject(i).getString("address_line1"));
							record.setAddressLine2(""+entries.getJSONObject(i).getString("address_line2"));
							record.setCity(""+entries.getJSONObject(i).getString("city"));
							record.setState(""+entries.getJSONObject(i).getString("state"));
							record.setZipCode(""+entries.getJSONObject(i).getString("zip_code"));
							record.setLatitude(""+entries.getJSONObject(i).getString("latitude"));
							record.setLongitude(""+entries.getJSONObject(i).getString("longitude"));
							if(entries.getJSONObject(i).getString("map_display_name") == null
									&& entries.getJSONObject(i).getString("map_display_name").equals(""))
							{
								record.setMapDisplayName("");
							}
							else
							{
								record.setMapDisplayName(""+entries.getJSONObject(i).getString("map_display_name"));
							}
							RecordRegistry.records.add(record);
						}
					}

					if(!RecordRegistry.records.isEmpty()){
						context.startActivity(new Intent(context, MultipleMarkers.class));
					}else{
						RecordRegistry.records.clear();
					}
				}
				
				else if (requestType.equals("app_info")) 
				{
					// This adapter is passed as the callback so the loader can call
					// onLoadFinished, which reopens the tapped title.
					new AppInfoLoader(context, result, callback).execute();
				}
				else if(requestType.equals("resourcepasswordValid"))
				{
					JSONObject jsonobject=null;
					try {
						jsonobject=new JSONObject(result);
						// An empty "result" string counts as a wrong password; a parse failure
						// here just returns.
						if(jsonobject.getString("result").length()==0)
						{
							showWrongPasswordDialog();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					try{
						// Boolean.parseBoolean gives true only for "true" in any letter case;
						// "false", "1" or "yes" all give false.
						boolean value=Boolean.parseBoolean(jsonobject.getString("result"));
						if(value)
						{


							prefsEditor.putBoolean("resourcevalid", value);
							prefsEditor.commit();
							extras = new Bundle();
							extras.putString("title", "Attendees");
							context.startActivity(new Intent(context, AttendeesActivity.class).putExtras(extras));
							passwordDialog.dismiss();
						}
						else
						{
							// Clearing the stored password first makes the following
							// showPasswordDialog call show the entry dialog instead of re-sending
							// the same password.
							prefsEditor.putString("attendeepassword", "");
							prefsEditor.commit();
							showPasswordDialog();
						}
					}catch(Exception e){

					}
				}
				else if(requestType.equals("resourceuserValid"))
				{
					JSONObject jsonobject=null;
					try {
						jsonobject=new JSONObject(result);
						if(jsonobject.getString("result").length()==0)
						{
							showWrongPasswordDialog();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					try{
						boolean value=Boolean.parseBoolean(jsonobject.getString("result"));
						if(value)
						{
							prefsEditor.putBoolean("resourcevalid", value);
							prefsEditor.commit();
							extras = new Bundle();
							extras.putString("title", "Attendees");
							context.startActivity(new Intent(context, AttendeesActivity.class).putExtras(extras));
							passwordDialog.dismiss();
						}
						else
						{
							// When a typed password is rejected, the open dialog is switched to
							// the alert layout and OK only dismisses it. The stored password is
							// not cleared on this path.
							passwordDialog.setContentView(R.layout.alert_password);
							passwordDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							passwordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							passwordDialog.show();
							passwordDialog.findViewById(R.id.tv_passwordOk).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									passwordDialog.dismiss();

								}
							});
						}
					}catch(Exception d){

					}
				}
				else if(requestType.equals("resourcesupport"))
				{
					 JSONObject supportJson=new JSONObject(result);
						Log.i("","DATA FRO SUPPORT"+supportJson);
						// Opens an email chooser only when "result" is a JSON object, addressed to
						// its "attendees" value. A missing "result" throws JSONException into the
						// outer catch.
						if (supportJson.get("result") instanceof JSONObject) {
							JSONObject resultJson = supportJson.getJSONObject("result");
							Log.i("","DATA"+resultJson.getString("attendees"));
							Intent i = new Intent(Intent.ACTION_SEND);
							i.putExtra(Intent.EXTRA_EMAIL, new String[] {resultJson.getString("attendees")});
							i.setType("text/html");
							context.startActivity(Intent.createChooser(i, "Choose an Email client :"));
						}
			        
				}
				
			 }else{
				 alertHelper.show(R.drawable.ic_launcher, context.getString(R.string.app_name), "No content found", true);
			 }
		}
		catch (JSONException e) 
		{
		 e.printStackTrace();
		 alertHelper.show(R.drawable.ic_launcher, context.getString(R.string.app_name),"We can't access the content you requested. Please verify your network connection/settings and try again later.", true);
		}
	}

	/**
	 * Checks the stored password with whitespace removed. If it is non-empty, it is re-sent for
	 * checking without showing any dialog; otherwise the passwordprotection dialog is shown. A new
	 * Dialog is created either way, so showWrongPasswordDialog can always dismiss passwordDialog.
	 */
	private void showPasswordDialog() {
		passwordDialog=new Dialog(context);

		if(!prefs.getString("attendeepassword", "").replaceAll("\\s","").equals("")){



			Log.i("", "SECONDTIME");
			ResourceBundle serviceBundle =ResourceBundle.getBundle(context.getString(R.string.serviceResourceBundleName));

			String serviceUrl =serviceBundle.getString(context.getString(R.string.serviceURL))+serviceBundle.getString("ATTENDEES_PASSWORD");
			String storedPassword= prefs.getString("attendeepassword", "").replaceAll("\\s","");
			if(!storedPassword.isEmpty()){
				// The service URL is a format template: its first two format arguments are the
				// URL-encoded password and "attendees".
				String url = String.format(serviceUrl, URLEncoder.encode(storedPassword), "attendees");
				requestType="resourcepasswordValid";
				new ServiceRequestTask(context,responseListener, url);

			}else{
				alertHelper.show(R.drawable.ic_launcher, context.getString(R.string.app_name), "No content found", true);
			}
		}

		else{


			// requestWindowFeature has to come before setContentView; Android throws if a window
			// feature is requested after content is added.
			passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			passwordDialog.setContentView(R.layout.passwordprotection);
			passwordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			passwordDialog.show();
			passwordDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			passwordDialog.findViewById(R.id.tv_passwordOk).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Set on each tap so the reply goes to the "resourceuserValid" branch.
					requestType="resourceuserValid";
					String password=((EditText)passwordDialog.findViewById(R.id.et_passwordGiven)).getText().toString().replaceAll("\\s","");
					if(!password.isEmpty()){

						// Whitespace is stripped first, so "ab c" is stored as "abc". Saving
						// before the server answers is what makes the next showPasswordDialog take
						// the re-send path.
						prefsEditor.putString("attendeepassword", ""+password);
						prefsEditor.commit();

						try {
							ResourceBundle serviceBundle =ResourceBundle.getBundle(context.getString(R.string.serviceResourceBundleName));

							// The URL key here comes from a string resource, while the re-send
							// path uses the literal key ATTENDEES_PASSWORD.
							String serviceUrl =serviceBundle.getString(context.getString(R.string.serviceURL))+serviceBundle.getString(context.getString(R.string.servicePresentationPassword));
							String url = String.format(serviceUrl, URLEncoder.encode(password,"UTF-8"), "attendees");
							new ServiceRequestTask(context,responseListener, url);
						} catch (Exception e) {
							e.printStackTrace();
						}}
					else
					{
						// Empty input shows the wrong-password alert, which also dismisses this
						// dialog.
						showWrongPasswordDialog();
					}


				}
			});

			passwordDialog.findViewById(R.id.tv_passwordCancel).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					passwordDialog.dismiss();
				}
			});




			passwordDialog.findViewById(R.id.tv_passwordRequest).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					ResourceBundle serviceBundle =ResourceBundle.getBundle(context.getString(R.string.serviceResourceBundleName));

					String serviceUrl =serviceBundle.getString(context.getString(R.string.serviceURL))+serviceBundle.getString(context.getString(R.string.serviceSupport));
					// The reply goes to the "resourcesupport" branch, which opens the email
					// chooser.
					requestType="resourcesupport";
					new ServiceRequestTask(context,responseListener, serviceUrl);
				}
			});
		}

	}


	/**
	 * Hides the password dialog behind the alert. OK clears the stored password and asks for it
	 * again in a new password dialog, since a dialog made for a stored password has no field.
	 */
	private void showWrongPasswordDialog() {
		// passwordDialog is non-null here because every caller runs only after showPasswordDialog
		// has assigned it.
		passwordDialog.dismiss();
		alertDialog=new Dialog(context);
		alertDialog.setContentView(R.layout.alert_password);
		((TextView)alertDialog.findViewById(R.id.alert_title)).setText("Attendees");
		((TextView)alertDialog.findViewById(R.id.tv_passwordSubTitle)).setText("Incorrect password, please provide a valid password");

		alertDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertDialog.show();
		alertDialog.findViewById(R.id.tv_passwordOk).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				prefsEditor.putString("attendeepassword", "");
				prefsEditor.commit();
				showPasswordDialog();
			}
		});

	}
}
