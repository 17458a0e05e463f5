/*
 * Shows a full-screen splash, loads app configuration when a network is available, then opens
 * MenuScreen after a five-second delay. When online, ServiceRequestTask fetches the APP_INFO
 * service. onResult hands a non-null body to AppInfoLoader, whose onLoadFinished callback
 * schedules the menu, while a null body schedules it directly. When offline, the same delayed
 * start runs straight from onCreate. appConfig is a public static field that other screens read
 * for the analytics id; it is not assigned in this class.
 */
package com.fintech.app.android.ui_mainui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.fintech.app.android.service.NetworkUtils;
import com.fintech.app.android.service.ResponseListener;
import com.fintech.app.android.service.ServiceRequestTask;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.EventRecord;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ResourceBundle;

public class SplashScreen extends Activity implements ResponseListener,
		AppInfoLoader.LoadListener, DialogListener {

	ResourceBundle lobbyBundle;
	public static EventRecord appConfig;

	DialogHelper dialogs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		dialogs = new DialogHelper(SplashScreen.this, this);

		// Logs a Base64 SHA digest of each signing certificate of the package; both exceptions are
		// swallowed, so a failure only skips the logging.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.fintech.app.android.ui", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(),
						Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		// Phones are locked to portrait; tablets keep free rotation.
		if (!getResources().getBoolean(R.bool.deviceIsTablet))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The "lobbyday" bundle supplies SERVICE_URL and the per-service paths that
		// buildServiceUrl joins.
		lobbyBundle = ResourceBundle.getBundle("lobbyday");
		if (NetworkUtils.isNetworkAvailable(SplashScreen.this)) {
			new ServiceRequestTask(this, this,
					buildServiceUrl("APP_INFO"));
		} else {
			new Handler().postDelayed(new Runnable() {
				/*
				 * Showing splash screen with a timer, then opening the menu.
				 */
				@Override
				public void run() {
					Intent i = new Intent(SplashScreen.this, MenuScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}
			}, 5000L);
		}

	}

	@Override
	public void onResult(String result) {

		// A null body skips configuration loading but still moves on to the menu.
		if (result != null) {
			new AppInfoLoader(this, result, this).execute();
		} else
			goToMenu();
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

	/**
	 * Builds the service url from the base url and the named service entry of
	 * the lobby resource bundle
	 */
	private String buildServiceUrl(String serviceName) {
		// Concatenates the base URL with the named entry; ResourceBundle.getString throws
		// MissingResourceException if either key is absent.
		return lobbyBundle.getString("SERVICE_URL")
				+ lobbyBundle.getString(serviceName);
	}

	@Override
	public void onLoadFinished() {
		goToMenu();

	}

	private void goToMenu() {
		// The five-second delay starts when loading finishes, so the online wait is the network
		// time plus five seconds.
		new Handler().postDelayed(new Runnable() {

			/*
			 * Showing splash screen with a timer, then opening the menu.
			 */

			@Override
			public void run() {
				// This method will be executed once the timer is over
				// Start your app main activity
				Intent i = new Intent(SplashScreen.this, MenuScreen.class);
				// CLEAR_TOP removes any activities above an existing MenuScreen instance.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				// close this activity
				finish();
			}
		}, 5000L);
	}

}
