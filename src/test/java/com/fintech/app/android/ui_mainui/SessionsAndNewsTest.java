/*
 * Runs the Session Selection and News tiles from the menu through to the screen each item opens: a
 * list, a web page, an HTML page, and the PDF screen with its download, viewer, mail and failure
 * paths. Items come either from the shipped data or from a section a test puts on the server
 * before tapping the tile, and the intent the menu starts decides which screen follows. Download
 * tests grant the permission through Host, follow to PDFDownload and wait for it to finish before
 * checking the saved file and the next started intent. tearDown stops the server so changed
 * sections do not carry over.
 */
package com.fintech.app.android.ui_mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fintech.app.android.Host;
import com.fintech.app.android.ui.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Session Selection and News: the list, the web page, the PDF screen and its download. */
@RunWith(RobolectricTestRunner.class)
public class SessionsAndNewsTest {

    @After
    public void tearDown() {
        Host.stopServer();
    }

    /**
     * Builds an address under the server's files path at Host.PORT, the form the expected pdf_url
     * and take_url extras take.
     */
    static String url(String file) {
        return "https://localhost:" + Host.PORT + "/files/" + file;
    }

    static JSONObject item(String title, String url) throws Exception {
        return new JSONObject().put("title", title).put("url", url);
    }

    /** The menu of the shipped data, with the server then answering the section with these items. */
    static Activity openSection(String tile, String section, JSONObject... items) throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        Host.server.data().put(section, new JSONArray(items));
        Host.tapTile(menu, tile);
        // Waits for whichever comes first, a started screen or an alert, so the empty-section case
        // does not run out the full wait.
        assertTrue(Host.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null || Host.alert() != null, 30));
        return shadowOf(menu).peekNextStartedActivity() == null ? null : Host.follow(menu);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void sessionSelectionListsItsItemsAndEachRowOpensItsKind() throws Exception {
        TalkingPointList list = (TalkingPointList) Host.open(Host.startMenu(Host.shippedData()), "Session Selection");
        ListView rows = list.findViewById(R.id.listview);
        assertEquals(3, rows.getAdapter().getCount());
        // Row 1 of the shipped Session Selection is the PDF item, row 2 the web item.
        assertEquals("Conference Agenda", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.issueno)).getText().toString());

        shadowOf(rows).performItemClick(1);
        // getNextStartedActivity consumes the intent, so the read after the second click sees only
        // row 2's intent.
        Intent pdf = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewDownload.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Conference Agenda", pdf.getStringExtra("pdf_title"));
        assertEquals(url("agenda.pdf"), pdf.getStringExtra("pdf_url"));
        // The share flag is passed as the string "1", not as a boolean.
        assertEquals("1", pdf.getStringExtra("share"));

        shadowOf(rows).performItemClick(2);
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(TakeAction.class.getName(), web.getComponent().getClassName());
        assertEquals(url("program.html"), web.getStringExtra("take_url"));
        assertEquals("Workshops", web.getStringExtra("SUB_TITLE"));
    }

    @Test
    public void aSingleNewsPdfOpensTheDownloadScreen() throws Exception {
        // News in the shipped data holds a single PDF item, so the tile goes straight to the
        // download screen; its title label adds the .pdf ending, and News hides the share icon
        // with GONE.
        ViewDownload screen = (ViewDownload) Host.open(Host.startMenu(Host.shippedData()), "News");
        assertEquals("Keynote Announced.pdf", text(screen, R.id.pdf_title_name));
        assertEquals("Keynote Announced", text(screen, R.id.pdf_content));
        assertEquals(View.GONE, screen.findViewById(R.id.navigation_share).getVisibility());
    }

    @Test
    public void downloadSavesTheServedPdfUnderDownloadAndStartsAViewer() throws Exception {
        // Registers an activity that resolves ACTION_VIEW for application/pdf, so the package
        // manager reports a viewer for the downloaded file.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "org.example.pdfviewer";
        viewer.activityInfo.name = "org.example.pdfviewer.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
        ViewDownload screen = (ViewDownload) Host.open(Host.startMenu(Host.shippedData()), "News");
        screen.downloadButton.performClick();
        // The permission answer must follow the click; only then does the screen start
        // PDFDownload, which Host.follow picks up.
        Host.answerPermission(screen, true);
        PDFDownload download = (PDFDownload) Host.follow(screen);
        assertTrue(Host.waitFor(download::isFinishing, 30));

        // The file is named from the item's title plus .pdf under Download in external storage,
        // and its text must come from the file the server served.
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/Keynote Announced.pdf");
        assertTrue(Files.readString(saved.toPath()).contains("Keynote: payments after the ledger"));
        // The viewer is started through a chooser, which carries the actual view intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(download).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(saved.getAbsolutePath(), view.getData().getPath());
    }

    @Test
    public void sharingAPdfOffersTheDownloadedFileByMail() throws Exception {
        TalkingPointList list = (TalkingPointList) Host.open(Host.startMenu(Host.shippedData()), "Session Selection");
        // Row 1 is the agenda PDF, whose share flag is "1", so the share icon is visible on the
        // screen it opens.
        shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(1);
        ViewDownload screen = (ViewDownload) Host.follow(list);
        View share = screen.findViewById(R.id.navigation_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Host.answerPermission(screen, true);
        PDFDownload download = (PDFDownload) Host.follow(screen);
        assertTrue(Host.waitFor(download::isFinishing, 30));
        Intent mail = shadowOf(download).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/Conference Agenda.pdf");
        assertEquals("file://" + saved.getAbsolutePath(), mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void sharingAPdfThatFailsToDownloadSaysSoInsteadOfMailingIt() throws Exception {
        // The item points at a file name the test expects the server not to serve, so the download
        // fails.
        ViewDownload screen = (ViewDownload) openSection("Session Selection", "session_selection",
                item("Lost Agenda", url("lost.pdf")));
        screen.findViewById(R.id.navigation_share).performClick();
        Host.answerPermission(screen, true);
        PDFDownload download = (PDFDownload) Host.follow(screen);
        assertTrue(Host.waitFor(download::isFinishing, 30));
        // Drains every intent the download screen started and checks none of them is a chooser, so
        // no mail was offered.
        for (Intent started; (started = shadowOf(download).getNextStartedActivity()) != null; ) {
            assertTrue(!Intent.ACTION_CHOOSER.equals(started.getAction()));
        }
        assertEquals("File Downloading Failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theReaderLinkOpensTheStorePage() throws Exception {
        ViewDownload screen = (ViewDownload) Host.open(Host.startMenu(Host.shippedData()), "News");
        screen.findViewById(R.id.download_reader).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.adobe.reader&hl=en", store.getDataString());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aTitleThatLeavesTheDownloadFolderIsRefused() throws Exception {
        // Starts only the server and builds PDFDownload directly, since a title with a
        // parent-folder step cannot be reached from the menu's data.
        Host.startServer(Host.shippedData());
        Intent intent = new Intent().putExtra("pdf_url", url("agenda.pdf")).putExtra("pdf_title", "../agenda");
        PDFDownload download = Robolectric.buildActivity(PDFDownload.class, intent).setup().get();
        assertTrue(Host.waitFor(download::isFinishing, 30));
        assertEquals("Downloading File corrupted.", ShadowToast.getTextOfLatestToast());
        // Nothing may appear one folder above Download, where the title would have put the file.
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "agenda.pdf").exists());
    }

    @Test
    public void aSingleWebItemOpensTakeActionWithTheShareIconAsTheFlagSays() throws Exception {
        TakeAction page = (TakeAction) openSection("Session Selection", "session_selection",
                item("Workshops", "fintech-conference.example/workshops"));
        WebView web = page.findViewById(R.id.take_webview);
        assertEquals("https://fintech-conference.example/workshops", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.navigation_share).getVisibility());

        page.findViewById(R.id.navigation_share).performClick();
        // The share icon starts a chooser whose inner intent carries the page address as its text.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://fintech-conference.example/workshops", share.getStringExtra(Intent.EXTRA_TEXT));

        // tel: and mailto: links are intercepted by the page's WebViewClient and turned into dial
        // and send-to intents, each wrapped in a chooser.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:5550100");
        Intent dial = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:desk@example.org");
        Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    }

    @Test
    public void aNewsWebItemHidesTheShareIcon() throws Exception {
        TakeAction page = (TakeAction) openSection("News", "news", item("Workshops", url("program.html")));
        // News hides the share icon with INVISIBLE here, unlike the GONE on the PDF screen.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.navigation_share).getVisibility());
    }

    @Test
    public void onlyALowerOrUpperCasePdfEndingOpensTheDownloadScreen() throws Exception {
        // Only the exact lower or upper case .pdf ending goes to the download screen; a mixed-case
        // ending falls through to the web page.
        Activity upper = openSection("News", "news", item("Upper", url("agenda.PDF")));
        assertEquals(ViewDownload.class, upper.getClass());
        // openSection starts a new menu and server each time, so the first server is stopped
        // before the second call.
        Host.stopServer();
        Activity mixed = openSection("News", "news", item("Mixed", url("agenda.Pdf")));
        assertEquals(TakeAction.class, mixed.getClass());
    }

    @Test
    public void anEmptySectionShowsTheServersMessageUnderTheAlertTitle() throws Exception {
        // An empty section starts no screen; the alert takes its title from the configuration and
        // its message from the server.
        assertEquals(null, openSection("News", "news"));
        assertEquals("FinTech Conference", shadowOf(Host.alert()).getTitle());
        assertEquals("No news available at this time.", shadowOf(Host.alert()).getMessage());
    }

    @Test
    public void theHtmlScreenShowsItsHtmlAndSharesTheTextAfterTheStyle() throws Exception {
        // The style block lets the share check prove that only the text content is sent, not the
        // CSS.
        String html = "<style>p{color:red}</style><p>Bring your badge</p>";
        Intent intent = new Intent().putExtra("HTML_DATA", html).putExtra("SUB_TITLE", "Talking Points")
                .putExtra("share", "1").putExtra("screen_name", "News");
        TalkingPointsActivity screen = Robolectric.buildActivity(TalkingPointsActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webview_talkingpoints);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("Talking Points", text(screen, R.id.title));
        View share = screen.findViewById(R.id.navigation_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared body is the HTML's text with the style dropped, compared after trimming
        // surrounding whitespace.
        assertEquals("Bring your badge", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
        assertEquals("Talking Points", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
