/*
 * Plays a YouTube video whose page URL arrives in the launching intent. onCreate loads that URL in
 * a WebView created in code. Its YouTubeLinkClient, on each navigation it is asked about, takes a
 * video ID from the URL with extractVideoId, initializes youTubePlayerView with playbackListener,
 * and stores the ID in videoId. onInitializationSuccess then cues that ID, or the raw URL when the
 * ID is "empty", and starts playback after 1.5 seconds, hiding playerContainer while the player is
 * fullscreen. The fullscreen field, kept by onFullscreen, drives the onClick toggle, and
 * onCheckedChanged switches the orientation and the always-fullscreen-in-landscape flag.
 */
package com.fintech.app.android.ui_mainui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fintech.app.android.ui.R;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubePlayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoPlayActivityNew extends YouTubeFailureRecoveryActivity implements 
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener{

    /**
     * SCREEN_ORIENTATION_SENSOR_PORTRAIT needs Gingerbread, so older versions fall back to fixed
     * portrait; onCheckedChanged applies this value when checked.
     */
    private static final int fullscreenOrientation =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    private YouTubePlayerView youTubePlayerView; 
    private LinearLayout playerContainer;
    private YouTubePlayer player;
    /**
     * Updated only by onFullscreen and read by onClick to pick the opposite state.
     */
    private boolean fullscreen;
    WebView webView;
    YouTubePlayer.OnInitializedListener playbackListener;
    /**
     * Written by YouTubeLinkClient and read in onInitializationSuccess; "empty" means no ID was
     * found in the URL.
     */
    String videoId;
    private String screenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.youtube_video_view);
        Bundle extras = getIntent().getExtras();
        screenName=extras.getString("screen_name");  
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        playerContainer = (LinearLayout) findViewById(R.id.lnr_player);
        webView = new WebView(this);
        // Kept in a field so the inner YouTubeLinkClient can pass this activity as the
        // initialization listener.
        playbackListener = this;
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new YouTubeLinkClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(false);
        // Only this starting URL is loaded directly; later navigations go through
        // YouTubeLinkClient.shouldOverrideUrlLoading.
        webView.loadUrl(getIntent().getExtras().getString("url"));
        System.out.println("Video Id: " +videoId+" : "+getIntent().getExtras().getString("url"));
        ImageView backButton = (ImageView)findViewById(R.id.navigation_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    VideoPlayActivityNew.this.finish();
                } catch (Exception e) { 
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);  
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
        try {
            // Stored so that onClick and onCheckedChanged can use the player; before this
            // callback, player is null.
            this.player = player;
        } catch (Exception e) {
        }
        try {
            player.setOnFullscreenListener(this);
        } catch (Exception e) {
        }
        try {

            // When wasRestored is true, the player has kept its own state, so nothing is cued
            // again.
            if (!wasRestored) {

                this.player = player;
                System.out.println(getIntent().getExtras().getString("url"));
                // With "isList" true, cuePlaylist gets an empty string instead of an ID, and
                // neither autoplay nor the container listener is set.
                if(getIntent().getExtras().getBoolean("isList")){
                    player.cuePlaylist("");
                    System.out.println("it is list");

                }
                else{
                    // "empty" is the value extractVideoId returns on no match; the whole intent
                    // URL is then cued as if it were an ID. videoId must be set before this
                    // callback runs.
                    if (videoId.equals("empty")) {
                        System.out.println("inside if condition:");
                        player.cueVideo(getIntent().getExtras().getString("url"));

                    }
                    else {
                        player.cueVideo(videoId);
                    }


                    // Playback starts 1500 ms after cueing; if play throws, pause is called
                    // instead.
                    youTubePlayerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                player.play();
                            } catch (Exception e) {
                                System.out.println("Inside Catch Block");
                                player.pause();
                            }

                        }
                    }, 1500);

                    // This replaces the listener set above, so from here on, fullscreen changes
                    // show or hide playerContainer rather than updating the fullscreen field.
                    player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean b) {
                            System.out.println("VideoPlayer Screen "+b);
                            if (b) {
                                Log.i("","SSSSSSSSs"+b);
                                System.out.println("VideoPlayer Screen ");
                                playerContainer.setVisibility(View.GONE);
                                System.err.println("Configre changes");

                            } else {

                                Log.i("","NNNNNNNNNNNN"+b);
                                playerContainer.setVisibility(View.VISIBLE);


                            }

                        }
                    });

                    System.out.println("it is video");
                }
            }
        }
        catch (Exception e) {
            System.out.println("Exception In VideoPlay"+ e.getMessage());
        }
    }   

    @Override
    protected YouTubePlayer.Provider getPlayerProvider() {
        return youTubePlayerView;
    } 

    @Override
    public void onClick(View view) {
        // Toggles from the fullscreen field, which only onFullscreen at the end of this class
        // updates.
        player.setFullscreen(!fullscreen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {     
        super.onActivityResult(requestCode, resultCode, data); 
        System.out.println("OnActivityResult");
    } 

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sets or clears the value-4 flag and keeps the rest, e.g. 1 becomes 5 when checked and 5
        // becomes 1 when not.
        int controlFlags = player.getFullscreenControlFlags();
        if (isChecked) {
            setRequestedOrientation(fullscreenOrientation);
            controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            controlFlags &= ~YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        }

        player.setFullscreenControlFlags(controlFlags);

    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
    }

    private class YouTubeLinkClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("onOverideUrl" +url); 
            //extract url method 
            if (!extractVideoId(url).equals("empty")) { 
                System.out.println(extractVideoId(url));
                try {
                    // videoId is assigned right after this call; onInitializationSuccess reads it,
                    // so it must be set before that callback arrives.
                    youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY",
                            playbackListener);
                    videoId = extractVideoId(url);  
                } catch (Exception e) {
                    System.out.println("Exception inside Webview "+e.getMessage());
                }

            } else {
                System.out.println("You tube V value is empty.....");
            }
            // Returning the default result lets the WebView keep navigating as usual.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private String extractVideoId(String url) {
        String videoId = "empty";
        // The lookbehind skips the prefix, and the match stops at #, & or ?. For example,
        // ".../watch?v=abc123&t=5" gives "abc123" and ".../embed/xyz?rel=0" gives "xyz".
        String expression = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(expression);
        Matcher matcher = compiledPattern.matcher(url);
        if (matcher.find()) {
            videoId = matcher.group();
        } else {
            // A looser fallback for a v= parameter that does not directly follow "watch?"; for
            // example, "watch?feature=x&v=def" gives "def".
            String expressionRe = "(?<=v=|/videos/|embed\\/)[^#\\&\\?]*";
            Pattern compiledPatternRe = Pattern.compile(expressionRe);
            Matcher matcherRe = compiledPatternRe.matcher(url);
            if (matcherRe.find())
                videoId = matcherRe.group();
        }
        return videoId;
    } 
    @Override
    protected void onDestroy() {
        try {
            // super.onDestroy runs before webView.destroy, and exceptions from either call are
            // swallowed.
            super.onDestroy();
            webView.destroy();
        } catch (Exception e) {
        } 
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
