/*
 * Supplies the school list pages, one for each entry of R.array.schools, with the entries as page
 * titles, and records the first three pages it creates in the owning SchoolFragment's fields.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.homework.yscom.R;

class SchoolPagerAdapter extends FragmentPagerAdapter {

	String[] schools;

	final SchoolFragment owner;

	public SchoolPagerAdapter(SchoolFragment owner,
							  FragmentManager fragmentManager, Context context) {
		super(fragmentManager);
		this.owner = owner;
		schools = context.getResources().getStringArray(R.array.schools);
	}

	/**
	 * Returns the position of type in the array, or 1 when no entry matches, including when type
	 * is null.
	 */
	int indexOf(String type) {
		int k = 0;
		for (String t : schools) {
			if (t.equals(type))
				return k;
			k++;
		}
		return 1;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions past 2 still get a page, but no field in the owner.
		SchoolListFragment fragment = SchoolListFragment.newInstance(position);
		if (position == 0)
			owner.primaryFragment = fragment;
		else if (position == 1)
			owner.juniorFragment = fragment;
		else if (position == 2)
			owner.seniorFragment = fragment;
		return fragment;
	}

	@Override
	public int getCount() {
		return schools.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return schools[position];
	}
}
