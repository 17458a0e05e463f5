// Stand-in for the maps SDK's LatLng (Play services are not served by any registry).
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Kept as given, while the SDK clamps the latitude and wraps the longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
