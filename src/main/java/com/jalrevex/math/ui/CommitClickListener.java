package com.jalrevex.math.ui;

import android.view.View;
import android.widget.Toast;

import com.homework.yscom.R;
import com.jalrevex.math.widget.AppToast;

/**
 * Sends the typed feedback: adds it as a user reply, empties the input and syncs. An empty text
 * sends nothing and says so.
 */
class CommitClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    CommitClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.feedbackInput.getText().toString().trim();
        if (text.length() == 0) {
            AppToast.makeText(activity, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.conversation.addUserReply(text);
        activity.feedbackInput.setText("");
        activity.syncConversation(true);
    }
}
