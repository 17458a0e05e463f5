/*
 * Exercises the Attendees tile from the menu onward: the password dialog that guards the list, the
 * menu of browse and search entries, the alphabetical list with its letter strip and call dialog,
 * and the search by term and tags. Helpers chain the steps: passGate opens AttendeesActivity,
 * openEntry picks an entry and follows it, and browse or search waits until that screen's adapter
 * is set. Passwords, dialogs and results come from the server each test starts. The last test
 * checks the initials matcher on its own.
 */
package com.fintech.app.android.ui_mainui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fintech.app.android.Host;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.HangulMatcher;
import com.fintech.app.android.ui_utils.SharedLists;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The Attendees tile: the password gate, the A–Z list and the search. */
@RunWith(RobolectricTestRunner.class)
public class AttendeesTest {

    @After
    public void tearDown() {
        // The port is fixed, so each test must free it for the next.
        Host.stopServer();
    }

    /**
     * Acts on whichever dialog Robolectric saw last, so it must be called while the password
     * dialog is the latest one.
     */
    static void enterPassword(String password) {
        Dialog gate = ShadowDialog.getLatestDialog();
        ((EditText) gate.findViewById(R.id.et_passwordGiven)).setText(password);
        gate.findViewById(R.id.tv_passwordOk).performClick();
    }

