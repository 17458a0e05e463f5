/*
 * A process-wide static list of Record objects. Any class can read or change it.
 */
package com.fintech.app.android.ui_utils;

import java.util.ArrayList;
import java.util.List;

public class RecordRegistry {
	public static List<Record> records = new ArrayList<Record>();
}
