// Stand-in for the maps SDK's Marker: its title.
package com.google.android.gms.maps.model;

public final class Marker {
	final LatLng position;
	private final String title;

	public Marker(MarkerOptions options) {
		this.position = options.position;
		this.title = options.title;
	}

	public String getTitle() {
		return title;
	}
}
