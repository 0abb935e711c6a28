package com.jalrevex.math.ui;

import android.hardware.Camera;

/**
 * The shutter's focus answer: whatever the outcome, takes the picture with the fragment as the
 * JPEG callback.
 */
class ShutterFocusListener implements Camera.AutoFocusCallback {

    final CaptureFragment owner;

    ShutterFocusListener(CaptureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        camera.takePicture(null, null, owner);
    }
}
