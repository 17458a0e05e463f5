/*
 * Loads the sponsor list from the "SPONSORS" service and shows it as an always-expanded list
 * grouped by level. onCreate builds the header and starts a ServiceRequestTask with this activity
 * as listener, and the JSON reply arrives in onResult. onResult fills groupNames (group order) and
 * childrenByGroup (group name to sponsors), then hands both to SponsorListAdapter and expands each
 * group. Tapping a sponsor stores it in InstanceHolder and opens SupportersDetailsScreen, which
 * reads it from there. Empty or error replies are shown through DialogHelper.
 */
package com.fintech.app.android.ui_mainui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.fintech.app.android.adapter.SponsorListAdapter;
import com.fintech.app.android.service.ResponseListener;
import com.fintech.app.android.service.ServiceRequestTask;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.FontLoader;
import com.fintech.app.android.ui_utils.InstanceHolder;
import com.fintech.app.android.ui_utils.SponsorItem;
import com.fintech.app.android.ui_utils.TitledSummary;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportersSub extends Activity implements ResponseListener,DialogListener{

	ArrayList<TitledSummary> sponsorSections;
	
	/**
	 * Holds only groups that produced at least one sponsor, while groupNames lists every key seen,
	 * so the two can differ in size.
	 */
	HashMap<String, ArrayList<SponsorItem>> childrenByGroup ;
	ArrayList<String> groupNames ;
	/**
	 * A new list is made for each group, and the map entry refers to that same list object.
	 */
	ArrayList<SponsorItem> currentItems;
	
	private ImageView backButton;
	DialogHelper alertHelper;
	SponsorListAdapter adapter;
	private ExpandableListView expandableList;
	String screenName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supporters_sub);
		
		Bundle bundle = getIntent().getExtras();
		
		screenName=bundle.getString("screen_name");
		
		alertHelper = new DialogHelper(this, this);
		
		// Phones are locked to portrait; tablets may rotate.
		if (!getResources().getBoolean(R.bool.deviceIsTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} 
		
		sponsorSections = new ArrayList<TitledSummary>();
		
		expandableList=(ExpandableListView)findViewById(R.id.expandableList);
		
		ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.header, expandableList,	false);
		TextView headerTitle=(TextView)header.findViewById(R.id.act_name_top);
		headerTitle.setText(screenName);
		headerTitle.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));
		// The header carries no data and is not selectable.
		expandableList.addHeaderView(header, null, false);
		
		groupNames = new ArrayList<String>();
		childrenByGroup = new HashMap<String, ArrayList<SponsorItem>>();
		setupBackButton();
		
		// The constructor is the only call made on the task; its reply is delivered to onResult
		// because this activity is passed as the listener.
		@SuppressWarnings("unused")
		ServiceRequestTask requestTask = new ServiceRequestTask(SupportersSub.this, this, buildServiceUrl("SPONSORS"));
			
		
		// Re-expanding on every collapse keeps each group permanently open.
		expandableList.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			   @Override
			   public void onGroupCollapse(int groupposition) {
			       // Groups always stay expanded
			       expandableList.expandGroup(groupposition);
			   }
			});

		expandableList.setOnChildClickListener(new OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {

			// The chosen sponsor must be stored before the detail screen starts, because that
			// screen reads it in setupViews. The group name travels as "level", and the method
			// returns false.
			InstanceHolder.setInstance(childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition));
			
				Intent newIntent = new Intent(SupportersSub.this,SupportersDetailsScreen.class);
				newIntent.putExtra("level", ""+groupNames.get(groupPosition));
				newIntent.putExtra("screen_name", ""+screenName);
				System.out.println(groupNames.get(groupPosition));
				startActivity(newIntent);

				return false;
			}
		});
		
	}
	
	private void setupBackButton() {
		backButton = (ImageView) findViewById(R.id.navigation_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SupportersSub.this.finish();
			}
		});
	}
	
	/**
	 * Concatenates SERVICE_URL with the entry for the given key from the "lobbyday" resource
	 * bundle; a missing bundle or key throws MissingResourceException.
	 */
	private String buildServiceUrl(String key) {
		ResourceBundle prop = ResourceBundle.getBundle("lobbyday");
		String url = prop.getString("SERVICE_URL") + prop.getString(key);
		return url;
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onOk() {
		
	}

	/**
	 * Of the three dialog callbacks, only this one acts: it closes the screen.
	 */
	@Override
	public void onNeutral() {
		SupportersSub.this.finish();
	}
	
	/**
	 * Reports the plain screenName as the analytics screen name; otherwise the same as in
	 * SupportersDetailsScreen.
	 */
	@Override 
	protected void onStart(){super.onStart();       
	//Get the analytics tracker and report this screen view
	Tracker easyTracker = EasyTracker.getInstance(this);    
	
	if(easyTracker != null){  
		if(SplashScreen.appConfig != null && SplashScreen.appConfig.getAnalyticsId() != null){
			Log.d("Analutics Id", SplashScreen.appConfig.getAnalyticsId());
			easyTracker.set("&tid",  SplashScreen.appConfig.getAnalyticsId());  
		}
		Log.d("Screen name Id", "" + screenName);
		easyTracker.set("&cd", screenName);  

		easyTracker.send(MapBuilder.createAppView().build());    
		}}
	@Override  
	protected void onStop(){  
		super.onStop();  
		//Stop the analytics tracking  
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Expects {"result":[{groupName:[sponsor,...],...},...]} where each sponsor carries name,
	 * phone, description, website, pdf_url, pdf_image and company_image; an empty result shows the
	 * reply's "message".
	 */
	@Override
	public void onResult(String jsonData) {
		
		try {
			
			JSONObject jsonObject = new JSONObject(jsonData);

			JSONArray jsonArr = jsonObject.getJSONArray("result");

			if (jsonArr.length() > 0) {
				
				for (int i = 0; i < jsonArr.length(); i++) {

					JSONObject jsonObjectRaw = jsonArr.getJSONObject(i);

					Iterator<?> keys = jsonObjectRaw.keys();

					while (keys.hasNext()) {

						String key = (String) keys.next();
						
						// The key is recorded before its items are parsed, so a group whose
						// sponsors all fail still takes a slot; the same key in two result objects
						// is recorded twice, and the later list replaces the earlier in the map.
						groupNames.add(key);

						try {
							
							// A missing field in any sponsor throws JSONException, which is caught
							// below and skips the rest of that group while keeping the sponsors
							// already added.
							JSONArray itemArray = jsonObjectRaw.getJSONArray(key);

							currentItems=new ArrayList<SponsorItem>();
							
							for (int j = 0; j < itemArray.length(); j++) {

								JSONObject sponsor = itemArray.getJSONObject(j);

								String pdfUrl = "";
								if (sponsor.getString("pdf_url").length() > 0) {

									if (!sponsor.getString("pdf_url")
											.startsWith("http://")
											&& !sponsor.getString("pdf_url")
													.startsWith("https://")) {

										pdfUrl = "https://"	+ sponsor.getString("pdf_url");

									} else {
										pdfUrl = sponsor.getString("pdf_url");

									}

								}

								String pdfImage;

								if (!sponsor.getString("pdf_image")
										.startsWith("http://")

										&& !sponsor.getString("pdf_image")
												.startsWith("https://")) {

									pdfImage = "https://"
											+ sponsor.getString("pdf_image");

								} else {
									pdfImage = sponsor.getString("pdf_image");

								}

								String companyImage;

								if (!sponsor.getString("company_image")
										.startsWith("http://")

										&& !sponsor.getString("company_image")
												.startsWith("https://")) {

									companyImage = "https://"
											+ sponsor.getString("company_image");

								} else {
									companyImage = sponsor.getString("company_image");

								}

								String website;

								if (!sponsor.getString("website")
										.startsWith("http://")

										&& !sponsor.getString("website")
												.startsWith("https://")) {

									website = "" + sponsor.getString("website");

								} else {
									website = sponsor.getString("website");

								}

								try {

									// Spaces in the URLs become %20, for example "my file.pdf" to
									// "my%20file.pdf"; name, phone and description pass unchanged.
									// If the constructor throws, only this sponsor is dropped.
									currentItems.add(new SponsorItem(sponsor.getString("name"),
											companyImage.replaceAll(" ", "%20"),
											pdfImage.replaceAll(" ", "%20"),
											pdfUrl.replaceAll(" ", "%20"),
											sponsor.getString("phone"),
											website.replaceAll(" ", "%20"),
											sponsor	.getString("description")));

								} catch (Exception e) {
								}

								// The put repeats after every sponsor but stores the same list
								// object; a group with no sponsor added never enters the map.
								if (currentItems.size() > 0) {
									childrenByGroup.put(key,
											currentItems);
								}

							}
						} catch (JSONException e) {

						}

					}

				}
				
				// Only groups present in the map are expanded, found by their index in groupNames.
				if (childrenByGroup.size() > 0) {

					adapter = new SponsorListAdapter(this, groupNames,childrenByGroup);
					expandableList.setAdapter(adapter);

					for (int i = 0; i < groupNames.size(); i++) {
						if (childrenByGroup.containsKey(groupNames.get(i)))
							expandableList.expandGroup(i);
					}
				} else {
					alertHelper
							.show(R.drawable.ic_launcher, getString(R.string.app_name),"No content available", true);
				}
			} else {
				alertHelper.show(R.drawable.ic_launcher,getString(R.string.app_name), jsonObject.getString("message"),true);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
