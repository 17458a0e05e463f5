/*
 * A single static list of strings shared by the whole process; its contents stay until a caller
 * clears them.
 */
package com.fintech.app.android.ui_utils;

import java.util.ArrayList;

public class SharedStrings {
	public static ArrayList<String> values=new ArrayList<>();
}
