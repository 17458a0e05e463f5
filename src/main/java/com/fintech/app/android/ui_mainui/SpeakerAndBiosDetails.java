/*
 * Shows one speaker's profile, taken from the shared ItemRegistry.items list at the index passed
 * in the launching intent, and lets the user follow social links or open a presentation. onCreate
 * wires the views and the web view, then calls bindSpeaker only when extras are present.
 * bindSpeaker fills the text fields, loads the photo, renders the HTML description and builds one
 * row per presentation. A tapped presentation row stores its index in selectedPresentation before
 * openPresentation reads it to launch ViewDownload. An analytics screen view is sent on every
 * onStart.
 */
package com.fintech.app.android.ui_mainui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.FontLoader;
import com.fintech.app.android.ui_utils.ImageLoader;
import com.fintech.app.android.ui_utils.Item;
import com.fintech.app.android.ui_utils.ItemRegistry;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;

public class SpeakerAndBiosDetails extends Activity implements DialogListener {

	ImageLoader imageLoader;
	DialogHelper dialogs;
	TextView nameView;
	TableRow socialRow;
	ImageView profileImage;
	Context context;
	TextView connectSocialView;
	WebView webView;
	ImageView facebookButton;
	ImageView twitterButton;
	ImageView linkedInButton;
	SharedPreferences prefs;
	ArrayList<Item> speakers;
	ResourceBundle serviceBundle;
	/**
	 * Raw "share" extra; it is forwarded unchanged to ViewDownload by openPresentation.
	 */
	String shareFlag;
	/**
	 * Position in speakers of the speaker being shown; every click listener re-reads
	 * speakers.get(selectedIndex) when clicked rather than caching values.
	 */
	int selectedIndex;
	SharedPreferences.Editor prefsEditor;
	TextView detailsView;
	TextView organizationView;
	ImageView pinButton;
	/**
	 * Set by bindSpeaker and read later by openPresentation, so a presentation can only be opened
	 * after binding has run.
	 */
	JSONArray presentations;

	Bundle extras;
	/** Google Analytics **/
	Tracker tracker;

	String screenName;
	/**
	 * itemIndex is the presentation loop counter and equals presentations.length() once the loop
	 * ends, so click handlers read view tags instead; selectedPresentation is set by a row's pin
	 * click.
	 */
	int itemIndex, selectedPresentation;

	/**
	 * JavaScript is enabled on webView for the speaker description, hence the lint suppression.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speakersbiosdetails_layout);
		context = this;
		nameView = (TextView) findViewById(R.id.tv_speakerName);
		nameView.setTypeface(FontLoader.loadRobotoLight(context));

		detailsView = (TextView) findViewById(R.id.tb_speakerDetails);
		detailsView.setTypeface(FontLoader.loadRobotoCondensedLight(context));

		organizationView = (TextView) findViewById(R.id.tv_speakerOrganization);
		organizationView.setTypeface(FontLoader
				.loadRobotoCondensedLight(context));

		connectSocialView = (TextView) findViewById(R.id.connect_social);
		connectSocialView.setTypeface(FontLoader.loadOpenSansLight(context));

		/**************** GA - TRACKER *************************/

		tracker = EasyTracker.getInstance(this);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links tapped inside the description are handed to LinkOpenerClient, which opens them
		// outside the WebView.
		webView.setWebViewClient(new LinkOpenerClient());

		profileImage = (ImageView) findViewById(R.id.img_SpeakerProfilePic);
		facebookButton = (ImageView) findViewById(R.id.img_SpeakerFB);
		twitterButton = (ImageView) findViewById(R.id.img_SpeakerTwitter);
		setupBackButton();

		linkedInButton = (ImageView) findViewById(R.id.img_SpeakerLinkedIn);

		dialogs = new DialogHelper(this, this);

