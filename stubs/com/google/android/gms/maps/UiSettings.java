// Stand-in for old Google Play services (not served by any registry).
package com.google.android.gms.maps;

public class UiSettings {
	private boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }

	public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
}
