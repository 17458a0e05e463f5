// Stand-in for the maps SDK's SupportMapFragment (Play services are not served by any registry).
// No map is drawn: its view shows one line of text per marker title, and tapping a line does what
// a map does for a tap on that marker, showing the info window below the lines.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();
	private LinearLayout lines;
	private LinearLayout infoWindow;

	public void getMapAsync(OnMapReadyCallback callback) {
		// Calls back at once on the caller's thread, while the SDK calls onMapReady later on the
		// main thread.
		callback.onMapReady(map);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		lines = new LinearLayout(getActivity());
		lines.setOrientation(LinearLayout.VERTICAL);
		infoWindow = new LinearLayout(getActivity());
		root.addView(lines);
		root.addView(infoWindow);
		map.onChange = new Runnable() {
			@Override
			public void run() {
				showMarkers();
			}
		};
		showMarkers();
		return root;
	}

	private void showMarkers() {
		if (lines == null) {
			return;
		}
		lines.removeAllViews();
		for (final Marker marker : map.markers) {
			TextView line = new TextView(getActivity());
			line.setText(marker.getTitle());
			line.setPadding(16, 16, 16, 16);
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					infoWindow.removeAllViews();
					View window = map.tap(marker);
					if (window != null) {
						if (window.getParent() != null) {
							((ViewGroup) window.getParent()).removeView(window);
						}
						infoWindow.addView(window);
					}
				}
			});
			lines.addView(line);
		}
	}
}
