package com.jalrevex.math.ui;

import com.jalrevex.math.content.UserContent;
import com.jalrevex.math.module.User;
import com.zyt.common.content.ContentExecutor;

/**
 * Stores the logged-in user through the user provider and its token in the "token" preference,
 * then lets the host go on.
 */
class LoginTask extends ContentExecutor<User, Void, User> {

	final LoginFragment fragment;

	LoginTask(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected User doInBackground(User... users) {
		fragment.getActivityContext().getContentResolver().insert(UserContent.CONTENT_URI, users[0].toContentValues());
		fragment.getPreferences().edit().putString("token", users[0].getToken()).commit();
		return users[0];
	}

	@Override
	protected void showResult(User user) {
		fragment.callback.onLoginSuccess(user);
	}
}
