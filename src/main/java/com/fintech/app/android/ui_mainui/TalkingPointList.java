/*
 * Shows a list of titled links parsed from a JSON string that arrives in the launching intent, and
 * opens the chosen link in another screen. onCreate reads the extras, builds the back button and
 * the list header, then passes the "URL" extra to loadTalkingPoints. That method fills the shared
 * items list and attaches the adapter, or else shows a message dialog or the empty-state view. The
 * click listener reads items at position minus one because the header holds row zero, normalizes
 * the link, and starts ViewDownload for .pdf links or TakeAction for other web links. onStart and
 * onStop report the screen view to analytics.
 */
package com.fintech.app.android.ui_mainui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fintech.app.android.adapter.TalkingPointAdapter;
import com.fintech.app.android.service.ResponseListener;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.FontLoader;
import com.fintech.app.android.ui_utils.TitledSummary;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalkingPointList extends Activity implements ResponseListener, DialogListener {

    TextView emptyStateView;
    TextView noContentView;
    /**
     * Filled by loadTalkingPoints in response order; the click listener indexes it with position -
     * 1 because the header occupies list row 0.
     */
    ArrayList<TitledSummary> items;
    ListView listView; 
    boolean isActive =true;
    Context context;
    int subTitle;
    LinearLayout listContainer;
    TextView headerTitleView;
    DialogHelper dialogHelper;
    ResponseListener callback;
    SharedPreferences organisationPrefs;
    /**
     * loadTalkingPoints parses only when this equals "talkingpoint", ignoring case; onCreate sets
     * it again just before loading.
     */
    String category = "talkingpoint";
    /**
     * Used as the header text, and its contents decide whether entries get a title and url and
     * whether a click opens anything.
     */
    private String iconName;
    String shareValue;
    String screenName;
    String pendingText = "";
    int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_talking_points_list);
        listContainer = (LinearLayout) findViewById(R.id.taking_list);
        context = this;
        dialogHelper = new DialogHelper(this,this);
        Bundle extras = this.getIntent().getExtras();
        subTitle = extras.getInt("SUB_TITLE");
        shareValue=extras.getString("share"); 
        iconName = extras.getString("icon_name");
        screenName =extras.getString("screen_name");
        noContentView=(TextView)findViewById(R.id.no_content);
        setupBackButton();
        callback = this;
        // Must run after iconName is read, because it becomes the header text, and before any use
        // of listView, because this call assigns it.
        setupListHeader(); 
        organisationPrefs = getSharedPreferences("OrganisationDetils", Context.MODE_PRIVATE);
        // The list stays hidden until loadTalkingPoints finds at least one entry and attaches the
        // adapter.
        listView.setVisibility(View.INVISIBLE);
        emptyStateView = noContentView;

        try {
            items = new ArrayList<TitledSummary>();
            try {
                // The "URL" extra holds the JSON body itself, not an address; loadTalkingPoints
                // parses it directly.
                String loadData=extras.getString("URL");
                System.out.println("URL Data: "+loadData);
                category = "talkingpoint";
                loadTalkingPoints(loadData); 
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header added in setupListHeader takes position 0, so tapping the first real
                // row gives position 1, which maps to items index 0.
                selectedPosition = position - 1;
                // Only these two icon names produce entries with a title and url; for any other
                // name a tap does nothing.
                if(iconName.contains("Session Selection") || iconName.contains("News")){
                    String urlLink="";
                    Bundle bundle = new Bundle();
                    urlLink=items.get(position-1).getSummary();
                    urlLink =normalizeUrl(urlLink);
                    if(!urlLink.startsWith("http://") && !urlLink.startsWith("https://")){
                        // do nothing
                    }else{
                        // Only ".pdf" and ".PDF" match, so a link ending in ".Pdf" goes to
                        // TakeAction instead of ViewDownload.
                        if(urlLink.endsWith(".pdf") || urlLink.endsWith(".PDF")){
                            Bundle pdfUrl = new Bundle();
                            Intent pdfIntent = new Intent(context, ViewDownload.class);
                            pdfIntent.putExtra("pdf_title", items.get(position-1).getTitle());
                            pdfIntent.putExtra("pdf_url", urlLink);
                            pdfUrl.putString("share", shareValue); 
                            // Extends the analytics screen name with the item title; for example,
                            // "Resources" and "Guide" give "Resources : Guide".
                            pdfIntent.putExtra("screen_name", screenName +" : "+items.get(position-1).getTitle());
                            pdfIntent.putExtras(pdfUrl);
                            context.startActivity(pdfIntent);
                        }else{
                            Bundle webUrl = new Bundle();
                            if (urlLink.length()!=0) {
                                Log.d("Take action url is",urlLink);
                                webUrl.putString("take_url",urlLink);
                                webUrl.putString("share", shareValue); 
                                webUrl.putString("SUB_TITLE", items.get(position-1).getTitle());
                                webUrl.putString("screen_name", screenName +" : "+items.get(position-1).getTitle() +" : Details" );
                                context.startActivity(new Intent(context, TakeAction.class).putExtras(webUrl));
                            } 
                        }
                    }
                }

            } 
        });
    }
    /** Load Talking Points*/

    private void loadTalkingPoints(String data) {
        try {


            // Any other category value skips parsing entirely and leaves the list hidden, with no
            // dialog.
            if (category.equalsIgnoreCase("talkingpoint")) {
                final JSONObject listObject = new JSONObject(data);

                // "result" must be a JSON array; any other type takes the else branch and shows
                // the "message" value. A missing "result" key throws, which ends in
                // showEmptyState.
                if(listObject.get("result") instanceof JSONArray)
                {
                    JSONArray result = listObject.getJSONArray("result");
                    // An empty array is treated like an error response: the "message" value is
                    // shown in the dialog below.
                    if (result.length() > 0) {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject tasks = result.getJSONObject(i);
                            TitledSummary entry = new TitledSummary();
                            // For other icon names, entries are still added but carry no title or
                            // summary.
                            if(iconName.contains("Session Selection") || iconName.contains("News")){
                                entry.setTitle(tasks.getString("title").trim());
                                entry.setSummary(tasks.getString("url").trim());
                            }

                            items.add(entry);
                        }
                        TalkingPointAdapter adapter = new TalkingPointAdapter(items,this);
                        listView.setAdapter(adapter);
                        listView.setVisibility(View.VISIBLE);
                    }

                    else{
                        // If "message" is missing, the exception is swallowed, so the list stays
                        // hidden and the empty-state view is not shown.
                        try{
                            final String errorMessage = listObject.getString("message");
                            dialogHelper.show(R.drawable.ic_launcher, errorMessage,MenuScreen.appConfig.getAlertTitle() , true);
                        }catch (Exception e) {
                        }
                    }
                }
                else{

                    try{
                        final String errorMessage = listObject.getString("message");
                        dialogHelper.show(R.drawable.ic_launcher, errorMessage,MenuScreen.appConfig.getAlertTitle() , true);
                    }catch (Exception e) {
                    }
                }
            }

        } catch (Exception e) {
            // Malformed JSON, or an entry without "title" or "url", lands here. Entries added
            // before the failure stay in items, but no adapter is attached and the empty-state
            // view replaces the list.
            e.printStackTrace();
            showEmptyState();

        }

    }

    /**List view head setup */

    private void setupListHeader() {
        listView = ((ListView) findViewById(R.id.listview));
        View header = getLayoutInflater().inflate(R.layout.list_header, null);
        headerTitleView = (TextView) header.findViewById(R.id.text_headertitle);
        headerTitleView.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext())); 
        headerTitleView.setText(iconName);
        // Passing false for isSelectable keeps header taps from reaching the item listener, so it
        // can safely subtract one from position.
        listView.addHeaderView(header, null, false);
    }
    /*** on back button click*/
    public void onBack(View view) {
        finish();
    }
    /*** Initialize back button*/
    private void setupBackButton() {
        ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResult(String response) {
        /** no result needed */
    }

    /**
     * GONE, unlike the INVISIBLE set in onCreate, also frees the list's space for the no-content
     * text.
     */
    private void showEmptyState() {
        noContentView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onOk() {

    }

    @Override
    public void onNeutral() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Get a tracker object.
        Tracker tracker = EasyTracker.getInstance(this);
        if(tracker != null){
            // The tracking ID is set only when SplashScreen.appConfig provides one; otherwise the
            // tracker keeps whatever ID it already has.
            if(SplashScreen.appConfig != null && SplashScreen.appConfig.getAnalyticsId() != null){
                Log.d("Analutics Id",SplashScreen.appConfig.getAnalyticsId());
                tracker.set("&tid", SplashScreen.appConfig.getAnalyticsId());
            }
            Log.d("Screen name Id","" + screenName);
            // "&cd" is the Analytics screen-name parameter; each onStart sends one app-view hit
            // under the name taken from the intent.
            tracker.set("&cd",screenName);
            tracker.send(MapBuilder.createAppView().build());
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
    /** check URL */

    private String normalizeUrl(String url) {
        Uri webUri = Uri.parse(url);
        System.out.println(url); 
        if (!webUri.isAbsolute()) {
            System.out.println("https://"+url); 
            url = "https://"+url;
        }

        return url;
    }
}
