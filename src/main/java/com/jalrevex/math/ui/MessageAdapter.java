/*
 * List adapter for a feedback conversation: it shares the reply list with FeedbackActivity, set in
 * the constructor, and picks one of two row layouts per reply by whether its type is a developer
 * reply.
 */
package com.jalrevex.math.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.homework.yscom.R;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The conversation's replies, oldest first: a developer's in the feedback_from_item row, the
 * user's in the feedback_user_item row.
 */
class MessageAdapter extends BaseAdapter {

    final FeedbackActivity owner;

    MessageAdapter(FeedbackActivity owner) {
        this.owner = owner;
        // Every adapter method reads owner.messages, so changes to that list show after
        // notifyDataSetChanged.
        owner.messages = owner.conversation.getReplyList();
    }

    @Override
    public int getCount() {
        return owner.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a developer reply, 1 anything else; with two view types the list recycles each
        // type's rows separately.
        return Reply.TYPE_DEV_REPLY.equals(((Reply) getItem(position)).type) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new rows are inflated; a recycled convertView already has the matching layout,
            // since the list only passes views of the same type.
            convertView = View.inflate(owner, getItemViewType(position) == 0
                    ? R.layout.feedback_from_item : R.layout.feedback_user_item, null);
        }
        Reply reply = (Reply) getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_message_content)).setText(reply.content);
        ((TextView) convertView.findViewById(R.id.tv_message_time)).setText(
                new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(reply.created_at));
        return convertView;
    }
}
