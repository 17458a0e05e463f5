/*
 * Robolectric tests that open the Sponsors, Videos, Map and Social tiles from the menu built by
 * Host.startMenu on Host.shippedData(). They check what each screen shows and which activity or
 * intent a tap starts. Small static helpers wrap the repeated steps: opening the sponsors list,
 * following a tapped sponsor, letting the player cue a video, and reading a TextView. Tests that
 * change Host.server.data() do so after startMenu and before opening the tile, so the screen's
 * later request meets the edited data.
 */
package com.fintech.app.android.ui_mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fintech.app.android.Host;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.RecordRegistry;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.youtube.player.YouTubePlayerView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The Sponsors, Videos, Map and Social tiles. */
@RunWith(RobolectricTestRunner.class)
public class SponsorsVideosMapSocialTest {

    /**
     * Runs after every test, whether it passed or failed, so the server Host started is stopped
     * before the next test starts its own menu.
     */
    @After
    public void tearDown() {
        Host.stopServer();
    }

    static String text(Activity screen, int id) {
        // If the screen has no view with that id, findViewById gives null and getText throws
        // NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static SupportersSub sponsors() throws Exception {
        SupportersSub sponsors = (SupportersSub) Host.open(Host.startMenu(Host.shippedData()), "Sponsors");
        // The callers read adapter directly, so this blocks until the screen has set it;
        // assertTrue fails the test if waitFor gives up at its limit of 30.
        assertTrue(Host.waitFor(() -> sponsors.adapter != null, 30));
        return sponsors;
    }

    static SupportersDetailsScreen openSponsor(SupportersSub sponsors, int flatPosition) throws Exception {
        ExpandableListView list = sponsors.findViewById(R.id.expandableList);
        // The flat position counts group headers as well as children. With both levels expanded
        // and two Gold sponsors, the rows are 0 Gold header, 1 and 2 Gold sponsors, 3 second level
        // header, and 4 its first sponsor.
        list.performItemClick(null, flatPosition, 0);
        return (SupportersDetailsScreen) Host.follow(sponsors);
    }

    @Test
    public void sponsorsListByLevelExpandedWithTheirLogos() throws Exception {
        SupportersSub sponsors = sponsors();
        ExpandableListView list = sponsors.findViewById(R.id.expandableList);
        // There are two levels, Gold first, both expanded, and the second holds two sponsors.
        assertEquals(2, sponsors.adapter.getGroupCount());
        assertEquals("Gold", sponsors.adapter.getGroup(0));
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        assertEquals(2, sponsors.adapter.getChildrenCount(1));
        // A null convertView makes the adapter build a fresh row for group 1, child 0.
        View child = sponsors.adapter.getChildView(1, 0, false, null, list);
        assertEquals("Clearpath", ((TextView) child.findViewById(R.id.tv_sponsorName)).getText().toString());
        ImageView logo = child.findViewById(R.id.img_sponsor);
        // The logo is filled in after the row is built, so the check waits for a drawable instead
        // of reading it at once.
        assertTrue("the logo arrives from the stand-in", Host.waitFor(() -> logo.getDrawable() != null, 30));
    }

