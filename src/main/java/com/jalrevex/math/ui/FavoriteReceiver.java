/*
 * Broadcast receiver for FavoriteFragment that expects a ResultItem under INTENT_EXTRA_FAVORITE.
 */
package com.jalrevex.math.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrevex.math.module.ResultItem;

/**
 * Hands favorites added or removed on a detail page to the favorites screen.
 */
class FavoriteReceiver extends BroadcastReceiver {

    final FavoriteFragment fragment;

    FavoriteReceiver(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ResultItem item = (ResultItem) intent.getSerializableExtra(FavoriteFragment.INTENT_EXTRA_FAVORITE);
        // Any action other than ACTION_ADD_FAVORITE counts as a removal, so the receiver must be
        // registered only for the add and remove actions.
        if (FavoriteFragment.ACTION_ADD_FAVORITE.equals(intent.getAction())) {
            fragment.addFavorite(item);
        } else {
            fragment.removeFavorite(item);
        }
    }
}
