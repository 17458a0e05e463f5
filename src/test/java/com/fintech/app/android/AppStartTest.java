/*
 * Starts the app against the local conference server and checks which menu tiles appear: all nine
 * with the data file as shipped, fewer once sections are emptied. Each test serves its own data
 * through Host.startMenu, and tearDown stops the server so the next test can bind the same fixed
 * port again.
 */
package com.fintech.app.android;

import static org.junit.Assert.assertEquals;


import com.fintech.app.android.ui_mainui.MenuScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The app's start: SplashScreen loads the configuration from the conference service and opens the
 * menu. The README's start command runs this class and prints the tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        Host.stopServer();
    }

    /**
     * Used by both tests: it serves the data, runs the splash and returns the menu's tile titles
     * in grid order.
     */
    static List<String> startApp(JSONObject data) throws Exception {
        return Host.tiles(Host.startMenu(data));
    }

    @Test
    public void startShowsTheTilesTheShippedDataEnables() throws Exception {
        List<String> tiles = startApp(Host.shippedData());
        System.out.println("\n=== Menu tiles: " + String.join(" | ", tiles) + " ===\n");
        assertEquals(List.of("Agenda", "Session Selection", "Speakers", "Attendees", "Social", "Sponsors",
                "Videos", "Map", "News"), tiles);
        // The alert title is read from the static configuration that the splash screen loaded,
        // which shows the data really went through the server.
        assertEquals("FinTech Conference", MenuScreen.appConfig.getAlertTitle());
    }

    @Test
    public void anEmptiedSectionTakesItsTileAway() throws Exception {
        JSONObject data = Host.shippedData();
        // With these two sections emptied, the test expects the Social and Videos tiles to
        // disappear while the other seven keep their order.
        data.put("videos", new JSONArray());
        data.put("live_updates", "");
        List<String> tiles = startApp(data);
        assertEquals(List.of("Agenda", "Session Selection", "Speakers", "Attendees", "Sponsors", "Map", "News"), tiles);
    }
}
