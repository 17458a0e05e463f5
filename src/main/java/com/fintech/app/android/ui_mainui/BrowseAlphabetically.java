/*
 * Shows conference attendees in a list sorted by last name, with a 26-letter fast-scroll index and
 * per-row LinkedIn, Twitter, phone and email actions. onCreate picks one of two paths from the
 * intent extras. Given a "serviceUrl", it empties SharedLists.attendees and hands the URL to a
 * ServiceRequestTask with this activity as its ResponseListener. onResult then refills the shared
 * list and calls populateList. Given "search", it sorts the list already in SharedLists and binds
 * it at once under a search-results header. Both paths bind the same static list, and onStart
 * reports the screen name that onCreate settled on to analytics.
 */
package com.fintech.app.android.ui_mainui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.fintech.app.android.service.ServiceRequestTask;
import com.fintech.app.android.service.ResponseListener;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.Attendee;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.FontLoader;
import com.fintech.app.android.ui_utils.HangulMatcher;
import com.fintech.app.android.ui_utils.IndexableListView;
import com.fintech.app.android.ui_utils.SharedLists;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists attendees sorted by last name with an A–Z fast-scroll index. A "serviceUrl" extra loads
 * the list from the server. A "search" extra shows SharedLists.attendees as the caller left it, under
 * a search-results header.
 */
