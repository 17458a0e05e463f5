/*
 * Shows a conference schedule one day at a time. onCreate builds a service URL from the "lobbyday"
 * resource bundle and starts a ServiceRequestTask, whose result reaches parseResponse through
 * onResult. parseResponse turns the JSON into per-key lists of ValueList rows in allDayEvents and
 * into date groups in the static GroupRegistry.groups. showEvent then draws the day at dayOffset
 * as a list and the event at eventOffset in a detail panel, while the arrows and earlier/later
 * rows move those offsets. Rows open EventDetails or go to addToCalendar, which launches the
 * device calendar; on return, the titles in CalendarEvents are reloaded and the screen redrawn.
 */
package com.fintech.app.android.ui_mainui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.fintech.app.android.service.ResponseListener;
import com.fintech.app.android.service.ServiceRequestTask;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.CalendarEvents;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.FontLoader;
import com.fintech.app.android.ui_utils.GroupRegistry;
import com.fintech.app.android.ui_utils.Group;
import com.fintech.app.android.ui_utils.SharedStrings;
import com.fintech.app.android.ui_utils.ValueList;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the date arrows and earlier/later rows, its own
 * ResponseListener for the schedule request, and its own DialogListener for alerts.
 */
public class Schedule extends Activity implements OnClickListener, ResponseListener, DialogListener {

	private TextView headerText;
	ImageButton leftArrowDate, rightArrowDate, rightBlackArrow, leftBlackArrow;
	TextView eventSubtitle, eventDuration, eventTitle, eventLocation, noContent;
	TextView leftDate, rightDate,dateText;
	ListView listEvent;
	ScrollView eventLayout;
	LinearLayout subLayout;
	View lineLaterEarlier;
	/**
	 * Static, so these values outlive the activity and are shared by every instance; showEvent
	 * sets them and updateNavigationVisibility reads them.
	 */
	static int dayCount, eventCount; // Total needed count of days & day Events.
	static int dayIndex, eventIndex; // current position of index in days & day Events
	ArrayList<ValueList> dayEvents;
	/**
	 * Holds one list of rows per non-empty key of the response's result object, in sorted key
	 * order; parseResponse replaces it on each parse.
	 */
	ArrayList<ArrayList> allDayEvents = new ArrayList<ArrayList>();
	TableRow earlierRow,laterRow;
	private Bundle extras;
	ImageButton calendarButton;
	Date selectedDate;
	DialogHelper alertHelper;
	/**
	 * Describe whichever event was last drawn in the detail panel, drawn as a list row, or tapped
	 * for the calendar; showEvent, getView and addToCalendar all overwrite them.
	 */
	String eventName, location, startTime, description, endTime, endDate, eventDate;
	int calendarEventId;
	private String screenName;
	Typeface  italicFont,lightFont;
	WebView eventWebView;
	/**
	 * Serves as the permission request code and also as the request code for calendar activities;
	 * onActivityResult reacts to any code.
	 */
	private static final int calendarRequestCode = 200;
	/**
	 * Set once a response arrives, so onResume redraws only after there is data.
	 */
	boolean dataLoaded;
	/**
	 * Current day and event position, moved by onClick; they are not bounded here, so showEvent
	 * checks its own ranges.
	 */
	int dayOffset = 0;
	int eventOffset = 0;

