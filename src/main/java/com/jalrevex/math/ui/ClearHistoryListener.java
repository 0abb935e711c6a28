package com.jalrevex.math.ui;

import android.content.DialogInterface;

import com.jalrevex.math.content.HistoryStore;

/**
 * Hears the clear dialog: delete clears all history and reloads the list, remain keeps it.
 */
class ClearHistoryListener implements DialogInterface.OnClickListener {

    final HistoryHeaderListener owner;

    ClearHistoryListener(HistoryHeaderListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            HistoryStore.getInstance(owner.fragment.getActivityContext()).clear();
            owner.fragment.loadHistory();
        }
    }
}
