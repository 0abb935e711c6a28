package com.jalrevex.math.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * "From gallery" in the avatar popup: the picked image comes back to ProfileFragment for
 * request 1.
 */
class GalleryClickListener implements View.OnClickListener {

	final ProfileFragment fragment;

	GalleryClickListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.popupWindow.dismiss();
		fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}
}
