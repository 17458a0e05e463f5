/*
 * Displays an HTML string from the launching intent in a WebView under a title bar, and lets the
 * user share its text. onCreate reads the extras, shows the share icon when "share" is "1", loads
 * the HTML, and installs UrlOverrideClient so that tapped links open outside the app: in the
 * dialer, a mail app or a browser chooser. The share button sends the part of the HTML that
 * follows the first closing style tag as formatted text through a chooser. onStart and onStop
 * report the screen to analytics.
 */
package com.fintech.app.android.ui_mainui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fintech.app.android.ui.R;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class TalkingPointsActivity extends Activity  {

    WebView webView;
    TextView titleView;
    String htmlData;
    private String subTitle;
    String shareValue;
    String screenName;

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_talking_points);
        try{
            Bundle bundle = getIntent().getExtras();
            subTitle = bundle.getString("SUB_TITLE");
            htmlData = bundle.getString("HTML_DATA");
            shareValue=bundle.getString("share"); 
            screenName =bundle.getString("screen_name");
            Log.d("Share value in taking list viewis",shareValue);
            ImageView share = (ImageView) findViewById(R.id.navigation_share);
            // Only the exact string "1" shows the share icon. Any exception in this block is
            // caught below, which leaves the remaining setup steps after the failing line undone.
            if(shareValue.equals("1")){
                share.setVisibility(View.VISIBLE);
            }
            System.out.println("data from Url: "+htmlData);

            setupToolbar();

            webView= (WebView)findViewById(R.id.webview_talkingpoints);
            webView.getSettings().setJavaScriptEnabled(true);
            titleView=(TextView)findViewById(R.id.no_content);

            // With a null base URL, relative links in the HTML have no base to resolve against.
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
            webView.setWebViewClient(new UrlOverrideClient());

        }catch (Exception e) {
            e.printStackTrace();
        } 
        ImageView mail = (ImageView) findViewById(R.id.navigation_share);

        mail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, "<style>p{}</style><p>Hi</p>" splits into "<style>p{}" and
                // "<p>Hi</p>", so the shared content is "<p>Hi</p>".
                String split[] = htmlData.split("</style>");
                // content after the style block, or the whole text when there is none
                String content = split.length > 1 ? split[1] : split[0]; 
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_SUBJECT, subTitle);
                // Html.fromHtml turns the markup into styled text, so the message body carries
                // formatting rather than raw tags.
                i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));
                i.setType("text/html");
                startActivity(Intent.createChooser(i, "Send mail"));
            }
        } ); 
    }

    private void setupToolbar() {
        ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView)findViewById(R.id.title);
        // The title comes from the SUB_TITLE extra, which is also used as the share subject.
        title.setText(subTitle);
    }

    private class UrlOverrideClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A tel: link opens the dialer with the number filled in but does not place the call;
            // a mailto: link opens a mail composer; anything else goes to a browser chooser.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
            } else {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(Intent.createChooser(intent, getString(R.string.chooseBrowserClient)));
            }
            // Returning true stops the WebView from navigating itself, so the page keeps showing
            // the original HTML after any tap.
            return true;
        }   
    }

    public void onBack(View view) {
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
