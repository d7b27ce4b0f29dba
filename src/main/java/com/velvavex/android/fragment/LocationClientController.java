/*
 * Connects a location client while this fragment is resumed and hands it to a callback once
 * connected. onResume builds and connects a new client unless stopImmediately is set, and onPause
 * disconnects it. A failed connection shows an error and logs the error code.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

import org.eclipse.xtext.xbase.lib.Procedures;

import roboguice.util.Ln;

public class LocationClientController extends BaseAsyncFragment implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	private final Procedures.Procedure1<LocationClient> locationClientCb;
	private LocationClient locationClient;

	/**
	 * Android recreates fragments through a public no-argument constructor; this form leaves the
	 * callback null.
	 */
	public LocationClientController() {
		locationClientCb = null;
	}

	public LocationClientController(FragmentManager fragmentManager,
			Procedures.Procedure1<LocationClient> locationClientCb) {

		super(fragmentManager, true);

		this.locationClientCb = locationClientCb;
	}

	@Override
	public void onResume() {

		super.onResume();

		if (!stopImmediately) {

			locationClient = new LocationClient(getActivity(), this, this);

			locationClient.connect();
		}
	}

	@Override
	public void onPause() {

		super.onPause();

		if (locationClient != null) {

			locationClient.disconnect();
		}
	}

	/*
	 * 
	 * LocationClient result handler.
	 */

	/*
	 * 
	 * GooglePlayServicesClient.ConnectionCallbacks
	 */

	@Override
	public void onConnected(Bundle args) {
		// Runs the callback through the base class's fire, passing the client currently held.
		fire(new Runnable() {

			@Override
			public void run() {
				locationClientCb.apply(locationClient);
			}
		});
	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onConnectionFailed(ConnectionResult res) {

		getCroutonController().showError("Problem getting location");
		Ln.e("Problem getting location: " + res.getErrorCode());
	}

}