    @Test
    public void aSponsorOpensItsDetailsWithCallWebsiteAndBrochure() throws Exception {
        SupportersSub sponsors = sponsors();
        // Flat position 2 is Gold's second sponsor, which is Northbank.
        SupportersDetailsScreen details = openSponsor(sponsors, 2);
        assertEquals("Northbank", text(details, R.id.sponser_name));
        assertEquals("Gold", text(details, R.id.level));
        assertEquals(View.VISIBLE, details.findViewById(R.id.pdf_layout).getVisibility());

        details.sponsorPhone.performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("555-0200", ((TextView) call.findViewById(R.id.pass_title)).getText().toString());
        // The permission is granted after the dialog opens and before OK is tapped, since the OK
        // tap is where the tel: intent is expected.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.findViewById(R.id.tv_passwordOk).performClick();
        // getNextStartedActivity takes intents off the queue in order, so each click's intent is
        // read before the next click adds one.
        assertEquals("tel:555-0200", shadowOf(details).getNextStartedActivity().getDataString());

        details.websiteText.performClick();
        Intent web = shadowOf(details).getNextStartedActivity();
        assertEquals(TakeAction.class.getName(), web.getComponent().getClassName());
        assertEquals("https://localhost:" + Host.PORT + "/files/program.html", web.getStringExtra("take_url"));

        details.seeOurLink.performClick();
        Intent pdf = shadowOf(details).getNextStartedActivity();
        assertEquals(ViewDownload.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://localhost:" + Host.PORT + "/files/brochure.pdf", pdf.getStringExtra("pdf_url"));
        assertEquals("1", pdf.getStringExtra("share"));
    }

    @Test
    public void aSponsorWithoutBrochureHidesThePdfRowAndCompletesItsWebsite() throws Exception {
        // Flat position 4 is the first sponsor of the second level, Clearpath, which the first
        // test also found at child (1, 0).
        SupportersDetailsScreen details = openSponsor(sponsors(), 4);
        assertEquals("Clearpath", text(details, R.id.sponser_name));
        assertEquals(View.GONE, details.findViewById(R.id.pdf_layout).getVisibility());
        details.websiteText.performClick();
        assertEquals("https://localhost:" + Host.PORT + "/files/program.html",
                shadowOf(details).getNextStartedActivity().getStringExtra("take_url"));
    }

    static VideoPlayActivityNew play(VideoPlayActivityNew player, String navigatedTo) {
        WebView page = player.webView;
        // Calls the WebView's client as though the page had navigated to this URL, without loading
        // anything.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, navigatedTo);
        // The condition is never true, so waitFor runs out its limit of 1. This gives work posted
        // to the main thread, such as YouTubePlayerView's initialization callback, time to run
        // before the caller checks the cued id.
        Host.waitFor(() -> false, 1);
        return player;
    }

    @Test
    public void severalVideosListAndARowOpensThePlayerWhichCuesTheVideo() throws Exception {
        VideoActivity videos = (VideoActivity) Host.open(Host.startMenu(Host.shippedData()), "Videos");
        ListView list = videos.findViewById(R.id.listview);
        // Waits until the adapter holds all four videos, so that row 2 exists.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 30));
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Open Banking Panel", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        assertEquals("The full panel", ((TextView) row.findViewById(R.id.video_description)).getText().toString());
        ImageView thumbnail = row.findViewById(R.id.imageView1);
        assertTrue(Host.waitFor(() -> thumbnail.getDrawable() != null, 30));

        shadowOf(list).performItemClick(2);
        VideoPlayActivityNew player = (VideoPlayActivityNew) Host.follow(videos);
        String url = "https://localhost:" + Host.PORT + "/files/watch?v=panel02";
        // The player first loads the row's watch URL in its WebView.
        assertEquals(url, shadowOf(player.webView).getLastLoadedUrl());
        play(player, url);
        // YouTubePlayerView shows the id cued last, so "panel02" shows that the id was taken from
        // v=panel02.
        assertEquals("panel02", ((YouTubePlayerView) player.findViewById(R.id.youtube_view)).getText().toString());
    }

    @Test
    public void aSingleVideoOpensThePlayerDirectly() throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        // Keeps only the first video. The other videos are dropped before the Videos tile is
        // opened, so the screen sees a list of one.
        Host.server.data().put("videos", new JSONArray().put(Host.server.data().getJSONArray("videos").get(0)));
        VideoActivity videos = (VideoActivity) Host.open(menu, "Videos");
        // With a single video the list screen finishes itself after starting the player, so the
        // test waits for that before following it.
        assertTrue(Host.waitFor(videos::isFinishing, 30));
        VideoPlayActivityNew player = (VideoPlayActivityNew) Host.follow(videos);
        // An embed URL with a query string also yields its id, keynote01.
        play(player, "https://www.example.org/embed/keynote01?autoplay=1");
        assertEquals("keynote01", ((YouTubePlayerView) player.findViewById(R.id.youtube_view)).getText().toString());
        // Driving the player through pause, stop and destroy must also destroy its WebView.
        Host.lastLaunched.pause().stop().destroy();
        assertTrue(shadowOf(player.webView).wasDestroyCalled());
    }

    static MultipleMarkers openMap(MenuScreen menu) throws Exception {
        return (MultipleMarkers) Host.open(menu, "Map");
    }

