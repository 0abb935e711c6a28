package com.jalrevex.math.ui;

import com.jalrevex.math.module.User;

/**
 * Host of LoginFragment.
 */
interface LoginFragmentCallback {
	/** The current user's phone, or null when nobody is logged in. */
	String getBoundPhone();

	/** Called once LoginTask has stored the user and the token. */
	void onLoginSuccess(User user);
}
