/*
 * Shows each record in RecordRegistry.records as a marker on a Google map and sends a tapped info
 * window's address to the Google Maps app for navigation. onCreate requests the map. onMapReady
 * then builds one title per record and passes it, with the record's coordinates, to addMarker,
 * which adds the marker and refits the camera to all records. Each title holds the address and the
 * display name, split by "MMAP". MarkerInfoAdapter splits the title again for the info window and
 * stores the address part in the shared address field, which the info-window click reads.
 */
package com.fintech.app.android.ui_mainui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fintech.app.android.ui.R;
import com.fintech.app.android.ui_utils.DialogHelper;
import com.fintech.app.android.ui_utils.DialogListener;
import com.fintech.app.android.ui_utils.FontLoader;
import com.fintech.app.android.ui_utils.RecordRegistry;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MultipleMarkers extends FragmentActivity implements DialogListener,GoogleMap.OnMarkerClickListener,OnMapReadyCallback{

	SupportMapFragment mapFragment;
	DialogHelper markerHelper;
	ImageView backButton;
	/**
	 * getInfoWindow writes address and the info-window click reads it, so navigation always uses
	 * the address of the info window drawn most recently.
	 */
	String address,snippet;
	String addressLine = "";
	/**
	 * A new builder is made in every addMarker callback, so bounds never carry over from an
	 * earlier call.
	 */
	LatLngBounds.Builder boundsBuilder;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.map);

		boolean isTablet = getResources().getBoolean(R.bool.deviceIsTablet);
		if(!isTablet){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setupBackButton();

		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

		mapFragment.getMapAsync(this);

	}

	@SuppressWarnings("unused")
	public void addMarker(final String title, final String latitude, final String longitude) {

		System.out.println("Latitude and longitude; "+latitude +" : "+longitude);

		// Each call waits for the map separately, so every marker is added in its own callback and
		// not inline with the loop in onMapReady.
		mapFragment.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap map) {

				try {

					MarkerOptions marker = new MarkerOptions();
					marker.position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
					marker.title(title);
					map.addMarker(marker);
				} catch (Exception e) {
					System.out.println("Exception : " + e.getMessage());
					e.printStackTrace();
					return;
				}

				try{
					// The bounds cover every record, not just this marker, so the camera is fitted
					// to the whole set by whichever callback runs last. If any record's
					// coordinates fail to parse here, the empty catch skips the camera move for
					// this call.
					boundsBuilder = new LatLngBounds.Builder();
					if (RecordRegistry.records != null && RecordRegistry.records.size() > 0){
						for (int i = 0; i < RecordRegistry.records.size(); i++) {
							boundsBuilder.include(new LatLng(Double.parseDouble(RecordRegistry.records.get(i).getLatitude()), Double.parseDouble(RecordRegistry.records.get(i).getLongitude())));
						}

						LatLngBounds bounds = boundsBuilder.build();
						DisplayMetrics metrics = getResources().getDisplayMetrics();
						int widthPixels = metrics.widthPixels;
						int heightPixels = metrics.heightPixels;

						// The area given to newLatLngBounds is the screen minus 200 px in each
						// direction, with 5 px of padding inside it; on a 1080x1920 screen that
						// area is 880x1720.
						int padding = 200;

						map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, widthPixels-padding, heightPixels-padding, 5));
					}

				}catch(Exception e){}

			}
		});
	}

	@Override
	public void onOk() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onNeutral() {
	}

	public boolean isGoogleMapsInstalled()
	{
		try
		{
			ApplicationInfo info = getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
			return true;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	private void setupBackButton(){

		backButton = (ImageView)findViewById(R.id.navigation_back);
		backButton.setVisibility(ImageView.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Tracker tracker = EasyTracker.getInstance(MultipleMarkers.this);
		if(tracker != null)
		{
			Log.d("Screen name Id",getResources().getString(R.string.maps));
			tracker.set("&cd", getResources().getString(R.string.maps));
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(MultipleMarkers.this).activityStop(MultipleMarkers.this);
	}

	/**
	 * Returning false keeps the map's default handling of a tap, which opens the marker's info
	 * window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		return false;
	}

	@Override
	public void onMapReady(final GoogleMap map) {

		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		map.getUiSettings().a(false);
		map.getUiSettings().c(true);
		map.getUiSettings().b(true);

		map.clear();
		System.out.println("MAOAOAOAO"+addressLine);

		// With no records the activity finishes with a toast; the listeners below are still set on
		// the map.
		if (RecordRegistry.records != null && RecordRegistry.records.size() > 0) 
		{
			try
			{
				map.clear();
				for(int i = 0;i<RecordRegistry.records.size(); i++)
				{
					// The marker title holds the address, then "MMAP", then the display name
					addressLine = RecordRegistry.records.get(i).getAddressLine1()+","+ RecordRegistry.records.get(i).getAddressLine2()+","+ RecordRegistry.records.get(i).getCity()+","+ RecordRegistry.records.get(i).getState()+","+ RecordRegistry.records.get(i).getZipCode()+"MMAP"+ RecordRegistry.records.get(i).getMapDisplayName();
					// Empty fields leave doubled commas, and one pass collapses each pair. For
					// example, "1 Main St,,Town,ST,12345MMAPBranch" becomes "1 Main
					// St,Town,ST,12345MMAPBranch", and the next line turns that into "1 Main St,
					// Town, ST, 12345MMAPBranch". A null field is joined as the text "null".
					addressLine = addressLine.replace(",,", ",");
					addressLine = addressLine.replace(",", ", ");
					System.err.println(addressLine);
					addMarker(addressLine,RecordRegistry.records.get(i).getLatitude(), RecordRegistry.records.get(i).getLongitude());
				}
			}catch(Exception e){
				Toast.makeText(getApplicationContext(), "Unable to find the location for maps.", Toast.LENGTH_SHORT).show();
				MultipleMarkers.this.finish();
			}
		}else{
			System.out.println("No Address");
			Toast.makeText(getApplicationContext(), "Unable to find the location.", Toast.LENGTH_SHORT).show();
			MultipleMarkers.this.finish();
		}


		markerHelper = new DialogHelper(this, this);
		map.setOnMarkerClickListener(MultipleMarkers.this);
		map.setInfoWindowAdapter(new MarkerInfoAdapter());
	}

	/**
	 * The view is inflated once and refilled for every marker, so all info windows share one view.
	 */
	class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter{
		private final View infoView;

			public MarkerInfoAdapter(){
			infoView = getLayoutInflater().inflate(R.layout.costom_maps, null);

		}

		@Override
		public View getInfoWindow(Marker marker) {
			
			TextView title = ((TextView)infoView.findViewById(R.id.title));
			title.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));

			
			try{
				snippet = marker.getTitle();
				// A null display name was joined as "null", so that text and an empty name both
				// fall back to the title up to its first comma, for example "1 Main St". A title
				// without "MMAP" has no second part, and the resulting exception reaches the
				// catch, which uses the same fallback.
				String[] addressString = snippet.split("MMAP");
				address = addressString[0];
				String custom = addressString[1];
				if(custom.equals("null") || custom.equals("")){
					title.setText(""+snippet.split(",")[0]);
				}else{
					title.setText(""+custom);
				}				
				
			}catch (Exception e){
				title.setText(""+snippet.split(",")[0]);
			}

			// The click listener is set again each time an info window is drawn, replacing the
			// previous one, and it reads address only when clicked.
			mapFragment.getMapAsync(new OnMapReadyCallback()
			{
				@Override
				public void onMapReady(GoogleMap googleMap)
				{
					googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() 
					{
					    @Override
					    public void onInfoWindowClick(Marker marker) 
					    {
					    	System.out.println(marker.getTitle().toString()+"8888888888888888888888");
							if(isGoogleMapsInstalled())
					    	{
					    		try
					    		{
					    			Intent navigationIntent = new Intent(Intent.ACTION_VIEW,
					    					Uri.parse("google.navigation:q="+address));
					    					startActivity(navigationIntent);
					    		} catch(Exception e)
					    		{
					    			Toast.makeText(getApplicationContext(), "Unable to show the navigation,please check device map settings.", Toast.LENGTH_SHORT).show();
					    		}
					    	} else
					    	{
					    		Toast.makeText(getApplicationContext(), "Google map application not available.", Toast.LENGTH_SHORT).show();
					    	}
					    }
					});
				}
			});
			
			return infoView;
		}

		@Override
		public View getInfoContents(Marker marker) {
			// getInfoWindow always returns a view, so the map uses that view as the whole window
			// and does not fall back to this method.
			return null;
		}
		
	}
}
