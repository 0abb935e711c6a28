package com.jalrevex.math.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.jalrevex.math.content.HistoryStore;
import com.jalrevex.math.module.History;

/**
 * Runs from the popup's delete panel: closes the popup, deletes the entry and reloads the list.
 */
class HistoryDeleteListener implements View.OnClickListener {

    final HistoryAdapter adapter;
    final History history;
    final PopupWindow window;

    HistoryDeleteListener(HistoryAdapter adapter, History history, PopupWindow window) {
        this.adapter = adapter;
        this.history = history;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        HistoryStore.getInstance(v.getContext()).delete(history);
        adapter.owner.loadHistory();
    }
}
