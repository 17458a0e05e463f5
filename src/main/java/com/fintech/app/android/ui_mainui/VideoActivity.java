/*
 * Fetches a JSON list of videos from a URL and either lists them or, when there is exactly one,
 * opens it straight away. onCreate clears the shared ObjectRegistry.entries, adds a header titled
 * with the screen name, and creates a ServiceRequestTask with this activity as its
 * ResponseListener. onResult stores each video as a four-string list (title, description, video
 * URL, thumbnail URL) in ObjectRegistry.entries, and onItemClick reads those lists back by index.
 * A response with a "message" key shows a dialog instead. Tapping a row starts
 * VideoPlayActivityNew with the video URL and an analytics screen name.
 */
package com.fintech.app.android.ui_mainui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fintech.app.android.adapter.VideoAdapter;
import com.fintech.app.android.service.ResponseListener;
import com.fintech.app.android.service.ServiceRequestTask;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.FontLoader;
import com.fintech.app.android.ui_utils.ObjectRegistry;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoActivity extends Activity implements AdapterView.OnItemClickListener, ResponseListener, DialogListener{

    ImageView backButton;
    Context context;
    DialogHelper messageHelper;
    String screenName;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResult appends to this static list, so it is cleared first; otherwise entries left
        // from an earlier visit would shift the indexes that onItemClick relies on.
        ObjectRegistry.entries.clear();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_screen);
        messageHelper = new DialogHelper(this,this);
        Bundle data= getIntent().getExtras();
        screenName = data.getString("screen_name");
        context = this;
        listView = (ListView) findViewById(R.id.listview);
        // Inflating against listView with attachToRoot false gives the header list layout params
        // without adding it to the list twice.
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.list_header, listView, false);
        // The non-selectable header takes position 0, which is why onItemClick subtracts one.
        listView.addHeaderView(header, null, false);
        TextView headerTitleView = (TextView) header.findViewById(R.id.text_headertitle);
        headerTitleView.setTypeface(FontLoader.loadRobotoRegular(context)); 
        headerTitleView.setText(screenName);
        listView.setOnItemClickListener(this);
        try {
            String url=data.getString("URL");
            // The task receives this activity as its listener; the response is handled in onResult
            // below.
            new ServiceRequestTask(this, this, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupBackButton();
    }
    /* On activity on back button*/
    public void onBack(View view) {
        finish();
    }
    /** On Item click method*/

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Index 2 is the video URL and index 0 the title, matching the order in which onResult
        // adds them.
        ArrayList<String> values =(ArrayList<String>) ObjectRegistry.entries.get(position-1);
        bundle.putString("url", values.get(2).toString());
        // For example, screen "Videos" and title "Intro" give "Videos : Intro : Video Play
        // Screen".
        bundle.putString("screen_name",screenName+" : "+values.get(0).toString() +" : Video Play Screen");
        startActivity(new Intent(getApplicationContext(),VideoPlayActivityNew.class)
                .putExtras(bundle));         
    }
    /*** on back button*/
    void setupBackButton() {
        backButton = (ImageView) findViewById(R.id.navigation_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /** Response result for URL*/

    @Override
    public void onResult(String response){
        try {
            System.out.println(response);
            JSONObject listObject = new JSONObject(response);
            // A "message" key takes precedence, even if "result" is also present.
            if(listObject.has("message")){
                final String errorMessage = listObject.getString("message");
                messageHelper.show(R.drawable.ic_launcher, MenuScreen.appConfig.getAlertTitle(), errorMessage, true);

            }
            else{
                Object api_call = listObject.get("result");
                // Throws when "result" is missing or is not an array; the catch then calls
                // onNeutral, which closes this screen.
                JSONArray result = listObject.getJSONArray("result");
                // Two or more videos are listed, exactly one is played directly, and an empty
                // array changes nothing, leaving only the header visible.
                if (result.length() > 1) {
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject jsonObject = result.getJSONObject(i);
                        System.err.println(jsonObject.getString("title"));
                        String title = jsonObject.getString("title");
                        ArrayList<String> event_list = new ArrayList<String>();
                        event_list.add(result.getJSONObject(i).getString("title"));
                        event_list.add(result.getJSONObject(i).getString("description"));
                        event_list.add(result.getJSONObject(i).getString("video_url"));
                        event_list.add(result.getJSONObject(i).getString("thumbnail_url"));
                        // Every entry needs all four keys. A missing key throws mid-loop, leaving
                        // earlier entries in the registry, and the catch closes the screen.
                        ObjectRegistry.entries.add(event_list);
                    }
                    VideoAdapter adapter = new VideoAdapter(this);
                    listView.setAdapter(adapter);
                } //call video screen
                else if(result.length() == 1){
                    Bundle videoExtras = new Bundle();
                    videoExtras.putString("url", result.getJSONObject(0).getString("video_url"));
                    Log.d("Video url is" ,listObject.getString("result"));
                    videoExtras.putString("screen_name", screenName+" : "+result.getJSONObject(0).getString("title")+" : Video Play Screen");
                    Intent intent = new Intent(VideoActivity.this, VideoPlayActivityNew.class);
                    intent.putExtras(videoExtras);
                    startActivity(intent);
                    // Finishing here means Back from the player skips this single-video screen.
                    finish();
                }
            }
        } catch (Exception e) {
            onNeutral();
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() { 

    }

    @Override
    public void onOk() {

    }

    @Override
    public void onNeutral() {     
        // Also reached from the catch in onResult, so any parse failure closes the screen.
        finish();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Get a tracker object.
        Tracker tracker = EasyTracker.getInstance(this);
        if(tracker != null){
            if(SplashScreen.appConfig != null && SplashScreen.appConfig.getAnalyticsId() != null){
                Log.d("Analutics Id",SplashScreen.appConfig.getAnalyticsId());
                tracker.set("&tid", SplashScreen.appConfig.getAnalyticsId());
            }
            Log.d("Screen name Id","" + screenName);
            tracker.set("&cd",screenName);
            tracker.send(MapBuilder.createAppView().build());
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
