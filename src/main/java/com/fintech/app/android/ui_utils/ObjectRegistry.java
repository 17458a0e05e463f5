/*
 * A process-wide static list of untyped entries. Any class can read or change it.
 */
package com.fintech.app.android.ui_utils;

import java.util.ArrayList;

public class ObjectRegistry {
	public static ArrayList<Object> entries = new ArrayList<Object>();
}
