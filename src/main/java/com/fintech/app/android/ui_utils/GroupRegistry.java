/*
 * A process-wide static list of Group objects. Any class can read or change it.
 */
package com.fintech.app.android.ui_utils;

import java.util.ArrayList;

public class GroupRegistry {
	public static ArrayList<Group> groups = new ArrayList<Group>();
}
