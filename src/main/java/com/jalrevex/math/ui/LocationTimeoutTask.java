/*
 * Timeout for the login's location request: unregisters both the GPS and network listeners,
 * leaving whatever fix, if any, was already stored.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.location.LocationManager;

import com.zyt.common.NamedRunnable;

/**
 * Stops waiting for a location fix, so the login goes without one.
 */
class LocationTimeoutTask extends NamedRunnable {

	final LoginFragment fragment;

	LocationTimeoutTask(Object tag, String name, LoginFragment fragment) {
		// The runnable's name is the given name followed by the tag's string form.
		super(name + tag);
		this.fragment = fragment;
	}

	@Override
	public void run() {
		LocationManager manager = (LocationManager) fragment.headerView.getContext().getSystemService(Context.LOCATION_SERVICE);
		manager.removeUpdates(fragment.gpsListener);
		manager.removeUpdates(fragment.networkListener);
	}
}
