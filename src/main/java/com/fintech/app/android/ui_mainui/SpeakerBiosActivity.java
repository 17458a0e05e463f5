/*
 * Fetches the speaker list from the URL passed in the intent, fills the shared ItemRegistry.items
 * with one Item per JSON row and shows it in a list under a header that can't be selected.
 * onCreate creates a ServiceRequestTask with this activity as its listener, and onResult parses
 * the response. A "message" key shows that text in a dialog, a non-empty "result" array rebuilds
 * the list and its adapter, and anything else shows "No Content Found". Tapping a row opens
 * SpeakerAndBiosDetails with that row's index into the same shared list.
 */
package com.fintech.app.android.ui_mainui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fintech.app.android.adapter.ListItemAdapter;
import com.fintech.app.android.service.ServiceRequestTask;
import com.fintech.app.android.service.ResponseListener;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.FontLoader;
import com.fintech.app.android.ui_utils.Item;
import com.fintech.app.android.ui_utils.ItemRegistry;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeakerBiosActivity extends Activity implements
		AdapterView.OnItemClickListener, ResponseListener, DialogListener {

	DialogHelper dialogs;
	ListView listView;
	String serviceTag, serviceUrl;
	private String screenName;
	TextView titleView;
	TextView noContentView;
	String titleTag;
	Context appContext;
	Bundle extras;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_talking_points_list);
		listView = (ListView) findViewById(R.id.listview);
		ViewGroup header = (ViewGroup) getLayoutInflater().inflate(
				R.layout.header, listView, false);
		appContext = getApplicationContext();
		// The header is added as not selectable and takes list position 0, which shifts every
		// speaker by one; onItemClick corrects this.
		listView.addHeaderView(header, null, false);
		titleView = (TextView) findViewById(R.id.act_name_top);
		titleView.setTypeface(FontLoader.loadRobotoRegular(appContext));

		noContentView = (TextView) findViewById(R.id.no_content);

		setupBackButton();

		try {
			extras = getIntent().getExtras();
			if (extras != null) {
				if (extras.getString("serviceUrl") != null) {
					serviceUrl = extras.getString("serviceUrl");
				}

				if (extras.getString("titleTag") != null) {
					titleTag = extras.getString("titleTag");
					titleView.setText(titleTag);
				}
				if (extras.getString("screen_name") != null)
					screenName = extras.getString("screen_name");
			}
			dialogs = new DialogHelper(this, this);
			// this is passed as the ResponseListener whose onResult parses the speaker JSON.
			new ServiceRequestTask(this, this, serviceUrl);
			serviceTag = "Speaker_service";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void setupBackButton() {
		ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		extras = new Bundle();
		Intent i = new Intent(this, SpeakerAndBiosDetails.class);
		// Subtracts one for the header; tapping the first speaker gives position 1 and so index 0.
		i.putExtra("selectedItemVal", position - 1);
		extras.putString("screen_name", "" + screenName + " : "
				+ ItemRegistry.items.get(position - 1).getName());
		// The share flag comes from MenuScreen.appConfig and falls back to "0" when either the
		// config or its flag is missing.
		if (MenuScreen.appConfig != null) {
			if (MenuScreen.appConfig.getSpeakerShareFlag() != null) {
				extras.putString("share", MenuScreen.appConfig.getSpeakerShareFlag());
			} else {
				extras.putString("share", "0");
			}
		} else {
			extras.putString("share", "0");
		}
		i.putExtras(extras);
		startActivity(i);
	}

	@Override
	public void onResult(String result) {
		try {
			JSONObject resultObj = new JSONObject(result);
			if (resultObj.has("message")) {
				dialogs.show(R.drawable.ic_launcher, getString(R.string.app_name),
						resultObj.getString("message"), true);
			} else if (resultObj.get("result") instanceof JSONArray) {
				JSONArray array = resultObj.getJSONArray("result");
				if (array.length() > 0) {
					// The registry is cleared only for a non-empty array, so an empty result keeps
					// the previous entries.
					ItemRegistry.items.clear();

					for (int i = 0; i < array.length(); i++) {
						JSONObject row = array.getJSONObject(i);
						// The name is firstname + " " + lastname. A missing key throws
						// JSONException, which the catch below turns into "No Content Found"; rows
						// added before the failure stay in the registry, and no adapter is set.
						ItemRegistry.items.add(new Item(row
								.getString("firstname")
								+ " "
								+ row.getString("lastname"), row
								.getString("title"), row
								.getString("organization"), row
								.getString("image_url"), row
								.getString("facebook_url"), row
								.getString("twitter_url"), row
								.getString("linkedin_url"), row
								.getJSONArray("presentations"), row
								.getString("description")));

					}
					listView.setAdapter(new ListItemAdapter(this,
							ItemRegistry.items));
					listView.setOnItemClickListener(this);
				} else {
					dialogs.show(R.drawable.ic_launcher, getString(R.string.app_name),
							"No Content Found", true);
				}
			} else {

				dialogs.show(R.drawable.ic_launcher, getString(R.string.app_name),
						"No Content Found", true);

			}
		} catch (Exception e) {
			e.printStackTrace();
			dialogs.show(R.drawable.ic_launcher, getString(R.string.app_name),
					"No Content Found", true);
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
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		/**************** GA - TRACKER *************************/
		Tracker tracker = EasyTracker.getInstance(this);
		if (tracker != null) {

			if (SplashScreen.appConfig != null
					&& SplashScreen.appConfig.getAnalyticsId() != null) {
				Log.d("Analutics Id", SplashScreen.appConfig.getAnalyticsId());
				tracker.set("&tid",
						SplashScreen.appConfig.getAnalyticsId());
			}
			Log.d("Screen name Id", "" + screenName);
			// screenName is null when the extra was absent.
			tracker.set("&cd", screenName);
			tracker.send(MapBuilder.createAppView().build());
		}

	}

	@Override
	protected void onStop() {

		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
