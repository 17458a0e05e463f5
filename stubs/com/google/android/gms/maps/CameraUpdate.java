// Stand-in for the maps SDK's CameraUpdate: the bounds to frame, the view size and the padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	public final LatLngBounds bounds;
	public final int width, height, padding;

	CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
		this.bounds = bounds;
		this.width = width;
		this.height = height;
		this.padding = padding;
	}
}
