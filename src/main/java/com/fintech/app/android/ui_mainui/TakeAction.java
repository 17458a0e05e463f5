/*
 * Shows a web page, whose URL comes from the intent, inside a WebView with a back button and an
 * optional share button. TakeActionWebViewClient shows a progress dialog while pages load, sends
 * tel: and mailto: links to system choosers, and stops loading on SSL errors with a dialog whose
 * only button closes the screen. AlertChromeClient turns JavaScript alerts into native dialogs.
 * onStart and onStop report the screen to analytics.
 */
package com.fintech.app.android.ui_mainui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fintech.app.android.ui.R;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class TakeAction extends Activity {
	
	Bundle extras;
	WebView webView;
	String takeUrl,shareFlag,screenName;
	private String subTitle;
	
	String sslErrorMessage;
	SslErrorHandler sslHandler;
	AlertDialog.Builder confirmDialogBuilder;
	/**
	 * One dialog is created in onCreate and reused for every SSL error, each time with a new
	 * message.
	 */
	AlertDialog sslDialog;
	String currentUrl;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_action);
		ImageView navigationBack=(ImageView)findViewById(R.id.navigation_back);
		navigationBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			
				finish();
			}
		});

		extras = getIntent().getExtras();
		// The caller supplies take_url, share, screen_name and optionally SUB_TITLE; only share
		// equal to "1" shows the share button.
		takeUrl = extras.getString("take_url");
		shareFlag=extras.getString("share");
		screenName=extras.getString("screen_name");
		subTitle = extras.getString("SUB_TITLE");
		
		ImageView navigationShare=(ImageView)findViewById(R.id.navigation_share);
		if(shareFlag.equals("1")){
			navigationShare.setVisibility(View.VISIBLE);
		}
		
		webView = (WebView) findViewById(R.id.take_webview);
		webView.setWebViewClient(new TakeActionWebViewClient());
		webView.setWebChromeClient(new AlertChromeClient());
		// JavaScript is on, and the wide viewport with overview mode fits the page to the screen
		// width, with built-in zoom available.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true); 

		webView.loadUrl(takeUrl);


		// Shares the page URL as text with SUB_TITLE as the subject; SupportersDetailsScreen does
		// not pass SUB_TITLE, so the subject is null from there.
		navigationShare.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT, subTitle);
				intent.putExtra(Intent.EXTRA_TEXT, takeUrl);
				intent.setType("text/html");
				startActivity(Intent.createChooser(intent, "Send mail"));
				
			}
		});
		
		// The only button is Cancel, and it closes the activity, so dismissing an SSL error leaves
		// the screen.
		confirmDialogBuilder=new AlertDialog.Builder(this);
		
		confirmDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		sslDialog = confirmDialogBuilder.create();
	}

	@Override 
	protected void onStart(){super.onStart();       
	//Get the analytics tracker and report this screen view
	Tracker easyTracker = EasyTracker.getInstance(this);    
	
	if(easyTracker != null){         
		if(SplashScreen.appConfig != null && SplashScreen.appConfig.getAnalyticsId() != null){
			Log.d("Analutics Id", SplashScreen.appConfig.getAnalyticsId());
			easyTracker.set("&tid",  SplashScreen.appConfig.getAnalyticsId());  
		}
		Log.d("Screen name Id", "" + screenName);
		easyTracker.set("&cd", screenName);  

		easyTracker.send(MapBuilder.createAppView().build());    
		}}
	@Override  
	protected void onStop(){  
		super.onStop();  
		//Stop the analytics tracking  
		EasyTracker.getInstance(this).activityStop(this);
	}  
	
	public class TakeActionWebViewClient extends WebViewClient {
		
		/**
		 * At most one progress dialog exists: it is created on the first page start while none is
		 * shown and cleared on finish, so redirects do not stack dialogs.
		 */
		private ProgressDialog progressDialog;
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
			try {
				
				if (progressDialog == null) {
				
					progressDialog = new ProgressDialog(TakeAction.this);
					progressDialog.setMessage("Please wait...");
					progressDialog.show();
				}
			} catch (Exception e) {
			
			}
						
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			
			super.onPageFinished(view, url);
			
			try {
				
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}
			} catch (Exception e) {
			
			}						
		}
		
		/**
		 * tel: links go to a dial chooser and mailto: links to an email chooser; every other URL
		 * loads in this same WebView. Each branch returns true.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			if (url.startsWith("tel:")) {
			
				startActivity(Intent.createChooser(new Intent(Intent.ACTION_DIAL, Uri.parse(url)),
						getString(R.string.chooseCallClient)));
			
			} else if (url.startsWith("mailto:")) {
			
				startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)),
						getString(R.string.chooseEmailClient)));
			
			} else {
			
				view.loadUrl(url);	        
			}
			
			return true;
		}
		@Override
    	public void onReceivedSslError(WebView view, SslErrorHandler handler,
    			SslError error) {
			Log.d("URL IN ON onReceiv ", "" + currentUrl);
			// The load is cancelled before the dialog is built. For example, SSL_EXPIRED yields
			// "The certificate has expired. The page cannot be loaded.", and unknown codes keep
			// "Certificate error." before the suffix.
			handler.cancel();
    		sslErrorMessage="Certificate error.";
    		 switch (error.getPrimaryError()) {
             case SslError.SSL_NOTYETVALID: // The certificate is not yet valid
            	 sslErrorMessage="The certificate is not yet valid.";
                 break;
             case SslError.SSL_EXPIRED:// The certificate has expired
            	 sslErrorMessage="The certificate has expired.";
            	 break;
             case SslError.SSL_IDMISMATCH:// Hostname mismatch
            	 sslErrorMessage="The certificate Hostname mismatch.";
            	 break;
             case SslError.SSL_UNTRUSTED: // The certificate authority is not trusted
            	 sslErrorMessage="The certificate authority is not trusted.";
            	 break;
             default:
            	 break;
    	}
    		 sslErrorMessage +=" The page cannot be loaded.";
    		sslDialog.setMessage(sslErrorMessage);
    		sslDialog.setTitle("SSL Certificate Error");
    		
    		// A showing dialog is dismissed first, so repeated errors redisplay it with the latest
    		// message.
    		if(sslDialog != null && sslDialog.isShowing()){
    			sslDialog.dismiss();
    		}
    		sslDialog.show();
		}
	}
	
	private class AlertChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(final WebView view, final String url, final String message,
				final JsResult result) {

			// The alert is shown as a cancelable native dialog, and result.confirm() runs at once,
			// so the page script continues without waiting for the user.
			new AlertDialog.Builder(view.getContext()).setMessage(message).setCancelable(true).show();
			result.confirm();
			return true;
		}
	}
}
