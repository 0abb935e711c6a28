/*
 * Exposes the single logged-in user through the ContentResolver, backed by the user table of the
 * shared database. The uri is never examined, so every call works on that one table. insert
 * empties the table before adding the new row, keeping at most one user. Each write then notifies
 * observers of ContentUris.CONTENT_URI so screens can refresh.
 */
package com.jalrevex.math.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the one logged-in user (any uri under UserContent.CONTENT_URI). A new user replaces the
 * stored one. Every change is announced on ContentUris.CONTENT_URI.
 */
public class UserProvider extends ContentProvider {

	private DatabaseHelper helper;

	@Override
	public boolean onCreate() {
		// Uses the same helper as the stores, so the user table lives in the same database file.
		helper = DatabaseHelper.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The caller's projection, selection and sort pass straight to SQLite;
		// JalrevexApplication.getLoginUserId reads the first row this returns.
		return helper.getReadableDatabase().query("user", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removing the old user first is what keeps the table to one row; if the insert then
		// fails, the table is left empty and observers are still notified.
		db.delete("user", null, null);
		long id = db.insert("user", null, values);
		notifyChange();
		// A failed insert gives -1 and so a null uri; otherwise row id 3 yields
		// UserContent.CONTENT_URI with "/3" appended.
		return id < 0 ? null : android.content.ContentUris.withAppendedId(UserContent.CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes the stored user, leaving getLoginUserId with "".
		int count = helper.getWritableDatabase().delete("user", selection, selectionArgs);
		notifyChange();
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update("user", values, selection, selectionArgs);
		notifyChange();
		return count;
	}

	private void notifyChange() {
		// A null observer means no registered observer is skipped.
		getContext().getContentResolver().notifyChange(ContentUris.CONTENT_URI, null);
	}
}
