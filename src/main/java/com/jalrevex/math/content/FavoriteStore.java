package com.jalrevex.math.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalrevex.math.module.ResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorite questions, each with its page html, in the app's database.
 */
public class FavoriteStore {

	private final DatabaseHelper helper;

	private FavoriteStore(DatabaseHelper helper) {
		this.helper = helper;
	}

	public static FavoriteStore getInstance(Context context) {
		return new FavoriteStore(DatabaseHelper.getInstance(context));
	}

	/**
	 * The stored html of the favorite with this url: null when the url is not a favorite, "" when
	 * it was saved without html.
	 */
	public String findHtml(String url) {
		Cursor cursor = helper.getReadableDatabase().query("favorite", new String[]{"html"}, "url = ?",
				new String[]{url}, null, null, null);
		String html = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return html;
	}

	/** Saves the item with its page html; sets the item's entryId and time. */
	public void add(ResultItem item, String html) {
		item.time = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("url", item.url);
		values.put("subject", item.subject);
		values.put("subject_id", item.subjectId);
		values.put("question", item.question);
		values.put("html", html == null ? "" : html);
		values.put("time", item.time);
		item.entryId = String.valueOf(helper.getWritableDatabase().insert("favorite", null, values));
	}

	public void remove(String url) {
		helper.getWritableDatabase().delete("favorite", "url = ?", new String[]{url});
	}

	/** Keeps the question source the page hands over with the favorite of that url. */
	public void saveSource(String url, String source) {
		ContentValues values = new ContentValues();
		values.put("question", source);
		helper.getWritableDatabase().update("favorite", values, "url = ?", new String[]{url});
	}

	/**
	 * Up to limit favorites of the subject ("math", ...; null for every subject) after the first
	 * offset, newest first.
	 */
	public List<ResultItem> list(String subject, int offset, int limit) {
		Cursor cursor = helper.getReadableDatabase().query("favorite", null, subject == null ? null : "subject = ?",
				subject == null ? null : new String[]{subject}, null, null, "_id DESC", offset + "," + limit);
		List<ResultItem> list = new ArrayList<ResultItem>();
		while (cursor.moveToNext()) {
			ResultItem item = new ResultItem();
			item.entryId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
			item.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
			item.subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
			item.subjectId = cursor.getInt(cursor.getColumnIndexOrThrow("subject_id"));
			item.question = cursor.getString(cursor.getColumnIndexOrThrow("question"));
			item.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
			list.add(item);
		}
		cursor.close();
		return list;
	}
}
