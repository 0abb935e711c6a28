/*
 * Saves the activity's current user through the user content provider in a background step, then
 * either refreshes the profile screen or shows a failure toast.
 */
package com.jalrevex.math.ui;

import android.net.Uri;
import android.widget.Toast;

import com.homework.yscom.R;
import com.jalrevex.math.content.UserContent;
import com.jalrevex.math.module.User;
import com.jalrevex.math.widget.AppToast;
import com.zyt.common.content.ContentExecutor;

class UpdateProfileTask extends ContentExecutor<Void, Void, User> {

	final ProfileActivity activity;

	UpdateProfileTask(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	protected User doInBackground(final Void... params) {
		User updatedUser = null;
		// With no user, or when the update touches no row, null is returned and showResult shows
		// the update-failed toast.
		if (activity.user != null) {
			// Updates the row at path "0" under UserContent.CONTENT_URI with all of the user's
			// values; on success the same user object is returned, not a reloaded copy.
			int count = activity.getContentResolver().update(Uri.withAppendedPath(UserContent.CONTENT_URI, "0"),
					activity.user.toContentValues(), null, null);
			if (count > 0)
				updatedUser = activity.user;
		}
		return updatedUser;
	}

	@Override
	protected void showResult(User result) {
		if (result != null) {
			activity.setUser(result);
			// The fragment is found by the tag "ProfileFragment"; if none is found, only the
			// activity's user is updated.
			ProfileFragment fragment = (ProfileFragment) activity.getSupportFragmentManager()
					.findFragmentByTag("ProfileFragment");
			if (fragment != null)
				fragment.refreshView();
		} else {
			AppToast.makeText(activity.getActivityContext(), R.string.update_failed,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Clears the activity's reference to this task once it is cancelled.
		activity.updateTask = null;
	}
}
