package com.jalrevex.math.ui;

import com.zyt.common.NamedRunnable;

/**
 * Acts on a checked row of tab tabIndex: records that tier, clears the tiers below it and moves
 * to the next tab, which loads for it; the district completes the choice.
 */
class ShowLocationTask extends NamedRunnable {

	final LocationFragment fragment;
	final int tabIndex;

	ShowLocationTask(Object tag, String name, LocationFragment fragment, int tabIndex) {
		super(name + tag);
		this.fragment = fragment;
		this.tabIndex = tabIndex;
	}

	@Override
	public void run() {
		if (tabIndex == 2) {
			fragment.districtItem = fragment.districtFragment.getSelectedItem();
			fragment.updateTitles();
			fragment.callback.setLocation(fragment.provinceItem, fragment.cityItem, fragment.districtItem);
			return;
		}
		if (tabIndex == 0) {
			fragment.provinceItem = fragment.provinceFragment.getSelectedItem();
			fragment.cityItem = null;
			fragment.cityFragment.clearItems();
		} else {
			fragment.cityItem = fragment.cityFragment.getSelectedItem();
		}
		fragment.districtItem = null;
		fragment.districtFragment.clearItems();
		fragment.updateTitles();
		fragment.indicator.setCurrentItem(tabIndex + 1);
	}
}
