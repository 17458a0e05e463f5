/*
 * Shows one event's details and lets the user add it to, or open it in, the device calendar.
 * onCreate copies entries of the shared list SharedStrings.values into fields, fills the text
 * views, renders the HTML body in a WebView and sets the calendar icon. A tap on the icon goes
 * through the READ_CALENDAR check; a grant that arrives later in onRequestPermissionsResult also
 * leads to addToCalendar. addToCalendar chooses between creating a new entry and viewing a stored
 * one by matching the title against CalendarEvents.titles, which onStart and onActivityResult
 * reload. onStart also reports a screen view to analytics.
 */
package com.fintech.app.android.ui_mainui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.CalendarEvents;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.FontLoader;
import com.fintech.app.android.ui_utils.SharedStrings;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EventDetails extends Activity implements DialogListener {

	TextView locationView;
	/**
	 * Gates the missing-calendar warning in onCreate and every calendar action; it starts true.
	 */
	boolean calendarAvailable = true;
	ImageView calendarIcon;
	String eventTitle = "";
	String htmlContent = "";
	TextView descriptionView;
	String eventDescription = "";
	String startTime = "", endTime = "", location = "";
	/**
	 * eventDate is a copy of eventDateText, taken from the "eventdate" intent extra, and is the
	 * date half of the begin time; endDate is the date half of the end time.
	 */
	String eventDate = "", eventDateText = "";
	String endDate = "";
	/**
	 * Position of the matched title in CalendarEvents.titles, set by isEventInCalendar;
	 * addToCalendar reads CalendarEvents.eventIds at the same position.
	 */
	int eventIndex;
	TextView dateView;
	private Bundle extras;
	private String screenName;
	/**
	 * Set when list entry 7 equals "inprogress"; onCreate then shows the earlier-calendar image
	 * and makes the icon unclickable.
	 */
	private boolean inProgress=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_details_layout);

		typeface = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");

		// screen_name is read only for the analytics label in onStart and stays null when the
		// extra is absent.
		extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("screen_name")) {
			screenName = extras.getString("screen_name");
		}

		scheduleHeader = (TextView) findViewById(R.id.tv_scheduleHeader);
		scheduleHeader.setTypeface(FontLoader
				.loadRobotoRegular(getApplicationContext()));

		setupBackButton();
		calendarIcon = (ImageView) findViewById(R.id.calender);
		titleView = (TextView) findViewById(R.id.event_title);
		durationView = (TextView) findViewById(R.id.event_duration);
		locationView = (TextView) findViewById(R.id.event_location);
		dateView = (TextView) findViewById(R.id.event_currentdate);

		descriptionView = (TextView) findViewById(R.id.text_description);

		addTitleView = (TextView) findViewById(R.id.add_title);
		addTitleView.setTypeface(typeface);
		titleView.setTypeface(typeface);
		durationView.setTypeface(typeface);
		locationView.setTypeface(typeface);
		dateView.setTypeface(typeface);
		descriptionView.setTypeface(typeface);
		webView = (WebView) findViewById(R.id.webView);
		webView.setBackgroundColor(Color.parseColor("#f3f7fa"));

		if (getIntent().getExtras() != null) {

			// getStringExtra returns null when the extra is missing, so eventDate becomes null and
			// the begin time cannot be parsed.
			eventDateText = getIntent().getStringExtra("eventdate");

		}

		try {
			System.out.println("Event Details Screen: " + SharedStrings.values);

			// Expected layout of values: 0 title, 1 HTML body, 2 start time, 3 end time, 4
			// location, 6 end date and time, 7 "inprogress" for an event under way, and the
			// description as the last value. A shorter list throws inside this try
			// and the catch swallows it, so fields assigned before that point keep their new
			// values and the rest keep their defaults.
			if (SharedStrings.values.size() > 0) {
				ArrayList<String> values = SharedStrings.values;

				System.err.println("AAAAA " + values);

				eventTitle = values.get(0);
				titleView.setText(eventTitle);
				eventDescription = values.get(values.size() - 1);
				htmlContent = values.get(1);
				startTime = values.get(2);
				endTime = values.get(3);
				location = values.get(4);
				// Entry 6 holds a date and a time separated by a space; only the text before the
				// first space is kept, so "yyyy-MM-dd hh:mm aaa" leaves just the yyyy-MM-dd part.
				endDate = values.get(6).split(" ")[0];
				// The screen writes "am" and "pm" as "a.m" and "p.m", so "07:30 pm" shows as
				// "07:30 p.m"; addToCalendar turns them back because the parser needs "am" and
				// "pm".
				startTime = startTime.replace("am", "a.m");
				startTime = startTime.replace("pm", "p.m");
				// The location joins the time after " | " only when it is non-empty, for example
				// "07:30 p.m | Hall A" versus "07:30 p.m".
				if (!location.equals("")) {
					durationView.setText(startTime + " | " + location);
				} else {
					durationView.setText(startTime);
				}

				locationView.setText(location);
				descriptionView.setText(eventDescription);
				System.err.println("DTDTDTTD"+values.get(7));
				if(values.get(7).equals("inprogress")){
					inProgress=true;
				}

			}

		} catch (Exception ex) {

		}
		// Stopping, clearing and toggling visibility resets any page shown earlier before the new
		// body loads.
		webView.stopLoading();
		webView.clearView();
		webView.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		// A null base URL leaves relative links in the body without a base. An empty or
		// whitespace-only body makes the view INVISIBLE, which keeps its space in the layout,
		// where GONE would not.
		if (htmlContent != null && htmlContent.trim().length() > 0) {
			webView.loadDataWithBaseURL(null, htmlContent, "text/html",
					"utf-8", null);
		} else
			webView.setVisibility(View.INVISIBLE);
		System.out.println("called");
		eventDate = eventDateText;

		calendarIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When permission is missing, hasCalendarPermission raises the request and returns
				// false, and onRequestPermissionsResult continues the flow.
				if (hasCalendarPermission()) {
					addToCalendar();
				}

			}

		});
		if (!calendarAvailable) {
			new DialogHelper(this, this).show(R.drawable.calendar, "Warning",
					"The Calendar Application is missing on this device.",
					true);
		}
		// The icon is set up only when a calendar is available; an event under way cannot be
		// added.
		if (calendarAvailable) {
			if (inProgress) {
				calendarIcon.setImageResource(R.drawable.earlier_calendar_big);
				calendarIcon.setClickable(false);
			} else {
				calendarIcon.setImageResource(R.drawable.addevent_big);
			}
		}
		// Log.e with an empty tag; it prints the HTML body and the list size.
		Log.e("", "detail_list_schedule: "+htmlContent+":"+SharedStrings.values.size());
	}

	/**
	 * Request code 200 links the READ_CALENDAR request to onRequestPermissionsResult. The same
	 * number passed to startActivityForResult returns through onActivityResult, a separate
	 * callback.
	 */
	private static int calendarPermissionRequestCode = 200;

	/**
	 * Below API 23 permissions are granted at install, so this returns true. On API 23 and up it
	 * checks READ_CALENDAR; when that is missing it asks for it and returns false, leaving the
	 * caller to wait for the result callback.
	 */
	private boolean hasCalendarPermission() {
		boolean readCalendarPermission = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			readCalendarPermission = checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;

			if (!readCalendarPermission) {

				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CALENDAR },
						calendarPermissionRequestCode);

				readCalendarPermission = false;
			}

			else
				readCalendarPermission = true;
		}

		else
			readCalendarPermission = true;

		return readCalendarPermission;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == calendarPermissionRequestCode) {
			// Only the first requested permission is checked, by asking the system again rather
			// than reading grantResults, and only a grant goes on to addToCalendar.
			if (permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED)
				addToCalendar();
		}
	}

	Typeface typeface;
	TextView scheduleHeader;

	@Override
	public void onResume() {
		super.onResume();
	};

	TextView addTitleView;
	TextView titleView;
	TextView durationView;
	private WebView webView;

	private void setupBackButton() {
		ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
		backButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * Both times are turned back to "am"/"pm" first. A title missing from CalendarEvents.titles
	 * opens the calendar's edit screen prefilled with title, description, location and times; a
	 * title already there opens the stored event by its id. The begin time pairs eventDate with
	 * startTime, and the end time pairs endDate with endTime.
	 */
	public void addToCalendar() {
		startTime = startTime.replace("p.m", "pm");
		startTime = startTime.replace("a.m", "am");
		endTime = endTime.replace("p.m", "pm");
		endTime = endTime.replace("a.m", "am");
		if (calendarAvailable) {
			if (!isEventInCalendar()) {
				try {
					Intent intent = new Intent(Intent.ACTION_EDIT);
					intent.setType("vnd.android.cursor.item/event");
					intent.putExtra(CalendarContract.Events.TITLE, eventTitle);
					intent.putExtra(CalendarContract.Events.DESCRIPTION,
							eventDescription);
					intent.putExtra(CalendarContract.Events.EVENT_LOCATION,
							location);

					intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
							parseTimeMillis(eventDate, startTime));
					intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
							parseTimeMillis(endDate, endTime));

					// Request code 200 returns the result to onActivityResult, which reloads the
					// stored events so a later tap finds the new title.
					startActivityForResult(intent, 200);
					parseTimeMillis(eventDate, startTime);

				} catch (Exception ex) {
					// Any exception from building or starting the intent, including a time that
					// does not parse, ends in the same warning dialog.
					ex.printStackTrace();
					new DialogHelper(this, this)
							.show(R.drawable.calendar,
									"Warning",
									"The Calendar Application is missing on this device.",
									true);

				}
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setType("vnd.android.cursor.item/event");
				// content://com.android.calendar/events/<id>, where id is the
				// id of the event stored on the device
				intent.setData(Uri.parse("content://com.android.calendar/events/"
						+ String.valueOf(CalendarEvents.eventIds
								.get(eventIndex))));
				// Without a date that parses, the entry opens by its id alone.
				try {
					intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
							parseTimeMillis(eventDate, startTime));
					intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
							parseTimeMillis(endDate, endTime));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Opens the viewer as a new task, cleared to the top and kept out of history, so
				// backing out leaves no calendar screen on this task's stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivityForResult(intent, 200);
			}
		}
	}

	/**
	 * Parses "<date> <time>" with the pattern "yyyy-MM-dd hh:mm aaa" in English, whatever the
	 * device locale, since the service sends English am/pm. hh is the 1 to 12 clock, so "07:30 pm"
	 * gives 19:30 and "12:15 am" gives 00:15 local time. On a parse failure date stays null, and
	 * getTime throws NullPointerException to the caller.
	 */
	private Long parseTimeMillis(String eventDate, String time) {

		// A single space joins the parts to match the space between "dd" and "hh" in the pattern.
		String dateTime = eventDate + " " + time;

		System.out.println("######## " + dateTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa",
				Locale.ENGLISH);

		Date date = null;
		try {
			date = sdf.parse(dateTime);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", "gettime in millis" + e.getMessage().toString());
		}

		sdf.applyPattern("yyyy-MM-dd hh:mm");

		return date.getTime();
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
	 * Exact, case-sensitive title match; indexOf picks the first match, so two stored events with
	 * the same title both resolve to the first id.
	 */
	private boolean isEventInCalendar() {
		boolean found = false;
		if (CalendarEvents.titles.contains(eventTitle)) {
			eventIndex = CalendarEvents.titles.indexOf(eventTitle);
			found = true;
		}

		return found;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The cache is reloaded only when the calendar screen reports RESULT_OK and read
		// permission is held; a cancelled edit leaves it as it was.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (hasCalendarPermission()) {
				CalendarEvents.loadEvents(this);
			}

			if (calendarAvailable) {
				if (isEventInCalendar()) {
					calendarIcon.setImageResource(R.drawable.addevent);
				} else {
					calendarIcon.setImageResource(R.drawable.addevent);
				}
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Get tracker.
		Tracker tracker = EasyTracker.getInstance(this);

		// The stored events are reloaded each time the screen becomes visible, so
		// isEventInCalendar sees entries changed in the calendar app meanwhile.
		if (calendarAvailable) {
			if (hasCalendarPermission()) {
				CalendarEvents.loadEvents(this);
			}
		}

		// Send a screen view.
		if (tracker != null) {

			// The tracking id comes from SplashScreen.appConfig and is sent only when that config
			// and its id are set.
			if ((SplashScreen.appConfig != null)) {
				if (SplashScreen.appConfig.getAnalyticsId() != null) {
					Log.d("Analutics Id", SplashScreen.appConfig.getAnalyticsId());

					tracker.set("&tid",
							SplashScreen.appConfig.getAnalyticsId());
				}
			}

			Log.d("Screen name Id", screenName + " : " + eventTitle + " : "
					+ EventDetails.this.getResources().getString(R.string.event_details_ana));

			// The screen name joins the screen_name extra, the event title and a string resource,
			// for example "Agenda : Keynote : Event Details".
			tracker.set("&cd",
					(screenName + " : " + eventTitle + " : " + EventDetails.this
							.getResources().getString(R.string.event_details_ana)));
			tracker.send(MapBuilder.createAppView().build());

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}
}
