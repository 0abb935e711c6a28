/*
 * Builds MainActivity against the stub server with native graphics on a 360×640 dp xhdpi screen.
 * It waits for the banners as HomeTest.start does, taps away the guide, then renders the window's
 * decor view into an ARGB bitmap and writes it as a PNG.
 */
package com.jalrevex.math.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalrevex.math.net.RequestManager;
import com.homework.yscom.R;
import com.jalrevex.math.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric against the stub server and draws the home screen into
 * target/screen.png. Run it with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        RequestManager.setServer(server.baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        // Up to 100 rounds of a 50 ms sleep plus a looper drain, stopping as soon as bannerCount
        // leaves 2.
        for (int i = 0; i < 100 && home.bannerCount == 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first-run guide covers the screen until tapped.
        ((android.view.ViewGroup) home.getView()).getChildAt(1).performClick();
        View root = activity.getWindow().getDecorView();
        // setup has already laid out the decor view, so its size follows the configured
        // qualifiers; 360×640 dp at xhdpi's 2× density is about 720×1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
