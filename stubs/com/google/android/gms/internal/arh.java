// Stand-in for a class of the Play services library (not served by any registry): only the log tag
// that the app logs its permission checks under.
package com.google.android.gms.internal;

public final class arh {
	public static final String a = "Permissions";
}
