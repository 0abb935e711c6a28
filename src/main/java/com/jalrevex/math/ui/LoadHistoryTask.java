/*
 * Loads history rows off the main thread and swaps them into the fragment's list, then shows
 * either the list or the empty state.
 */
package com.jalrevex.math.ui;

import com.zyt.common.content.ContentExecutor;

import java.util.List;

/**
 * Runs the fragment's HistoryLoader in the background and fills the list with its rows; no
 * history shows the empty state.
 */
class LoadHistoryTask extends ContentExecutor<Void, Void, List<HistoryGroup>> {

    final HistoryFragment fragment;
    final HistoryLoader loader;

    LoadHistoryTask(HistoryFragment fragment) {
        this.fragment = fragment;
        // The loader is created once and kept on the fragment, so later reloads reuse it.
        if (fragment.historyLoader == null) {
            fragment.historyLoader = new HistoryLoader(fragment);
        }
        loader = fragment.historyLoader;
    }

    @Override
    protected List<HistoryGroup> doInBackground(Void... params) {
        return loader.load();
    }

    @Override
    protected void showResult(List<HistoryGroup> rows) {
        // The adapter's backing list is refilled in place, not replaced, before the adapter is
        // notified.
        fragment.historyItems.clear();
        fragment.historyItems.addAll(rows);
        fragment.historyAdapter.notifyDataSetChanged();
        if (rows.isEmpty()) {
            fragment.contentView.showEmpty();
        } else {
            fragment.contentView.showContent();
        }
    }
}
