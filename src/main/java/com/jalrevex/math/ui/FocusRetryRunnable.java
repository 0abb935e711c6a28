package com.jalrevex.math.ui;

/**
 * Posted on every resume: sets up the surface, opens the camera again on it and starts auto focus.
 */
class FocusRetryRunnable implements Runnable {

    final CaptureFragment owner;

    FocusRetryRunnable(CaptureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.initSurface();
        owner.openCamera();
        owner.triggerAutoFocus();
    }
}
