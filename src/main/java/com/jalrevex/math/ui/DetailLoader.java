/*
 * Background loader for DetailFragment that builds a DetailData from the source url its callback
 * reports.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalrevex.math.content.FavoriteStore;

/**
 * Looks the fragment's page up among the stored favorites in the background.
 */
class DetailLoader extends AsyncTaskLoader<DetailData> {

    final DetailFragment fragment;

    DetailLoader(DetailFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public DetailData loadInBackground() {
        DetailData data = new DetailData();
        data.url = fragment.callback.getSrcUrl();
        // findHtml gives the html stored with the page's favorite, or null when there is none;
        // favorite is derived from it, so the two fields always agree.
        data.html = FavoriteStore.getInstance(getContext()).findHtml(data.url);
        data.favorite = data.html != null;
        return data;
    }
}
