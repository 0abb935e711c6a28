package com.jalrevex.math.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jalrevex.math.util.ContentFetcher;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Background part of the crop: cuts the frame out of the picture, saves it as a JPEG named
 * newImageName(normal) in the storage dir and opens the result with its path on the main thread.
 * normal records that the picture was decoded at full size (sample size 1), not subsampled. Any
 * failure shows CompressFailedRunnable's toast instead.
 */
class CompressRunnable implements Runnable {

    final CropFragment host;
    private final RectF frame;

    CompressRunnable(CropFragment host, RectF frame) {
        this.host = host;
        this.frame = frame;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = host.callback.getBitmap();
            Rect cut = new Rect();
            frame.round(cut);
            cut.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final boolean normal = host.callback.getSampleSize() == 1;
            final String path = ContentFetcher.getStorageDir() + "/" + host.callback.newImageName(normal);
            FileOutputStream out = new FileOutputStream(path);
            boolean saved = Bitmap.createBitmap(bitmap, cut.left, cut.top, cut.width(), cut.height())
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            if (!saved) {
                throw new IOException(path);
            }
            MainThreadPoster.post(() -> host.callback.openResult(normal, path));
        } catch (Exception e) {
            MainThreadPoster.post(new CompressFailedRunnable(this));
        }
    }
}
