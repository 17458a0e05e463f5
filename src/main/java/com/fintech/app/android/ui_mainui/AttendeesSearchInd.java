/*
 * Lets a user search attendees by free text and by entries ticked in an expandable list, then
 * opens the alphabetical browser on the matches. onCreate reads the service URLs from the
 * "lobbyday" resource bundle and hands the industry-list URL to a ServiceRequestTask; onResult
 * receives that JSON, sorts its keys into group names and builds the FilterListAdapter. The search
 * button starts a SearchTask whose background step reads the adapter's checked states, POSTs the
 * term and tags, and fills the SharedLists attendee lists; its post step sorts them and starts
 * BrowseAlphabetically or shows an alert. The fields industryKeys, industryData, selectedTags and
 * errorMessage are shared between these steps.
 */
package com.fintech.app.android.ui_mainui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fintech.app.android.adapter.FilterListAdapter;
import com.fintech.app.android.service.ResponseListener;
import com.fintech.app.android.service.ServiceRequestTask;
import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.Attendee;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.FontLoader;
import com.fintech.app.android.ui_utils.SharedLists;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ResponseListener for the industry-list request and as the DialogListener for dialogs
 * shown through alertHelper.
 */
public class AttendeesSearchInd extends Activity implements ResponseListener,
		DialogListener {

	Context appContext;
	ArrayList<String> selectedTags;
	/**
	 * Group names from the industry response, kept sorted; an index here equals the adapter's
	 * group position that performSearch reads.
	 */
	ArrayList<String> industryKeys;

	ResponseListener listener;

	/**
	 * Maps each group name to the JSON array of entries shown under it; entry index i lines up
	 * with checked[i] in the adapter's checked states.
	 */
	HashMap<String, JSONArray> industryData;
	Dialog alertDialog;
	JSONObject response, resultObject;

	DialogHelper alertHelper;

	FilterListAdapter adapter;

	Bundle extras;
	ArrayList<String> selectedIndustries;
	TextView searchTermView;

	ExpandableListView industryList;

	Button searchButton;

	private String screenName;

	EditText searchInput;
	InputStream responseStream = null;
	String serviceUrl;
	/**
	 * Last "message" seen in a search response; showAlert prefers it over the default no-attendees
	 * text when it is non-empty.
	 */
	String errorMessage;

	ResourceBundle resourceBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendees_search);

		// extras is dereferenced right below, so this screen must be started with an Intent that
		// carries extras.
		extras = getIntent().getExtras();
		alertHelper = new DialogHelper(this, this);

		resourceBundle = ResourceBundle.getBundle("lobbyday");
		// The field holds the search endpoint: the SERVICE_URL value followed by the
		// ATTENDEES_BY_SEARCH value.
		serviceUrl = buildServiceUrl("ATTENDEES_BY_SEARCH");
		Log.d("Service search url", serviceUrl);
		industryKeys = new ArrayList<String>();
		// The caller's screen_name, or the default, is sent as the analytics screen name in
		// onStart and forwarded to BrowseAlphabetically.
		if (extras.containsKey("screen_name")
				&& extras.getString("screen_name") != null) {
			screenName = extras.getString("screen_name");
		} else {
			screenName = "Attendees : Attendee Search";
		}

		selectedTags = new ArrayList<String>();
		selectedIndustries = new ArrayList<String>();
		industryData = new HashMap<String, JSONArray>();
		listener = AttendeesSearchInd.this;

		appContext = getApplicationContext();

		industryList = (ExpandableListView) findViewById(R.id.industry_list);
		industryList.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		industryList.setChildDivider(new ColorDrawable(getResources()
				.getColor(R.color.greyLine)));
		industryList.setDividerHeight(1);

		// Setting the Header
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup header = (ViewGroup) inflater.inflate(
				R.layout.search_attendee_header, industryList, false);
		// Header and footer are added as non-selectable views, so they scroll with the groups but
		// do not react as list items.
		industryList.addHeaderView(header, null, false);
		// Setting the Footer
		ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer_search,
				industryList, false);

		industryList.addFooterView(footer, null, false);

		// This local shadows the field, so the field keeps the search URL used by SearchTask while
		// this one targets LIST_OF_INDUSTRIES.
		String serviceUrl = buildServiceUrl("LIST_OF_INDUSTRIES");
		// This activity is passed as the listener, so the industry response arrives in onResult.
		ServiceRequestTask serviceRequestTask2 = new ServiceRequestTask(this,
				this, serviceUrl);

		searchTermView = (TextView) findViewById(R.id.search_term_tex);
		searchTermView.setTypeface(FontLoader.loadOpenSansRegular(appContext));

		searchInput = (EditText) findViewById(R.id.enter_key_search);
		searchInput.setTypeface(FontLoader.loadOpenSansRegular(appContext));

		searchButton = (Button) findViewById(R.id.search_industries);
		searchButton.setTypeface(FontLoader.loadOpenSansSemibold(this));
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new SearchTask is created per click, so its attendees and resultKeys start out
				// null for every search.
				new SearchTask().execute(new String[0]);
			}
		});
		ImageView backImg = (ImageView) findViewById(R.id.navigation_back);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * doInBackground delegates to performSearch on a worker thread and onPostExecute hands the
	 * returned string to showResult on the UI thread, with a progress dialog shown in between.
	 */
	class SearchTask extends AsyncTask {

		ProgressDialog progressDialog;
		ArrayList<String> resultKeys;
		JSONArray attendees;

		@Override
		protected Object doInBackground(Object[] arg0) {
			return performSearch((String[]) arg0);

		}

		@Override
		protected void onPostExecute(Object arg0) {
			showResult((String) (arg0));

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("DataReaderonPreExecute");
			progressDialog = new ProgressDialog(AttendeesSearchInd.this);
			progressDialog.setMessage("Loading...");
			// Dismissed in showResult once the search has finished.
			progressDialog.show();
		}

		/**
		 * Runs on the background thread. Tags come from the adapter that onResult builds, so without
		 * one only the term is sent. selectedTags is rebuilt from scratch on every search.
		 */
		protected String performSearch(String... args) {

			JSONArray industries;
			String result = null;
			selectedIndustries.clear();
			selectedTags.clear();

			System.out.println("DataReaderdoInBackground");
			HashMap<Integer, boolean[]> checkedStatesInEachGroup = adapter == null
					? new HashMap<Integer, boolean[]>() : adapter.getCheckedStates();
			Set<Integer> keySet = checkedStatesInEachGroup.keySet();
			System.out.println(keySet.size());
			Iterator<Integer> iterator = keySet.iterator();
			int key;
			if(!industryKeys.isEmpty()){
			while (iterator.hasNext()) {
				key = iterator.next();
				String keys = industryKeys.get(key);
				System.out.println("KEYKEU" + keys);
				System.out.println("KELOCAL" + key);
				// industryKeys is sorted, so key 0 is the alphabetically first group; for example
				// keys "Tags" and "Industry" sort to ["Industry", "Tags"], making "Industry" group
				// 0.
				industries = industryData.get(industryKeys.get(key));
				// Only the checked entries of the first group are collected, as tags
				if (key == 0) {
					boolean[] checked = checkedStatesInEachGroup
							.get(key);
					for (int index = 0; index < checked.length; index++) {
						if (checked[index]) {
							try {
								System.out.println(checked[index]
										+ "POSITION" + index
										+ industries.getString(index));
								selectedTags.add(industries
										.getString(index));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			}
			System.out.println(selectedTags + "INDUST" + selectedIndustries);
			
			// With no tags and a term that is empty once all whitespace is removed, no request is
			// made and result stays null; showResult repeats this test to show the "no details"
			// alert.
			if (selectedIndustries.isEmpty()
					&& selectedTags.isEmpty()
					&& searchInput.getText().toString()
							.replaceAll("\\s", "").isEmpty()) {
				
			} else {
				System.out.println("DataReaderpostRequest");

				resultKeys = new ArrayList<String>();
				try {

					URL tempUrl = new URL(serviceUrl);
					HttpsURLConnection urlConnection = (HttpsURLConnection) tempUrl
							.openConnection();
					// A 30 s read timeout and 40 s connect timeout; hitting either raises an
					// IOException, caught below with result left null.
					urlConnection.setReadTimeout(30000 /* milliseconds */);
					urlConnection.setConnectTimeout(40000 /* milliseconds */);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					// resultKeys, later sent as the "al" extra, gets the raw untrimmed term, while
					// the request body sends the trimmed term.
					if(!searchInput.getText().toString().equals("")){
						resultKeys.add(searchInput.getText().toString());
					}
					String allIndustries = null;
					for (int i = 0; i < industryKeys.size(); i++) {
						allIndustries = allIndustries + "," + industryKeys.get(i);

					}

					String searchParam = "", tagsParam = "";

					for (int i = 0; i < selectedIndustries.size(); i++) {
						searchParam = searchParam + ","
								+ selectedIndustries.get(i);
						resultKeys.add(selectedIndustries.get(i));
					}

					for (int i = 0; i < selectedTags.size(); i++) {
						tagsParam += ","+selectedTags.get(i);
						resultKeys.add(selectedTags.get(i));
					}

					// Drops the leading comma: tags "A" and "B" build ",A,B", which is sent as
					// "A,B".
					if(!searchParam.isEmpty()){
						searchParam = searchParam.substring(1);	
					}
					if(!tagsParam.isEmpty()){
					tagsParam = tagsParam.substring(1);
					}

					ContentValues params = new ContentValues();

					// These two keys become the form body through encodeParams.
					params.put("search_term",searchInput.getText().toString().trim());

					params.put("tags", tagsParam);

					OutputStream os = urlConnection.getOutputStream();
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(os, "UTF-8"));
					writer.write(encodeParams(params));
					writer.flush();
					writer.close();
					os.close();

					urlConnection.connect();
					// An HTTP error status makes getInputStream throw an IOException, so such
					// responses also end in the catch with result null.
					responseStream = urlConnection.getInputStream();
					// Bytes are decoded as ISO-8859-1; each line gets "\n" appended, which the
					// JSON parser treats as whitespace.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(responseStream, "iso-8859-1"),

							8);
					StringBuilder sb = new StringBuilder();

					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}

					responseStream.close();

					result = sb.toString();

				} catch (IOException e) {
					// No action here
				}
				// A null result means the request was skipped or failed, and attendees then stays
				// null.
				if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);

					if (jsonObject.has("message")) {
						errorMessage = jsonObject.getString("message");
					}
					// get throws a JSONException when "result" is absent, caught below; a
					// non-array result leaves attendees null and the shared lists untouched.
					Object intervent = jsonObject.get("result");
					Log.i("", "RESULT" + result);
					if (intervent instanceof JSONArray) {
						attendees = jsonObject.getJSONArray("result");

						SharedLists.attendees.clear();

						if (attendees.length() > 0) {
							for (int i = 0; i < attendees.length(); i++) {
								JSONObject attendee = attendees.getJSONObject(i);

								SharedLists.attendeeLastNames.add("" + attendee.getString("lastname"));

								// getString throws on any missing field, which ends the loop and
								// keeps only the attendees added before it.
								SharedLists.attendees.add(new Attendee(attendee
										.getString("firstname"), attendee
										.getString("lastname"), attendee
										.getString("title"), attendee
										.getString("company"), attendee
										.getString("twitter"), attendee
										.getString("linkedin"), attendee
										.getString("email"), attendee
										.getString("phone"), attendee
										.getString("tags")));
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				}

			}

			return result;

		}

		/**
		 * When attendees is null, after a failed request or a non-array result, attendees.length()
		 * throws and the catch below shows "no data", the same alert as an empty array.
		 */
		protected void showResult(String result) {

			Log.i("", "POSOSOSOSOSO" + result);
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();

			}

			if (selectedIndustries.isEmpty()
					&& selectedTags.isEmpty()
					&& searchInput.getText().toString()
							.replaceAll("\\s", "").isEmpty()) {
				showAlert("no details");

			} else {
				try {
					if (attendees.length() > 0) {
						sortAttendees();
						// Covers an array that had entries but whose parsing stopped before any
						// Attendee was added; then nothing opens and no alert is shown.
						if (SharedLists.attendees.size() > 0) {
							extras = new Bundle();

							Intent attendeesSearchNext = new Intent(
									getApplicationContext(),
									BrowseAlphabetically.class);
							attendeesSearchNext.putExtra("search", "search");
							// "al" carries the raw term first, then the chosen tags, for example
							// ["nurse", "Health"].
							attendeesSearchNext.putStringArrayListExtra("al",
									resultKeys);
							extras.putString("screen_name", screenName);
							attendeesSearchNext.putExtras(extras);
							startActivity(attendeesSearchNext);
						
						}
					}else{
						showAlert("no data");
					}
				} catch (Exception e1) {
					showAlert("no data");
				}
			}

			if (adapter != null)
				adapter.refresh();

			selectedTags.clear();
			selectedIndustries.clear();

		}

	}

	/**
	 * Callback for the industry-list request: a "message" key shows a DialogHelper alert instead
	 * of building the list; otherwise every key of "result" becomes a group. Any exception is
	 * swallowed, leaving adapter null so searches send only the term.
	 */
	@Override
	public void onResult(String result) {

		try {
			response = new JSONObject(result);
			if (response.has("message")) {
				alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name),
						response.getString("message"), true);
			} else {
				System.out.println(result);
				resultObject = response.getJSONObject("result");

				@SuppressWarnings("unchecked")
				Iterator<String> iter = resultObject.keys();

				while (iter.hasNext()) {
					String key = iter.next() + "";
					industryKeys.add(key);
				}

				// Sorting fixes the group order, which performSearch relies on when it treats
				// group 0 as the tag group.
				Collections.sort(industryKeys);
				
				for (int i = 0; i < industryKeys.size(); i++) {
					industryData.put(industryKeys.get(i), resultObject
							.getJSONArray("" + industryKeys.get(i)));
					Log.i("", "DATA" + resultObject.getJSONArray(industryKeys.get(i)));
					
				}
				adapter = new FilterListAdapter(appContext, industryKeys,
						industryData);
				industryList.setAdapter(adapter);

				// This is for not open the expandable list onclick the parent.
				industryList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the click, so groups expanded below cannot be
						// collapsed by tapping their header.
						return true;
					}
				});
				for (int i = 0; i < industryKeys.size(); i++) {
					industryList.expandGroup(i);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sorts the shared list in place by getSortName, ignoring case, so "adams" comes before
	 * "Baker".
	 */
	private void sortAttendees() {
		Collections.sort(SharedLists.attendees, new Comparator() {

			@Override
			public int compare(Object arg0, Object arg1) {
				return compareAttendees((Attendee) arg0, (Attendee) arg1);
			}

			public int compareAttendees(Attendee attendee1,
					Attendee attendee2) {
				return attendee1.getSortName().compareToIgnoreCase(attendee2.getSortName());

			}
		});
	}

	/**
	 * Builds a form-urlencoded body: each key and value is URL-encoded as UTF-8 and the pairs are
	 * joined by "&"; for example search_term "a b" and tags "X,Y" give "search_term=a+b" and
	 * "tags=X%2CY", in the order valueSet iterates them.
	 */
	public String encodeParams(ContentValues params)
			throws UnsupportedEncodingException {
		final StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		for (final Map.Entry<String, Object> entry : params.valueSet()) {
			if (isFirst)
				isFirst = false;
			else
				sb.append("&");

			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			sb.append("=");
			sb.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
		}
		return sb.toString();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// adapter stays null while the industry list has not loaded.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	

	}

	/**
	 * "no details" shows the fixed prompt; any other key shows errorMessage when it is set and
	 * non-empty, otherwise the no-attendees text.
	 */
	private void showAlert(String key) {
		alertDialog = new Dialog(AttendeesSearchInd.this);
		alertDialog.setContentView(R.layout.alert_password);

		TextView title, subTitle, okText;
		title = (TextView) alertDialog.findViewById(R.id.alert_title);
		title.setText(R.string.app_name);
		subTitle = (TextView) alertDialog.findViewById(R.id.tv_passwordSubTitle);
		if (key.equals("no details")) {
			subTitle.setText("Please provide a search term or choose an tag to search!");
		} else {
			if (errorMessage != null && !errorMessage.equals("")) {
				subTitle.setText(errorMessage);
			} else {
				subTitle.setText(" No attendees are currently present!");
			}
		}
		alertDialog.getWindow().setLayout(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		alertDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		alertDialog.show();

		okText = (TextView) alertDialog.findViewById(R.id.tv_passwordOk);
		okText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		searchInput.setFocusableInTouchMode(true);
		searchInput.setFocusable((true));

		System.out.println("Has foced Textview 11: " + searchInput.hasFocus());
		// The listener is replaced on every resume; whenever the field gains focus it asks for the
		// soft keyboard with SHOW_IMPLICIT.
		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (searchInput.hasFocus()) {
					System.out.println("Has foced Textview : " + searchInput.hasFocus());
					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Google analytics code

		Tracker tracker = EasyTracker.getInstance(
				getApplicationContext());
		if (tracker != null) {
			// The tracking id is set only when SplashScreen.appConfig exists and supplies one; the
			// screen name is set either way before the app view is sent.
			if (SplashScreen.appConfig != null
					&& SplashScreen.appConfig.getAnalyticsId() != null) {
				Log.d("Analutics Id", SplashScreen.appConfig.getAnalyticsId());
				tracker.set("&tid",
						SplashScreen.appConfig.getAnalyticsId());
			}
			Log.d("Screen name Id", "" + screenName);
			tracker.set("&cd", screenName);
			tracker.send(MapBuilder.createAppView()
					.build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reports the activity stop to EasyTracker.
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Joins the SERVICE_URL base with the value under the given key; ResourceBundle.getString
	 * throws MissingResourceException when a key is absent.
	 */
	private String buildServiceUrl(String execution) {
		return resourceBundle.getString("SERVICE_URL")
				+ resourceBundle.getString(execution);
	}

	@Override
	public void onOk() {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onNeutral() {
		finish();

	}
}
