package com.jalrevex.math.ui;

import android.app.ProgressDialog;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Hears a sync of the feedback conversation and refreshes the list; when asked to, shows a
 * progress dialog until the sync reports.
 */
class SyncCallback implements SyncListener {

    final FeedbackActivity activity;
    final ProgressDialog progress;

    SyncCallback(FeedbackActivity activity, boolean showProgress) {
        this.activity = activity;
        progress = showProgress ? ProgressDialog.show(activity, null, "正在发送…") : null;
    }

    @Override
    public void onReceiveDevReply(List<Reply> replies) {
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onSendUserReply(List<Reply> replies) {
        if (progress != null) {
            progress.dismiss();
        }
        onReceiveDevReply(replies);
    }
}
