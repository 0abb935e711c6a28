/*
 * Stores and pages the received push messages in the push_message table of the shared database.
 * insert adds one row per message. query returns one page of messages whose title or content
 * contains the filter text, newest first. deleteAll empties the table.
 */
package com.jalrevex.math.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalrevex.math.content.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The received push messages in the app's database.
 */
public class PushMessageStore {

	private final DatabaseHelper helper;

	private PushMessageStore(DatabaseHelper helper) {
		this.helper = helper;
	}

	public static PushMessageStore getInstance(Context context) {
		return new PushMessageStore(DatabaseHelper.getInstance(context));
	}

	public void insert(PushMessage message) {
		ContentValues values = new ContentValues();
		values.put("title", message.getTitle());
		values.put("content", message.getContent());
		// The time string is stored exactly as given, so it keeps the PushMessage format.
		values.put("time", message.getTime());
		helper.getWritableDatabase().insert("push_message", null, values);
	}

	/**
	 * Page (from 1) of the messages whose title or content holds filter, newest first.
	 */
	public List<PushMessage> query(int page, int pageSize, String filter) {
		// An empty filter gives "%%", which matches every row; % and _ inside filter are not
		// escaped and act as LIKE wildcards.
		String like = "%" + filter + "%";
		Cursor cursor = helper.getReadableDatabase().query("push_message", null, "title LIKE ? OR content LIKE ?",
				new String[]{like, like}, null, null, "_id DESC", (page - 1) * pageSize + "," + pageSize);
		List<PushMessage> list = new ArrayList<PushMessage>();
		while (cursor.moveToNext()) {
			list.add(new PushMessage(cursor.getString(cursor.getColumnIndexOrThrow("title")),
					cursor.getString(cursor.getColumnIndexOrThrow("content")),
					cursor.getString(cursor.getColumnIndexOrThrow("time"))));
		}
		cursor.close();
		return list;
	}

	public void deleteAll() {
		// A null where clause removes every stored message.
		helper.getWritableDatabase().delete("push_message", null, null);
	}
}
