// Stand-in for the maps SDK's callback (Play services are not served by any registry).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap map);
}
