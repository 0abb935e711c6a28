package com.jalrevex.math.ui;

import android.content.DialogInterface;

/**
 * Closes the long press popup once the whole-entry dialog has closed.
 */
class EntryDialogCloseListener implements DialogInterface.OnDismissListener {

    final HistoryEntryClickListener owner;

    EntryDialogCloseListener(HistoryEntryClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.window.dismiss();
    }
}
