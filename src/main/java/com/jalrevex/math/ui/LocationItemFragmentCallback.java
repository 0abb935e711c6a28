package com.jalrevex.math.ui;

/**
 * Parent of LocationItemFragment: loads a tab's list and acts on a checked row.
 */
interface LocationItemFragmentCallback {
	/** Requests the list of tab tabIndex; item is the parent region, null for provinces. */
	void selectItem(int tabIndex, LocationItem item);

	void scheduleShowLocation(int tabIndex, boolean appendDelay);
}
