package com.jalrevex.math.content;

import android.net.Uri;

/**
 * The logged-in user, served by UserProvider.
 */
public final class UserContent {

	public static final Uri CONTENT_URI = Uri.withAppendedPath(ContentUris.CONTENT_URI, "user");
}
