package com.jalrevex.math.ui;

import android.widget.PopupWindow;

/**
 * Lets a tap open entries again once the long press popup closes.
 */
class HistoryDismissListener implements PopupWindow.OnDismissListener {

    final HistoryAdapter adapter;

    HistoryDismissListener(HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss() {
        adapter.owner.refreshing = false;
    }
}
