/*
 * Supplies the location picker's pages. The page count and titles come from a string-array
 * resource, and each page created is a LocationItemFragment. As each page is built, it is
 * registered in the matching field of LocationFragment so the parent can reach it.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.homework.yscom.R;

class LocationPagerAdapter extends FragmentPagerAdapter {
	private final String[] locationNames;
	final LocationFragment fragment;

	public LocationPagerAdapter(LocationFragment fragment, FragmentManager fm, Context context) {
		super(fm);
		this.fragment = fragment;
		locationNames = context.getResources().getStringArray(R.array.locations);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when it has no fragment for that position, so
		// each new instance replaces the field and the parent points at the live page. Positions
		// above 2 get a page but no field.
		LocationItemFragment f = LocationItemFragment.newInstance(position);
		if (position == 0) {
			fragment.provinceFragment = f;
		} else if (position == 1) {
			fragment.cityFragment = f;
		} else if (position == 2) {
			fragment.districtFragment = f;
		}
		return f;
	}

	@Override
	public int getCount() {
		return locationNames.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return locationNames[position];
	}
	
}
