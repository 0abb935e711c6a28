package com.umeng.fb.model;

/**
 * Part of the stand-in for Umeng's feedback SDK: one message of the conversation, the user's or
 * a developer's.
 */
public class Reply {

    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";

    public final String content;
    public final String type;
    public final long created_at;
    public boolean sent;

    public Reply(String content, String type, long createdAt, boolean sent) {
        this.content = content;
        this.type = type;
        this.created_at = createdAt;
        this.sent = sent;
    }
}
