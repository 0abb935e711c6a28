/*
 * Shows a long toast telling the user that compression failed and to try again, taking both the
 * context and the message from the owner's host.
 */
package com.jalrevex.math.ui;

import android.widget.Toast;

import com.homework.yscom.R;
import com.jalrevex.math.widget.AppToast;

class CompressFailedRunnable implements Runnable {

	final CompressRunnable owner;

	CompressFailedRunnable(CompressRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		AppToast.makeText(owner.host.getActivityContext(), owner.host.getString(
				R.string.compressed_failed_and_try_again), Toast.LENGTH_LONG)
				.show();
	}
}
