/*
 * Drives the menu and the screens it opens through Host, which runs a server and the activities,
 * then turns the network off or changes the server's data and delay to check which alert each
 * failure raises and what its buttons lead to. Further tests check when coming back to the menu
 * reloads the configuration, and which analytics lines are logged. Every test starts its own menu
 * from the shipped data, and tearDown stops the server, so no test may rely on data or delay left
 * behind by another.
 */
package com.fintech.app.android.ui_mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;

import com.fintech.app.android.Host;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.EventRecord;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** What every screen rests on: the service call's errors, the menu's refresh, and analytics. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAndMenuTest {

    /**
     * Tests change the server's data and delay, so stopping it after each one keeps a failed test
     * from leaking those changes into the next.
     */
    @After
    public void tearDown() {
        Host.stopServer();
    }

    /**
     * Clears Robolectric's active network info so the app finds no connection; tests call it at
     * the point where the app should first see the network gone.
     */
    static void networkOff() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /**
     * AlertDialog.getButton only returns a button once the dialog has been shown, so the alert
     * passed in must already be on screen.
     */
    static void press(AlertDialog alert, int button) {
        alert.getButton(button).performClick();
    }

    /**
     * Resolving the expected text from the app's own string resources keeps the assertions in step
     * with the resources rather than with copied wording.
     */
    static String message(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void withoutANetworkTheAlertsOkHandsOnTheNoContentMessage() throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        networkOff();
        Schedule schedule = (Schedule) Host.open(menu, "Agenda");
        // No wait is needed here: with no network the alert is already up when open returns,
        // unlike the server cases below, which poll for it.
        assertEquals(message(R.string.networkAlertMessage), shadowOf(Host.alert()).getMessage());
        press(Host.alert(), DialogInterface.BUTTON_NEUTRAL);
        // The condition never holds, so this just lets pending work run for the whole wait period
        // before the empty-state view is checked.
        Host.waitFor(() -> false, 1);
        assertEquals(View.VISIBLE, schedule.noContent.getVisibility());
    }

    @Test
    public void aServerErrorShowsTheServerDownAlert() throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        // With the first schedule entry missing its title, the test expects the server-down alert
        // rather than a list.
        Host.server.data().getJSONArray("schedule").getJSONObject(0).remove("title");
        Schedule schedule = (Schedule) Host.open(menu, "Agenda");
        assertTrue(Host.waitFor(() -> Host.alert() != null, 30));
        assertEquals(message(R.string.serverDownMessage), shadowOf(Host.alert()).getMessage());
        press(Host.alert(), DialogInterface.BUTTON_NEUTRAL);
        Host.waitFor(() -> false, 1);
        assertEquals(View.VISIBLE, schedule.noContent.getVisibility());
    }

    @Test
    public void theTimeoutAlertsOkRetriesAndItsCancelHandsOnNoContent() throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        // A delay long enough that the request times out, as the alert asserted next shows.
        Host.server.delay = 35000;
        Schedule schedule = (Schedule) Host.open(menu, "Agenda");
        assertTrue(Host.waitFor(() -> Host.alert() != null, 60));
        assertEquals(message(R.string.connectionTimeoutMessage), shadowOf(Host.alert()).getMessage());
        // The delay is still in place, so the retry started by the positive button times out again
        // and a second alert with the same message appears.
        press(Host.alert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.waitFor(() -> Host.alert() != null, 60));
        assertEquals(message(R.string.connectionTimeoutMessage), shadowOf(Host.alert()).getMessage());
        press(Host.alert(), DialogInterface.BUTTON_NEGATIVE);
        Host.waitFor(() -> false, 1);
        assertEquals(View.VISIBLE, schedule.noContent.getVisibility());
        // Resets the delay for the rest of this test; tearDown stopping the server covers the case
        // where an assertion above fails first.
        Host.server.delay = 0;
    }

    @Test
    public void aRetryFetchesItsOwnScreensAddressAfterAnotherScreensRequest() throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        Host.server.delay = 35000;
        Schedule schedule = (Schedule) Host.open(menu, "Agenda");
        assertTrue(Host.waitFor(() -> Host.alert() != null, 60));
        // The timeout alert is kept before Social's request runs, so the retry below comes after
        // another screen has made its own request.
        AlertDialog timeout = Host.alert();
        Host.server.delay = 0;
        Host.open(menu, "Social"); // another screen's request, answered at once
        press(timeout, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.waitFor(() -> schedule.listEvent.getAdapter() != null, 30));
        // Three rows is the shipped schedule, which shows the retry fetched the Agenda address and
        // not the Social one.
        assertEquals(3, schedule.listEvent.getAdapter().getCount());
    }

    @Test
    public void theProgressDialogsCancelClosesTheScreen() throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        // A short delay keeps the request pending long enough for the progress dialog to still be
        // showing when it is read.
        Host.server.delay = 3000;
        SpeakerBiosActivity speakers = (SpeakerBiosActivity) Host.open(menu, "Speakers");
        Host.waitFor(() -> false, 1);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        ((ProgressDialog) progress).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Host.waitFor(speakers::isFinishing, 5));
        // Lets the delayed response arrive after the screen has closed; no alert may appear for
        // it.
        Host.waitFor(() -> false, 5);
        assertEquals(null, Host.alert());
    }

    @Test
    public void anOfflineStartOpensTheMenuWithTheFallbackTiles() throws Exception {
        Host.installApp();
        networkOff();
        SplashScreen splash = Host.launch(SplashScreen.class, null);
        assertTrue(Host.waitFor(splash::isFinishing, 30));
        MenuScreen menu = (MenuScreen) Host.follow(splash);
        // Offline, the menu falls back to the tile names in the icon_names resource array, in that
        // order.
        assertEquals(List.of(menu.getResources().getStringArray(R.array.icon_names)), Host.tiles(menu));
    }

    /** Back on the menu from another screen (or from elsewhere, without a tile tap). */
    static void comeBack(MenuScreen menu, boolean fromATile) {
        // The adapter's navigating flag tells the menu whether the return follows a tile tap; the
        // lifecycle chain then replays leaving and coming back to the last launched activity.
        menu.adapter.navigating = fromATile;
        Host.lastLaunched.pause().stop().restart().start().resume();
    }

    @Test
    public void comingBackFromAScreenReloadsTheConfigurationOnlyWhenTheServiceSaysItChanged() throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        EventRecord loaded = MenuScreen.appConfig;
        comeBack(menu, true);
        Host.waitFor(() -> false, 4);
        // With the server's data unchanged, the configuration object stays the same instance, so
        // no reload took place.
        assertSame(loaded, MenuScreen.appConfig);

        // A new date signals a change; the new alert title and the empty news array then show up
        // as a changed title and a missing News tile.
        Host.server.data().put("date", "2026-12-02 09:00:00").put("app_alert_title", "FinTech Conference 2027")
                .put("news", new JSONArray());
        comeBack(menu, true);
        assertTrue(Host.waitFor(() -> !Host.tiles(menu).contains("News"), 30));
        assertEquals("FinTech Conference 2027", MenuScreen.appConfig.getAlertTitle());
        assertEquals(List.of("Agenda", "Session Selection", "Speakers", "Attendees", "Social", "Sponsors",
                "Videos", "Map"), Host.tiles(menu));
        Host.open(menu, "Speakers");
        // Opening a tile sets the flag again, so the next return is treated as coming from a tile.
        assertTrue(menu.adapter.navigating);
    }

    @Test
    public void comingBackOtherwiseReloadsTheConfiguration() throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        EventRecord loaded = MenuScreen.appConfig;
        comeBack(menu, false);
        // Without the tile flag the configuration is reloaded even though nothing on the server
        // changed.
        assertTrue(Host.waitFor(() -> MenuScreen.appConfig != loaded, 30));
        assertNotSame(loaded, MenuScreen.appConfig);
    }

    static List<String> analytics() {
        // Analytics calls are checked through the messages logged under this tag, in the order
        // they were logged.
        return ShadowLog.getLogsForTag("AnalyticsStandIn").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void eachScreenSendsItsViewWithTheTrackingIdAndStopsOnLeaving() throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        assertTrue(analytics().contains("hit appview screen=Menu Screen tid=UA-2027-1"));
        SpeakerBiosActivity speakers = (SpeakerBiosActivity) Host.open(menu, "Speakers");
        assertTrue(analytics().contains("hit appview screen=Speakers tid=UA-2027-1"));
        // Pausing and stopping the Speakers screen, the last launched activity, should log its
        // stop line.
        Host.lastLaunched.pause().stop();
        assertTrue(analytics().contains("stop SpeakerBiosActivity"));
    }
}
