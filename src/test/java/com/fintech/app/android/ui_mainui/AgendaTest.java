/*
 * Walks the Agenda screen from end to end. The menu's Agenda tile opens Schedule once the
 * conference data has loaded; the row and date arrows move between events and days; a row opens
 * EventDetails; and a calendar icon either views an existing calendar event or starts the editor
 * with the event's times. A small ContentProvider registered under the calendar authority plays
 * the device calendar, holding one event. Expected times are epoch milliseconds built by millis in
 * the JVM's default zone. Each test starts its own server, and tearDown stops it.
 */
package com.fintech.app.android.ui_mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fintech.app.android.Host;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.SharedStrings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The Agenda tile: Schedule, its navigation, EventDetails and the device calendar. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    /** The device's calendar, holding one event. */
    public static class Calendar extends ContentProvider {
        /**
         * Answers every query with the same single row, whatever the uri, selection or order, so
         * any calendar lookup finds event id 42 titled Opening Keynote. MatrixCursor.addRow needs
         * exactly one value per projected column, so this provider serves only queries that ask
         * for seven columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The values go in the order of the columns the query projects. The tests read back
            // the id 42 in the opened URI, but the begin time they check comes from the schedule
            // row, not from the millis stored here.
            cursor.addRow(new Object[] {1, "Opening Keynote", null, "1804668000000", "1804668000000", "Hall A", 42L});
            return cursor;
        }

        /**
         * Returning true marks the provider as loaded; the write methods do nothing because the
         * tests only read from the calendar.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The server's port is fixed, so stopping the server after each test lets the next test start
     * its own.
     */
    @After
    public void tearDown() {
        Host.stopServer();
    }

    /**
     * Goes through the whole start so that Schedule gets its data from the server as in a real
     * launch; dataLoaded is polled because the load finishes after open returns.
     */
    static Schedule openAgenda(JSONObject data) throws Exception {
        Schedule schedule = (Schedule) Host.open(Host.startMenu(data), "Agenda");
        assertTrue(Host.waitFor(() -> schedule.dataLoaded, 30));
        return schedule;
    }

    /**
     * Reads a TextView's text under the given view, which may be a whole window or a single list
     * row.
     */
    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds local wall-clock time on the given day of the code's fixed year and month, in the
     * JVM's default zone; for example, millis(10, 13, 30) is 13:30 on day 10.
     */
    static long millis(int day, int hour, int minute) {
        return LocalDateTime.of(2027, 3, day, hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void agendaShowsTheDaysEventsAndMovesBetweenDaysAndEvents() throws Exception {
        Schedule schedule = openAgenda(Host.shippedData());
        View screen = schedule.getWindow().getDecorView();
        assertEquals("Agenda", text(screen, R.id.tv_scheduleHeader2));
        // The shipped data puts three events on the first day, so the list is expected to hold
        // three rows.
        assertEquals(3, schedule.listEvent.getAdapter().getCount());
        assertEquals("Mar. 10, 2027", text(screen, R.id.date_text));
        assertEquals("Mar. 11, 2027", text(screen, R.id.text_righttdate));
        // The first day has no earlier day, so the left date label is empty, and below it the left
        // arrow is hidden.
        assertEquals("", text(screen, R.id.text_leftdate));
        assertEquals("Registration", text(screen, R.id.event_title));
        assertEquals("08:00 am - 09:00 am", text(screen, R.id.event_duration));
        assertEquals("Main Lobby", text(screen, R.id.event_location));
        // The description is checked as the raw HTML passed to the WebView, not as rendered text.
        assertEquals("<p>Badges and coffee in the <b>lobby</b>.</p>",
                shadowOf(schedule.eventWebView).getLastLoadDataWithBaseURL().data);
        // On the first event only the later control shows; on the last event only the earlier one
        // does.
        assertEquals(View.INVISIBLE, schedule.earlierRow.getVisibility());
        assertEquals(View.VISIBLE, schedule.laterRow.getVisibility());
        assertEquals(View.INVISIBLE, schedule.leftArrowDate.getVisibility());
        assertEquals(View.VISIBLE, schedule.rightArrowDate.getVisibility());

        // The first later click moves from Registration to Opening Keynote, the second of three
        // events, where both controls show.
        schedule.laterRow.performClick();
        Host.waitFor(() -> false, 1); // the day's rows are drawn again under the panel
        assertEquals("Opening Keynote", text(screen, R.id.event_title));
        assertEquals("Hall A", text(screen, R.id.event_location));
        assertEquals(View.VISIBLE, schedule.earlierRow.getVisibility());
        assertEquals(View.VISIBLE, schedule.laterRow.getVisibility());
        // The second later click reaches the third and last event, which hides the later control.
        schedule.laterRow.performClick();
        assertEquals("Open Banking Panel", text(screen, R.id.event_title));
        assertEquals(View.INVISIBLE, schedule.laterRow.getVisibility());
        schedule.earlierRow.performClick();
        assertEquals("Opening Keynote", text(screen, R.id.event_title));

        // On the next day the labels shift: the previous day appears on the left and nothing on
        // the right. The panel restarts at that day's first event with the earlier control hidden.
        schedule.rightArrowDate.performClick();
        assertEquals("Mar. 11, 2027", text(screen, R.id.date_text));
        assertEquals("Mar. 10, 2027", text(screen, R.id.text_leftdate));
        assertEquals("", text(screen, R.id.text_righttdate));
        assertEquals("Regulation Breakfast", text(screen, R.id.event_title));
        // The shipped data has two events on the second day.
        assertEquals(2, schedule.listEvent.getAdapter().getCount());
        assertEquals(View.VISIBLE, schedule.leftArrowDate.getVisibility());
        assertEquals(View.INVISIBLE, schedule.rightArrowDate.getVisibility());
        assertEquals(View.INVISIBLE, schedule.earlierRow.getVisibility());

        // Going back shows the first day's first event, not Opening Keynote, which was selected
        // before leaving that day.
        schedule.leftArrowDate.performClick();
        assertEquals("Registration", text(screen, R.id.event_title));
        assertEquals(View.INVISIBLE, schedule.leftArrowDate.getVisibility());
    }

    @Test
    public void aRowOpensItsEventAndTheCalendarIconStartsTheEditor() throws Exception {
        Schedule schedule = openAgenda(Host.shippedData());
        ListView list = schedule.listEvent;
        // Row 2 is the day's third event; building the row straight from the adapter avoids
        // depending on the list's layout.
        View row = list.getAdapter().getView(2, null, list);
        // The list row shows the start time and room as "01:30 pm | Room 201", while EventDetails
        // writes "p.m" with periods, so the two screens use different formats for the same start.
        assertEquals("01:30 pm | Room 201", text(row, R.id.event_duration));
        row.findViewById(R.id.lnr_list_event).performClick();
        // Clicking the row's container is expected to start EventDetails, which follow then
        // launches.
        EventDetails details = (EventDetails) Host.follow(schedule);
        View screen = details.getWindow().getDecorView();
        assertEquals("Open Banking Panel", text(screen, R.id.event_title));
        assertEquals("01:30 p.m | Room 201", text(screen, R.id.event_duration));
        assertEquals("Room 201", text(screen, R.id.event_location));
        assertEquals("APIs, consent and the customer.", text(screen, R.id.text_description));

        // With the calendar permission already granted, the icon is expected to go straight to the
        // editor without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        details.calendarIcon.performClick();
        Intent editor = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, editor.getAction());
        assertEquals("Open Banking Panel", editor.getStringExtra("title"));
        assertEquals("Room 201", editor.getStringExtra("eventLocation"));
        // Begin and end are the event's 13:30 and 15:00 on day 10, built through millis.
        assertEquals(millis(10, 13, 30), editor.getLongExtra("beginTime", 0));
        assertEquals(millis(10, 15, 0), editor.getLongExtra("endTime", 0));
    }

    @Test
    public void aRowsCalendarIconOpensAnEventInTheCalendarByItsIdAndAddsANewOneWithItsOwnTimes() throws Exception {
        // Registers the one-event provider under the calendar authority so that the app's calendar
        // lookups reach it.
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        JSONObject data = Host.shippedData();
        // The added event runs from 21:30 to 00:30 the next day, so it becomes the first day's
        // fourth row, and its end must fall on day 11, not day 10.
        data.getJSONArray("schedule").put(new JSONObject().put("title", "Networking Night").put("description", "Drinks")
                .put("address", "Roof").put("start_datetime", "2027-03-10 21:30").put("end_datetime", "2027-03-11 00:30"));
        Schedule schedule = openAgenda(data);
        ListView list = schedule.listEvent;
        // Row 1 is Opening Keynote, the title of the provider's only row, so its icon is expected
        // to VIEW that calendar event by its id.
        list.getAdapter().getView(1, null, list).findViewById(R.id.calender).performClick();
        Intent view = shadowOf(schedule).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.android.calendar/events/42", view.getDataString());
        // The begin time is the schedule row's 09:00 on day 10.
        assertEquals(millis(10, 9, 0), view.getLongExtra("beginTime", 0));

        // Row 3, the added event, is expected to open the editor instead, with its end crossing
        // midnight to 00:30 on day 11.
        list.getAdapter().getView(3, null, list).findViewById(R.id.calender).performClick();
        Intent editor = shadowOf(schedule).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, editor.getAction());
        assertEquals(millis(11, 0, 30), editor.getLongExtra("endTime", 0));
    }

    @Test
    public void withoutThePermissionTheCalendarIconAsksAndTheGrantGoesOn() throws Exception {
        Schedule schedule = openAgenda(Host.shippedData());
        ListView list = schedule.listEvent;
        // Row 0 is Registration.
        list.getAdapter().getView(0, null, list).findViewById(R.id.lnr_list_event).performClick();
        EventDetails details = (EventDetails) Host.follow(schedule);
        // Answering right after the launch requires that EventDetails already prompted on opening;
        // denying leaves READ_CALENDAR ungranted.
        Host.answerPermission(details, false);
        details.calendarIcon.performClick();
        // Without the permission, a click is expected to raise a new prompt, which Robolectric
        // records as the REQUEST_PERMISSIONS intent asking for READ_CALENDAR.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(details).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.READ_CALENDAR,
                shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);

        // Granting is expected to carry on with the interrupted action and start the editor for
        // Registration at 08:00 without a second click.
        Host.answerPermission(details, true);
        Intent editor = shadowOf(details).getNextStartedActivity();
        assertEquals("Registration", editor.getStringExtra("title"));
        assertEquals(millis(10, 8, 0), editor.getLongExtra("beginTime", 0));
    }

    @Test
    public void eventDetailsOpensWithoutItsValuesOrItsDateAndTakesAnEmptyPermissionAnswer() throws Exception {
        SharedStrings.values = new ArrayList<>(); // a new process that brings the screen back
        // With an empty intent and no shared values, the screen is expected to open with an empty
        // title instead of failing.
        EventDetails restored = Host.launch(EventDetails.class, new Intent());
        assertEquals("", text(restored.getWindow().getDecorView(), R.id.event_title));
        // the platform's answer to a request that was cancelled
        shadowOf(restored).internalCallDispatchActivityResult("@android:requestPermissions:", 200, Activity.RESULT_CANCELED, null);

        // The second launch gets shared values and a calendar to search, so the icon can be
        // exercised without any intent extras.
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        // These eight strings are placed in the shared list before the launch; their first one,
        // Opening Keynote, is also the title of the provider's event.
        SharedStrings.values = new ArrayList<>(List.of("Opening Keynote", "<p>Welcome</p>", "09:00 am", "10:00 am",
                "Hall A", "2027-03-10 09:00", "2027-03-10 10:00", "Welcome"));
        EventDetails undated = Host.launch(EventDetails.class, new Intent());
        undated.calendarIcon.performClick();
        // The icon is expected to VIEW the provider's event by its id.
        assertEquals("content://com.android.calendar/events/42", shadowOf(undated).getNextStartedActivity().getDataString());
    }

    @Test
    public void onAKoreanDeviceTheServicesAmPmStillReadsForTheCalendar() throws Exception {
        // Granted up front, so that clicks lead straight to intents rather than prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        Schedule schedule = openAgenda(Host.shippedData());
        ListView list = schedule.listEvent;
        Locale before = Locale.getDefault();
        // Under the Korean default locale, Java's am/pm markers are Korean words, so the service's
        // English am/pm must still be read independently of the locale; the test expects the same
        // 13:30 and 15:00 as elsewhere.
        Locale.setDefault(Locale.KOREA);
        try {
            list.getAdapter().getView(2, null, list).findViewById(R.id.calender).performClick();
            assertEquals(millis(10, 13, 30), shadowOf(schedule).getNextStartedActivity().getLongExtra("beginTime", 0));
            list.getAdapter().getView(2, null, list).findViewById(R.id.lnr_list_event).performClick();
            EventDetails details = (EventDetails) Host.follow(schedule);
            details.calendarIcon.performClick();
            assertEquals(millis(10, 15, 0), shadowOf(details).getNextStartedActivity().getLongExtra("endTime", 0));
        } finally {
            // The default locale is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void anEventUnderWayIsMarkedInProgressAndCannotBeAdded() throws Exception {
        // Builds an event running from 30 minutes before now to 30 minutes after, in the service's
        // minute format, so it is under way whenever the test runs.
        java.time.format.DateTimeFormatter minutes = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        LocalDateTime now = LocalDateTime.now();
        JSONObject data = Host.shippedData();
        data.getJSONArray("schedule").put(new JSONObject().put("title", "Hackathon").put("description", "<p>Build</p>")
                .put("address", "Lab").put("start_datetime", now.minusMinutes(30).format(minutes))
                .put("end_datetime", now.plusMinutes(30).format(minutes)));
        Schedule schedule = openAgenda(data);
        ListView list = schedule.listEvent;
        View row = list.getAdapter().getView(0, null, list);
        // The test expects the added event at row 0 of the list that Schedule opens with.
        assertEquals("Hackathon", text(row, R.id.event_title));
        // An event under way shows its progress marker, and its calendar icon is GONE, not just
        // invisible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.calender).getVisibility());
        row.findViewById(R.id.lnr_list_event).performClick();
        EventDetails details = (EventDetails) Host.follow(schedule);
        // In the details, the big earlier-calendar image stands in place of the icon, and the icon
        // stops taking clicks.
        assertEquals(R.drawable.earlier_calendar_big, shadowOf(details.calendarIcon.getDrawable()).getCreatedFromResId());
        assertEquals(false, details.calendarIcon.isClickable());
        // The description is expected as text with its HTML tags stripped, so "<p>Build</p>" reads
        // as Build.
        assertEquals("Build", text(details.getWindow().getDecorView(), R.id.text_description));
    }

    @Test
    public void anEmptyScheduleShowsTheServersMessage() throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        // The data is changed on the running server after the start, so the menu appears as usual
        // and only the Agenda's own load sees the empty schedule.
        Host.server.data().put("schedule", new JSONArray());
        Schedule schedule = (Schedule) Host.open(menu, "Agenda");
        assertTrue(Host.waitFor(() -> schedule.dataLoaded, 30));
        // The message comes from the server's response and is expected in an alert, with the
        // no-content view shown behind it.
        assertEquals("No events available at this time.", shadowOf(Host.alert()).getMessage());
        assertEquals(View.VISIBLE, schedule.noContent.getVisibility());
    }
}
