package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Part of the stand-in for Umeng's feedback SDK: hears what a Conversation's sync sent and
 * received.
 */
public interface SyncListener {

    void onReceiveDevReply(List<Reply> replies);

    void onSendUserReply(List<Reply> replies);
}
