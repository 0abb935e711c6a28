package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * Stand-in for Umeng's feedback SDK, which can't be had here: a small working replacement that
 * keeps one conversation on the device. It has no developer side, so it never receives a
 * developer reply; it invents none.
 */
public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public Conversation getDefaultConversation() {
        return new Conversation(context);
    }
}
