/*
 * Volley listener for the banner count request; either outcome clears the home screen's refreshing
 * flag, but only a success redraws the banners.
 */
package com.jalrevex.math.ui;

import com.android.volley.VolleyError;
import com.jalrevex.math.net.ResponseListener;

import org.json.JSONObject;

/**
 * Takes the server's count of live banner pages into the home screen's bannerCount.
 */
class BannerLoadCallback implements ResponseListener {

    final HomeFragment fragment;

    BannerLoadCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        // optInt falls back to the current count, so a reply without "count" leaves it unchanged.
        fragment.bannerCount = ((JSONObject) response).optInt("count", fragment.bannerCount);
        fragment.refreshing = false;
        fragment.refreshBanners();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.refreshing = false;
    }
}
