package com.jalrevex.math.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Hears the clear dialog: delete removes every message and the header, records the clear and
 * shows the empty view; remain keeps them.
 */
class ClearConfirmListener implements DialogInterface.OnClickListener {

    final FeedbackActivity activity;

    ClearConfirmListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        activity.conversation.removeAll();
        activity.messageList.removeHeaderView(activity.headerView);
        activity.getSharedPreferences("com.jalrevex.math", Context.MODE_PRIVATE).edit()
                .putLong("Clearing_time", System.currentTimeMillis())
                .putBoolean("hasClearedFeedback", true).apply();
        activity.messageList.setEmptyView(activity.emptyView);
        activity.adapter.notifyDataSetChanged();
        activity.clearButton.setVisibility(View.INVISIBLE);
    }
}
