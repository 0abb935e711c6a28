/*
 * Click listener tied to the one dialog it is given when constructed.
 */
package com.jalrevex.math.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the whole-entry dialog on a tap.
 */
class EntryDialogDismissListener implements View.OnClickListener {

    final HistoryEntryClickListener owner;
    final Dialog dialog;

    EntryDialogDismissListener(HistoryEntryClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the dialog is dismissed here; any OnDismissListener set on that dialog then runs.
        dialog.dismiss();
    }
}
