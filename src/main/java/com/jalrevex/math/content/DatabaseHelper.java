/*
 * Holds the schema of the app's SQLite file "jalrevex.db", version 1, with four tables that
 * SQLiteOpenHelper creates on the first open. The stores and UserProvider all reach the database
 * through getInstance, which keeps one helper per application context.
 */
package com.jalrevex.math.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database: the logged-in user, favorites, search history and push messages.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance;
	/**
	 * The application context the helper was built with; getInstance compares it to decide whether
	 * to reuse the helper.
	 */
	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, "jalrevex.db", null, 1);
		this.context = context;
	}

	/** One helper per application context. */
	public static synchronized DatabaseHelper getInstance(Context context) {
		// Reducing any context to its application context keeps the helper from holding an
		// activity and makes calls from different screens share one helper.
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new DatabaseHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The user column names equal the keys in User.KEYS, so toContentValues and fromCursor map
		// field to column directly; _id is the local row key, separate from the server's id
		// column.
		db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, token TEXT, nickname TEXT,"
				+ " phone TEXT, sex TEXT, avatar TEXT, grade TEXT, school TEXT, schoolType TEXT, province TEXT,"
				+ " city TEXT, district TEXT, areaCode TEXT, teachingMaterial TEXT, lottery TEXT)");
		db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, subject TEXT,"
				+ " subject_id INTEGER, question TEXT, html TEXT, time INTEGER)");
		db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, text TEXT,"
				+ " image_path TEXT, image_url TEXT, raw_image_path TEXT, subject_id INTEGER, search_key TEXT,"
				+ " language INTEGER, time INTEGER)");
		// time is TEXT because PushMessage carries its time as a formatted string.
		db.execSQL("CREATE TABLE push_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT,"
				+ " time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
