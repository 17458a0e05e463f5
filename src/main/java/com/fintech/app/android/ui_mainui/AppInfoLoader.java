/*
 * Parses the app-info service reply on a background thread into an EventRecord of per-feature
 * counts and flags, and publishes that record through the static appConfig fields of SplashScreen
 * and MenuScreen. The work runs in AsyncTask order: onPreExecute shows a blocking progress dialog,
 * then doInBackground hands off to parseResponse on a worker thread, then onPostExecute calls
 * finishLoading on the UI thread. finishLoading points the analytics tracker at the parsed id,
 * sends a splash screen view, dismisses the dialog and notifies the LoadListener. The reply comes
 * from the constructor, not from execute() arguments. Its top-level "date" value is stored in a
 * private preferences file.
 */
package com.fintech.app.android.ui_mainui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.EventRecord;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import org.json.JSONObject;

/**
 * AppInfoLoader is an AsyncTask that handles loading of app information
 */
public class AppInfoLoader extends AsyncTask<String, String, String> implements DialogListener {
    /**
     * parseResponse fills it from the service's sections, for example session_selection.count to
     * sessionCount and speakers.allow_share to speakerShareFlag.
     */
    EventRecord appConfig;
    /**
     * Raw service reply given to the constructor; parseResponse reads this field and ignores its
     * own params, and a null value leads to the "No content found" alert instead of parsing.
     */
    String responseJson;
    Context context;
    LoadListener listener;
    /**
     * Built with this loader as its DialogListener, which ties its callbacks to onOk, onCancel and
     * onNeutral below.
     */
    DialogHelper alertHelper;
    /**
     * Created in onPreExecute and dismissed in finishLoading, so finishLoading relies on
     * onPreExecute having run first.
     */
    private ProgressDialog progressDialog;

    SharedPreferences prefs;
    /**
     * Obtained once in the constructor and reused by every saveDate call.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * MODE_PRIVATE keeps the preferences file readable only by this app.
     */
    int prefsMode = Activity.MODE_PRIVATE;

    /** Callback invoked when loading has finished */
    public interface LoadListener {
        /**
         * Called on the UI thread after the progress dialog is dismissed, whether or not parsing
         * succeeded.
         */
        public void onLoadFinished();
    }

    /**
     * Creates the loader for the given app info response.
     */
    public AppInfoLoader(Context context,
                         String responseJson, LoadListener listener) {
        this.context = context;
        this.responseJson = responseJson;
        alertHelper = new DialogHelper(this.context, AppInfoLoader.this);
        appConfig = new EventRecord();
        this.listener = listener;

        // Opened up front so saveDate can write from the worker thread without needing the context
        // again.
        prefs = context.getSharedPreferences("appinfo_firsttime", prefsMode);
        prefsEditor = prefs.edit();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading");
        // Not cancelable by back or outside touch, so the user waits until finishLoading dismisses
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // Always yields null; finishLoading never reads the result.
        return parseResponse(params);
    }

