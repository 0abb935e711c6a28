/*
 * Records a GPS fix for the login screen and unregisters itself, so only the first fix is
 * delivered.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Keeps the first GPS fix for the login and stops listening.
 */
class GpsLocationListener implements LocationListener {

	final LoginFragment fragment;

	GpsLocationListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Written unconditionally, so a GPS fix replaces any network fix stored earlier.
		fragment.lastLocation = location;
		((LocationManager) fragment.headerView.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}
}
