/*
 * Reads the first row of the user provider in the background and hands the resulting User, or
 * null, to the drawer, which redraws its menu.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.database.Cursor;

import com.jalrevex.math.content.UserContent;
import com.jalrevex.math.module.User;
import com.zyt.common.content.ContentExecutor;

/**
 * Loads the logged-in user from the user provider (null when nobody is) and refreshes the drawer.
 */
class MenuLoadTask extends ContentExecutor<Void, Void, User> {

    final DrawerFragment fragment;
    final Context context;

    MenuLoadTask(DrawerFragment fragment) {
        this.fragment = fragment;
        // The application context is kept so the background query does not hold on to the
        // fragment's activity.
        this.context = fragment.getActivityContext().getApplicationContext();
    }

    @Override
    protected User doInBackground(Void... params) {
        Cursor cursor = context.getContentResolver().query(UserContent.CONTENT_URI, null, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? User.fromCursor(cursor) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void showResult(User user) {
        fragment.currentUser = user;
        // Skipped when the adapter does not exist yet; currentUser is stored either way.
        if (fragment.menuAdapter != null) {
            fragment.menuAdapter.notifyDataSetChanged();
        }
    }
}
