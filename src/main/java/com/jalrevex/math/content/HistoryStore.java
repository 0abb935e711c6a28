/*
 * Reads and writes the history table of the shared database. add stamps the search with the
 * current time and stores the new row id back on the History, which delete later uses to remove
 * that row. list returns every row newest first, and clear empties the table. getInstance builds a
 * new small wrapper each call, all over the same DatabaseHelper.
 */
package com.jalrevex.math.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalrevex.math.module.History;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history in the app's database.
 */
public class HistoryStore {

	private final DatabaseHelper helper;

	private HistoryStore(DatabaseHelper helper) {
		this.helper = helper;
	}

	public static HistoryStore getInstance(Context context) {
		return new HistoryStore(DatabaseHelper.getInstance(context));
	}

	/** Stores the search as made now; sets its id and time. */
	public void add(History history) {
		// Any time already on the History is overwritten, so stored times always mean when the
		// entry was saved.
		history.time = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("type", history.type);
		values.put("text", history.text);
		values.put("image_path", history.imagePath);
		values.put("image_url", history.imageUrl);
		values.put("raw_image_path", history.rawImagePath);
		values.put("subject_id", history.subjectId);
		values.put("search_key", history.searchKey);
		values.put("language", history.language);
		values.put("time", history.time);
		// SQLiteDatabase.insert returns -1 when the row cannot be inserted, and that -1 then
		// becomes the id, which matches no row in delete.
		history.id = helper.getWritableDatabase().insert("history", null, values);
	}

	/** Every stored search, newest first. */
	public List<History> list() {
		// Sorting by the AUTOINCREMENT _id gives insertion order, newest first, without relying on
		// the time column.
		Cursor cursor = helper.getReadableDatabase().query("history", null, null, null, null, null, "_id DESC");
		List<History> list = new ArrayList<History>();
		while (cursor.moveToNext()) {
			History history = new History();
			// getColumnIndexOrThrow throws if a column is missing, so the query must keep
			// selecting all columns (null projection).
			history.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			history.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
			history.text = cursor.getString(cursor.getColumnIndexOrThrow("text"));
			history.imagePath = cursor.getString(cursor.getColumnIndexOrThrow("image_path"));
			history.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
			history.rawImagePath = cursor.getString(cursor.getColumnIndexOrThrow("raw_image_path"));
			history.subjectId = cursor.getInt(cursor.getColumnIndexOrThrow("subject_id"));
			history.searchKey = cursor.getString(cursor.getColumnIndexOrThrow("search_key"));
			history.language = cursor.getInt(cursor.getColumnIndexOrThrow("language"));
			history.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
			list.add(history);
		}
		cursor.close();
		return list;
	}

	public void delete(History history) {
		// Matches only by row id, so a History that was never stored (id 0) deletes nothing.
		helper.getWritableDatabase().delete("history", "_id = ?", new String[]{String.valueOf(history.id)});
	}

	public void clear() {
		// A null where clause removes every row.
		helper.getWritableDatabase().delete("history", null, null);
	}
}
