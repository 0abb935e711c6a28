/*
 * Drives the one-minute resend countdown on the login screen's auth-code button. Each run reads
 * and updates LoginFragment.countdown, rewrites the button label with the seconds left, and
 * reposts itself on that button every second until the count reaches zero.
 */
package com.jalrevex.math.ui;

import com.homework.yscom.R;

class AuthCodeCountdown implements Runnable {
	final LoginFragment loginFragment;
	
	AuthCodeCountdown(LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}
	
	@Override
	public void run() {
		// Once the fragment has lost its activity context, the chain stops without reposting, and
		// countdown keeps whatever value it had.
		if (loginFragment.getActivityContext() == null) {
			return;
		}
		
		// 60 marks a fresh start, because LoginFragment.onClick resets the count to 60 before
		// calling run(). Only this first tick disables the button; later ticks go through the else
		// branch and only relabel it.
		if (loginFragment.countdown == 60) {
			loginFragment.timerView.setChecked(true);
			loginFragment.timerView.setEnabled(false);
			loginFragment.timerView.setText(loginFragment.getActivityContext().getResources()
					.getString(R.string.get_auth_code) + "(" + loginFragment.countdown + "\")");
			loginFragment.countdown--;
			loginFragment.timerView.postDelayed(this, 1000);
		} else if (loginFragment.countdown == 0) {
			loginFragment.timerView.setChecked(false);
			loginFragment.timerView.setEnabled(true);
			loginFragment.timerView.setText(loginFragment.getActivityContext().getResources()
					.getString(R.string.reget_auth_code));
			loginFragment.countdown = 60;
		} else {
			loginFragment.timerView.setText(loginFragment.getActivityContext().getResources()
					.getString(R.string.get_auth_code) + "(" + loginFragment.countdown + "\")");
			loginFragment.countdown--;
			loginFragment.timerView.postDelayed(this, 1000);
		}
	}
}
