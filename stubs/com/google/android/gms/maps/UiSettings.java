// Stand-in for the maps SDK's UiSettings, under the member names the app calls: it keeps the three
// switches and draws nothing.
package com.google.android.gms.maps;

public final class UiSettings {
	boolean a, b, c;

	public void a(boolean enabled) {
		a = enabled;
	}

	public void b(boolean enabled) {
		b = enabled;
	}

	public void c(boolean enabled) {
		c = enabled;
	}
}
