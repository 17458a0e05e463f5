/*
 * Downloads a PDF named in the launching intent into the Download folder on external storage, then
 * opens it in a PDF viewer or shares it through a send chooser. onCreate checks the URL extra and
 * starts DownloadTask. Its background step returns either the saved file's absolute path or a
 * status string such as "Not Downloaded", and showResult tells the two apart on the UI thread.
 * Both classes share the progress dialog and close it through dismissProgress.
 */
package com.fintech.app.android.ui_mainui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class PDFDownload extends Activity	
{

	String pdfUrl = "";
	String pdfTitle = "";
	ProgressDialog progressDialog;
	EasyTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		try
		{
			// A missing extra or a missing extras bundle throws here, and the outer catch finishes
			// the activity. Spaces become %20 so the text parses as a URL.
			pdfUrl = getIntent().getExtras().get("pdf_url").toString();
			pdfTitle = getIntent().getExtras().get("pdf_title").toString();
			pdfUrl = pdfUrl.replace(" ", "%20");
			tracker= EasyTracker.getInstance(PDFDownload.this);		

			boolean valid = false;

			// The check is case-sensitive: ".../Report.PDF" passes, while ".../Report.Pdf" fails
			// and the screen closes without downloading.
			if( (pdfUrl != null &  pdfUrl.contains(".pdf"))|| pdfUrl.contains(".S") || pdfUrl.contains(".PDF"))
			{
				valid = true;
			}

			if(valid)           
			{
				try{
					// The empty array carries nothing; downloadFile reads pdfUrl and pdfTitle from
					// the activity.
					new DownloadTask().execute(new String[0]);

				} catch(Exception e){
					e.printStackTrace();
				}
			} else
			{
				finish();
			}


		} catch(Exception e)
		{
			finish();
		}
		super.onCreate(savedInstanceState);

	}

	/**
	 * The dialog exists only after onPreExecute, so this must handle it being null or already
	 * hidden.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Both paths are made canonical, so ".." segments resolve before the comparison. The appended
	 * separator stops a sibling such as Download2 from matching Download. For example, a title of
	 * "../x" resolves above Download and is rejected.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismissProgress();
		finish();
	}



	class DownloadTask extends AsyncTask<Object, Object, Object> {
		int responseCode;
		String fileName;
		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			progressDialog = new ProgressDialog(PDFDownload.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Downloading...");
			progressDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return downloadFile((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {

			showResult((String) result);
		}

		/**
		 * Runs on the background thread. The https test comes first because an https URL also
		 * starts with "http"; any other scheme leaves filePath as "Not Downloaded".
		 */
		protected String downloadFile(String... urls) {
			String filePath = "Not Downloaded";
			if( pdfTitle != null && !pdfTitle .equals("") )
			{
				fileName = pdfTitle + ".pdf";
			} else{
				fileName = pdfUrl.substring( pdfUrl.lastIndexOf('/') + 1);
			}

			// for https:
			if(pdfUrl.startsWith("https"))
			{
				System.out.println("urls.startsWith(https) trueeee");
				HttpsURLConnection connection;


				try {

					URL url = new URL(pdfUrl);
					System.out.println("Downloading Url:" + pdfUrl);
					connection = (HttpsURLConnection) url.openConnection();

					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					// Redirects are not followed, so a 3xx response fails the 200 check below and
					// reports "Not Downloaded".
					connection.setInstanceFollowRedirects(false);
					connection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					connection.setRequestProperty("charset", "utf-8");

					connection.setUseCaches(false);

					connection.connect();
					responseCode = connection.getResponseCode();
					System.out.println("Response code from file:"
							+ responseCode);

				} catch (IOException e1) {
					dismissProgress();
					System.out.println("error downloading: " + e1.getMessage());
					return "Not Downloaded";
				}
				if (responseCode == HttpsURLConnection.HTTP_OK) {

					try {

						final File tempDir = new File(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/Download");
						// Each % becomes _, so "My%20Report.pdf" is saved as "My_20Report.pdf".
						fileName = fileName.replace("%", "_");
						File file = new File(tempDir, fileName);
						if (!isInsideDir(tempDir, file)) {
							dismissProgress();
							return "File Creation Failed";
						}
						// An existing file with this name is reused without downloading again, and
						// its path is still returned.
						if (!file.exists()) {

							// mkdirs returns false when the folder already exists, so the step
							// fails only if no directory is there afterwards.
							if (!tempDir.mkdirs()) {
								if (!tempDir.isDirectory()) {
									return "File Creation Failed";
								}
							}

							try {
								InputStream is = connection.getInputStream();
								FileOutputStream fos = new FileOutputStream(tempDir
										+ "/" + fileName);

								byte[] buffer = new byte[1024];
								int length = 0;
								while ((length = is.read(buffer)) != -1) {
									fos.write(buffer, 0, length);
									System.out
									.println("Writing file data : " + file);
								}
								fos.close();
								is.close();

							} catch (Exception e) {
								dismissProgress();
								System.out.println("Error while writting file data: "
										+ e.getMessage());
								// A partial file would pass as downloaded next time.
								file.delete();
								return "File Corrupted";
							}
						} else {
							System.out.println("File Already Exist " + file);
						}

						filePath = file.getAbsolutePath();
					} catch (Exception e) {
						dismissProgress();
						return "File Creation Failed" ;
					}

				} else {
					filePath = "Not Downloaded";
				}

			} else if(pdfUrl.startsWith("http"))
			{
				// for http
				System.out.println("urls.startsWith(http) trueeee");
				// Same steps as the https branch, through a plain HttpURLConnection, with the same
				// status strings.
				HttpURLConnection connection;

				try {

					URL url = new URL(pdfUrl);
					System.out.println("Downloading Url:" + pdfUrl);
					connection = (HttpURLConnection) url.openConnection();

					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					connection.setInstanceFollowRedirects(false);
					connection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					connection.setRequestProperty("charset", "utf-8");

					connection.setUseCaches(false);

					connection.connect();
					responseCode = connection.getResponseCode();
					System.out.println("Response code from file:"
							+ responseCode);

				} catch (IOException e1) {
					dismissProgress();
					System.out.println("error downloading: " + e1.getMessage());
					return "Not Downloaded";
				}
				if (responseCode == HttpURLConnection.HTTP_OK) {

					try {

						final File tempDir = new File(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/Download");
						fileName = fileName.replace("%", "_");
						File file = new File(tempDir, fileName);
						if (!isInsideDir(tempDir, file)) {
							dismissProgress();
							return "File Creation Failed";
						}
						if (!file.exists()) {

							if (!tempDir.mkdirs()) {
								if (!tempDir.isDirectory()) {
									return "File Creation Failed";
								}
							}

							try {
								InputStream is = connection.getInputStream();
								FileOutputStream fos = new FileOutputStream(tempDir
										+ "/" + fileName);

								byte[] buffer = new byte[1024];
								int length = 0;
								while ((length = is.read(buffer)) != -1) {
									fos.write(buffer, 0, length);
									System.out
									.println("Writing file data : " + file);
								}
								fos.close();
								is.close();

							} catch (Exception e) {
								dismissProgress();
								System.out.println("Error while writting file data: "
										+ e.getMessage());
								// A partial file would pass as downloaded next time.
								file.delete();
								return "File Corrupted";
							}
						} else {
							System.out.println("File Already Exist " + file);
						}

						filePath = file.getAbsolutePath();
					} catch (Exception e) {
						dismissProgress();
						return "File Creation Failed" ;
					}

				} else {
					filePath = "Not Downloaded";
				}

			}	

			return filePath;
		}

		protected void showResult(String result) {

			dismissProgress();
			
			// onCreate already read these extras before starting the task, so the bundle is
			// present; only the presence of the key matters.
			boolean sendEmail = getIntent().getExtras().containsKey("send_email");

			// Only a downloaded file is attached; a status word goes to its toast below.
			if (sendEmail && new File(result).isFile()) {
				Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				if (getIntent().getExtras().containsKey("pdf_title")) {
				}

				Uri uri = Uri.parse("file://" + result);
				sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
				sendIntent.setType("text/html");
				startActivity(Intent.createChooser(sendIntent, "Send mail"));
				finish();
			} else {
				if (result.equals("No")) {
					Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG)
					.show();
					finish();
				} else if (result.equals("Not Downloaded")) {
					Toast.makeText(getApplicationContext(),
							"File Downloading Failed.", Toast.LENGTH_LONG).show();
					finish();

				} else if (result.equals("File Corrupted")) {
					Toast.makeText(getApplicationContext(),
							"Downloading File corrupted.", Toast.LENGTH_LONG).show();
					finish();
				} else if (result.equals("File Creation Failed")) {
					Toast.makeText(getApplicationContext(),
							"Downloading File corrupted.", Toast.LENGTH_LONG)
							.show();
					finish();
				} else {
					File file = new File(result);
					final Intent intent = new Intent(Intent.ACTION_VIEW)
					.setDataAndType(Uri.fromFile(file), "application/pdf")
					.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					Intent i = Intent.createChooser(intent, "Open File");
					try {
						startActivity(i);
						finish();
					} catch (ActivityNotFoundException ex) {
					}
				}
				super.onPostExecute(result);

			}
		}
	}
}