    /**
     * Enters the password that the shipped data accepts; the wait covers the check made with the
     * server before the screen starts.
     */
    static AttendeesActivity passGate(MenuScreen menu) throws Exception {
        Host.tapTile(menu, "Attendees");
        enterPassword("ledger2027");
        assertTrue(Host.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null, 30));
        return (AttendeesActivity) Host.follow(menu);
    }

    /** Past the gate, the attendees menu's entry: 0 browses, 1 searches. */
    static android.app.Activity openEntry(int entry) throws Exception {
        AttendeesActivity attendees = passGate(Host.startMenu(Host.shippedData()));
        // performItemClick goes through the list's item-click listener at that position, as a
        // finger's tap would.
        shadowOf((ListView) attendees.findViewById(R.id.attendee_list)).performItemClick(entry);
        return Host.follow(attendees);
    }

    static BrowseAlphabetically browse() throws Exception {
        BrowseAlphabetically browse = (BrowseAlphabetically) openEntry(0);
        // The wait is on the adapter rather than a fixed delay, because the adapter is set only
        // once the attendee data has arrived.
        assertTrue(Host.waitFor(() -> browse.adapter != null, 30));
        return browse;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Starts after the header views, which the wrapped adapter counts first, and builds every
        // row fresh from the adapter, so rows off screen are included too.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_customlistTitle)).getText().toString());
        }
        return names;
    }

    static AttendeesSearchInd search() throws Exception {
        AttendeesSearchInd search = (AttendeesSearchInd) openEntry(1);
        assertTrue(Host.waitFor(() -> search.adapter != null, 30));
        return search;
    }

    static void tickTag(AttendeesSearchInd search, String tag) {
        // Looks only at group 0 of the expandable tag list; the search test relies on ticking a
        // freshly built child view to reach the screen's selection.
        for (int i = 0; i < search.adapter.getChildrenCount(0); i++) {
            View row = search.adapter.getChildView(0, i, false, null, search.industryList);
            if (((TextView) row.findViewById(R.id.industry_name)).getText().toString().equals(tag)) {
                ((CheckBox) row.findViewById(R.id.chk)).setChecked(true);
            }
        }
    }

    /** The text of the alert on screen, or "" while none is. */
    static String alertText() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_passwordSubTitle);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void theGateRefusesAWrongPasswordAndReusesTheRightOne() throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        Host.tapTile(menu, "Attendees");
        enterPassword("guess");
        // The check goes to the server, so the wait polls until the dialog's subtitle holds an
        // error.
        assertTrue(Host.waitFor(() -> !alertText().isEmpty(), 30));
        assertEquals("Incorrect password, please provide a valid password", alertText());
        // A refused password starts no screen.
        assertEquals(null, shadowOf(menu).peekNextStartedActivity());
        // Clicks OK on the error dialog before trying again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_passwordOk).performClick();

        Host.tapTile(menu, "Attendees");
        // A second tap is expected to show the password dialog again, recognised by its input
        // field.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_passwordGiven) != null, 30));
        assertTrue(passGate(menu) != null);
        // After the right password, the dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The third tap uses the stored password, so AttendeesActivity is expected to start with
        // no dialog to fill in.
        Host.tapTile(menu, "Attendees");
        assertTrue(Host.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null, 30));
        assertEquals(AttendeesActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredPasswordAnsweredWithAnEmptyResultIsAskedForAgain() throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        passGate(menu);
        // After the gate, a second tap checks the stored password, and the test delivers the
        // answer itself through menu.adapter.onResult.
        Host.tapTile(menu, "Attendees");
        menu.adapter.onResult("{\"result\":\"\"}\n"); // the service's answer to the stored password
        // An empty result counts as a refusal, even for a password that passed before.
        assertEquals("Incorrect password, please provide a valid password", alertText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_passwordOk).performClick();
        // After OK, a fresh password dialog is expected with an empty field, so the stored
        // password is not offered again.
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertEquals("", ((EditText) gate.findViewById(R.id.et_passwordGiven)).getText().toString());
    }

    @Test
    public void theRequestLinkMailsTheSupportAddress() throws Exception {
        MenuScreen menu = Host.startMenu(Host.shippedData());
        Host.tapTile(menu, "Attendees");
        // The request link is expected to start a chooser whose EXTRA_INTENT holds the mail
        // intent, so the address is read from that wrapped intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_passwordRequest).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null, 30));
        Intent mail = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"support@fintech-conference.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void anOpenListSkipsTheGate() throws Exception {
        // With attendees_password_protected set to "0", the intent is read at once without
        // waiting, so the screen is expected to start within the tap itself.
        MenuScreen menu = Host.startMenu(Host.shippedData().put("attendees_password_protected", "0"));
        Host.tapTile(menu, "Attendees");
        assertEquals(AttendeesActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browseListsByLastNameAndTheStripJumpsToALetter() throws Exception {
        BrowseAlphabetically browse = browse();
        ListView list = browse.findViewById(R.id.listview);
        // The expected order is by last name, whose first letters run A, B, C and D.
        assertEquals(List.of("Zoe Adams", "Yusuf Brandt", "Maria Castillo", "Liam Dubois"), names(list));
        // Layout must have run before any position on the strip can be computed.
        assertTrue(Host.waitFor(() -> list.getHeight() > 0, 10));

        float density = browse.getResources().getDisplayMetrics().density;
        float padding = 10 * density;
        // The test models the strip as 26 equal letter slots between margins of two paddings at
        // the top and at the bottom. With density 1 and a list 560 px high, the padding is 10, the
        // slot is (560 - 40) / 26 = 20, and y = 20 + 50 = 70 falls in the middle of the third
        // slot, which spans 60 to 80; x lies 20 dp inside the right edge.
        float slot = (list.getHeight() - 4 * padding) / 26;
        float x = list.getWidth() - padding - 10 * density;
        float y = 2 * padding + 2.5f * slot; // the third letter, C
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        Host.waitFor(() -> false, 1);
        // Position 3 is the third attendee, the first whose last name starts with C, because
        // position 0 holds a header; getView(1) returning the first attendee in the next test
        // shows the same offset.
        assertEquals(3, list.getSelectedItemPosition());
    }

    @Test
    public void aRowsPhoneOpensTheCallDialog() throws Exception {
        BrowseAlphabetically browse = browse();
        ListView list = browse.findViewById(R.id.listview);
        // Position 1 is the first attendee, just after the list's header.
        View adams = list.getAdapter().getView(1, null, list);
        assertEquals("555-0101", ((TextView) adams.findViewById(R.id.tel_no)).getText().toString());
        // The phone icon is expected to open a confirmation dialog showing the number, not to call
        // directly.
        adams.findViewById(R.id.img_phone).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("555-0101", ((TextView) call.findViewById(R.id.pass_title)).getText().toString());
        // Granting CALL_PHONE before OK lets the dialog start ACTION_CALL with a tel: URI of the
        // number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.findViewById(R.id.tv_passwordOk).performClick();
        Intent dial = shadowOf(browse).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:555-0101", dial.getDataString());

        View brandt = list.getAdapter().getView(2, null, list);
        // The second attendee has no phone, so the icon is expected to be disabled and the number
        // invisible while still taking up space.
        assertFalse(brandt.findViewById(R.id.img_phone).isEnabled());
        assertEquals(View.INVISIBLE, brandt.findViewById(R.id.tel_no).getVisibility());
    }

    @Test
    public void aRowDrawnAgainForAnAttendeeWithoutTagsShowsNone() throws Exception {
        AttendeesActivity attendees = passGate(Host.startMenu(Host.shippedData()));
        // Blanks the tags of the fourth attendee in the served array, the one who sorts second by
        // last name; this happens after the gate, so only the list fetch sees the change.
        Host.server.data().getJSONArray("attendees").getJSONObject(3).put("tags", "");
        shadowOf((ListView) attendees.findViewById(R.id.attendee_list)).performItemClick(0);
        BrowseAlphabetically browse = (BrowseAlphabetically) Host.follow(attendees);
        assertTrue(Host.waitFor(() -> browse.adapter != null, 30));
        ListView list = browse.findViewById(R.id.listview);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Tags: Payments", ((TextView) row.findViewById(R.id.tags)).getText().toString());
        // Reusing the first row as the convertView for position 2 must return that same view with
        // every field rewritten; the empty tags string is expected to clear the earlier "Tags:
        // Payments" instead of leaving it in place.
        assertSame(row, list.getAdapter().getView(2, row, list));
        assertEquals("Yusuf Brandt", ((TextView) row.findViewById(R.id.tv_customlistTitle)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tags)).getText().toString());
    }

    @Test
    public void searchByTermAndTickedTagListsJustTheMatches() throws Exception {
        AttendeesSearchInd search = search();
        // The shipped data offers three tags in group 0.
        assertEquals(3, search.adapter.getChildrenCount(0));
        // A term and a ticked tag together narrow the results to one attendee, and the results
        // header joins the two with a comma.
        search.searchInput.setText("northbank");
        tickTag(search, "Blockchain");
        search.searchButton.performClick();
        assertTrue(Host.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null, 30));
        BrowseAlphabetically results = (BrowseAlphabetically) Host.follow(search);
        assertEquals(List.of("Liam Dubois"), names(results.findViewById(R.id.listview)));
        assertEquals("Showing results for \"northbank,Blockchain\"...", results.showingResultsText.getText().toString());
    }

    @Test
    public void aTermOfSeveralWordsReachesTheServerWhole() throws Exception {
        AttendeesSearchInd search = search();
        // A term of two words is expected to reach the server as one value; the check reads
        // SharedLists.attendees, filled when the search answers, without following the results
        // screen.
        search.searchInput.setText("Risk Manager");
        search.searchButton.performClick();
        assertTrue(Host.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null, 30));
        assertEquals(1, SharedLists.attendees.size());
        assertEquals("Dubois", SharedLists.attendees.get(0).getLastName());
    }

    @Test
    public void whenTheTagsFailedToLoadASearchGoesByTheTermAndTheScreenComesBack() throws Exception {
        AttendeesActivity attendees = passGate(Host.startMenu(Host.shippedData()));
        // Keeps the served data, so that a new server can serve the same data after the outage.
        JSONObject data = Host.server.data();
        // With the server stopped, the search screen's tag load fails and an alert is expected.
        Host.stopServer();
        shadowOf((ListView) attendees.findViewById(R.id.attendee_list)).performItemClick(1);
        AttendeesSearchInd search = (AttendeesSearchInd) Host.follow(attendees);
        // Keeps this screen's controller for the lifecycle round at the end.
        ActivityController<? extends Activity> screen = Host.lastLaunched;
        assertTrue(Host.waitFor(() -> Host.alert() != null, 30));
        // The neutral button dismisses the failure alert; the screen is expected to stay usable
        // afterwards.
        Host.alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Restarting on the same port lets the search itself succeed even though the tags never
        // loaded.
        Host.startServer(data);
        search.searchInput.setText("Risk Manager");
        search.searchButton.performClick();
        assertTrue(Host.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null, 30));
        // The attendee is expected to be found by the term alone, with no tag list to read.
        assertEquals("Dubois", SharedLists.attendees.get(0).getLastName());
        // The lifecycle round must finish without throwing, which is the test's last check.
        screen.pause().stop().restart().resume(); // back from the results
    }

    @Test
    public void anEmptySearchAsksForATermAndANoMatchShowsTheServersMessage() throws Exception {
        AttendeesSearchInd search = search();
        // With neither a term nor a tag, the screen is expected to ask for one and start nothing.
        search.searchButton.performClick();
        assertTrue(Host.waitFor(() -> !alertText().isEmpty(), 30));
        assertEquals("Please provide a search term or choose an tag to search!", alertText());

        search.searchInput.setText("nobody");
        search.searchButton.performClick();
        // Waits for the new text, since the earlier message may still be the latest until the
        // server answers; a term that matches no one shows the server's message and starts no
        // results screen.
        assertTrue(Host.waitFor(() -> alertText().startsWith("No attendees"), 30));
        assertEquals("No attendees match your search.", alertText());
        assertEquals(null, shadowOf(search).peekNextStartedActivity());
    }

    @Test
    public void initialsMatchConsecutiveLettersAndHangulInitials() {
        // A single letter must be equal to match, so C matches C but not D.
        assertTrue(HangulMatcher.matchInitials("C", "C"));
        assertFalse(HangulMatcher.matchInitials("C", "D"));
        // Hangul syllables are matched by their initial consonants, which the pattern gives as
        // separate characters.
        assertTrue(HangulMatcher.matchInitials("\uD55C\uAE00", "\u314E\u3131"));
        // "aab" contains "ab" starting at its second letter, so a match need not begin at the
        // first character, while a pattern longer than the text does not match.
        assertTrue(HangulMatcher.matchInitials("aab", "ab"));
        assertFalse(HangulMatcher.matchInitials("a", "ab"));
    }
}