	/**
	 * Gates every calendar lookup, icon update and the missing-calendar warning; nothing in this
	 * class assigns false to it.
	 */
	boolean calendarAvailable = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schedule_screen_new);
		alertHelper = new DialogHelper(this, this);
		extras = getIntent().getExtras();
		// The optional screen_name extra titles the header and is also sent to analytics in
		// onStart.
		if (extras != null && extras.containsKey("screen_name")) {
			screenName = extras.getString("screen_name");
		}
		headerText = (TextView) findViewById(R.id.tv_scheduleHeader2);
		if (screenName != null && !screenName.equals("")) {
			headerText.setText(screenName);
		} else {
			headerText.setText("Conference Schedule");
		}
		setupBackButton();
		italicFont = Typeface.createFromAsset(this.getAssets(), "OpenSans_Italic.ttf");
		lightFont = Typeface.createFromAsset(this.getAssets(), "roboto_light.ttf");
		
		earlierRow = (TableRow) findViewById(R.id.earlier_row);
		laterRow = (TableRow) findViewById(R.id.later_row);
		lineLaterEarlier = findViewById(R.id.line_laterearlier);
		
		listEvent = (ListView) findViewById(R.id.list_event);
		leftDate = (TextView) findViewById(R.id.text_leftdate);
		rightDate = (TextView) findViewById(R.id.text_righttdate);

		leftDate.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));
		rightDate.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));

		laterRow.setOnClickListener(this);
		earlierRow.setOnClickListener(this);
		eventSubtitle = (TextView) findViewById(R.id.event_subtitle);
		eventSubtitle.setTypeface(FontLoader.loadRobotoLightItalic(getApplicationContext()));
		dateText = (TextView) findViewById(R.id.date_text);
		dateText.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));
		

		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		String currentTime = df.format(new Date());
		try {
			selectedDate = df.parse(currentTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		eventWebView = (WebView) findViewById(R.id.webView);
		eventDuration = (TextView) findViewById(R.id.event_duration);
		eventTitle = (TextView) findViewById(R.id.event_title);
		calendarButton = (ImageButton) findViewById(R.id.calender);

		calendarButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View source) {
			}
		});

		leftArrowDate = (ImageButton) findViewById(R.id.left_arrow_date);
		eventLocation = (TextView) findViewById(R.id.event_location);
		eventLocation.setTypeface(lightFont);
		rightArrowDate = (ImageButton) findViewById(R.id.right_arrow_date);
		rightBlackArrow = (ImageButton) findViewById(R.id.right_balck_arrow);
		leftBlackArrow = (ImageButton) findViewById(R.id.left_balck_arrow);
		eventLayout = (ScrollView) findViewById(R.id.event_layout);
		subLayout = (LinearLayout)findViewById(R.id.sub_layout);
		// Stays hidden until showEvent finds a day to draw.
		subLayout.setVisibility(View.INVISIBLE);

		noContent = (TextView) findViewById(R.id.no_content);

		leftArrowDate.setOnClickListener(this);
		rightArrowDate.setOnClickListener(this);
		
		
		// The registry is static; clearing it lets parseResponse rebuild it from empty, which
		// keeps its indexes aligned with the startDates list built there.
		GroupRegistry.groups.clear();
		if (!calendarAvailable) {
			DialogHelper alertHelper = new DialogHelper(this, this);
			alertHelper.show(R.drawable.calendar, "Warning", "The Calendar Application is missing on this device.", true);
			
		}
		
		
		// SERVICE_URL plus SCHEDULE forms a format string whose specifiers receive, in order, the
		// short standard-time name of the device time zone and the current time with its space
		// encoded as %20. A missing key is caught and printed, and then no request is made.
		ResourceBundle rb = ResourceBundle.getBundle("lobbyday");
		try {
			String serviceName = rb.getString("SCHEDULE");
			String url = rb.getString("SERVICE_URL");
			url = url + serviceName;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String createdDate = format.format(new Date()).replace(" ", "%20");
			System.err.println("SERVICE URL FOR TIME DATE"+ createdDate);
			url = String.format(url, TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT), createdDate);
			System.out.println("Url: " + url);
			 // The reply comes back through onResult, which passes it to parseResponse.
			 new ServiceRequestTask(this, this, url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the back arrow and makes it close this screen.
	 */
	private void setupBackButton() {
		ImageView navigationBack = (ImageView)findViewById(R.id.navigation_back);
		navigationBack.setVisibility(View.VISIBLE);
		navigationBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Schedule.this.finish();
				
			}
		});
		
	}

	/**
	 * Any exception, such as a missing "result" or a missing required field in a single event,
	 * aborts the whole parse and shows the empty state instead of a partial schedule. A result
	 * that is not an object, or an empty array under one key, shows the top-level "message" in a
	 * dialog when there is one; other keys still load.
	 */
	public void parseResponse(String response) {
		// Set before parsing, so onResume redraws even when the parse fails.
		dataLoaded = true;
		ArrayList<String> list_keys = new ArrayList<String>();
		// Start dates already turned into groups, across all keys
		ArrayList<String> startDates = new ArrayList<String>();
		boolean result = true;
		JSONObject jsonObj = null, resultObj = null, event;
		String data = null;
		JSONArray jsonArray = null;

		try {
			jsonObj = new JSONObject(response);
			if (jsonObj.get("result") instanceof JSONObject) {
				resultObj = jsonObj.getJSONObject("result");
				System.out.print("FINAL OUT COME" + jsonObj);
			} else {
				result = false;
			}
			if (result) {
				Iterator iterator = resultObj.keys();
				System.out.println("inside If contains keys:");
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					list_keys.add(key);
				}
				// Keys are sorted as strings, and this fixes the order of days in allDayEvents;
				// for keys written as fixed-width dates it is also date order.
				Collections.sort(list_keys);
				Log.e("", "list_keys:" + list_keys.toString());

				allDayEvents = new ArrayList<>();
				System.out.println("list_keys.size(): " + list_keys.size() + " " + list_keys);
				for (int i = 0; i < list_keys.size(); i++) {
					dayEvents = new ArrayList<>();
					Log.e("", "list_keys ### :" + i);
					data = list_keys.get(i);
					Log.e("", "data: " + data);
					jsonArray = resultObj.getJSONArray(data);
					if (jsonArray.length() > 0) {
						Group group = null;
						for (int j = 0; j < jsonArray.length(); j++) {
							boolean newGroup = false;
							// Values go in a fixed order that showEvent, getView and addToCalendar
							// read by index: title 0, description 1, start_time 2, end_time 3,
							// address 4, start_datetime 5, end_datetime 6, then status at 7 when
							// present and description_non_html last. A row therefore has nine
							// values with a status and eight without, and in the second case index
							// 7 holds description_non_html.
							ValueList values = new ValueList();
							event = jsonArray.getJSONObject(j);
							values.addValue(event.getString("title"));
							values.addValue(event.getString("description"));
							values.addValue(event.getString("start_time"));
							values.addValue(event.getString("end_time"));
							values.addValue(event.getString("address"));
							values.addValue(event.getString("start_datetime"));
							values.addValue(event.getString("end_datetime"));
							if (event.has("status"))
							values.addValue(event.getString("status"));
							values.addValue(event.getString("description_non_html"));

							// Groups are keyed by start_date across all keys, so a date gets a
							// single group even when several keys carry it; startDates and
							// GroupRegistry.groups grow together, so an index found in one is
							// valid in the other.
							if (!startDates.contains(event.getString("start_date"))) {

								newGroup = true;
								startDates.add(event.getString("start_date"));
								group = new Group();
								group.setTitle(event.getString("start_date"));
								Log.e("", "how many times");
							} else if (group == null) {
								// A date first seen under an earlier key goes to that date's group.
								group = GroupRegistry.groups.get(startDates.indexOf(event.getString("start_date")));
							}
							// dayEvents keeps the rows in response order for the list, independent
							// of grouping.
							dayEvents.add(values);

							// Adds the event to the group most recently created or found within this
							// key. A new group is registered only once, on the pass that created it.
							group.addChild(values);
							if (newGroup) {
								GroupRegistry.groups.add(group);
							}
						}

						// Only non-empty keys add a day here, while groups follow start dates, so
						// the two lists can differ in length; showEvent indexes both with the same
						// dayOffset.
						allDayEvents.add(dayEvents);
						for (int j = 0; j < GroupRegistry.groups.size(); j++) {
							Log.e("", "Listdata: " + GroupRegistry.groups.size());
							ArrayList<ValueList> list = GroupRegistry.groups.get(j).getChildren();
							for (int k = 0; k < list.size(); k++) {
								ArrayList<String> tempList = list.get(k).getValues();
								for (int l = 0; l < tempList.size(); l++) {
								}
							}
						}
					} else {
						// The message is read from the top-level object; any failure reading or
						// showing it is ignored.
						try {
							String msg = jsonObj.getString("message");
							alertHelper.show(R.drawable.ic_launcher, this.getString(R.string.app_name),msg, true);
						} catch (Exception e) {
						}
					}
				}
				Log.e("", "listdataInternal" + allDayEvents.size() + " :");
				for (int i = 0; i < allDayEvents.size(); i++) {
					ArrayList list = allDayEvents.get(i);
					for (int j = 0; j < list.size(); j++) {
						Log.e("", "listdataInternal ###" + allDayEvents.get(i).size() + " :" + ((ValueList) allDayEvents.get(i).get(j)).getValues().toString());
					}
				}
			} else {
				try {
					String msg = jsonObj.getString("message");
					alertHelper.show(R.drawable.ic_launcher, this.getString(R.string.app_name),msg, true);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			// Reached for malformed JSON or any missing field; returning here skips drawing and
			// calendar loading.
			showEmptyState();
			e.printStackTrace();
			return;
		}
		// Starts at the first day with the current event offset, which is 0 on a fresh screen.
		showEvent(0, eventOffset);
		updateNavigationVisibility();
	    // refresh draws again after loading calendar titles, so the calendar icons account for
	    // events already saved.
	    refresh();

	}
	/**
	 * Returns true only when READ_CALENDAR is already held, or when the device runs below API 23,
	 * where the permission is granted at install. Otherwise it starts the system prompt and
	 * returns false, so the caller drops the current action; a later call finds the permission
	 * held.
	 */
	private boolean requestCalendarPermission(){
		boolean status = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_CALENDAR},
						calendarRequestCode);
			}else {
				status = true;
			}
		}else{
			status= true;
		}
		return status;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Granting takes no action here; the user's next tap on a calendar icon succeeds because
		// the permission is then held.
		switch (requestCode) {
			case calendarRequestCode:{
				if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
				}
			}
		}

	}

	@Override
	public void onClick(View view) {
		// Date arrow taps reset the event position to the first event of the new day.
		switch (view.getId()) {
			case R.id.left_arrow_date:
				dayOffset--;
				eventOffset = 0;
				// Stepping left from day 0 leaves dayOffset at -1 without redrawing, and a right
				// tap then brings it back to 0. At the ends, updateNavigationVisibility normally
				// hides the arrows.
				if (dayOffset != -1) {
					showEvent(dayOffset,eventOffset);
				}
				break;
			case R.id.right_arrow_date:
				dayOffset++;
				eventOffset = 0;
				// There is no upper bound here: past the last day, showEvent's range checks fail
				// and the screen keeps its old content.
				showEvent(dayOffset, eventOffset);
				break;
			case R.id.earlier_row:
				eventOffset--;
				// Same rule as the left arrow: an offset of -1 is not drawn.
				if (eventOffset != -1) {
					showEvent(dayOffset, eventOffset);
				}
				break;
			case R.id.later_row:
				eventOffset++;
				showEvent(dayOffset, eventOffset);
				break;
		}
	}

	/**
	 * Draws the list for allDayEvents at dayOffset and the detail panel for the event at
	 * eventOffset in the group at dayOffset. Offsets out of range leave the old content in place,
	 * and only an empty registry switches to the empty state. It also records the counts and
	 * indexes used by updateNavigationVisibility, and sets eventDate, which row taps and
	 * addToCalendar use.
	 */
	private void showEvent(int dayOffset, int eventOffset) {
		Log.e("","Count: " + dayOffset + " Sub: " + eventOffset);

		if (GroupRegistry.groups.size() == 0) {
			showEmptyState();
		} else {

			if (dayOffset < allDayEvents.size()) {
				subLayout.setVisibility(View.VISIBLE);
				Log.e("", "Listdata size: " + allDayEvents.get(dayOffset).toString());
				ScheduleAdapter scheduleAdapter = new ScheduleAdapter(allDayEvents.get(dayOffset));
				listEvent.setAdapter(scheduleAdapter);

				System.out.println("############## " + String.valueOf(allDayEvents.get(dayOffset)));
			}
			try
			{
				// The side labels show the dates of the neighbouring groups and are blank at
				// either end; with three groups and dayOffset 2, the right label is empty and the
				// left one shows the date of group 1.
				if(dayOffset < GroupRegistry.groups.size()){

					if(dayOffset+1 < GroupRegistry.groups.size()){
						rightDate.setText(formatDisplayDate(GroupRegistry.groups.get(dayOffset+1).getTitle()));
					}else{
						rightDate.setText("");
					}
					if(dayOffset>0 && dayOffset<GroupRegistry.groups.size()){
						leftDate.setText(formatDisplayDate(GroupRegistry.groups.get(dayOffset-1).getTitle()));
					}else{
						leftDate.setText("");
					}


					dayCount = GroupRegistry.groups.size();

					ArrayList<ValueList> groupEvents = GroupRegistry.groups.get(dayOffset).getChildren();
					Log.e("","Data inside object: " + GroupRegistry.groups.toString());

					// Counts and indexes are recorded only for a valid event, so a tap that goes
					// out of range leaves the navigation as it was.
					if(eventOffset < groupEvents.size()){

						eventCount = groupEvents.size();
						eventIndex = eventOffset;
						dayIndex = dayOffset;
						updateNavigationVisibility();

						ArrayList<String> eventList = groupEvents.get(eventOffset).getValues();
						Log.e("","Data inside list object: " + eventList.toString());
						dateText.setText(formatDisplayDate(GroupRegistry.groups.get(dayOffset).getTitle()));
						// eventDate is the shown group's date in yyyy-MM-dd form; addToCalendar
						// pairs it with the tapped row's start time, and row taps pass it to
						// EventDetails.
						eventDate = formatIsoDate(GroupRegistry.groups.get(dayOffset).getTitle());
						String timeString = null;


						for (int i = 0; i < eventList.size(); i++) {
							switch (i) {
								case 0:
									eventTitle.setText(eventList.get(i));
									eventName = eventList.get(i);
									break;
								case 1:
									// Stops and clears the previous page and loads a blank asset
									// page before loading this event's HTML description with no
									// base URL.
									eventWebView.stopLoading();
									eventWebView.clearView();
									eventWebView.setVisibility(View.GONE);
									eventWebView.loadUrl("file:///android_asset/Empty.html");
									eventWebView.setVisibility(View.VISIBLE);

									eventWebView.loadDataWithBaseURL(null, eventList.get(i), "text/html", "utf-8", null);
									System.out.println("##### called" + description);
									break;
								case 2:
									timeString = eventList.get(i);
									startTime = eventList.get(i);
									break;
								case 3:
									// Builds "start - end" from indexes 2 and 3; timeString
									// depends on case 2 having run first, which the ascending loop
									// order ensures.
									timeString = timeString + " - " + eventList.get(i);
									eventDuration.setText(timeString);
									endTime = eventList.get(i);
									break;
								case 4:
									eventLocation.setText(eventList.get(i));
									location = eventList.get(i);
									break;
								// Here index 6 is the full end_datetime; addToCalendar cuts it
								// down to the date part itself.
								case 6:
									endDate = eventList.get(i);
									break;
								// Index 8 exists only when the event had a status; without one,
								// the description field keeps its earlier value.
								case 8:
									description =eventList.get(i);
									break;

								default:
									break;
							}

						}
					}
				}
			}
			catch(Exception e)
			{
				// Any failure, such as a group date that will not parse, stops filling the panel
				// and is only printed.
				e.printStackTrace();
			}


			if (calendarAvailable) {
				// isEventInCalendar also stores the matching calendarEventId as a side effect.
				if (isEventInCalendar()) {
					calendarButton.setImageResource(R.drawable.addevent);
				} else {
					calendarButton.setImageResource(R.drawable.addevent);
				}
			}
		}
	}

	/**
	 * Hides each pair of controls at the end it cannot move past, based on the static counts and
	 * indexes. With eventCount 3 and eventIndex 2, only the earlier row shows. The single-item
	 * check comes first, so a count of 1 hides both controls even though that index is both first
	 * and last.
	 */
	private void updateNavigationVisibility() {
		// Visible/Invisible the earlier rows
		if (eventCount == 1) {
			earlierRow.setVisibility(View.INVISIBLE);
			laterRow.setVisibility(View.INVISIBLE);
			lineLaterEarlier.setVisibility(View.INVISIBLE);
		}else if (eventIndex == 0) {
			earlierRow.setVisibility(View.INVISIBLE);
			laterRow.setVisibility(View.VISIBLE);
			lineLaterEarlier.setVisibility(View.VISIBLE);
		} else if (eventIndex == (eventCount - 1)) {
			earlierRow.setVisibility(View.VISIBLE);
			laterRow.setVisibility(View.INVISIBLE);
			lineLaterEarlier.setVisibility(View.VISIBLE);
		} else {
			earlierRow.setVisibility(View.VISIBLE);
			laterRow.setVisibility(View.VISIBLE);
			lineLaterEarlier.setVisibility(View.VISIBLE);
		}

		// Visible/Invisible the forward date arrows according to the scenario

		if (dayCount == 1) {
			leftArrowDate.setVisibility(View.INVISIBLE);
			rightArrowDate.setVisibility(View.INVISIBLE);
		} else if (dayIndex == 0) {
			leftArrowDate.setVisibility(View.INVISIBLE);
			rightArrowDate.setVisibility(View.VISIBLE);
		} else if (dayIndex == dayCount - 1) {
			leftArrowDate.setVisibility(View.VISIBLE);
			rightArrowDate.setVisibility(View.INVISIBLE);
		} else {
			leftArrowDate.setVisibility(View.VISIBLE);
			rightArrowDate.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Lists one day's rows. getItem and getItemId return null and 0, so position is the only key,
	 * and each getView inflates a fresh row instead of reusing the recycled view.
	 */
	class ScheduleAdapter extends BaseAdapter {

		ArrayList<ValueList> events;
		ArrayList<String> eventDetails;
		String timeString;

		public ScheduleAdapter(ArrayList events) {
			this.events = events;
		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			View v = getLayoutInflater().inflate(R.layout.event_list_data, null);

			final LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.lnr_list_event);
			linearLayout.setTag(position);
			eventDetails = events.get(position).getValues();
			System.err.println("ADAPTER DATEA " + eventDetails);
			// Odd positions get a tinted background so that rows alternate.
			if (position%2 != 0) {
				linearLayout.setBackgroundColor(Color.parseColor("#f3f7fa"));
			}
			else {
				linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}

			// A row tap shares its values through the static SharedStrings.values, then opens
			// EventDetails with the current day's eventDate and this screen's extras.
			linearLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("","Listclick data" + events.get(position).getValues());
					SharedStrings.values = events.get(position).getValues();
					Intent intent = new Intent(getApplicationContext(), EventDetails.class);
					intent.putExtra("eventdate", eventDate);
					if (extras != null)
						intent.putExtras(extras);
					startActivity(intent);

				}
			});

			TextView timeText = (TextView) v.findViewById(R.id.event_duration);
			TextView titleText = (TextView) v.findViewById(R.id.event_title);
			titleText.setTextColor(Color.parseColor("#000000"));
			final ImageView addToCalendar = (ImageView) v.findViewById(R.id.calender);
			final TextView inProgress = (TextView) v.findViewById(R.id.progress);
			// The permission check may show a prompt instead; that tap then does nothing, and the
			// user taps again once access is granted.
			addToCalendar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {

					if( requestCalendarPermission()){
						addToCalendar(events.get(position).getValues());
					}

				}
			});
			
			TextView locationText = (TextView) v.findViewById(R.id.event_location);
			
			timeText.setTypeface(lightFont);
			titleText.setTypeface(lightFont);
			locationText.setTypeface(lightFont);
			System.err.println("SIZE : " + eventDetails);

			// Reading the row also overwrites the activity's eventName, startTime, endTime and
			// location, which is why addToCalendar reloads them from the tapped row.
			for (int i = 0; i < eventDetails.size(); i++) {
				switch (i) {
				case 0:
					titleText.setText(eventDetails.get(i));
					eventName = eventDetails.get(i);
					System.out.println("List Item 1");
					break;
				case 1:
					System.out.println("List Item 2 TIME" + eventDetails.get(i));
					break;
				case 2:
					timeString = eventDetails.get(i);
					startTime = eventDetails.get(i);
					System.out.println("List Item 3" + eventDetails.get(i));

					break;
				case 3:
					// Changes the start time's am/pm into a.m/p.m; the check after the switch
					// overwrites this text.
					timeString = timeString.replace("am", "a.m");
					timeString = timeString.replace("pm", "p.m");
					timeText.setText(timeString);
					endTime = eventDetails.get(i);
					System.out.println("List Item 4" + eventDetails.get(i));
					break;
				case 4:
					locationText.setText(eventDetails.get(i));
					location = eventDetails.get(i);
					break;
				case 5:
					System.out.println("List Item 5" + eventDetails.get(i));
					break;

				case 6:
					System.out.println("List Item 6" + eventDetails.get(i));
					break;
				case 7:
					Log.e("PPPPPPPPPPPPP", "" + eventDetails.get(7));
					
					
					// Index 7 is the status only when one was sent. An in-progress row swaps the
					// calendar icon for a label and switches to white text on a dark alternating
					// background, with a different chevron and padding.
					if(eventDetails.get(7).equals("inprogress")) {
					System.out.println("PPPPPPPPPPP" + eventDetails.get(i));
					addToCalendar.setVisibility(View.GONE);
					inProgress.setVisibility(View.VISIBLE);
					inProgress.setTypeface(FontLoader.loadRobotoLightItalic(Schedule.this));
					titleText.setTextColor(Color.parseColor("#FFFFFF"));
					timeText.setTextColor(Color.parseColor("#FFFFFF"));
					ImageView chevron = (ImageView) v.findViewById(R.id.chevron);
					chevron.setImageResource(R.drawable.event_right);
					TextView datesep = (TextView) v.findViewById(R.id.list_date_separtor);
					datesep.setTextColor(Color.parseColor("#FEFEFE"));
					v.setPadding(15, 0, 10, 15);
					if (position%2 != 0) {
						v.setBackgroundColor(Color.parseColor("#344684"));
					}
					else {
						v.setBackgroundColor(Color.parseColor("#1E3277"));
					}
					}else{
						addToCalendar.setImageResource(R.drawable.addevent_big); 
					}
					break;

				}
				// Runs after every index, so the last pass wins: the time text ends as the raw
				// start time joined to this row's address by " | ", or the start time alone when
				// the address is empty. For example, a start of "9:00 am" with an empty address
				// reads "9:00 am".
				if (location != null && !location.equals("")) {
					timeText.setText(startTime + " | " + location);
				} else {
					timeText.setText(startTime);
				}
			}
			return v;
		}
	}

	/**
	 * Turns "yyyy-MM-dd" into "MMM. d, yyyy". For example, the 7th of March reads "Mar. 7, "
	 * followed by the year in an English locale. If the input does not parse, parsedDate stays null
	 * and format throws.
	 */
	private String formatDisplayDate(String date)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date parsedDate = null;
		try {
			parsedDate = formatter.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		formatter.applyPattern("MMM.");
		String returnString = formatter.format(parsedDate);

		formatter.applyPattern("d");
		returnString = returnString + " " + formatter.format(parsedDate);

		formatter.applyPattern("yyyy");
		returnString = returnString + ", " + formatter.format(parsedDate);

		return returnString;
	}

	/**
	 * Parses and reformats with the same pattern, so the output always has a four-digit year and
	 * two-digit month and day. A date that will not parse leaves parsedDate null and format
	 * throws, which showEvent catches.
	 */
	private String formatIsoDate(String date)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date parsedDate = null;
		try {
			parsedDate = formatter.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		formatter.applyPattern("yyyy-MM-dd");
		String returnString = formatter.format(parsedDate);

		return returnString;
	}

	/**
	 * Joins a date with a 12-hour time and restores "a.m."/"p.m." to "am"/"pm" for the aaa marker,
	 * read in English whatever the device locale. For example, "10:30 p.m." becomes 22:30 local
	 * time. If parsing fails, finalDate stays null and getTime throws.
	 */
	private Long toEpochMillis(String eventDate, String theTime) {

		String dateTime = eventDate + " " + theTime.replace("a.m.", "am").replace("p.m.", "pm");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa", java.util.Locale.ENGLISH);
		Date finalDate = null;
		try {
			finalDate = formatter.parse(dateTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		formatter.applyPattern("yyyy-MM-dd hh:mm");
		
		return finalDate.getTime();
		

	}
	
	/**
	 * Matches by title only, against the titles CalendarEvents last loaded; when titles repeat,
	 * indexOf picks the first match, and that index selects the event id in addToCalendar.
	 */
	private boolean isEventInCalendar(){
		boolean response = false;
		if (CalendarEvents.titles.contains(eventName)) {
			response = true;
			calendarEventId = CalendarEvents.titles.indexOf(eventName);
		}
		
		return response;
	}

	/**
	 * When no calendar entry has the event's title, opens the calendar editor prefilled with the
	 * event; otherwise views the existing entry. The begin time uses eventDate, the date of the
	 * day on screen, with the row's start time, while the end time uses the row's own end date and
	 * end time.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void addToCalendar(ArrayList<String> values) {
		try {
			// Reloads the fields from the tapped row, because rendering has overwritten them.
			// The description is the last value, after the status when the event has one.
			if(values.size()>0){
				eventName = values.get(0);
				description = values.get(values.size() - 1);
				System.out.println("######### after hitting " + description);
				location = values.get(4);
				startTime = values.get(2);
				endTime = values.get(3);
				// Keeps the text before the first space, which is the date part of the row's end
				// date-time. Any exception here is swallowed, leaving fields partly updated.
				endDate = values.get(6).split(" ")[0];
				System.err.println("EDN DATE"+ endDate);
			}
			
		} catch (Exception e) {

		}
		Log.e("","Event date: "+ eventDate + ":" + startTime + ":" + endTime);
		if (calendarAvailable) {
			if (!isEventInCalendar()) {
				System.out.println("####calender not present:" + description);
				try {
					// A failure building either time, or a missing calendar app, lands in the
					// catch, which shows the missing-calendar warning.
					Intent intent = new Intent(Intent.ACTION_EDIT);
					intent.setType("vnd.android.cursor.item/event");
					intent.putExtra("title", eventName);
					intent.putExtra("description", description);
					intent.putExtra("eventLocation", location);
					intent.putExtra("beginTime", toEpochMillis(eventDate, startTime));
					intent.putExtra("endTime", toEpochMillis(endDate, endTime));
					startActivityForResult(intent, calendarRequestCode);
				} catch (Exception e) {
					e.printStackTrace();

					DialogHelper alertHelper = new DialogHelper(this, this);
					alertHelper.show(R.drawable.calendar, "Warning", "The Calendar Application is missing on this device.", true);

				}
			} else {
				System.out.println("######calender  present:" + description);

				// The entry is addressed by the id stored at calendarEventId in
				// CalendarEvents.eventIds; this branch has no catch, so an exception here reaches
				// the click handler.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setType("vnd.android.cursor.item/event");
				intent.setData(Uri.parse("content://com.android.calendar/events/" + String.valueOf(CalendarEvents.eventIds.get(calendarEventId))));
				intent.putExtra("beginTime", toEpochMillis(eventDate, startTime));
				intent.putExtra("endTime", toEpochMillis(endDate, endTime));

				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivityForResult(intent, calendarRequestCode);
			}

		}

	}

	
	
	/**
	 * Runs for any request code and result, reloading calendar titles so the icons and
	 * calendarEventId reflect what the user saved.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CalendarEvents.loadEvents(this);
		showEvent(dayOffset, eventOffset);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onResume() {
		// The dataLoaded check stops showEvent from switching to the empty state before the
		// schedule has arrived, since the registry is empty until then.
		if (calendarAvailable) {
			if(dataLoaded){
				showEvent(dayOffset, eventOffset);
			}
		}
		super.onResume();
	}
	
	/**
	 * Loads calendar titles only when the permission is held; the check may show the permission
	 * prompt on first load.
	 */
	private void refresh() {
		if(calendarAvailable && requestCalendarPermission()){
			CalendarEvents.loadEvents(this);
		}
		showEvent(dayOffset, eventOffset);
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onOk() {
		
	}

	/**
	 * The neutral dialog action closes this screen.
	 */
	@Override
	public void onNeutral() {
		finish();
		
	}

	/**
	 * Hides both the detail panel and the list, and shows the no-content text.
	 */
	private void showEmptyState()
	{
		eventLayout.setVisibility(View.GONE);
		subLayout.setVisibility(View.GONE);
		noContent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResult(String jsonObjString) {
		parseResponse(jsonObjString);
	}
	/**
	 * Sends a screen-view hit: the tracking id comes from SplashScreen's config when present, and
	 * screenName, which may be null, is set as the "&cd" screen name.
	 */
	@Override
	protected void onStart() {
	    super.onStart();
	    // Report this screen to the Analytics tracker
	    Tracker tracker = EasyTracker.getInstance(this);
	    if(tracker != null)
	    {
	    	if(SplashScreen.appConfig != null && SplashScreen.appConfig.getAnalyticsId() != null)
	    	{
	    		 Log.d("Analutics Id", SplashScreen.appConfig.getAnalyticsId());
	    		 tracker.set("&tid", SplashScreen.appConfig.getAnalyticsId());
	    	}
	    	Log.d("Screen name Id", "" + screenName);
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
