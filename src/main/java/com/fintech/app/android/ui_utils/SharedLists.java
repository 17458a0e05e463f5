/*
 * Process-wide static lists of Attendee objects and of last names; nothing here keeps the two
 * lists in step.
 */
package com.fintech.app.android.ui_utils;

import java.util.ArrayList;

public class SharedLists {
	public static ArrayList<Attendee> attendees=new ArrayList<Attendee>();
	public static ArrayList<String> attendeeLastNames=new ArrayList<>();
}
