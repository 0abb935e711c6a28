/*
 * Tests the question-search screens against a stub server: camera capture and crop, gallery
 * picking, capture controls driven by the accelerometer, text input, the result list, and the
 * error screen. idle advances the main looper's clock by the given time, and waitFor polls for
 * background work. next checks the next started activity and consumes it. jpeg builds a small
 * valid JPEG that the tests feed into the capture callback. camera opens CameraActivity and waits
 * for its camera, and results opens ResultActivity for an intent and waits until rows arrive.
 */
package com.jalrevex.math.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.content.HistoryStore;
import com.jalrevex.math.module.History;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class QuestionSearchTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // Must run before any activity sends a request so the requests reach the stub server.
        RequestManager.setServer(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle(long millis) {
        // idleFor moves the looper clock forward and runs every task that falls due in that span,
        // so delayed posts fire; idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Unlike a plain drain, each of the up to 100 rounds also advances the looper clock by 50
        // ms, so delayed main-thread work keeps pace with the real time spent sleeping.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Fails with a NullPointerException when nothing was started. The class is compared by
        // name because the component holds only the class name.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // A 300×400 frame in one colour, compressed at quality 90; the tests need only a valid,
        // non-empty JPEG.
        bitmap.eraseColor(0xff336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The camera screen, its preview opened by the resume's focus task. */
    private static CameraActivity camera() {
        CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
        // 200 ms of looper time let the focus task open the camera. The assertion fails if the
        // fragment still has none.
        idle(200);
        assertNotNull(capture(activity).camera);
        return activity;
    }

    private static CaptureFragment capture(CameraActivity activity) {
        // Both fragments are found by the tags the activity gives them.
        return (CaptureFragment) activity.getSupportFragmentManager().findFragmentByTag("CaptureFragment");
    }

    private static Fragment crop(CameraActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("CropFragment");
    }

    private static ListView results(Intent intent) throws InterruptedException {
        ListView list = Robolectric.buildActivity(ResultActivity.class, intent).setup().get().findViewById(R.id.result_list);
        // Rows arrive from the server asynchronously; the wait gives up after about five seconds,
        // leaving the caller to check the count.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void photoSearch() throws Exception {
        CameraActivity activity = camera();
        CaptureFragment capture = capture(activity);
        activity.findViewById(R.id.shutter).performClick();
        // The test delivers the JPEG through onPictureTaken itself, together with the fragment's
        // own camera, after the shutter click.
        capture.onPictureTaken(jpeg(), capture.camera);
        idle(100);
        assertNotNull(crop(activity));
        // Retake must remove the crop fragment and bring the preview back.
        activity.findViewById(R.id.crop_retake).performClick();
        idle(200);
        assertNull(crop(activity));
        // The capture fragment is looked up again after retake instead of reusing the earlier
        // reference.
        capture = capture(activity);
        assertNotNull(shadowOf(capture.camera).getPreviewDisplay());
        capture.onPictureTaken(jpeg(), capture.camera);
        idle(100);
        activity.findViewById(R.id.crop_confirm).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = next(activity, ResultActivity.class);
        String path = intent.getStringExtra("args-image-path");
        // The name must be "a", 14 digits, an underscore, any text, an underscore, a 0 or 1, then
        // ".jpg"; for example "a12345678901234_x_0.jpg" matches.
        assertTrue(new File(path).getName().matches("a\\d{14}_.*_[01]\\.jpg"));
        assertTrue(new File(path).length() > 0);
        assertTrue(activity.isFinishing());
        // The newest history entry is at index 0 and holds the saved image path.
        assertEquals(path, HistoryStore.getInstance(activity).list().get(0).imagePath);
        // The image search returns two rows from the stub server.
        assertEquals(2, results(intent).getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emptyPictureShowsTheFailureToast() throws Exception {
        CameraActivity activity = camera();
        CaptureFragment capture = capture(activity);
        activity.findViewById(R.id.shutter).performClick();
        // Only the autofocus callback runs, so no picture bytes ever arrive. Confirming the crop
        // then shows the compression-failure toast and starts nothing.
        shadowOf(capture.camera).invokeAutoFocusCallback(true, capture.camera);
        idle(100);
        activity.findViewById(R.id.crop_confirm).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.compressed_failed_and_try_again), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void galleryPickIsCroppedUnlessTheFileIsMissing() throws Exception {
        CameraActivity activity = camera();
        File file = new File(activity.getCacheDir(), "q.jpg");
        // On the first pass the file does not exist yet, so no crop fragment appears; the loop
        // then writes a JPEG, and on the second pass the crop opens.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.gallery).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            idle(0);
            assertEquals(i == 1, crop(activity) != null);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(jpeg());
            }
        }
    }

    /**
     * Sends one accelerometer reading of (0, y, 8) and then lets 600 ms pass. For example, y = 6
     * exceeds 3 in magnitude, so the tips show and the toolbar hides, while y = 1 does the
     * reverse.
     */
    static void tilt(SensorManager sensors, Sensor sensor, float y) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{0, y, 8}).build());
        idle(600);
    }

    @Test
    public void captureControls() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager reports a camera flash before the camera screen is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(sensor);
        CameraActivity activity = camera();
        CaptureFragment capture = capture(activity);
        View flash = activity.findViewById(R.id.flash);
        flash.performClick();
        // The first tap on the flash button switches the camera to torch mode, and the second tap
        // turns it off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, capture.camera.getParameters().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, capture.camera.getParameters().getFlashMode());

        View vtips = activity.findViewById(R.id.vtips), toolbar = activity.findViewById(R.id.toolbar);
        // The sequence 6, 1, -6, 1, 6 switches the views both ways and covers both signs of tilt.
        for (float y : new float[]{6, 1, -6, 1, 6}) {
            tilt(sensors, sensor, y);
            assertEquals(Math.abs(y) > 3 ? View.VISIBLE : View.GONE, vtips.getVisibility());
            assertEquals(Math.abs(y) > 3 ? View.GONE : View.VISIBLE, toolbar.getVisibility());
        }
        // After the tips are closed, tilting again no longer shows them. The hidden tips view
        // still opens BrowserActivity when clicked directly.
        activity.findViewById(R.id.tips_close).performClick();
        tilt(sensors, sensor, 1);
        tilt(sensors, sensor, 6);
        assertEquals(View.GONE, vtips.getVisibility());
        vtips.performClick();
        next(activity, BrowserActivity.class);

        // A lone ACTION_UP at (100, 150) on the preview centres the focus box horizontally at x =
        // 100, within 1 pixel.
        activity.findViewById(R.id.surface).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 150, 0));
        assertEquals(100, capture.focusBox.getX() + capture.focusBox.getWidth() / 2f, 1);
        // A failed autofocus leaves the focus box dimmed to an alpha of 0.3.
        shadowOf(capture.camera).invokeAutoFocusCallback(false, capture.camera);
        assertEquals(0.3f, capture.focusBox.getAlpha(), 0.01);

        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pictureSizeIsTheLargestUpTo1080p() throws Exception {
        // Robolectric's camera is used here only to construct Size objects.
        Camera camera = Camera.open();
        List<Camera.Size> sizes = new java.util.ArrayList<>(Arrays.asList(camera.new Size(2560, 1440),
                camera.new Size(640, 480), camera.new Size(1920, 1080), camera.new Size(1280, 720)));
        java.lang.reflect.Method choose = CaptureFragment.class.getDeclaredMethod("chooseBestPictureSize", List.class);
        choose.setAccessible(true);
        // chooseBestPictureSize is private and static, so it is called by reflection with a null
        // receiver. Of 2560×1440, 640×480, 1920×1080 and 1280×720, the 2560×1440 size is above
        // 1080p, and 1920×1080 is the largest of those left.
        assertEquals(camera.new Size(1920, 1080), choose.invoke(null, sizes));
    }

    @Test
    public void textSearchResults() throws Exception {
        ListView list = results(new Intent().putExtra("search_key", "三角形内角度数"));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.question)).getText().toString().contains("三角形"));
        list.performItemClick(row, 0, 0);
        Intent detail = next((Activity) list.getContext(), DetailActivity.class);
        // The detail screen receives the question's source URL, subject id 20 and the original
        // search key.
        assertTrue(detail.getStringExtra("srcUrl").endsWith("/client/question/2"));
        assertEquals(20, detail.getIntExtra("subjectID", 0));
        assertEquals("三角形内角度数", detail.getStringExtra("search_key"));
        History history = HistoryStore.getInstance(list.getContext()).list().get(0);
        assertEquals(1, history.type);
        assertEquals("三角形内角度数", history.searchKey);
        // A repeat search marked isHistory must not add a second history entry.
        results(new Intent().putExtra("search_key", "水").putExtra("isHistory", true));
        assertEquals(1, HistoryStore.getInstance(list.getContext()).list().size());
        assertFalse(((Activity) list.getContext()).findViewById(R.id.content_loading).isShown());

        // Only onCreate runs at first, so the loading view can be seen before start and resume
        // begin the search. For this key, the search ends by showing the empty view.
        org.robolectric.android.controller.ActivityController<ResultActivity> none = Robolectric.buildActivity(ResultActivity.class,
                new Intent().putExtra("search_key", "光合作用")).create();
        View loading = none.get().findViewById(R.id.content_loading);
        View empty = none.get().findViewById(R.id.content_empty);
        assertEquals(View.VISIBLE, loading.getVisibility());
        none.start().resume().visible();
        waitFor(() -> empty.isShown());
        assertTrue(empty.isShown());
        assertFalse(loading.isShown());
    }

    private static Intent errorOf(Intent resultIntent) throws Exception {
        Activity result = Robolectric.buildActivity(ResultActivity.class, resultIntent).setup().get();
        // On failure, ResultActivity starts ErrorActivity and finishes itself.
        waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
        assertTrue(result.isFinishing());
        return next(result, ErrorActivity.class);
    }

    @Test
    public void failedSearchesOpenTheErrorScreen() throws Exception {
        // A missing image file yields network_error. Redoing the search from the error screen
        // carries the same path back to ResultActivity.
        Intent error = errorOf(new Intent().putExtra("args-image-path", "/missing.jpg"));
        assertEquals("network_error", error.getStringExtra("error_code"));
        Activity screen = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        screen.findViewById(R.id.redo_search_btn).performClick();
        assertEquals("/missing.jpg", next(screen, ResultActivity.class).getStringExtra("args-image-path"));
        // With no active network, a text search yields no_network, and the error intent carries
        // the History entry with its key.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        error = errorOf(new Intent().putExtra("search_key", "水"));
        assertEquals("no_network", error.getStringExtra("error_code"));
        assertEquals("水", ((History) error.getSerializableExtra("HistoryEntity")).searchKey);
    }

    private static ErrorActivity error(String code, int image) {
        History history = new History();
        history.searchKey = "水";
        ErrorActivity activity = Robolectric.buildActivity(ErrorActivity.class, new Intent()
                .putExtra("error_code", code).putExtra("HistoryEntity", history)).setup().get();
        ImageView view = activity.findViewById(R.id.error_img);
        // getCreatedFromResId shows which drawable the error image came from: error_nosignal for
        // no_network and error_signal_error for network_error.
        assertEquals(image, shadowOf(view.getDrawable()).getCreatedFromResId());
        return activity;
    }

    @Test
    public void errorScreen() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The original network is kept so that it can be restored before the second settings
        // return.
        NetworkInfo network = cm.getActiveNetworkInfo();
        ErrorActivity activity = error("no_network", R.drawable.error_nosignal);
        activity.findViewById(R.id.redo_search_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        shadowOf(cm).setActiveNetworkInfo(null);
        // Returning from wireless settings while still offline keeps the error screen open. With
        // the network restored, the same return reruns the search with the history key and
        // finishes the activity.
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        assertFalse(activity.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(network);
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("水", next(activity, ResultActivity.class).getStringExtra("search_key"));
        assertTrue(activity.isFinishing());

        activity = error("network_error", R.drawable.error_signal_error);
        activity.findViewById(R.id.takephoto_btn).performClick();
        next(activity, CameraActivity.class);
        activity.findViewById(R.id.search).performClick();
        next(activity, InputActivity.class);
        // The header text finishes the screen, and redo still starts ResultActivity afterwards.
        activity.findViewById(R.id.header_text).performClick();
        assertTrue(activity.isFinishing());
        activity.findViewById(R.id.redo_search_btn).performClick();
        next(activity, ResultActivity.class);
    }

    private static void touch(TextView view, float x) {
        // Sends a down and then an up event at x on the view's vertical middle, the same as a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
        }
    }

    @Test
    public void textSearch() {
        InputActivity activity = Robolectric.setupActivity(InputActivity.class);
        idle(100);
        activity.inputView.setText("三角形");
        assertNotNull(activity.inputView.getCompoundDrawables()[2]);
        // A tap 2 pixels from the right edge lands on the right compound drawable; it clears the
        // text and removes the icon.
        touch(activity.inputView, activity.inputView.getWidth() - 2);
        assertEquals("", activity.inputView.getText().toString());
        assertNull(activity.inputView.getCompoundDrawables()[2]);
        activity.inputView.setText("  ");
        // Input made of spaces only starts nothing.
        activity.inputView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.inputView.setText("三角形");
        // A tap near the left edge with text present starts one ResultActivity with that text and
        // nothing else.
        touch(activity.inputView, 2);
        assertEquals("三角形", next(activity, ResultActivity.class).getStringExtra("search_key"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void essayCallersGetTheirAnswer() {
        InputActivity activity = Robolectric.buildActivity(InputActivity.class, new Intent().putExtra("search_key", "春天")
                .putExtra("args-grade-key", "g").putExtra("args-subject-key", "s").putExtra("args-words-key", "w")).create().get();
        // With CompositionActivity as the caller, the search returns a result intent instead of
        // starting a screen. The appended text gives "春天的雨", and the grade, subject and word
        // extras pass through unchanged.
        shadowOf(activity).setCallingActivity(new ComponentName(activity, CompositionActivity.class));
        activity.inputView.append("的雨");
        activity.inputView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent answer = shadowOf(activity).getResultIntent();
        assertEquals("春天的雨 g s w", answer.getStringExtra("search_key") + " " + answer.getStringExtra("args-grade-key")
                + " " + answer.getStringExtra("args-subject-key") + " " + answer.getStringExtra("args-words-key"));
        // With args-start-composition-once and no caller, the search starts CompositionActivity
        // with the typed key.
        activity = Robolectric.buildActivity(InputActivity.class, new Intent().putExtra("args-start-composition-once", true))
                .create().get();
        activity.inputView.setText("春天");
        activity.inputView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("春天", next(activity, CompositionActivity.class).getStringExtra("search_key"));
    }
}
