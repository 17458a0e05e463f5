/*
 * A process-wide static list of Item objects. Any class can read or change it.
 */
package com.fintech.app.android.ui_utils;

import java.util.ArrayList;

public class ItemRegistry {
	public static ArrayList<Item> items = new ArrayList<Item>();
}
