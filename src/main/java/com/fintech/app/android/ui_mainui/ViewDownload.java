/*
 * Screen for a single PDF whose title and URL arrive as intent extras. It offers three actions:
 * download, share, and open a store listing for a PDF reader. Download and share both need write
 * access to external storage. pendingAction records which one was tapped, is used as the
 * permission request code, and lets onRequestPermissionsResult replay that click once access is
 * granted. Both actions hand off to PDFDownload with pdf_url and pdf_title. Download goes ahead
 * only when some installed app can view application/pdf, and otherwise shows an alert. onStart
 * reports a screen name built from the screen_name extra to analytics.
 */
package com.fintech.app.android.ui_mainui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.FontLoader;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.List;

public class ViewDownload extends Activity implements DialogListener {
    TextView actNameView;
    Button downloadButton;
    TextView pdfTextView;
    TextView pdfContentView;
    TextView downloadReaderView;
    /**
     * Intent extras read throughout: "pdf_title", "pdf_url", "screen_name" and the optional
     * "share".
     */
    Bundle extras;
    Context context;
    EasyTracker analyticsTracker;
    private TextView pdfTitleView;
    private View shareNavigationView;
    DialogHelper alertHelper;

    /**
     * 0 means nothing pending, 100 means share and 200 means download. It is set before
     * hasStoragePermission so a permission request carries it as its request code.
     */
    int pendingAction = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_download);
        context = ViewDownload.this;

        extras = getIntent().getExtras();

        alertHelper = new DialogHelper(ViewDownload.this,
                ViewDownload.this);

        this.analyticsTracker = EasyTracker.getInstance(this);
        actNameView = (TextView) findViewById(R.id.act_name);
        actNameView.setTypeface(FontLoader.loadRobotoRegular(context));

        downloadButton = (Button) findViewById(R.id.viewer_download);
        downloadButton.setTypeface(FontLoader.loadRobotoRegular(context));

        pdfTextView = (TextView) findViewById(R.id.pdf_text);
        pdfTextView.setTypeface(FontLoader.loadRobotoLight(context));
        pdfTitleView = (TextView) findViewById(R.id.pdf_title_name);
        pdfTitleView.setTypeface(FontLoader.loadRobotoLight(context));
        // For a pdf_title of "Agenda" the title view shows "Agenda.pdf", while pdfContentView
        // below shows "Agenda".
        pdfTitleView.setText(extras.getString("pdf_title")+".pdf");
        downloadReaderView = (TextView) findViewById(R.id.download_reader);
        downloadReaderView.setTypeface(FontLoader.loadRobotoLight(context));
        SpannableString content = new SpannableString("Download Adobe Acrobat Reader");
        // The underline spans the whole text, from 0 to length, so the label reads as a link.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        downloadReaderView.setText(content);

        pdfContentView = (TextView) findViewById(R.id.pdf_content);
        pdfContentView.setTypeface(FontLoader.loadRobotoLight(context));
        pdfContentView.setText(extras.getString("pdf_title"));

        setupBackButton();
        // set share option
        shareNavigationView = findViewById(R.id.navigation_share);

        // The share button shows only when the "share" extra equals "1"; any other value, a
        // missing key or missing extras hide it.
        if (extras != null) {
            if (extras.containsKey("share")) {
                if (extras.getString("share").equals("1")) {
                    shareNavigationView.setVisibility(View.VISIBLE);
                } else {
                    shareNavigationView.setVisibility(View.GONE);
                }

            } else {
                shareNavigationView.setVisibility(View.GONE);
            }
        } else {
            shareNavigationView.setVisibility(View.GONE);
        }
        shareNavigationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recorded before the permission check so a later grant can resume sharing.
                pendingAction = 100;
                if (hasStoragePermission()) {
                    sharePdf();
                }
            }
        });
        downloadReaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openReaderStorePage(v);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pendingAction = 200;
                if(hasStoragePermission()) {
                    download(v);
                }
            }
        });
    }

    /**
     * On API 23 and above a missing grant starts a request tagged with pendingAction and returns
     * false; the tapped action then resumes from onRequestPermissionsResult. Below 23 the
     * permission is granted at install, so this returns true.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("Permissions","Permission is granted");
                return true;
            } else {

                Log.v("Permissions","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingAction);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("Permissions","Permission is granted");
            return true;
        }
    }

    /**
     * Handles Marshmallow Run-Time Permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because exactly one permission is requested.
        if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Log.v("Permissions","Permission: "+permissions[0]+ "was "+grantResults[0]);
            //resume tasks needing this permission
            if(pendingAction == 100) {
                // performClick reruns the button's listener, which checks permission again, now
                // granted. For example, a download tap sets 200, the user grants, and
                // downloadButton.performClick reaches download(v).
                shareNavigationView.performClick();
            }else if(pendingAction == 200) {
                downloadButton.performClick();
            }
        }
    }

    /**
     * Opens PDFDownload with its "yes" flags for sending by email. The screen_name extra must be
     * present, because toString on a missing value would throw. A screen_name of "Docs" becomes
     * "Docs : View/Download PDF".
     */
    private void sharePdf() {
        Intent pdfDownloadIntent = new Intent(context, PDFDownload.class);
        pdfDownloadIntent.putExtra("pdf_url", extras.getString("pdf_url"));
        pdfDownloadIntent.putExtra("pdf_title", extras.getString("pdf_title"));
        pdfDownloadIntent.putExtra("SENDIMAGE", "yes");
        pdfDownloadIntent.putExtra("NOTITLE", "yes");
        pdfDownloadIntent.putExtra("send_email", "yes");
        pdfDownloadIntent.putExtra("screen_name", getIntent().getExtras().get("screen_name").toString()
                + " : View/Download PDF");
        pdfDownloadIntent.putExtra("pdf_title", extras.getString("pdf_title"));


        startActivity(pdfDownloadIntent);
    }

    private void setupBackButton() {
        ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the screen and returns to the previous one.
                finish();
            }
        });
    }

    /** Called when the user clicks the download button */
    public void download(View view) {
        // Without any PDF viewer, the alert sends the user to the reader download link instead of
        // starting PDFDownload.
        if (isPdfViewerInstalled()) {
            Intent pdfDownloadIntent = new Intent(this, PDFDownload.class);

            pdfDownloadIntent.putExtra("pdf_url", extras.getString("pdf_url"));
            pdfDownloadIntent.putExtra("pdf_title", extras.getString("pdf_title"));
            startActivity(pdfDownloadIntent);
        } else {
            alertHelper.show(R.drawable.ic_launcher,
                    getString(R.string.app_name),
                    "To view PDF document you need to install PDF viewer by clicking \"Download Adobe Reader\" ",
                    true);
        }
    }

    private boolean isPdfViewerInstalled() {
        PackageManager packageManager = getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones an
        // implicit startActivity could launch; an empty list means no viewer.
        List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public void openReaderStorePage(View view) {
        System.out.println("in download page");
        Intent storeIntent;
        try {
            Log.i("", "TRYmarket://details?id=com.adobe.reader&hl=en");
            storeIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader&hl=en"));
            startActivity(storeIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Log.i("", "CATCH https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en");
            storeIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en"));
            // The web fallback starts for a result with request code 0. Any other exception is
            // ignored.
            startActivityForResult(storeIntent, 0);
        } catch (Exception e) {
        }
        // Runs on every path, so this screen closes right after the store or browser is launched.
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 equals RESULT_CANCELED, the code an activity returns when it sets no result. The
        // request code is not checked, and PDFDownload gets only pdf_url, with no title.
        if (resultCode == 0) {
            Intent pdfDownloadIntent = new Intent(this, PDFDownload.class);

            pdfDownloadIntent.putExtra("pdf_url", extras.getString("pdf_url"));

            startActivity(pdfDownloadIntent);

        }
    }

    /**
     * None of the DialogListener callbacks act here; the "install a PDF viewer" alert is only
     * informational.
     */
    @Override
    public void onOk() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onNeutral() {

    }

    protected void onStart() {
        super.onStart();

        // Runs on each onStart, so every return to this screen sends another view hit under the
        // same name as in sharePdf.
        Tracker tracker = EasyTracker.getInstance(this);
        if (tracker != null) {
            tracker.set("&cd", getIntent().getExtras().get("screen_name")
                    .toString() + " : View/Download PDF");
            Log.d("Screen name Id", getIntent().getExtras().get("screen_name")
                    .toString() + " : View/Download PDF");

            // Send the view to google analytics.
            tracker.send(MapBuilder.createAppView().build());
        }
    }

    protected void onStop() {
        super.onStop();
        // Tells EasyTracker this activity has stopped, for its activity-level tracking.
        EasyTracker.getInstance(this).activityStop(this);
    }

}
