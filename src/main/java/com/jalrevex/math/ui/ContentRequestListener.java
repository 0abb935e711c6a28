package com.jalrevex.math.ui;

import com.android.volley.VolleyError;
import com.jalrevex.math.analysis.AnalysisManager;
import com.jalrevex.math.net.ResponseListener;

/**
 * Shows a fetched detail page, keeps its html as the web view's tag and hides the loading state;
 * a failed fetch shows the error state.
 */
class ContentRequestListener implements ResponseListener {

    final DetailFragment fragment;
    final DetailData data;

    ContentRequestListener(DetailFragment fragment, DetailData data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void onResponse(Object response) {
        String html = (String) response;
        fragment.webView.setTag(html);
        fragment.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        fragment.favoriteButton.setChecked(data.favorite);
        fragment.contentView.hideLoading();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.contentView.showError();
        AnalysisManager.getInstance().getTracker().loadTimer().stop(false);
    }
}
