// Stand-in for old Google Play services (not served by any registry): a marker on its map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
	private final GoogleMap map;
	private final MarkerOptions options;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() { return options.position; }

	public String getTitle() { return options.title; }

	public String getSnippet() { return options.snippet; }

	public void remove() { map.getMarkers().remove(this); }
}
