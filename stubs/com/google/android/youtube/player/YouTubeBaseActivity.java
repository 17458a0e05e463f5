// Stand-in for the YouTube player library's base activity (not served by any registry).
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The body is empty, while the library's activity drives the lifecycle of its player views.
 */
public class YouTubeBaseActivity extends Activity {
}
