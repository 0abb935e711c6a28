package com.jalrevex.math.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.jalrevex.math.util.ContentFetcher;

import java.io.File;

/**
 * "Take photo" in the avatar popup: the camera writes avatar.jpg in the storage directory, and
 * ProfileFragment reads it back for request 2.
 */
class TakePhotoClickListener implements View.OnClickListener {

	final ProfileFragment fragment;

	TakePhotoClickListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.popupWindow.dismiss();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ContentFetcher.getStorageDir(), "avatar.jpg")));
		fragment.startActivityForResult(intent, 2);
	}
}
