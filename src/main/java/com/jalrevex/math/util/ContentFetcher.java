package com.jalrevex.math.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.volley.VolleyError;
import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.net.ResponseListener;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Files and pages the app reads: gallery images, its own image directory, and a page's html.
 */
public class ContentFetcher {

	/**
	 * The file of a gallery uri: a content uri's MediaStore DATA column, a file uri's path; "" when
	 * the provider names no file.
	 */
	public static String getPath(Uri uri, Context context) {
		if (!"content".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = "";
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** The app's image directory (in its external files dir), created when missing. */
	public static File getStorageDir() {
		File dir = new File(JalrevexApplication.getInstance().getExternalFilesDir(null), "images");
		dir.mkdirs();
		return dir;
	}

	/**
	 * The page at url, fetched through RequestManager; null when the request fails. Blocks, so
	 * call it off the main thread.
	 */
	public static String fetch(String url) {
		final String[] page = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		RequestManager.getInstance().getRequestQueue().add(RequestManager.getInstance().createRequest(url,
				new ResponseListener() {
					@Override
					public void onResponse(Object response) {
						page[0] = (String) response;
						done.countDown();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						done.countDown();
					}
				}));
		try {
			done.await();
		} catch (InterruptedException e) {
			// the page stays null
		}
		return page[0];
	}
}
