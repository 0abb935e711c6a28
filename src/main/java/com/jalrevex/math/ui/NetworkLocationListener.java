package com.jalrevex.math.ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Keeps the first network fix for the login, unless GPS gave one, and stops listening.
 */
class NetworkLocationListener implements LocationListener {

	final LoginFragment fragment;

	NetworkLocationListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (fragment.lastLocation == null) {
			fragment.lastLocation = location;
		}
		((LocationManager) fragment.headerView.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}
}
