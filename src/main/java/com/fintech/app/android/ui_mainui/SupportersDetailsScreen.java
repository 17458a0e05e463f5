/*
 * Shows the details of one supporter, read from the shared InstanceHolder entry that the list
 * screen sets before it starts this activity. onCreate binds the views and applies fonts, then
 * setupViews fills in name, phone, website, HTML description and images, and wires every click.
 * Tapping the phone opens a confirm dialog that leads to a direct call, gated by the CALL_PHONE
 * runtime permission, either at once or after onRequestPermissionsResult. Tapping the website
 * opens TakeAction, and tapping the PDF thumbnail or link opens ViewDownload. onStart and onStop
 * report the screen to analytics.
 */
package com.fintech.app.android.ui_mainui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.FontLoader;
import com.fintech.app.android.ui_utils.InstanceHolder;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class SupportersDetailsScreen extends Activity {

	ImageView sponsorImage, pdfThumb;
	TextView sponsorName, sponsorPhone, seeOurLink,websiteHeader, websiteText, levelText,   phoneHeader,actName;
	Context context;
	WebView sponsorWebView;
	/**
	 * One Dialog is built in onCreate and reused for every tap on the phone number; its content
	 * view is set again on each tap.
	 */
	private Dialog callDialog;
	private LinearLayout pdfLayout;
	String screenName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supporters_details_screen);

		context = this;

		Bundle bundle = getIntent().getExtras();

		// screenName is combined later with the sponsor name and the supporterDetails string to
		// give the name sent to ViewDownload and to analytics.
		screenName = getIntent().getExtras().getString("screen_name");

		levelText = (TextView) findViewById(R.id.level);

		actName = (TextView) findViewById(R.id.act_name);

		actName.setTypeface(FontLoader.loadRobotoRegular(context));

		actName.setText(R.string.supporterDetails);

		levelText.setTypeface(FontLoader.loadRobotoLight(context));

		callDialog = new Dialog(this);

		// The level label is filled only when the caller passed "level"; SupportersSub always
		// passes the group name here.
		if (bundle.containsKey("level")) {
			String level = bundle.getString("level");
			levelText.setText(level);
			Log.i("LEVE#L", "LEVEL" + level);
		}

		sponsorImage = (ImageView) findViewById(R.id.sponser_image);
		pdfThumb = (ImageView) findViewById(R.id.pdf_thumb);

		pdfLayout = (LinearLayout) findViewById(R.id.pdf_layout);

		sponsorName = (TextView) findViewById(R.id.sponser_name);
		sponsorName.setTypeface(FontLoader.loadRobotoLight(context));

		sponsorPhone = (TextView) findViewById(R.id.spnser_phone);
		sponsorPhone.setTypeface(FontLoader.loadRobotoLight(context));

		websiteText = (TextView) findViewById(R.id.ex_website);
		websiteText.setTypeface(FontLoader.loadRobotoLight(context));

		phoneHeader = (TextView) findViewById(R.id.phone_header);
		phoneHeader.setTypeface(FontLoader.loadRobotoLight(context));

		websiteHeader = (TextView) findViewById(R.id.website_header);
		websiteHeader.setTypeface(FontLoader.loadRobotoLight(context));

		seeOurLink = (TextView) findViewById(R.id.seeour);
		seeOurLink.setTypeface(FontLoader.loadRobotoLight(context));

		sponsorWebView = (WebView) findViewById(R.id.spon_app_web);

		// setupViews dereferences the view fields assigned above, so it must run after all of them
		// are looked up.
		setupViews();

	}

	void setupViews() {

		ImageView back = (ImageView) findViewById(R.id.navigation_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// InstanceHolder must already hold the chosen sponsor; SupportersSub stores it just before
		// it starts this activity.
		sponsorName.setText(InstanceHolder.getInstance().getName());
		sponsorPhone.setText(InstanceHolder.getInstance().getPhone());
		// The "" + concatenation turns a null phone into the text "null" rather than throwing; the
		// underline spans the whole string.
		SpannableString content = new SpannableString(""+ InstanceHolder.getInstance().getPhone());
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		sponsorPhone.setText(content);
		
		String website = InstanceHolder.getInstance().getWebsite();
		
		// A null or empty website shows a black placeholder text, and the click handler below also
		// ignores blank values.
		if (website != null && website.length() > 0) {
			
			SpannableString sponsorWebsite = new SpannableString(""+ website);
			sponsorWebsite.setSpan(new UnderlineSpan(), 0,sponsorWebsite.length(), 0);
			websiteText.setText(sponsorWebsite);
			
		} else {
			websiteText.setText("Not provided");
			websiteText.setTextColor(Color.BLACK);

		}

		seeOurLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPdf();
			}
		});

		// If any step in this block throws, its remaining steps are skipped, so later views such
		// as the PDF section keep their layout defaults.
		try {

			// The description is rendered as HTML with a null base URL.
			sponsorWebView.loadDataWithBaseURL(null,
					InstanceHolder.getInstance().getDescription(), "text/html", "utf-8", null);

			String image = InstanceHolder.getInstance().getCompanyImage();

			// Only load the company image when the URL points to an image file
			if (image.matches("([^\\s]+(\\.(?i)(jpg|jpeg|png|gif|bmp))$)")) {

				Log.d("image sponsor pic", "SPONSER IMAGE" + image);

				Picasso.with(context).load(image).into(sponsorImage);

			}

			String pdfUrl = InstanceHolder.getInstance().getPdfUrl();

			// The PDF section shows only for a non-empty URL; SupportersSub leaves pdfUrl as ""
			// when the feed has none.
			if (pdfUrl != null && pdfUrl.length() > 0) {
				pdfLayout.setVisibility(View.VISIBLE);
			} else {
				pdfLayout.setVisibility(View.GONE);
				sponsorWebView.setBackgroundColor(Color.parseColor("#f3f7fa"));
			}

			String pdfImageName = InstanceHolder.getInstance().getPdfImage();

			System.out.println("MY PDF NAME IS========>" + pdfImageName);

			// Same extension test as the company image; while the thumbnail loads, Picasso shows
			// the bundled PDF drawable as placeholder.
			if (pdfImageName.matches("([^\\s]+(\\.(?i)(jpg|png|gif|bmp|jpeg))$)")) {

				Picasso.with(context).load(pdfImageName)
						.placeholder(R.drawable.pdf_image_new_tablet).into(pdfThumb);

				Log.d("image sponsor pic pdf", "PDF URL" + pdfImageName);

			} else {

				if (getResources().getBoolean(R.bool.deviceIsTablet)) {
					pdfThumb.setImageResource(R.drawable.pdf_image_new_tablet);
				} else {
					pdfThumb.setImageResource(R.drawable.pdf_image_new_tablet);
				}
			}

		} catch (Exception e) {

		}

		// The thumbnail and the "see our" link both lead to openPdf.
		pdfThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPdf();
			}
		});

		websiteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String url = InstanceHolder.getInstance().getWebsite();

				Bundle bundle = new Bundle();

				if (url != null && url.trim().length() != 0) {

					if (!url.startsWith("http")) {
						url = "https://" + url;
					}
					Log.d("Take action url is", url);

					bundle.putString("take_url", url);
					bundle.putString("share", "0");
					bundle.putString("screen_name", "Sponser");

					context.startActivity(new Intent(context,
							TakeAction.class).putExtras(bundle));
				}

			}
		});

		sponsorPhone.setOnClickListener(new View.OnClickListener() {


			@Override

			public void onClick(View v) {

				// Because the layout is set again on every tap, the confirm and cancel listeners
				// below bind to the views of this inflation.
				callDialog.setContentView(R.layout.call_layout);

				TextView confirmCall = (TextView) callDialog
						.findViewById(R.id.pass_title);
				confirmCall.setText("" + InstanceHolder.getInstance().getPhone());

				callDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				callDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));

				callDialog.show();

				((TextView) callDialog.findViewById(R.id.tv_passwordOk))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// When the permission is already held the call starts here.
								// Otherwise a request is issued and the call happens later in
								// onRequestPermissionsResult. The dialog is dismissed in both
								// cases.
								if (requestCallPermission()) {
									callSponsor();
								}
								
								callDialog.dismiss();

							}

						});

				((TextView) callDialog.findViewById(R.id.tv_passwordCancel))

				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callDialog.dismiss();
					}
				});
			}
		});

	}
	
	/**
	 * ACTION_CALL places the call without a dialer confirmation step and needs CALL_PHONE, which
	 * is why it is reached only after requestCallPermission or a granted request.
	 */
	private void callSponsor(){
		
		Intent callIntent = new Intent(android.content.Intent.ACTION_CALL);
		
		String phoneNo = InstanceHolder.getInstance().getPhone();
		
		callIntent.setData(Uri.parse("tel:"+phoneNo));
		
		startActivity(callIntent);
	}
	
	/**
	 * Below API 23, permissions are granted at install, so this returns true. From API 23 on, it
	 * returns false while an asynchronous request with code 200 is pending, and the result is
	 * handled in onRequestPermissionsResult.
	 */
	private boolean requestCallPermission(){
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			
			if (checkSelfPermission(Manifest.permission.CALL_PHONE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.CALL_PHONE },
						200);
				
				return false;
			}
			
			else{
				
				return true;

			}
			
		}
		else {
			return true;

		}

	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	    switch (requestCode) {
	        // A cancelled request yields empty arrays. Instead of reading the grantResults values,
	        // this re-checks the live status of the first requested permission.
	        case 200: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
	            	callSponsor();
	                
	            } 
	            

	        }

	    }
	}

	/**
	 * Opens ViewDownload with the sponsor name as title and the PDF URL. The share flag comes from
	 * MenuScreen's config when set, else "0". Failures are only printed.
	 */
	public void openPdf() {

		try {

			Intent intent = new Intent(SupportersDetailsScreen.this,
					ViewDownload.class);

			Bundle bundle = new Bundle();

			bundle.putString("pdf_title", InstanceHolder.getInstance().getName());
			
			if (MenuScreen.appConfig != null	&& MenuScreen.appConfig.getSponsorShareFlag() != null) {
				bundle.putString("share", MenuScreen.appConfig.getSponsorShareFlag());
			} else {
				bundle.putString("share", "0");
			}
			
			intent.putExtras(bundle);

			intent.putExtra("pdf_url", InstanceHolder.getInstance().getPdfUrl());
			// For example, screenName "Sponsors" and sponsor "Foo" give "Sponsors : Foo : "
			// followed by the supporterDetails string, the same value that onStart sends as the
			// analytics screen name.
			intent.putExtra("screen_name", screenName+" : "+InstanceHolder.getInstance().getName()+" : "+getString(R.string.supporterDetails));

			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets the tracking id (&tid) from SplashScreen's config when one exists, sets the screen name
	 * (&cd), then sends an app-view hit; onStop closes the tracking with activityStop.
	 */
	@Override 
	protected void onStart(){super.onStart();       
	//Get the analytics tracker and report this screen view
	Tracker easyTracker = EasyTracker.getInstance(this);    
	
	if(easyTracker != null){  
		 
		if(SplashScreen.appConfig != null && SplashScreen.appConfig.getAnalyticsId() != null){
			Log.d("Analutics Id", SplashScreen.appConfig.getAnalyticsId());
			easyTracker.set("&tid",  SplashScreen.appConfig.getAnalyticsId());  
		}
		 
		Log.d("Screen name Id", screenName+" : "+InstanceHolder.getInstance().getName()+" : "+getString(R.string.supporterDetails));
		easyTracker.set("&cd", screenName+" : "+InstanceHolder.getInstance().getName()+" : "+getString(R.string.supporterDetails));  

		easyTracker.send(MapBuilder.createAppView().build());    
		}}
	@Override  
	protected void onStop(){  
		super.onStop();  
		//Stop the analytics tracking  
		EasyTracker.getInstance(this).activityStop(this);
	}
}
