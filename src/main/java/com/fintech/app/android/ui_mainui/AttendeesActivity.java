/*
 * Shows a two-row menu of attendee options and, on a tap, opens either an alphabetical browse
 * screen or a search screen, passing a screen name built from the incoming title. The browse row
 * also passes a service URL built from the "lobbyday" bundle. onCreate wires the list, back button
 * and clicks; onStart reports the title to analytics, and onStop ends tracking.
 */
package com.fintech.app.android.ui_mainui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.AttendeeAdapter;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ResourceBundle;

public class AttendeesActivity extends Activity
{

	ListView attendeeList;

	/**
	 * The array index is the click position, so index 0 opens browsing and index 1 opens search;
	 * reordering these entries changes which screen each row opens.
	 */
	String menuItems[] =
	{
			"Browse Alphabetical Listing", "Attendee Search" };
	private ResourceBundle lobbyBundle;
	ResourceBundle serviceBundle;
	Bundle extras;

	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_attendees);
		lobbyBundle = ResourceBundle.getBundle("lobbyday");
		AttendeeAdapter adapter = new AttendeeAdapter(getApplicationContext(), menuItems);
		attendeeList = (ListView) findViewById(R.id.attendee_list);
		serviceBundle = ResourceBundle.getBundle(getString(R.string.serviceResourceBundleName));

		attendeeList.setAdapter(adapter);
		extras = getIntent().getExtras();

		// extras is dereferenced without a null check, so the launching Intent must carry extras;
		// a missing or null "title" falls back to "Attendees".
		if (extras.containsKey("title") && extras.getString("title") != null)
		{
			title = extras.getString("title");
		}
		else
		{
			title = "Attendees";
		}

		ImageView backBtn = (ImageView) findViewById(R.id.navigation_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		attendeeList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				switch (position)
				{
				case 0:
				{
					String serviceUrl = buildServiceUrl("BROWSE_ATTENDEES");
					Log.i("URL", "" + serviceUrl);
					// The extras field is replaced with a fresh Bundle, so the launching Intent's
					// values are not forwarded.
					extras = new Bundle();
					extras.putString("serviceUrl", serviceUrl);
					extras.putString("titleTag", "jhfklwflweh");
					extras.putBoolean("noTitle", false);
					extras.putString("screen_name", title + " : " + "Browse Alphabetical Listing");
					startActivity(new Intent(getApplicationContext(), BrowseAlphabetically.class).putExtras(extras));
					break;
				}
				case 1:
				{
					extras = new Bundle();
					extras.putString("screen_name", title + " : " + "Attendee Search");
					startActivity(new Intent(getApplicationContext(), AttendeesSearchInd.class).putExtras(extras));
					break;
				}
				default:
					break;
				}
			}
		});

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Tracker tracker = EasyTracker.getInstance(getApplicationContext());
		if (tracker != null)
		{
			// "&tid" is overridden only when the config supplies an id; the screen view is sent
			// either way, with "&cd" set to the title.
			if (SplashScreen.appConfig != null)
			{
				if (SplashScreen.appConfig.getAnalyticsId() != null)
				{
					Log.d("Analutics Id", SplashScreen.appConfig.getAnalyticsId());
					tracker.set("&tid", SplashScreen.appConfig.getAnalyticsId());
				}
			}
			Log.d("Screen name Id", "" + title);
			tracker.set("&cd", title);
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	/** GOOGLE ANALYTICS **/
	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Joins the SERVICE_URL entry with the entry under the given key; a key absent from "lobbyday"
	 * makes getString throw MissingResourceException.
	 */
	private String buildServiceUrl(String call)
	{
		// string builder to append string.
		StringBuilder sb = new StringBuilder();
		// append base url
		sb.append(lobbyBundle.getString("SERVICE_URL"));
		// append service
		sb.append(lobbyBundle.getString(call));
		// return string
		return sb.toString();
	}

}