public class BrowseAlphabetically extends Activity implements
        ResponseListener, DialogListener {

    /**
     * Indexed list that hosts one non-selectable header row and the AttendeeAdapter; fast scroll
     * is switched on after the adapter is set.
     */
    private IndexableListView listView;

    /**
     * Endpoint taken from the "serviceUrl" extra; it is set only on the network path.
     */
    String serviceUrl;
    /**
     * Rebuilt on each bind, always over SharedLists.attendees rather than a copy.
     */
    AttendeeAdapter adapter;
    /**
     * Null when the activity starts with no extras; every read in onCreate checks for that first.
     */
    Bundle extras;
    // Default Flag
    String searchMode = "";
    /**
     * Search-mode container from the header layout, made visible only for search results.
     */
    LinearLayout headerContainer;

    TextView editSearchText;
    TextView showingResultsText;
    /**
     * Shows server messages; it is built with this activity as its DialogListener, so its button
     * presses come back to onCancel, onOk and onNeutral.
     */
    private DialogHelper alertHelper;
    private Dialog dialog;
    /**
     * Analytics screen name, fixed in onCreate and read in onStart.
     */
    private String screenName;
    Tracker tracker;

    /**
     * Picks the screen name, then either fetches attendees or shows search results, and wires the
     * back button last so every path gets it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_browse_alphabetically);

        //Intialising google analytics
        tracker = EasyTracker.getInstance(this);

        alertHelper = new DialogHelper(this, this);
        dialog = new Dialog(this);
        listView = (IndexableListView) findViewById(R.id.listview);
        extras = getIntent().getExtras();

        // The caller can override the default name only with a non-null "screen_name" string.
        if(extras != null && extras.containsKey("screen_name") && extras.getString("screen_name") != null){
            screenName = extras.getString("screen_name");
        }else{
            screenName = "Attendees : Browse Alphabetical Listing";
        }


        if (extras != null) {

            /** Check for serviceUrl */
            if (extras.getString("serviceUrl") != null) {
                try {

                    Log.i("", "INDUSTRY" + extras.getString("serviceUrl"));
                    // The list is emptied before the request, so nothing shows until onResult
                    // fills it again.
                    SharedLists.attendees.clear();
                    serviceUrl = extras.getString("serviceUrl");
                    // No reference is kept; the reply comes back through onResult on this
                    // activity.
                    new ServiceRequestTask(this, this, serviceUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extras.getString("search") != null) {

                // Marks the activity as showing search results; it is logged below but not read
                // anywhere else.
                searchMode = "search";
                // Sorts case-insensitively by last name, so "adams" comes before "Baker".
                // Collections.sort is stable, so attendees with equal last names keep the order
                // the caller left them in.
                Collections.sort(SharedLists.attendees, new Comparator() {

                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByName((Attendee) o1, (Attendee) o2);
                    }

                    public int compareByName(Attendee eachItem, Attendee eachItem2) {
                        return eachItem.getLastName()
                                .compareToIgnoreCase(eachItem2.getLastName());
                    }
                });
                // The adapter gets the shared list itself, so sorting or clearing
                // SharedLists.attendees later changes what it shows.
                adapter = new AttendeeAdapter(this, SharedLists.attendees);
                ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(
                        R.layout.header_directory, listView, false);


                headerContainer = (LinearLayout) headerView.findViewById(R.id.att);
                showingResultsText = (TextView) headerView.findViewById(R.id.showing_results);
                showingResultsText.setTypeface(FontLoader.loadOpenSansLightItalic(getApplicationContext()));
                editSearchText = (TextView) headerView.findViewById(R.id.edit_search);
                editSearchText.setTypeface(FontLoader.loadOpenSansLightItalic(getApplicationContext()));
                headerContainer.setVisibility(View.VISIBLE);
                editSearchText.setPaintFlags(editSearchText.getPaintFlags()
                        | Paint.UNDERLINE_TEXT_FLAG);

                // Only the first one or two terms appear. ["cloud"] gives Showing results for
                // "cloud", and ["cloud","data","ai"] gives Showing results for "cloud,data"...
                ArrayList<String> searchTerms = extras.getStringArrayList("al");
                Log.d("Arrraayyyyyyyy size is", String.valueOf(searchTerms.size()));
                if(searchTerms.size() ==1){
                    showingResultsText.setText("Showing results for \"" + searchTerms.get(0) + "\" ");
                }else{
                    showingResultsText.setText("Showing results for \"" + searchTerms.get(0) + "," + searchTerms.get(1)  + "\"...");
                }

                // Empties the list object held in the extras once its text has been built.
                searchTerms.clear();

                // Tapping "edit search" finishes this screen and returns to whatever launched it.
                editSearchText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
                TextView headerDesc = (TextView) headerView
                        .findViewById(R.id.act_name_top);
                headerDesc.setText("Search Results ");


                // Set here, before onStart reads it, so the search view is reported as "<name> :
                // Search Results".
                screenName = screenName + " : Search Results";

                headerDesc.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));
                // The header is added before setAdapter, which older ListView versions require.
                // Its selectable flag is false, so taps on it are ignored.
                listView.addHeaderView(headerView, null, false);
                listView.setAdapter(adapter);
                listView.setFastScrollEnabled(true);

                Log.i("", "TTTTTYYYYYYYYY" + searchMode);

            }
        }
        // Runs on every path, including when extras are null.
        setupBackButton();
    }

    /**
     * Called from onResult after SharedLists.attendees is refilled. It sorts the list, binds a new
     * adapter under a "Browse Alphabetically" header and turns on fast scroll.
     */
    public void populateList() {

        // Same last-name ordering as search mode. getPositionForSection relies on this order to
        // find the first row for each letter.
        Collections.sort(SharedLists.attendees, new Comparator()

        {

            @Override
            public int compare(Object o1, Object o2) {
                return compareByName((Attendee) o1, (Attendee) o2);
            }

            public int compareByName(Attendee eachItem, Attendee eachItem2) {
                return eachItem.getLastName()
                        .compareToIgnoreCase(eachItem2.getLastName());
            }
        });

        // The adapter uses the application context only for fonts; it inflates rows and starts
        // activities through the enclosing activity.
        Context context = this.getApplicationContext();
        adapter = new AttendeeAdapter(context, SharedLists.attendees);
        ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(
                R.layout.header_directory, listView, false);


        TextView headerDesc = (TextView) headerView
                .findViewById(R.id.act_name_top);
        headerDesc.setText("Browse Alphabetically");
        headerDesc.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));

        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        // Only rows with a view whose id is row_title get past the null check; for other rows a
        // tap does nothing here.
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView titleText = (TextView) view.findViewById(R.id.row_title);

                if (titleText != null) {
                    String menuName = titleText.getText().toString();
                    if (!SharedLists.attendees.contains(menuName)) {
                        Toast.makeText(BrowseAlphabetically.this, "No data found", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * The back arrow is hidden by default in the layout's view state until this makes it visible;
     * tapping it finishes the activity.
     */
    private void setupBackButton() {
        ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Closes the screen the same way the back arrow does.
     */
    public void onBack(View v) {
        this.finish();
    }

    /**
     * Holds the list instance it is given, so in both modes it reads SharedLists.attendees directly.
     */
    private class AttendeeAdapter extends BaseAdapter implements SectionIndexer {

        /**
         * The exact list passed in, normally SharedLists.attendees; it is read on every getCount
         * and bind.
         */
        private ArrayList<Attendee> attendees;
        /**
         * Section labels; section i stands for alphabet.charAt(i), so 0 is A and 25 is Z.
         */
        private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        /**
         * Row backgrounds alternate between these two colour resources by position.
         */
        private final int[] backgroundColors = {R.color.back_list,
                R.color.white};
        private int currentPosition;
        /**
         * Holder of the most recently bound row, reassigned on every getView call.
         */
        ViewHolder viewHolder;
        Context context;

        public AttendeeAdapter(Context context, ArrayList<Attendee> attendees) {
            this.attendees = attendees;
            this.context = context;
        }

        /**
         * Caches a row's child views in its tag, so recycled rows skip findViewById for these
         * fields.
         */
        public class ViewHolder {
            TextView titleText;
            TextView detailsText;
            TextView emailText;
            TextView phoneText;
            public TextView tagsText;
            public TextView industryText;
            ImageView phoneIcon, emailIcon, twitterIcon, linkedInIcon;
        }

        /**
         * Counts the shared list at call time, so it follows any change made to
         * SharedLists.attendees.
         */
        public int getCount() {
            return attendees.size();
        }

        public Object getItem(int position) {
            return this.attendees.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }


        /**
         * Inflates a row or reuses a recycled one, then resets every field and icon for this
         * position. A reused view keeps whatever the previous attendee left behind unless it is
         * reset here. Each click listener captures the final position and reads the attendee again
         * when tapped.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            currentPosition = position;
            // A null view means there is nothing to recycle: inflate attendees_info, look up the
            // children once and keep them as the tag.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.attendees_info, null);
                viewHolder = new ViewHolder();
                viewHolder.titleText = (TextView) view
                        .findViewById(R.id.tv_customlistTitle);
                viewHolder.titleText.setTypeface(FontLoader.loadRobotoMedium(getApplicationContext()));
                viewHolder.detailsText = (TextView) view
                        .findViewById(R.id.tv_customlistTitle2);
                viewHolder.emailText = (TextView) view.findViewById(R.id._email);
                viewHolder.phoneText  = (TextView) view.findViewById(R.id.tel_no);
                viewHolder.tagsText = (TextView) view.findViewById(R.id.tags);
                viewHolder.detailsText.setTypeface(FontLoader.loadRobotoRegular(context));
                viewHolder.industryText = (TextView) view.findViewById(R.id.industry);
                viewHolder.twitterIcon = (ImageView) view.findViewById(R.id.img_twitter);
                viewHolder.linkedInIcon = (ImageView) view.findViewById(R.id.img_linkedIn);
                viewHolder.phoneIcon = (ImageView) view.findViewById(R.id.img_phone);
                viewHolder.emailIcon = (ImageView) view.findViewById(R.id.img_email);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // With two colours, positions 0, 2, 4 get back_list and 1, 3, 5 get white.
            int colorPos = position % backgroundColors.length;
            view.setBackgroundResource(backgroundColors[colorPos]);

            // An empty LinkedIn value shows the inactive icon. Disabling the view stops a listener
            // left over from a recycled row from firing on touch.
            if (!attendees.get(position).getLinkedIn().equals("")) {
                viewHolder.linkedInIcon.setImageResource(R.drawable.attendee_ln);
                viewHolder.linkedInIcon.setEnabled(true);
                viewHolder.linkedInIcon.setOnClickListener (new OnClickListener(){
                    public void onClick(View v) {
                        String url = attendees.get(position).getLinkedIn();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "https://" + url;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }                            });
            } else {
                viewHolder.linkedInIcon.setImageResource(R.drawable.linkedin_inactive_2);
                viewHolder.linkedInIcon.setEnabled(false);
            }

            // Works like the LinkedIn block: an active icon opens the profile in a browser, and an
            // empty value disables the icon.
            if (!attendees.get(position).getTwitter().equals("")) {
                viewHolder.twitterIcon.setImageResource(R.drawable.attendee_twit);
                viewHolder.twitterIcon.setEnabled(true);
                viewHolder.twitterIcon.setOnClickListener (new OnClickListener(){
                    public void onClick(View v) {
                        String url = attendees.get(position).getTwitter();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "https://" + url;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }                            });
            } else {
                viewHolder.twitterIcon.setImageResource(R.drawable.twitter_no);
                viewHolder.twitterIcon.setEnabled(false);
            }

            // A non-empty phone shows the number and makes the icon open the call dialog.
            // Otherwise the text is set INVISIBLE rather than GONE, so the row keeps its layout
            // space.
            if (!attendees.get(position).getPhone().equals("")) {
                viewHolder.phoneIcon.setImageResource(R.drawable._phone);
                viewHolder.phoneIcon.setEnabled(true);
                viewHolder.phoneText.setTypeface(FontLoader.loadRobotoRegular(context));
                viewHolder.phoneText.setText(""+attendees.get(position).getPhone());
                viewHolder.phoneText.setVisibility(View.VISIBLE);
                viewHolder.phoneIcon.setOnClickListener (new OnClickListener(){
                    public void onClick(View v) {
                        // A number containing "ext" is split on "ext" and only the part before it
                        // is dialled and shown as the dialog title, so "555-1234 ext 12" dials
                        // "555-1234 ". A number ending in "ext" splits into one element,
                        // phoneParts[1] throws, and the catch falls back to the full string.
                        if (!attendees.get(position).getPhone().contains("ext")) {
                            showCallDialog(attendees.get(position).getPhone(), attendees.get(position).getPhone());
                        } else {
                            String phone = "";
                            String extension = "";
                            try {
                                String fullPhone = attendees.get(position).getPhone();
                                String[] phoneParts = fullPhone.split("ext");
                                phone = phoneParts[0];
                                extension = phoneParts[1];
                                if (fullPhone.contains("ext.")) {
                                    fullPhone.replace("ext.", ",");
                                } else if (fullPhone.contains("ext")) {
                                    fullPhone.replace("ext", ",");
                                }
                                showCallDialog(phone, phone);
                            } catch (Exception e) {
                                showCallDialog(attendees.get(position).getPhone(), attendees.get(position).getPhone());
                            }
                        }
                    }
                });
            } else {
                viewHolder.phoneIcon.setImageResource(R.drawable.phone_no);
                viewHolder.phoneIcon.setEnabled(false);
                viewHolder.phoneText.setVisibility(View.INVISIBLE);
            }

            // These labels are not in the ViewHolder, so they are looked up again on every bind.
            TextView tagsLabel = (TextView) view.findViewById(R.id.tag_front);
            tagsLabel.setTypeface(FontLoader.loadRobotoLight(context));

            TextView industryLabel = (TextView) view.findViewById(R.id.industry_front);
            industryLabel.setTypeface(FontLoader.loadRobotoLight(context));


            // Like the phone block, an empty email hides the text but keeps its space and disables
            // the icon.
            if (!attendees.get(position).getEmail().equals("")) {
                viewHolder.emailText.setVisibility(View.VISIBLE);
                viewHolder.emailIcon.setImageResource(R.drawable.contact);
                viewHolder.emailIcon.setEnabled(true);
                viewHolder.emailText.setTypeface(FontLoader.loadRobotoRegular(context));
                viewHolder.emailText.setText(""+attendees.get(position).getEmail());
                viewHolder.emailIcon.setOnClickListener(new OnClickListener(){
                    public void onClick(View v) {
                        sendEmail(attendees.get(position).getEmail());
                    }
                });

            } else {
                viewHolder.emailIcon.setImageResource(R.drawable.contact_no);
                viewHolder.emailIcon.setEnabled(false);
                viewHolder.emailText.setVisibility(View.INVISIBLE);
            }

            // First and last name joined with a space; the sort uses only the last name.
            viewHolder.titleText.setText(attendees.get(position).getFirstName()
                    + " "
                    + attendees.get(position).getLastName());

            viewHolder.detailsText.setVisibility(View.VISIBLE);

            // Tags are prefixed with a bold blue "Tags:" label through Html.fromHtml; an empty
            // value clears text left from a recycled row.
            if (!attendees.get(position).getTags().equals("")) {
                viewHolder.tagsText.setTypeface(FontLoader.loadRobotoRegular(context));
                viewHolder.tagsText.setText(Html.fromHtml("<font color='#3360A3'><Strong>Tags: </Strong></font>" +
                        attendees.get(position).getTags()));
            } else {
                viewHolder.tagsText.setText("");
            }

            viewHolder.detailsText.setTypeface(FontLoader.loadRobotoRegular(context));
            // Title and company are trimmed and put on separate lines with <br>; both are parsed
            // as HTML, so markup in either value is rendered.
            viewHolder.detailsText.setText(Html.fromHtml(attendees
                    .get(position).getTitle().trim()
                    + "<br>"
                    + attendees.get(position).getCompany().trim() + "<br>"));

            return view;
        }

        /**
         * Shows a call confirmation whose title is orgName and which dials phone; both callers
         * pass the same number for both arguments. Each call builds a fresh local dialog that both
         * buttons dismiss.
         */
        protected void showCallDialog(String orgName, final String phone) {

            final Dialog dialog = new Dialog(BrowseAlphabetically.this);
            dialog.setContentView(R.layout.call_layout);
            TextView titleView = (TextView) dialog.findViewById(R.id.pass_title);
            titleView.setText(orgName);

            // The window is sized to its content with a transparent background after
            // setContentView, so the layout's own shape is what shows.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.show();

            TextView callButton = (TextView) dialog.findViewById(R.id.tv_passwordOk);
            callButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    System.out.println("final phone no  " + phone);
                    intent.setData(Uri.parse("tel:" + phone));

                    // When permission is still missing, the request is only raised and the dialog
                    // is dismissed without dialling.
                    if (requestCallPermission()) {
                        startActivity(intent);
                    }

                    dialog.dismiss();
                }
            });
            TextView passwordCancel = (TextView) dialog.findViewById(R.id.tv_passwordCancel);
            passwordCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }

        /**
         * Scans from the top and returns the first row for which HangulMatcher.matchInitials
         * accepts the upper-cased first letter of the last name and the section's letter, or -1
         * when no row matches. The scan assumes the list is sorted by last name.
         */
        @Override
        public int getPositionForSection(int section) {
            System.out.println("getPositionForSection ---->" + section);
            for (int i = 0; i < getCount(); i++) {

                if (HangulMatcher
                        .matchInitials(
                                String.valueOf(
                                        attendees.get(i).getLastName().charAt(0))
                                        .toUpperCase(), String
                                        .valueOf(alphabet.charAt(section)))) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int arg0) {
            return 0;
        }

        /**
         * Builds 26 one-letter strings in alphabet order, matching the section indexes used above.
         */
        @Override
        public Object[] getSections() {
            String[] sections = new String[alphabet.length()];
            for (int i = 0; i < alphabet.length(); i++) {
                sections[i] = String.valueOf(alphabet.charAt(i));
            }
            return sections;
        }
        /**
         * Builds an ACTION_SEND intent with the address as the single EXTRA_EMAIL recipient and
         * type text/html, then always shows a chooser rather than a default app.
         */
        public void sendEmail(String url) {

            System.out.println("StateList: URLs: " + url);
            Intent i = new Intent(Intent.ACTION_SEND);
            String[] to = { url };
            i.putExtra(Intent.EXTRA_EMAIL, to);


            i.setType("text/html");
            startActivity(Intent.createChooser(i, "Choose an Email client :"));

        }
    }

    /**
     * Returns true below API 23, where CALL_PHONE is granted at install, or when it is already
     * granted. Otherwise it asks for the permission with request code 200 and returns false, so
     * the caller does not dial.
     */
    private boolean requestCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 200);
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }


    /**
     * Request code 200 matches the one sent by requestCallPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }

    /**
     * Handles the server reply. A top-level "message" key is shown as an alert. A non-empty
     * "result" array replaces SharedLists.attendees and binds the list. An empty array shows a "no
     * attendees" alert. A reply with neither key throws at get and is only logged by the outer
     * catch.
     */
    @Override
    public void onResult(String result) {
        try {
            JSONObject responseObject = new JSONObject(result);
            if (responseObject.has("message")) {
                alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), responseObject.getString("message"), true);
            } else {
                if (responseObject.get("result") instanceof JSONArray) {

                    JSONArray jsonArray = responseObject.getJSONArray("result");
                    if (jsonArray.length() > 0) {
                        // Cleared only once the array has entries, so an empty reply does not
                        // touch the list.
                        SharedLists.attendees.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Last names are appended to this shared list without clearing it
                            // first.
                            SharedLists.attendeeLastNames.add(jsonObject
                                    .getString("lastname"));

                            // Each field is read with getString, so an entry missing any of the
                            // nine keys throws to the outer catch and populateList is not reached.
                            SharedLists.attendees.add(new Attendee(jsonObject.getString("firstname"),
                                    jsonObject.getString("lastname"),
                                    jsonObject.getString("title"), jsonObject.getString("company"),
                                    jsonObject.getString("twitter"), jsonObject.getString("linkedin"),
                                    jsonObject.getString("email"), jsonObject.getString("phone"),
                                    jsonObject.getString("tags")));
                        }

                        // Called only after the loop has finished, so the adapter is built from
                        // the full sorted list.
                        populateList();


                    } else {
                        try {
                            alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), "No Attendees are currently present - please check back soon!", true);
                        } catch (Exception e) {
                        }

                    }

                } else {
                    try {
                        String message = responseObject.getString("message");
                        alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), message, true);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after onCreate, so screenName already carries any search suffix. It sets the tracking
     * id when SplashScreen.appConfig provides one, records screenName and sends one app-view hit
     * each time the activity starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Tracker tracker = EasyTracker.getInstance(getApplicationContext());
        if (tracker != null) {
            if (SplashScreen.appConfig != null && SplashScreen.appConfig.getAnalyticsId() != null) {
                Log.d("Analutics Id", SplashScreen.appConfig.getAnalyticsId());
                tracker.set("&tid", SplashScreen.appConfig.getAnalyticsId());
            }
            Log.d("Screen name Id", "" + screenName);
            tracker.set("&cd", screenName);
            tracker.send(MapBuilder.createAppView().build());
        }
    }

    /**
     * Ends this activity's EasyTracker session when it leaves the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onOk() {

    }

    /**
     * The dialog helper's neutral action closes this screen; its cancel and ok callbacks above do
     * nothing.
     */
    @Override
    public void onNeutral() {
        finish();
    }
}
