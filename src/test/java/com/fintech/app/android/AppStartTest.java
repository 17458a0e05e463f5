package com.fintech.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_mainui.MenuScreen;
import com.fintech.app.android.ui_mainui.SplashScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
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

    static List<String> startApp(JSONObject data) throws Exception {
        Host.startServer(data);
        Host.installApp();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue("the splash opens the menu", Host.waitFor(splash::isFinishing, 30));
        Activity menu = Host.follow(splash);
        GridView grid = menu.findViewById(R.id.GridView01);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView title = grid.getAdapter().getView(i, null, grid).findViewById(R.id.icon_name);
            tiles.add(title.getText().toString().trim());
        }
        return tiles;
    }

    @Test
    public void startShowsTheTilesTheShippedDataEnables() throws Exception {
        List<String> tiles = startApp(Host.shippedData());
        System.out.println("\n=== Menu tiles: " + String.join(" | ", tiles) + " ===\n");
        assertEquals(List.of("Agenda", "Session Selection", "Speakers", "Attendees", "Social", "Sponsors",
                "Videos", "Map", "News"), tiles);
        assertEquals("FinTech Conference", MenuScreen.appConfig.getLocation());
    }

    @Test
    public void anEmptiedSectionTakesItsTileAway() throws Exception {
        JSONObject data = Host.shippedData();
        data.put("videos", new JSONArray());
        data.put("live_updates", "");
        List<String> tiles = startApp(data);
        assertEquals(List.of("Agenda", "Session Selection", "Speakers", "Attendees", "Sponsors", "Map", "News"), tiles);
    }
}
