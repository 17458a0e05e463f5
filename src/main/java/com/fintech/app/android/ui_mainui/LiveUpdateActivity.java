/*
 * Fetches a page of HTML from the URL in the intent extras and shows it in a WebView.
 * ServiceRequestTask reports the reply to onResult. A JSON "message" there opens a dialog;
 * otherwise "result" holds HTML, which gets a height attribute, is written to twitter.html in the
 * app's files directory and is loaded from that file. The htmlContent field keeps the page between
 * onResult and onRequestPermissionsResult, so the write can happen after a storage request
 * returns. A dialog's neutral button closes the screen.
 */
package com.fintech.app.android.ui_mainui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fintech.app.android.service.ResponseListener;
import com.fintech.app.android.service.ServiceRequestTask;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveUpdateActivity extends Activity implements ResponseListener,
	DialogListener {
    private WebView webView;
    String htmlContent;
    ImageView backButton;
    String screenName;
    TextView titleView;
    DialogHelper dialogHelper;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.web_layout_liveupdates);
	Bundle extras = getIntent().getExtras();
	// Both values come from the extras Bundle, which this code reads without a null check;
	// screen_name feeds only the analytics label in onStart.
	final String url = extras.getString("URL");
	screenName = extras.getString("screen_name");
	Log.d("Liveupdates url is", url);

	bindViews();

	dialogHelper = new DialogHelper(this, this);

	webView = (WebView) findViewById(R.id.webView);
	// ChromeClient adds nothing to WebChromeClient, so the view gets the default chrome behaviour.
	webView.setWebChromeClient(new ChromeClient());
	webView.getSettings().setDomStorageEnabled(true);
	// JavaScript and DOM storage are switched on for the fetched page.
	webView.getSettings().setJavaScriptEnabled(true);

	// Built-in zoom controls, a close default zoom and overview mode, which fits the page to the
	// view's width.
	webView.getSettings().setBuiltInZoomControls(true);
	webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
	webView.getSettings().setLoadWithOverviewMode(true);
	try {

	    // This activity is passed as the ResponseListener, so the reply arrives in onResult; an
	    // exception while starting the request is only logged and the view stays blank.
	    new ServiceRequestTask(this, this, url);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}

    }

    /**
     * The public signature taking a View matches what a layout onClick attribute needs.
     */
    public void onBack(View v) {
	finish();
    }

    public class ChromeClient extends WebChromeClient {

    }

    @Override
    public void onResult(String response) {

	try {
	    JSONObject jsonObj = new JSONObject(response);

	    // A "message" key takes priority over "result", whatever else the reply holds.
	    if (jsonObj.has("message")) {
		dialogHelper.show(R.drawable.ic_launcher,
			getString(R.string.app_name),
			jsonObj.getString("message"), true);
	    } else {
		// getString throws JSONException when "result" is missing, which reaches the outer catch
		// and shows "No content found".
		htmlContent = jsonObj.getString("result");
		try {
		    htmlContent = htmlContent.trim();

		    // Insert a height attribute after the first two characters
		    htmlContent = htmlContent.substring(0, 2)
			    + " height="
			    + getScreenHeight()
			    + " "
			    + htmlContent.substring(2,
				    htmlContent.length());
		    // Without storage permission on API 23+, the HTML waits in htmlContent until
		    // onRequestPermissionsResult writes it, whatever the answer.
		    if (hasStoragePermission()) {
			writeAndLoadHtml(htmlContent);
		    }

		} catch (IOException e) {
		    e.printStackTrace();
		    try {

			dialogHelper.show(R.drawable.ic_launcher,
				getString(R.string.app_name),
				jsonObj.getString("message"), true);
		    } catch (Exception ex) {

		    }
		}
	    }

	} catch (JSONException e) {
	    e.printStackTrace();
	    try {

		dialogHelper.show(R.drawable.ic_launcher,
			getString(R.string.app_name), "No content found", true);
	    } catch (Exception ex) {

	    }
	}

    }

    private void bindViews() {
	backButton = (ImageView) findViewById(R.id.navigation_back);
	titleView = (TextView) findViewById(R.id.title);
	backButton.setVisibility(View.VISIBLE);
    }

    private void writeAndLoadHtml(String htmlContent) throws IOException {
	File filesDir = getFilesDir();
	filesDir.mkdirs();
	File file = new File(filesDir, "twitter.html");

	file.createNewFile();
	if (!file.exists())
	    file.createNewFile();

	FileWriter fstream = new FileWriter(file.getAbsoluteFile());
	BufferedWriter out = new BufferedWriter(fstream);
	out.write(htmlContent);
	// Close the output stream
	out.close();
	webView.loadUrl("file://" + file.getAbsolutePath());

    }

    public int getScreenHeight() {
	// The display height in pixels, used as the value of the inserted height attribute.
	return getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onOk() {

    }

    @Override
    public void onNeutral() {
	// Closes the screen when a dialog's neutral button is pressed.
	finish();

    }

    @Override
    protected void onStart() {
	super.onStart();

	// Get tracker.
	com.google.analytics.tracking.android.Tracker tracker = com.google.analytics.tracking.android.EasyTracker
		.getInstance(this);

	// Send a screen view.
	if (tracker != null) {

	    Log.d("Screen name Id", "" + screenName);

	    // Set screen name.
	    tracker.set("&cd", screenName);

	    tracker.send(com.google.analytics.tracking.android.MapBuilder.createAppView()
		    .build());

	}
    }

    @Override
    protected void onStop() {
	super.onStop();

	// Stop the analytics tracking
	com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(
		this);
    }

    /*****
     * Runtime storage permission
     ************/
    public boolean hasStoragePermission() {
	// Same shape as the calendar check elsewhere: true below API 23; on API 23 and up it checks
	// WRITE_EXTERNAL_STORAGE and, when missing, requests it with code 200 and returns false.
	boolean writePermission = true;

	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

	    if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
		Log.v("Permissions", "Permission is granted");
		writePermission = true;
	    } else {

		Log.v("Permissions", "Permission is revoked");
		ActivityCompat
			.requestPermissions(
				this,
				new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
				200);
		writePermission = false;
	    }
	} else { // permission is automatically granted on sdk<23 upon
		 // installation
	    writePermission = true;
	    Log.v("Permissions", "Permission is granted");

	}

	return writePermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	// Must match the code 200 passed in hasStoragePermission. The page goes to the app's own
	// files, which need no permission, so it is written whatever the answer.
	if (requestCode == 200) {
	    try {
		writeAndLoadHtml(htmlContent);
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
    }
}