    @Test
    public void theMapMarksEachPlaceWithCoordinatesAndFramesThem() throws Exception {
        MultipleMarkers map = openMap(Host.startMenu(Host.shippedData()));
        SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] shown = new GoogleMap[1];
        // The callback fills shown[0]; a one-element array is used because a lambda can only
        // capture effectively final locals. This only works because the map stub calls back at
        // once, so the next line can read the result.
        fragment.getMapAsync(googleMap -> shown[0] = googleMap);
        // Only places with coordinates get a marker. The next test keeps the third place, which
        // has none.
        assertEquals(2, shown[0].markers.size());
        // Each title joins the address and the place name with MMAP. The second place has no name,
        // and its info window later shows "20 Pier Road", the address up to its first comma.
        assertEquals("1 Harbour Street, Boston, MA, 02110MMAPConvention Center", shown[0].markers.get(0).getTitle());
        assertEquals("20 Pier Road, Suite 4, Boston, MA, 02210MMAP", shown[0].markers.get(1).getTitle());
        // LatLngBounds.Builder keeps the minimum and maximum of the included points. So south is
        // 42.3480, west is -71.0500, north is 42.3554 and east is -71.0420, taken over the two
        // marked places.
        assertEquals(42.3480, shown[0].camera.bounds.southwest.latitude, 1e-9);
        assertEquals(-71.0500, shown[0].camera.bounds.southwest.longitude, 1e-9);
        assertEquals(42.3554, shown[0].camera.bounds.northeast.latitude, 1e-9);
        assertEquals(-71.0420, shown[0].camera.bounds.northeast.longitude, 1e-9);

        // The map fragment's view holds the marker lines at child 0 and the info window at child
        // 1.
        ViewGroup lines = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(0);
        ViewGroup infoWindow = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(1);
        lines.getChildAt(1).performClick();
        assertEquals("20 Pier Road", ((TextView) infoWindow.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // No maps package is installed yet, so the tap ends in this toast instead of a navigation
        // intent.
        assertEquals("Google map application not available.", ShadowToast.getTextOfLatestToast());

        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // Once the maps package is installed, the next tap starts navigation to the address part
        // of the title, with no MMAP and no name.
        shadowOf(map.getPackageManager()).installPackage(maps);
        lines.getChildAt(0).performClick();
        assertEquals("Convention Center", ((TextView) infoWindow.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("google.navigation:q=1 Harbour Street, Boston, MA, 02110",
                shadowOf(map).getNextStartedActivity().getDataString());
    }

    @Test
    public void noPlaceWithCoordinatesOpensNoMap() throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        JSONArray places = Host.server.data().getJSONArray("maps");
        // Keeps only the third place, which has no coordinates.
        Host.server.data().put("maps", new JSONArray().put(places.get(2)));
        // tapTile is used instead of open because no screen is expected to open.
        Host.tapTile(menu, "Map");
        assertTrue(Host.waitFor(() -> Host.server != null && RecordRegistry.records.isEmpty(), 30));
        // The never-true condition lets another 3 pass, so that a late start would still be queued
        // when the next line checks.
        Host.waitFor(() -> false, 3);
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void socialWritesTheLiveUpdatesWithAHeightAndShowsThem() throws Exception {
        LiveUpdateActivity social = (LiveUpdateActivity) Host.open(Host.startMenu(Host.shippedData()), "Social");
        assertTrue(Host.waitFor(() -> shadowOf(social).getLastRequestedPermission() != null, 30));
        Host.answerPermission(social, false); // the page goes to the app's own files, which need no permission
        // Refusing the permission must leave the screen open.
        assertEquals(false, social.isFinishing());
        File page = new File(social.getFilesDir(), "twitter.html");
        // Only the first paragraph gets a height attribute, set to the screen height the activity
        // reports; the second is written as served.
        int height = social.getScreenHeight();
        assertEquals("<p height=" + height + " >Hall A is full: the keynote is streamed in Room 201.</p>"
                + "<p>Lunch is served on the terrace at 12:30.</p>", Files.readString(page.toPath()));
        // The WebView loads the written file through a file: URL.
        assertEquals("file://" + page.getAbsolutePath(), shadowOf((WebView) social.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void socialShowsTheServersMessage() throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        // With live_updates empty, the server answers the tweets call with an empty result and the
        // message "No live updates available at this time.", which the screen must show in an
        // alert.
        Host.server.data().put("live_updates", "");
        LiveUpdateActivity social = (LiveUpdateActivity) Host.open(menu, "Social");
        assertTrue(Host.waitFor(() -> Host.alert() != null, 30));
        assertEquals("No live updates available at this time.", shadowOf(Host.alert()).getMessage());
    }
}
