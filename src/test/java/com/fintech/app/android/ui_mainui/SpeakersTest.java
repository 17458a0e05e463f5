/*
 * Opens the Speakers tile on the shipped data, waits for the speaker list to load, then checks the
 * rows, the bio screen a row opens, its link icons, its photo and its presentation links.
 * openSpeaker builds on openSpeakers, clicking a row and following the intent it starts. Icons are
 * checked by the resource id their drawable was created from, and the photo by waiting until a
 * bitmap has arrived.
 */
package com.fintech.app.android.ui_mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fintech.app.android.Host;
import com.fintech.app.android.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Speakers tile: the list and each speaker's bio. */
@RunWith(RobolectricTestRunner.class)
public class SpeakersTest {

    @After
    public void tearDown() {
        Host.stopServer();
    }

    static SpeakerBiosActivity openSpeakers() throws Exception {
        SpeakerBiosActivity list = (SpeakerBiosActivity) Host.open(Host.startMenu(Host.shippedData()), "Speakers");
        ListView rows = list.findViewById(R.id.listview);
        // The list fills after the screen opens, so the wait is for an adapter holding the four
        // speakers of the shipped data.
        assertTrue(Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4, 30));
        return list;
    }

    static SpeakerAndBiosDetails openSpeaker(int row) throws Exception {
        SpeakerBiosActivity list = openSpeakers();
        shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(row);
        // Host.follow starts the bio screen from the intent the row click produced.
        return (SpeakerAndBiosDetails) Host.follow(list);
    }

    static int shownResource(ImageView view) {
        // Robolectric records the resource a drawable was created from, so the icon shown is
        // checked by id rather than by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The photo, once the app's image loader has fetched it from the stand-in. */
    static boolean photoLoaded(SpeakerAndBiosDetails bio) {
        // Until the loader finishes, the view holds another drawable or a bitmap drawable without
        // a bitmap, so both checks are needed.
        return bio.profileImage.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) bio.profileImage.getDrawable()).getBitmap() != null;
    }

    @Test
    public void theListShowsEachSpeakerWithTitleAndOrganization() throws Exception {
        ListView rows = openSpeakers().findViewById(R.id.listview);
        TextView name = rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_customlistTitle);
        // The list row joins title and organization in one subtitle, while the bio screen shows
        // them in separate views.
        TextView subtitle = rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_customlistTitle2);
        assertEquals("Ada Moreno", name.getText().toString());
        assertEquals("Chief Economist, Northbank", subtitle.getText().toString());
        assertEquals("Chen Liu", ((TextView) rows.getAdapter().getView(3, null, rows)
                .findViewById(R.id.tv_customlistTitle)).getText().toString());
    }

    @Test
    public void aRowOpensItsSpeakerWithPhotoLinksAndPresentations() throws Exception {
        SpeakerAndBiosDetails bio = openSpeaker(1);
        assertEquals("Ada Moreno", bio.nameView.getText().toString());
        assertEquals("Chief Economist", bio.detailsView.getText().toString());
        assertEquals("Northbank", bio.organizationView.getText().toString());
        assertEquals("<p>Ada leads research on payment systems.</p>", shadowOf(bio.webView).getLastLoadDataWithBaseURL().data);
        // This speaker has all three links, so each icon is the active one.
        assertEquals(R.drawable.speakers_facebook_, shownResource(bio.facebookButton));
        assertEquals(R.drawable.speakers_twitter, shownResource(bio.twitterButton));
        assertEquals(R.drawable.speakers_linkedin, shownResource(bio.linkedInButton));
        assertTrue(Host.waitFor(() -> photoLoaded(bio), 30));

        bio.twitterButton.performClick();
        // The link opens through a chooser whose inner intent carries the profile address as its
        // data.
        Intent browser = shadowOf(bio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://twitter.example/ada", browser.getDataString());

        LinearLayout presentations = bio.findViewById(R.id.presentaion_list);
        assertEquals(1, presentations.getChildCount());
        // Each presentation row's pin image starts the download screen for that presentation, with
        // sharing on.
        presentations.getChildAt(0).findViewById(R.id.img_SpeakerPinInterest).performClick();
        Intent pdf = shadowOf(bio).getNextStartedActivity();
        assertEquals(ViewDownload.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Payments After the Ledger", pdf.getStringExtra("pdf_title"));
        assertEquals("https://localhost:" + Host.PORT + "/files/keynote.pdf", pdf.getStringExtra("pdf_url"));
        assertEquals("1", pdf.getStringExtra("share"));
    }

    @Test
    public void aSpeakerWithoutLinksShowsTheInactiveIcons() throws Exception {
        SpeakerAndBiosDetails bio = openSpeaker(2);
        assertEquals("Ben Okafor", bio.nameView.getText().toString());
        // With no links every icon is the inactive one, and at least the LinkedIn one cannot be
        // clicked.
        assertEquals(R.drawable.speakers_facebook_inactive, shownResource(bio.facebookButton));
        assertEquals(R.drawable.speakers_twitter_inactive, shownResource(bio.twitterButton));
        assertEquals(R.drawable.speakers_linkedin_inactive, shownResource(bio.linkedInButton));
        assertFalse(bio.linkedInButton.isClickable());
        assertEquals(0, ((LinearLayout) bio.findViewById(R.id.presentaion_list)).getChildCount());
    }

    @Test
    public void anImageUrlWithoutSchemeIsCompletedAndLoadsIntoTheProfileView() throws Exception {
        SpeakerAndBiosDetails bio = openSpeaker(3);
        // The image address is stored in the view's tag after https and the server's address have
        // been added to it.
        assertEquals("https://localhost:" + Host.PORT + "/files/speaker3.png", bio.profileImage.getTag());
        assertTrue(Host.waitFor(() -> photoLoaded(bio), 30));
        LinearLayout presentations = bio.findViewById(R.id.presentaion_list);
        assertEquals(2, presentations.getChildCount());
        // The second presentation row opens its own PDF, so rows are not all bound to the first
        // item.
        presentations.getChildAt(1).findViewById(R.id.img_SpeakerPinInterest).performClick();
        assertEquals("Stress Tests", shadowOf(bio).getNextStartedActivity().getStringExtra("pdf_title"));
    }
}
