package com.jalrevex.math.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jalrevex.math.content.FavoriteStore;
import com.jalrevex.math.module.ResultItem;
import com.zyt.common.content.ContentExecutor;

/**
 * Takes (url, subjectId, checked, content, html). Checked, it removes the page's favorite;
 * otherwise it stores the page's item with its html. Then it tells the favorites screen and flips
 * the button.
 */
class FavoriteTask extends ContentExecutor<Object, Void, ResultItem> {

    final DetailFragment fragment;
    final Context context;
    boolean checked;

    FavoriteTask(DetailFragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivityContext().getApplicationContext();
    }

    @Override
    protected ResultItem doInBackground(Object... params) {
        String url = (String) params[0];
        checked = (Boolean) params[2];
        ResultItem item = DetailFragment.buildItem(url, (Integer) params[1], (String) params[3], (String) params[4]);
        if (checked) {
            FavoriteStore.getInstance(context).remove(url);
        } else {
            FavoriteStore.getInstance(context).add(item, (String) params[4]);
        }
        return item;
    }

    @Override
    protected void showResult(ResultItem item) {
        Intent intent = new Intent(checked ? FavoriteFragment.ACTION_REMOVE_FAVORITE : FavoriteFragment.ACTION_ADD_FAVORITE);
        intent.putExtra(FavoriteFragment.INTENT_EXTRA_FAVORITE, item);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        fragment.favoriteButton.setChecked(!checked);
    }
}
