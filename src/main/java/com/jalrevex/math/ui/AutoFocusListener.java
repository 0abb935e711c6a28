package com.jalrevex.math.ui;

import android.hardware.Camera;

/**
 * Shows the focus result on the focus box: solid when focused, faded when focusing failed.
 */
class AutoFocusListener implements Camera.AutoFocusCallback {

    final CaptureFragment owner;

    AutoFocusListener(CaptureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        owner.focusBox.setAlpha(success ? 1f : 0.3f);
    }
}
