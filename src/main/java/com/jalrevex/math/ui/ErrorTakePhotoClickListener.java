/*
 * Click listener for ErrorActivity that starts CameraActivity on top of it without finishing the
 * error screen.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens the camera for a photo search.
 */
class ErrorTakePhotoClickListener implements View.OnClickListener {

    final ErrorActivity owner;

    ErrorTakePhotoClickListener(ErrorActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner, CameraActivity.class));
    }
}
