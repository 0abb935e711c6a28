package com.jalrevex.math.ui;

/**
 * Host of LocationFragment.
 */
interface LocationFragmentCallback {
	String getProvinceName();

	String getCityName();

	String getDistrictName();

	/** Stores the chosen area; the district's code becomes the area code. */
	void setLocation(LocationItem province, LocationItem city, LocationItem district);
}