		// Without extras nothing is bound and screenName stays null, so the analytics name becomes
		// "null : Speaker Bio" through string concatenation.
		extras = getIntent().getExtras();
		if (extras != null) {
			screenName = extras.getString("screen_name");
			shareFlag = extras.getString("share");
			// getInt returns 0 when the key is absent, which selects the first speaker.
			selectedIndex = extras.getInt("selectedItemVal");
			// speakers is the same list object as ItemRegistry.items, so any later change to the
			// registry shows up here.
			speakers = ItemRegistry.items;
			bindSpeaker();
		}

		serviceBundle = ResourceBundle.getBundle(getString(R.string.serviceResourceBundleName));

		prefs = getSharedPreferences("UserValidate", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		ImageView shareButton = (ImageView) findViewById(R.id.navigation_share);

		if ("1".equals(shareFlag)) {
			shareButton.setVisibility(View.GONE);
		} else {
			shareButton.setVisibility(View.GONE);
		}

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String description = speakers.get(selectedIndex).getDescription();
				// Keeps only the text after the first "</style>", so the embedded stylesheet is
				// left out of the shared body; "<style>p{}</style><p>Bio</p>" yields "<p>Bio</p>",
				// which Html.fromHtml turns into plain "Bio".
				String descriptionText = description.split("</style>")[1];

				Intent intent = new Intent(Intent.ACTION_SEND);

				intent.putExtra(
						Intent.EXTRA_SUBJECT,
						speakers.get(selectedIndex).getName());
				// Body layout: name, title and organization on separate lines, three line breaks,
				// then the description.
				intent.putExtra(
						Intent.EXTRA_TEXT,
						speakers.get(selectedIndex).getName()
								+ "\n"
								+ speakers.get(selectedIndex).getTitle()
								+ " \n"
								+ speakers.get(selectedIndex).getOrganization()
								+ "\n \n \n" + Html.fromHtml(descriptionText));
				intent.setType("text/html");
				startActivity(Intent.createChooser(intent, "Send mail"));
			}
		});

	}

	/**
	 * Back closes this activity and returns to the previous screen.
	 */
	void setupBackButton() {
		ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void loadProfileImage(String url) {
		imageLoader = new ImageLoader(this);
		if (url.startsWith("http://")
				|| url.startsWith("https://")) {
			imageLoader.load(url, this, profileImage);
			return;
		} else {
			imageLoader.load("https://" + url, this, profileImage);
		}
	}

	/**
	 * Needs speakers to be non-null and selectedIndex to be in range; an empty list binds nothing.
	 * Each text field is set only when its value is non-empty, so otherwise the layout's default
	 * text stays.
	 */
	void bindSpeaker() {
		if (speakers.size() > 0) {
			if (!speakers.get(selectedIndex).getImageUrl().equals("")) {
				loadProfileImage(speakers.get(selectedIndex).getImageUrl());
			}
			if (!speakers.get(selectedIndex).getName().equals(""))
				nameView.setText(speakers.get(selectedIndex).getName());

			if (!speakers.get(selectedIndex).getTitle().equals(""))
				detailsView.setText(speakers.get(selectedIndex).getTitle());

			if (!speakers.get(selectedIndex).getOrganization().equals(""))
				organizationView.setText(speakers.get(selectedIndex).getOrganization());

			if (!speakers.get(selectedIndex).getDescription().equals("")) {
				// A null base URL with utf-8 encoding renders the stored HTML description
				// directly.
				webView.loadDataWithBaseURL(null,
						speakers.get(selectedIndex).getDescription(), "text/html", "utf-8",
						null);
			}

			if (speakers.get(selectedIndex).getFacebookUrl().equals("")
					&& speakers.get(selectedIndex).getTwitterUrl().equals("")
					&& speakers.get(selectedIndex).getPresentations().equals("")
					&& speakers.get(selectedIndex).getLinkedInUrl().equals(""))
				socialRow.setVisibility(View.GONE);

			// A present URL gets the active icon and a click listener; an empty one gets the
			// inactive icon and no listener is set here.
			if (!speakers.get(selectedIndex).getFacebookUrl().equals("")) {
				facebookButton
						.setImageResource(R.drawable.speakers_facebook_);
				facebookButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = speakers.get(selectedIndex).getFacebookUrl()
								.toString().trim();
						try {
							PackageManager pm = getPackageManager();
							PackageInfo pi = pm.getPackageInfo(
									"com.facebook.katana", 0);
							if (pi.versionCode >= 3002850) {
								Uri uri = Uri.parse("fb://facewebmodal/f?href="
										+ url);
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								startActivity(intent);
								System.out.println("Facebook url-->fb://facewebmodal/f?href="
										+ url);
							} else {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(url));
								startActivity(browserIntent);
							}
						} catch (PackageManager.NameNotFoundException e) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivity(browserIntent);
						}
					}
				});
			} else {
				facebookButton
						.setImageResource(R.drawable.speakers_facebook_inactive);
			}

			if (!speakers.get(selectedIndex).getTwitterUrl().equals("")) {
				twitterButton.setImageResource(R.drawable.speakers_twitter);
				twitterButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openInBrowser(speakers.get(selectedIndex).getTwitterUrl());
					}
				});

			} else {
				twitterButton
						.setImageResource(R.drawable.speakers_twitter_inactive);
			}

			// Inflates one presentation row per array entry into the presentaion_list container.
			if (speakers.get(selectedIndex).getPresentations().length() > 0) {
				// maintaining the presentation details into array
				presentations = speakers.get(selectedIndex).getPresentations();
				System.out.println("JSONLENGTH" + presentations.length());
				LinearLayout pressList = (LinearLayout) findViewById(R.id.presentaion_list);
				for (itemIndex = 0; itemIndex < presentations.length(); itemIndex++) {
					try {
						final View itemView = getLayoutInflater().inflate(
								R.layout.presentation_items, null);
						// The row index is stored as a tag because itemIndex has moved past the
						// end by the time any row is clicked.
						itemView.setTag(itemIndex);
						// pinButton is overwritten on each iteration, so after the loop it refers
						// to the last row's button.
						pinButton = (ImageView) itemView
								.findViewById(R.id.img_SpeakerPinInterest);
						pinButton.setTag(itemIndex);
						pinButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								prefs = getSharedPreferences("UserValidate", MODE_PRIVATE);
								// Tapping the third row, for example, sets selectedPresentation to
								// 2.
								selectedPresentation = (Integer) itemView
										.getTag();
								openPresentation();
							}
						});

						TextView presentationTitle = (TextView) itemView
								.findViewById(R.id.text_presentation);
						TextView viewCaseStudy = (TextView) itemView
								.findViewById(R.id.view_case_study);
						viewCaseStudy.setTypeface(FontLoader
								.loadRobotoLight(context));
						// The case-study label is shown only on the first row.
						if (itemIndex == 0) {
							viewCaseStudy.setVisibility(View.VISIBLE);
						} else {
							viewCaseStudy.setVisibility(View.GONE);
						}
						presentationTitle
 		 				.setText("" + presentations.getJSONObject(itemIndex).getString("title"));
						presentationTitle.setTypeface(FontLoader.loadRobotoLight(context));
						// Title text is 25 on tablets and 17 on phones.
						if (getResources().getBoolean(R.bool.deviceIsTablet))
							presentationTitle.setTextSize(25.0f);
						else
							presentationTitle.setTextSize(17.0f);

						presentationTitle.setTextColor(Color.parseColor("#000000"));
						presentations.getJSONObject(itemIndex)
								.getString("title");

						itemView.setBackgroundColor(Color.parseColor("#f3f7fa"));
						
						// Hides the separator on the last row only; with three presentations, rows
						// 0 and 1 keep theirs.
						if(itemIndex==presentations.length()-1){
							itemView.findViewById(R.id.pre_seaprator).setVisibility(View.GONE);
						}
						pressList.addView(itemView);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			if (!speakers.get(selectedIndex).getLinkedInUrl().equals("")) {
				linkedInButton.setImageResource(R.drawable.speakers_linkedin);
				linkedInButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openInBrowser(speakers.get(selectedIndex).getLinkedInUrl());
					}

				});
			} else {
				linkedInButton
						.setImageResource(R.drawable.speakers_linkedin_inactive);
				// The inactive LinkedIn icon is also made non-clickable.
				linkedInButton.setClickable(false);
			}

		}

	}

	/**
	 * Sends the chosen presentation's title and url as pdf_title and pdf_url, the screen name
	 * suffixed with " : Speaker Bio", and the share flag in a fresh Bundle. Any exception, such as
	 * a missing "url" key, is printed and nothing is launched.
	 */
	protected void openPresentation() {

		try {
			extras = new Bundle();
			Log.i("","TITITI"
											+ presentations
													.getJSONObject(
															selectedPresentation)
													.getString("title")
											+ presentations
													.getJSONObject(
															((Integer) pinButton
																	.getTag())
																	.intValue())
													.getString("url"));
			Intent i = new Intent(this, ViewDownload.class);
			i.putExtra("pdf_title", ""
					+ presentations.getJSONObject(selectedPresentation).getString("title"));
			i.putExtra("pdf_url", ""
					+ presentations.getJSONObject(selectedPresentation).getString("url"));
			i.putExtra("screen_name", "" + screenName
					+ " : Speaker Bio");
			extras.putString("share", shareFlag);
			i.putExtras(extras);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dispatches on the clicked view's id. The Facebook case only logs; LinkedIn opens directly
	 * when some activity resolves the ACTION_VIEW intent and otherwise falls back to
	 * openInBrowser.
	 */
	public void imageHandler(View v) {
		switch (v.getId()) {
		case R.id.img_SpeakerFB:
			Log.i("FB", "COMINGING");
			break;
		case R.id.img_SpeakerTwitter:
			openInBrowser(speakers.get(selectedIndex).getTwitterUrl());
			break;
		case R.id.img_SpeakerLinkedIn:
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(speakers.get(selectedIndex).getLinkedInUrl()));
			if (getPackageManager().queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
				openInBrowser(speakers.get(selectedIndex).getLinkedInUrl());
			} else {
				startActivity(intent);
			}
			break;
		}
	}

	public void openInBrowser(String url) {
		url = ((url.startsWith("http://") || url.startsWith("https://")) ? url
				: "https://" + url);
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(Intent.createChooser(intent,
				getString(R.string.chooseBrowserClient)));
	}

	/**
	 * tel: links open the dialer, mailto: links open ACTION_SENDTO, and all other links go through
	 * a chooser. Returning true means the WebView itself never navigates.
	 */
	private class LinkOpenerClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("tel:")) {
				startActivity(new Intent(Intent.ACTION_DIAL,
						Uri.parse(url)));
			} else if (url.startsWith("mailto:")) {
				startActivity(new Intent(Intent.ACTION_SENDTO,
						Uri.parse(url)));
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(Intent.createChooser(intent,
						getString(R.string.chooseBrowserClient)));
			}
			return true;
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

	}

	/**
	 * Applies the analytics tracking id from SplashScreen.appConfig when one is available, then
	 * sets the screen name and sends an app view.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Tracker tracker = EasyTracker.getInstance(this);
		if (tracker != null) {
			// The tracking id is set only after SplashScreen has loaded a config with an analytics
			// id.
			if (SplashScreen.appConfig != null
					&& SplashScreen.appConfig.getAnalyticsId() != null) {
				Log.d("Analutics Id", SplashScreen.appConfig.getAnalyticsId());
				tracker.set("&tid",
						SplashScreen.appConfig.getAnalyticsId());
			}
			Log.d("Screen name Id", screenName + " : Speaker Bio");
			tracker.set("&cd", screenName + " : Speaker Bio");
			tracker.send(MapBuilder.createAppView().build());
		}

	}

	@Override
	protected void onStop() {

		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
