package com.jalrevex.math.ui;

import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.widget.ConfirmDialog;
import com.jalrevex.math.widget.DialogType;
import com.jalrevex.math.widget.HeaderBarListener;

/**
 * Handles the history screen's header bar. The left view sends the activity back. The right view
 * asks for confirmation in an OK_CANCEL dialog with "delete" on the left and "remain" on the
 * right, and ClearHistoryListener receives the answer together with this listener.
 */
class HistoryHeaderListener extends HeaderBarListener {

    final HistoryFragment fragment;

    HistoryHeaderListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftViewClick(TextView tv, boolean selected) {
        fragment.getActivity().onBackPressed();
    }

    @Override
    public void onRightViewClick(TextView tv, boolean selected) {
        ConfirmDialog confirmDialog = new ConfirmDialog(fragment.getActivityContext(),
                DialogType.OK_CANCEL, fragment.getString(R.string.tips),
                fragment.getString(R.string.sure_clear_history),
                new ClearHistoryListener(this));
        confirmDialog.setLeftButtonText(R.string.delete);
        confirmDialog.setRightButtonText(R.string.remain);
        confirmDialog.show();
    }
}