    protected String parseResponse(String... params)
    {
        // Concatenating with "" turns a null reply into the text "null" for the log.
        Log.d("App info service resp", "" + responseJson);
        if (responseJson != null) {
            try {
                JSONObject json = new JSONObject(responseJson);
                if (json != null) {
                    JSONObject resultObject;
                    // "result" holds a nested object; getString returns its JSON text, which is
                    // parsed again. If "result" is missing, a JSONException jumps to the catch, so
                    // no sections are read and the static fields are not assigned.
                    String resultJson = json.getString("result");
                    Log.d("result data", resultJson);
                    resultObject = new JSONObject(resultJson);

                    // for session_selection
                    if (resultObject.has("session_selection")) {
                        String sessionsObj = resultObject
                                .getString("session_selection");
                        if (sessionsObj != null) {
                            JSONObject json_sessionsObj = new JSONObject(
                                    sessionsObj);
                            // Values stay strings. For example
                            // {"session_selection":{"count":"5","allow_share":"1"}} sets session
                            // count "5" and share flag "1".
                            appConfig
                                    .setSessionCount(json_sessionsObj.getString("count"));
                            appConfig
                                    .setSessionShareFlag(json_sessionsObj.getString("allow_share"));
                        }
                    }
                    // for live updates
                    if (resultObject.has("live_updates")) {
                        // Unlike the nested sections, live_updates is a single value stored as is.
                        appConfig.setLiveUpdatesFlag(resultObject
                                .getString("live_updates"));
                    }
                    // for videos
                    if (resultObject.has("videos")) {
                        String videosObj = resultObject.getString("videos");
                        if (videosObj != null) {
                            JSONObject json_videosObj = new JSONObject(videosObj);
                            appConfig.setVideoCount(json_videosObj.getString("count"));
                        }
                    }
                    // for app_alert_title
                    if (resultObject.has("app_alert_title")) {
                        appConfig.setAlertTitle(resultObject
                                .getString("app_alert_title"));
                    }
                    // for google_analytic_id
                    if (resultObject.has("google_analytic_id")) {
                        appConfig
                                .setAnalyticsId(resultObject
                                        .getString("google_analytic_id"));
                    }
                    // for agenda
                    if (resultObject.has("agenda")) {
                        // "agenda" and "maps" hold their count directly rather than inside an
                        // object with a "count" key.
                        appConfig.setAgendaCount(resultObject.getString("agenda"));
                    }
                    // for news
                    if (resultObject.has("news")) {
                        String newsObj = resultObject.getString("news");
                        if (newsObj != null) {
                            JSONObject json_newsObj = new JSONObject(newsObj);
                            appConfig.setNewsCount(json_newsObj.getString("count"));
                            appConfig.setNewsShareFlag(json_newsObj
                                    .getString("allow_share"));
                        }
                    }
                    // for maps
                    if (resultObject.has("maps")) {
                        appConfig.setMapCount(resultObject.getString("maps"));
                    }
                    // for sponsors
                    if (resultObject.has("sponsors")) {
                        String sponsorsObj = resultObject.getString("sponsors");
                        if (sponsorsObj != null) {
                            JSONObject json_SponsorsObj = new JSONObject(
                                    sponsorsObj);
                            appConfig.setSponsorCount(json_SponsorsObj.getString("count"));
                            appConfig.setSponsorShareFlag(json_SponsorsObj
                                    .getString("allow_share"));
                        }
                    }
                    // for attendees
                    if (resultObject.has("attendees")) {
                        String attendeesObj = resultObject.getString("attendees");
                        if (attendeesObj != null) {
                            JSONObject json_attendeesObj = new JSONObject(
                                    attendeesObj);
                            appConfig.setAttendeeCount(json_attendeesObj.getString("count"));
                            // The attendees section carries "password_protected" where the other
                            // nested sections carry "allow_share".
                            appConfig.setAttendeesPasswordFlag(json_attendeesObj
                                    .getString("password_protected"));
                        }
                    }
                    // for speakers
                    if (resultObject.has("speakers")) {
                        String speakersObj = resultObject.getString("speakers");
                        if (speakersObj != null) {
                            JSONObject json_speakerObj = new JSONObject(speakersObj);
                            appConfig.setSpeakerCount(json_speakerObj.getString("count"));
                            appConfig.setSpeakerShareFlag(json_speakerObj
                                    .getString("allow_share"));
                        }
                    }

                    // Both screens share one EventRecord instance. These assignments run only when
                    // every present section parsed, so on an exception both fields keep whatever
                    // they held before.
                    SplashScreen.appConfig = appConfig;
                    MenuScreen.appConfig = appConfig;

                    // "date" is read from the outer object, beside "result", not from inside it.
                    if (json.has("date")) {

                        String date = json.getString("date");

                        if (date != null) {
                            saveDate(date);
                        }
                    }

                }
            } catch (Exception e) {
                // Errors are only printed; the task still finishes and finishLoading runs as
                // usual.
                e.printStackTrace();
            }
        } else {
            // A null reply shows an alert and leaves appConfig empty, so finishLoading sends no
            // tracking id.
            alertHelper
                    .show(R.drawable.ic_launcher,
                            context.getString(R.string.app_name),
                            "No content found", true);

        }
        return null;
    }

    protected void finishLoading(String result) {
        // Runs on the UI thread through onPostExecute.
        super.onPostExecute(result);

        Tracker tracker = EasyTracker.getInstance(context);
        if (tracker != null) {
            // The tracking id is overridden only when the service sent "google_analytic_id";
            // otherwise the tracker keeps its configured id.
            if (appConfig!=null && appConfig.getAnalyticsId()!=null) {
                Log.d("Analutics Id", appConfig.getAnalyticsId());
                // "&tid" is the analytics tracking-id parameter and "&cd" is the screen-name
                // parameter.
                tracker.set("&tid", appConfig.getAnalyticsId());
            }
            Log.d("Screen name Id", context.getResources().getString(R.string.splash_name));
            tracker.set("&cd", context.getResources().getString(R.string.splash_name));

            // Send the view to google analytics.
            tracker.send(MapBuilder.createAppView().build());
        }

        // Dismissed only after the analytics hit is queued, just before the listener runs.
        progressDialog.dismiss();

        // notify the listener that loading has finished
        if (listener != null) {
            listener.onLoadFinished();
        }
    }

    @Override
    protected void onPostExecute(String result) {
       // All completion work lives in finishLoading.
       finishLoading(result);
    }

    public void saveDate(String date) {
        // commit writes synchronously, and each call replaces the previously stored "date".
        prefsEditor.putString("date", date);
        prefsEditor.commit();
    }


    /**
     * onOk and onCancel take no action for this loader's alert.
     */
    @Override
    public void onOk() {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Casts the context to Activity, so the loader must be built with an Activity for this to
     * succeed; it closes that screen.
     */
    @Override
    public void onNeutral() {
        ((Activity) context).finish();

    }
}
