/*
 * Reads every event from the device calendar provider into six static lists, one entry per event
 * at the same index in each list. loadEvents clears and refills all six lists. formatTime turns a
 * millisecond epoch into local date-and-time text. A failure is printed, and the lists keep
 * whatever rows were added before it.
 */
package com.fintech.app.android.ui_utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarEvents
{
	/**
	 * Index i of each list refers to the same row. If a row throws partway through, for example
	 * when a null dtend makes parseLong fail, the lists end at different lengths.
	 */
	public static ArrayList<Long> eventIds = new ArrayList<>();
	public static ArrayList<String> titles = new ArrayList<>();
	public static ArrayList<String> startTimes = new ArrayList<>();
	public static ArrayList<String> endTimes = new ArrayList<>();
	public static ArrayList<String> descriptions = new ArrayList<>();
	public static ArrayList<String> locations = new ArrayList<>();
	static Cursor cursor;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void loadEvents(Context context)
	{
		try
		{
			eventIds.clear();
			titles.clear();
			startTimes.clear();
			endTimes.clear();
			descriptions.clear();
			locations.clear();
			
			ContentResolver cr = context.getContentResolver();
			// The column order fixes the indexes read below: 1 title, 2 description, 3 dtstart, 4
			// dtend, 5 eventLocation and 6 _id.
			String[] projection = new String[] { "calendar_id", "title", "description", "dtstart", "dtend", "eventLocation", "_id" };
			int version = Build.VERSION.SDK_INT;
			// Both version branches run the same query on the same URI.
			if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				Uri calendars = Uri.parse("content://com.android.calendar/events");
				cursor = cr.query(calendars, projection, null, null, null);

			}
			else if (version < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				Uri calendars = Uri.parse("content://com.android.calendar/events");
				cursor = cr.query(calendars, projection, null, null, null);

			}
			// On an empty cursor, moveToFirst returns false and the count is 0, so the loop does
			// not run.
			cursor.moveToFirst();
			titles.clear();
			startTimes.clear();
			endTimes.clear();
			descriptions.clear();
			locations.clear();
			for (int i = 0, count = cursor.getCount(); i < count; i++)
			{
				eventIds.add(cursor.getLong(6));
				titles.add(cursor.getString(1));
				// A null description or location is stored as "", so these two lists never hold
				// null.
				if (cursor.getString(2) != null)
				{
					descriptions.add(cursor.getString(2));
				}
				else
				{
					descriptions.add("");
				}
				String startEpoch = cursor.getString(3);
				String endEpoch = cursor.getString(4);
				startTimes.add(formatTime(Long.parseLong(startEpoch)));
				endTimes.add(formatTime(Long.parseLong(endEpoch)));
				if (cursor.getString(5) != null)
				{
					locations.add(cursor.getString(5));
				}
				else
				{
					locations.add("");
				}
				cursor.moveToNext();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// The finally block closes the cursor even after an exception, but the static field
			// keeps referring to the closed cursor.
			if (cursor != null)
				cursor.close();
		}
	}
	/**
	 * Uses the default time zone and a 12-hour clock with an AM/PM marker; for example, epoch 0 in
	 * UTC gives "01/01/1970 12:00:00 AM". A new formatter is made on each call.
	 */
	public static String formatTime(long epoch){
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(epoch);
		return formatter.format(cal.getTime());
	}
}
