package com.jalrevex.math.ui;

import android.graphics.Bitmap;

/**
 * What CropFragment reads from and hands back to its host: the decoded picture, its sample size,
 * the saved cut's name and path, and the way back to the camera.
 */
interface ImageCallback {

    Bitmap getBitmap();

    void setBitmap(Bitmap bitmap);

    int getSampleSize();

    String newImageName(boolean isNormal);

    void showCaptureFragment();

    void openResult(boolean normal, String imagePath);
}
