package com.jalrevex.math.content;

import android.net.Uri;

/**
 * The root of the app's content; every change to the user is announced on it.
 */
public final class ContentUris {

	public static final Uri CONTENT_URI = Uri.parse("content://com.homework.yscom.provider");
}
