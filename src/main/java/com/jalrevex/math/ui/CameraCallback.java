package com.jalrevex.math.ui;

import android.net.Uri;

/**
 * What CaptureFragment hands its host: a picked image's uri, or the shutter's JPEG bytes.
 */
interface CameraCallback {

    void onImageReady(Uri uri, byte[] data);
}
