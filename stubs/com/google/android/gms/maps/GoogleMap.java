// Stand-in for the maps SDK's GoogleMap (Play services are not served by any registry), with the
// members the app calls. No map is drawn: it keeps the markers, the camera, the info window
// adapter and the listeners, and SupportMapFragment lists the markers' titles as lines of text.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public final List<Marker> markers = new ArrayList<Marker>();
	public CameraUpdate camera;
	int mapType;
	final UiSettings uiSettings = new UiSettings();
	OnMarkerClickListener markerClickListener;
	InfoWindowAdapter infoWindowAdapter;
	OnInfoWindowClickListener infoWindowClickListener;
	Runnable onChange;

	public void setMapType(int type) {
		mapType = type;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void clear() {
		markers.clear();
		changed();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		changed();
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/**
	 * What a tap on a marker does: the marker click listener, unless it consumes the tap, then the
	 * info window (the adapter's view), which is returned, and a tap on it.
	 */
	View tap(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return null;
		}
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		// Here this listener is called on the marker tap itself. The SDK calls it only when the
		// shown info window is tapped later, and on a marker tap it also centers the camera, which
		// stays unchanged here.
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
		return window;
	}

	private void changed() {
		if (onChange != null) {
			onChange.run();
		}
	}
}
