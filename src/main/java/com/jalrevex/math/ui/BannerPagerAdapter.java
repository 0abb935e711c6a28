/*
 * Pager adapter over the home screen's banners whose page count is read from
 * HomeFragment.bannerCount on every call rather than copied.
 */
package com.jalrevex.math.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Serves a BannerFragment for each live banner page, 0 to bannerCount - 1.
 */
class BannerPagerAdapter extends FragmentPagerAdapter {

    final HomeFragment fragment;

    BannerPagerAdapter(HomeFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter reuses fragments it has already added, so this runs only for
        // positions that have none yet.
        return BannerFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return fragment.bannerCount;
    }
}
