/*
 * Home grid of the app's feature entries. onCreate builds the grid at once. onRestart asks the
 * service for fresh app info: when the adapter's navigating flag is false it requests APP_INFO
 * directly; otherwise it sends APP_INFO_STATUS with the saved date and asks for APP_INFO only when
 * the reply's "result" is true. requestType records which request is pending so onResult can tell
 * the two replies apart. An APP_INFO reply goes to AppInfoLoader, whose onLoadFinished callback
 * rebuilds the grid. Each service URL is the bundle's SERVICE_URL joined with a per-request entry.
 */
package com.fintech.app.android.ui_mainui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fintech.app.android.adapter.MenuListAdapter;
import com.fintech.app.android.service.NetworkUtils;
import com.fintech.app.android.service.ResponseListener;
import com.fintech.app.android.service.ServiceRequestTask;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.EventRecord;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid menu whose entries come from appConfig when it is set, otherwise from R.array.icon_names.
 * On restart it refreshes app info from the service and rebuilds the grid from it.
 */
public class MenuScreen extends Activity implements ResponseListener,
	AppInfoLoader.LoadListener, DialogListener {
    LinearLayout bannerLayout;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    MenuListAdapter adapter;
    private String requestType;
    private ResourceBundle serviceBundle;
    AppInfoLoader.LoadListener responseListener;
    String url;
    DialogHelper dialogHelper;
    String[] menuItems;
    /**
     * Not assigned in this class; showMenuItems reads it each time it runs, so a value set before
     * onLoadFinished appears in the rebuilt grid.
     */
    public static EventRecord appConfig;
    /**
     * Set in onCreate; onStart uses a local variable of the same name instead.
     */
    public static Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_menu_screen);

	// sharedpreferences instance for storing the updated date and retrieving
	// every time
	prefs = getSharedPreferences("appinfo_firsttime", MODE_PRIVATE);
	prefsEditor = prefs.edit();

	// Passed to AppInfoLoader so its onLoadFinished callback comes back to this activity.
	responseListener = this;
	// Loads the "lobbyday" resource bundle from the classpath; getBundle throws
	// MissingResourceException when it is absent.
	serviceBundle = ResourceBundle.getBundle("lobbyday");
	dialogHelper = new DialogHelper(this, this);
	tracker = EasyTracker.getInstance(this);
	bannerLayout = (LinearLayout) findViewById(R.id.lnr_baner);
	// The back and share buttons from the shared header layout are hidden on this screen.
	findViewById(R.id.navigation_back).setVisibility(View.INVISIBLE);
	findViewById(R.id.navigation_share).setVisibility(View.INVISIBLE);
	showMenuItems();
    }

    /** Builds the grid from appConfig, or from R.array.icon_names when none is loaded. */
    private void showMenuItems() {
	ArrayList<String> menuItemsList = new ArrayList<String>();
	// Each appConfig getter acts as a switch: null or "0" hides its entry. The pairing is fixed
	// here (getAgendaCount to Agenda, getSessionCount to Session Selection, and so on), and the
	// order of the checks is the order in the grid.
	if (appConfig != null) {
	    if (appConfig.getAgendaCount() != null
		    && !appConfig.getAgendaCount().equals("0")) {
		menuItemsList.add("Agenda");

	    }
	    if (appConfig.getSessionCount() != null
		    && !appConfig.getSessionCount().equals("0")) {

		menuItemsList.add("Session Selection");

	    }
	    if (appConfig.getSpeakerCount() != null
		    && !appConfig.getSpeakerCount().equals("0")) {

		menuItemsList.add("Speakers");

	    }
	    if (appConfig.getAttendeeCount() != null && !appConfig.getAttendeeCount().equals("0")) {

		menuItemsList.add("Attendees");

	    }
	    if (appConfig.getLiveUpdatesFlag() != null
			    && !appConfig.getLiveUpdatesFlag().equals("0")) {

		menuItemsList.add("Social");

	    }
	    if (appConfig.getSponsorCount() != null
					    && !appConfig.getSponsorCount().equals("0")) {

		menuItemsList.add("Sponsors");

	    }
	    if (appConfig.getVideoCount() != null
		    && !appConfig.getVideoCount().equals("0")) {

		menuItemsList.add("Videos");

	    }

	    if (appConfig.getMapCount() != null
			    && !appConfig.getMapCount().equals("0")) {

		menuItemsList.add("Map");

	    }

	    if (appConfig.getNewsCount() != null
		    && !appConfig.getNewsCount().equals("0")) {

		menuItemsList.add("News");

	    }

	    // Copies the list into the array in the order the checks added entries, which sets the
	    // grid order.
	    menuItems = new String[menuItemsList.size()];
	    for (int i = 0; i < menuItemsList.size(); i++) {
		menuItems[i] = menuItemsList.get(i);
	    }

	    adapter = new MenuListAdapter(this, menuItems);
	    GridView grid = (GridView) findViewById(R.id.GridView01);
	    grid.setAdapter(adapter);

	} else {

	    // Without a config, the grid shows every name in R.array.icon_names.
	    String[] menuName = this.getResources().getStringArray(
		    R.array.icon_names);

	    adapter = new MenuListAdapter(this, menuName);

	    GridView grid = (GridView) findViewById(R.id.GridView01);

	    grid.setAdapter(adapter);

	}

    }


    @Override
    protected void onStart() {
	super.onStart();

	// Get tracker.
	Tracker tracker = EasyTracker.getInstance(this);

	// Send a screen view.
	if (tracker != null) {

	    // Analytics reads SplashScreen.appConfig, not this class's appConfig. Its analytics id is sent
	    // under "&tid", the tracking-id key, only when present.
	    if ((SplashScreen.appConfig != null)) {
		if (SplashScreen.appConfig.getAnalyticsId() != null) {
		    Log.d("Analutics Id", SplashScreen.appConfig.getAnalyticsId());

		    tracker.set("&tid",
			    SplashScreen.appConfig.getAnalyticsId());
		}
	    }

	    Log.d("Screen name Id", MenuScreen.this.getResources()
		    .getString(R.string.menu_name));

	    // Set screen name.
	    tracker.set("&cd",
		    MenuScreen.this.getResources()
			    .getString(R.string.menu_name));

	    tracker.send(MapBuilder.createAppView().build());
	}
    }

    @Override
    protected void onStop() {
	super.onStop();

	// Stop the analytics tracking
	EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onRestart() {
	super.onRestart();

	// adapter is created in onCreate, so it is set here. navigating chooses between a full fetch
	// and a status check first, and it is reset to false after every restart.
	if (!adapter.navigating) {

	    if (NetworkUtils.isNetworkAvailable(this)) {

		requestType = "app_info";
		new ServiceRequestTask(this, this,
			buildServiceUrl("APP_INFO"));
	    }
	} else {
	    if (NetworkUtils.isNetworkAvailable(this)) {
		requestType = "app_info_status";
		String url = serviceBundle.getString("SERVICE_URL")
			+ serviceBundle.getString("APP_INFO_STATUS");
		// With no date stored, the status request is skipped, and so is any refresh on this
		// restart.
		if (!getSavedDate().trim().equals("")) {

		    // String.format puts the saved date into the URL's placeholder; spaces become %20, and
		    // other characters are left as they are.
		    String appInfoUrl = String.format(url, getSavedDate()
			    .replace(" ", "%20"));
		    System.out.println("Url: " + appInfoUrl);

		    new ServiceRequestTask(this, this, appInfoUrl);
		}
	    }
	}
	adapter.navigating = false;

    }

    private String buildServiceUrl(String service) {
	// Joins the SERVICE_URL entry with the entry named by service, for example SERVICE_URL
	// followed by APP_INFO.
	return serviceBundle.getString("SERVICE_URL") + serviceBundle.getString(service);
    }

    public String getSavedDate() {
	return prefs.getString("date", "");
    }

    @Override
    public void onResult(String response) {
	// A null reply is ignored, and the grid keeps its current entries.
	if (response != null) {
	    if (requestType.equals("app_info")) {
		new AppInfoLoader(this, response, responseListener).execute();
	    } else if (requestType.equals("app_info_status")) {
		try {
		    JSONObject jsonObject = new JSONObject(response);

		    if (jsonObject != null) {
			// getBoolean throws JSONException when "result" is missing or not a boolean, and the
			// catch below ends the flow. When it is true, requestType is switched before the new
			// request so its reply goes to AppInfoLoader.
			boolean result = jsonObject.getBoolean("result");
			System.out.println("boolean result: " + result);
			if (result) {
			    requestType = "app_info";
			    new ServiceRequestTask(this, this,
				    buildServiceUrl("APP_INFO"));
			}
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}

	    }
	}
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onOk() {
	// Opens url in an app the user picks from a chooser, after making the URL absolute.
	Intent openUrl = new Intent(Intent.ACTION_VIEW,
		Uri.parse(ensureAbsoluteUrl(url)));
	startActivity(Intent.createChooser(openUrl,
		getString(R.string.chooseBrowserClient)));

    }

    @Override
    public void onNeutral() {
	finish();

    }

    private String ensureAbsoluteUrl(String url) {
	Uri uri = Uri.parse(url);
	System.out.println(url);
	if (!uri.isAbsolute()) {
	    System.out.println("https://" + url);
	    url = "https://" + url;
	}
	return url;
    }

    @Override
    public void onLoadFinished() {
	// Rebuilds the grid from appConfig once AppInfoLoader finishes.
	showMenuItems();
    }

}
