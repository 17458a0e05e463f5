/*
 * Drives the app under Robolectric the way a device would. It runs a local ConferenceServer on a
 * given JSON data set, resets the app's static configuration, launches activities and follows the
 * intents they start, and advances the main looper until a condition holds. It also taps tiles,
 * answers permission prompts and reads dialogs. State lives in the static server and lastLaunched
 * fields, so tests run one at a time; startServer stops any earlier server, and tests stop theirs
 * in tearDown. The usual order is startMenu, then open or tapTile, then follow.
 */
package com.fintech.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_mainui.MenuScreen;
import com.fintech.app.android.ui_mainui.SplashScreen;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import conference.ConferenceServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What Android does around the app, played by Robolectric: the installed package, the conference
 * service stand-in on the port that lobbyday.properties names, the main looper's clock, and the
 * start of the activities that the app asks for.
 */
public final class Host {
    /**
     * The port is fixed, so a server still running from an earlier test would hold it; startServer
     * therefore stops the old server first.
     */
    public static final int PORT = 18443;
    public static ConferenceServer server;

    /** The data file that ships with the stand-in. */
    public static JSONObject shippedData() throws Exception {
        // The path is relative to the working directory, so tests must run from the directory that
        // holds stubs/. Each call parses a fresh object, so a test may edit it freely.
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/conference/data.json").toPath()),
                StandardCharsets.UTF_8));
    }

    public static ConferenceServer startServer(JSONObject data) throws Exception {
        // Stopping first keeps at most one server tracked here and frees the port before the new
        // server binds.
        stopServer();
        server = new ConferenceServer(data, new File("stubs/conference/files"), PORT);
        server.start();
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Holds the controller of the most recent launch, so a test can later drive that activity
     * through its lifecycle.
     */
    public static ActivityController<? extends Activity> lastLaunched;

    /**
     * A new process of the installed app: no configuration loaded yet, and a signed package, whose
     * key hash the splash screen logs.
     */
    public static void installApp() {
        // Both screens keep the configuration in static fields that outlive a test; clearing them
        // makes the splash load it again instead of reusing the previous test's copy.
        SplashScreen.appConfig = null;
        MenuScreen.appConfig = null;
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.fintech.app.android.ui");
        info.signatures = new Signature[] {new Signature("0123456789abcdef")};
    }

    /** Lets time pass on the main looper, with the background threads running, until done. */
    public static boolean waitFor(BooleanSupplier done, long seconds) {
        // The limit is wall-clock time, while each pass moves the looper's clock forward by 100
        // ms. With 30 seconds and passes of at least 20 ms, there can be up to 1500 passes, so
        // looper time can run far past the wall-clock limit.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the main-thread tasks that are due, which is where results posted back
            // from background threads get handled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // The short real sleep gives background threads time to progress before the next
                // check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure, the same as running out of time.
                return false;
            }
        }
        return false;
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the activity is on screen
        // when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        lastLaunched = controller;
        return controller.get();
    }

    /** Starts the activity that the given one asked to start, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws Exception {
        // Takes and removes the next recorded intent, so each started activity is followed only
        // once. If nothing was started, the intent is null and getComponent throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        // This works only for intents with an explicit component, because the class to launch
        // comes from its class name.
        return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** The start: the stand-in serves the data, the splash loads the configuration and opens the menu. */
    public static MenuScreen startMenu(JSONObject data) throws Exception {
        startServer(data);
        installApp();
        // With a null intent, Robolectric builds a default launch intent for the splash.
        SplashScreen splash = launch(SplashScreen.class, null);
        // The splash finishing is taken as the sign that it has started the menu; if that does not
        // happen within 30 seconds, the start fails.
        if (!waitFor(splash::isFinishing, 30)) {
            throw new AssertionError("the splash did not open the menu");
        }
        return (MenuScreen) follow(splash);
    }

    public static List<String> tiles(MenuScreen menu) {
        // Reads the grid's attached child views, that is the tiles laid out on screen rather than
        // the adapter's items; trim drops spaces around the titles.
        GridView grid = menu.findViewById(R.id.GridView01);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tiles.add(((TextView) grid.getChildAt(i).findViewById(R.id.icon_name)).getText().toString().trim());
        }
        return tiles;
    }

    /** A finger's tap on the menu tile of that title. */
    public static void tapTile(MenuScreen menu, String title) {
        GridView grid = menu.findViewById(R.id.GridView01);
        // A title that is not on the menu gives index -1, getChildAt returns null and the call
        // throws a NullPointerException.
        View box = grid.getChildAt(tiles(menu).indexOf(title)).findViewById(R.id.icon_box);
        long now = SystemClock.uptimeMillis();
        // A real down-and-up pair, 50 ms apart and 10 px inside the box, reaches any touch
        // listener on the tile, which performClick would skip.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Taps the tile and starts the screen that the tap asks for, once it asks. */
    public static Activity open(MenuScreen menu, String title) throws Exception {
        tapTile(menu, title);
        // The screen may start only after a background call, so the wait only peeks at the queued
        // intent without taking it; follow takes it afterwards.
        if (!waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null, 30)) {
            throw new AssertionError("no screen opened for " + title);
        }
        return follow(menu);
    }

    /** The user's answer to the activity's last permission prompt. */
    public static void answerPermission(Activity activity, boolean grant) {
        // Robolectric records the prompt instead of showing it; this reads the last one the
        // activity made.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            // Granting before the answer is dispatched means permission checks made while handling
            // the answer already see the grant.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        int[] results = new int[asked.requestedPermissions.length];
        // 0 and -1 are the platform's PERMISSION_GRANTED and PERMISSION_DENIED, one result for
        // each requested permission.
        java.util.Arrays.fill(results, grant ? 0 : -1);
        // The two extras and the "@android:requestPermissions:" key form the shape in which
        // Activity routes a result to onRequestPermissionsResult; the request code is copied from
        // the recorded prompt.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode,
                Activity.RESULT_OK, answer);
    }

    /** The alert on screen, if one is: progress dialogs aside. */
    public static AlertDialog alert() {
        // Robolectric keeps the latest dialog even after it is dismissed, hence the isShowing
        // check; ProgressDialog extends AlertDialog, so it has to be excluded by type.
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        boolean alert = latest instanceof AlertDialog && !(latest instanceof android.app.ProgressDialog) && latest.isShowing();
        return alert ? (AlertDialog) latest : null;
    }
}
