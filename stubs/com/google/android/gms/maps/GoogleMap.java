// Stand-in for old Google Play services' map (not served by any registry; a renderer): keeps its
// markers, camera and listeners; "my location" comes from Android's LocationManager.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }
	public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }

	private final Context context;
	private final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition = new CameraPosition(new com.google.android.gms.maps.model.LatLng(0, 0), 0);
	private boolean myLocationEnabled;
	private OnMyLocationChangeListener myLocationListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (myLocationListener != null) myLocationListener.onMyLocationChange(location);
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		public void onProviderEnabled(String provider) {}
		public void onProviderDisabled(String provider) {}
	};

	GoogleMap(Context context) {
		this.context = context;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() { return markers; }

	public void moveCamera(CameraUpdate update) { cameraPosition = update.apply(cameraPosition); }

	/**
	 * The update applies at once with no animation, unlike Google Maps, which moves the camera
	 * there gradually.
	 */
	public void animateCamera(CameraUpdate update) { moveCamera(update); }

	public CameraPosition getCameraPosition() { return cameraPosition; }

	public UiSettings getUiSettings() { return uiSettings; }

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		listenForLocation();
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationListener = listener;
		listenForLocation();
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }

	/** What a tap on a marker's info window does. */
	public void clickInfoWindow(Marker marker) {
		if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
	}

	private void listenForLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		manager.removeUpdates(locationListener);
		if (!myLocationEnabled || myLocationListener == null) return;
		for (String provider : manager.getProviders(true)) {
			manager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
		}
		Location last = LocationClient.lastKnownLocation(context);
		if (last != null) myLocationListener.onMyLocationChange(last);
	}
}
