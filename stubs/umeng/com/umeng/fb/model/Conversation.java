package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for Umeng's feedback SDK: the conversation's replies, oldest first, kept
 * in preferences of its own so they outlive a restart. A sync marks the unsent user replies sent
 * and reports them on the main thread; with no developer side, it reports no developer reply.
 */
public class Conversation {

    private final SharedPreferences store;
    private final List<Reply> replies = new ArrayList<Reply>();

    public Conversation(Context context) {
        store = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(store.getString("replies", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                replies.add(new Reply(o.getString("content"), o.getString("type"),
                        o.getLong("created_at"), o.getBoolean("sent")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        replies.add(new Reply(content, Reply.TYPE_USER_REPLY, System.currentTimeMillis(), false));
        save();
    }

    /** Removes every reply. */
    public void removeAll() {
        replies.clear();
        save();
    }

    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<Reply>();
        for (Reply reply : replies) {
            if (Reply.TYPE_USER_REPLY.equals(reply.type) && !reply.sent) {
                reply.sent = true;
                sent.add(reply);
            }
        }
        save();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(sent);
                listener.onReceiveDevReply(new ArrayList<Reply>());
            }
        });
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : replies) {
                array.put(new JSONObject().put("content", reply.content).put("type", reply.type)
                        .put("created_at", reply.created_at).put("sent", reply.sent));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        store.edit().putString("replies", array.toString()).apply();
    }
}
