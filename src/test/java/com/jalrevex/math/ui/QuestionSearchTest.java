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
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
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
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionSearchTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        RequestManager.setServer(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The camera screen, its preview opened by the resume's focus task. */
    private static CameraActivity camera() {
        CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(capture(activity).camera);
        return activity;
    }

    private static CaptureFragment capture(CameraActivity activity) {
        return (CaptureFragment) activity.getSupportFragmentManager().findFragmentByTag("CaptureFragment");
    }

    private static ListView results(Intent intent) throws InterruptedException {
        final ListView list = Robolectric.buildActivity(ResultActivity.class, intent).setup().get()
                .findViewById(R.id.result_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void photoSearch() throws Exception {
        CameraActivity activity = camera();
        CaptureFragment capture = capture(activity);
        activity.findViewById(R.id.shutter).performClick();
        assertTrue(shadowOf(capture.camera).hasRequestedAutoFocus());
        capture.onPictureTaken(jpeg(), capture.camera);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CropFragment"));
        activity.findViewById(R.id.crop_confirm).performClick();
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        String path = intent.getStringExtra("args-image-path");
        assertTrue(new File(path).getName().matches("a\\d{14}_.*_[01]\\.jpg"));
        assertTrue(new File(path).length() > 0);
        assertTrue(activity.isFinishing());
        History history = HistoryStore.getInstance(activity).list().get(0);
        assertEquals(path, history.imagePath);
        ListView list = results(intent);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void emptyPictureShowsTheFailureToast() throws Exception {
        CameraActivity activity = camera();
        CaptureFragment capture = capture(activity);
        activity.findViewById(R.id.shutter).performClick();
        shadowOf(capture.camera).invokeAutoFocusCallback(true, capture.camera);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.findViewById(R.id.crop_confirm).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.compressed_failed_and_try_again), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void galleryPickIsCroppedUnlessTheFileIsMissing() throws Exception {
        CameraActivity activity = camera();
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(activity.getCacheDir(), "q.jpg");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CropFragment"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg());
        }
        activity.findViewById(R.id.gallery).performClick();
        pick = shadow.getNextStartedActivity();
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CropFragment"));
        assertEquals(300, activity.getBitmap().getWidth() * 400 / activity.getBitmap().getHeight());
    }

    @Test
    public void captureControls() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(sensor);
        CameraActivity activity = camera();
        CaptureFragment capture = capture(activity);
        View flash = activity.findViewById(R.id.flash);
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, capture.camera.getParameters().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, capture.camera.getParameters().getFlashMode());

        View vtips = activity.findViewById(R.id.vtips), toolbar = activity.findViewById(R.id.toolbar);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0, 6, 8}).build());
        assertEquals(View.VISIBLE, vtips.getVisibility());
        assertEquals(View.GONE, toolbar.getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0, 1, 9.8f}).build());
        assertEquals(View.GONE, vtips.getVisibility());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0, -6, 8}).build());
        activity.findViewById(R.id.tips_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, vtips.getVisibility());
        vtips.performClick();
        assertEquals(BrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View surface = activity.findViewById(R.id.surface);
        surface.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 150, 0));
        assertEquals(100, capture.focusBox.getX() + capture.focusBox.getWidth() / 2f, 1);
        shadowOf(capture.camera).invokeAutoFocusCallback(false, capture.camera);
        assertEquals(0.3f, capture.focusBox.getAlpha(), 0.01);

        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sizesAreOrderedByAreaSmallestFirst() {
        Camera camera = Camera.open();
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(1280, 720), camera.new Size(640, 480), camera.new Size(800, 300));
        sizes.sort(new SizeComparator());
        assertEquals(Arrays.asList(camera.new Size(800, 300), camera.new Size(640, 480), camera.new Size(1280, 720)), sizes);
    }

    @Test
    public void textSearchResults() throws Exception {
        ListView list = results(new Intent().putExtra("search_key", "三角形内角度数"));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.question)).getText().toString().contains("三角形"));
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("srcUrl").endsWith("/client/question/2"));
        assertEquals(20, detail.getIntExtra("subjectID", 0));
        assertEquals("三角形内角度数", detail.getStringExtra("search_key"));
        assertNotNull(detail.getStringExtra("content"));
        History history = HistoryStore.getInstance(list.getContext()).list().get(0);
        assertEquals(1, history.type);
        assertEquals("三角形内角度数", history.searchKey);
        results(new Intent().putExtra("search_key", "水").putExtra("isHistory", true));
        assertEquals(1, HistoryStore.getInstance(list.getContext()).list().size());
    }

    private static Intent errorOf(Intent resultIntent) {
        Activity result = Robolectric.buildActivity(ResultActivity.class, resultIntent).setup().get();
        Intent[] error = new Intent[1];
        try {
            waitFor(() -> (error[0] = shadowOf(result).getNextStartedActivity()) != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(result.isFinishing());
        return error[0];
    }

    @Test
    public void failedSearchesOpenTheErrorScreen() {
        Intent error = errorOf(new Intent().putExtra("args-image-path", "/missing.jpg"));
        assertEquals("network_error", error.getStringExtra("error_code"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        error = errorOf(new Intent().putExtra("search_key", "水"));
        assertEquals("no_network", error.getStringExtra("error_code"));
        assertEquals("水", ((History) error.getSerializableExtra("HistoryEntity")).searchKey);
    }

    private static ErrorActivity error(String code) {
        History history = new History();
        history.searchKey = "水";
        return Robolectric.buildActivity(ErrorActivity.class, new Intent().putExtra("error_code", code)
                .putExtra("HistoryEntity", history)).setup().get();
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void errorScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        ErrorActivity activity = error("no_network");
        ImageView image = activity.findViewById(R.id.error_img);
        assertEquals(R.drawable.error_nosignal, shadowOf(image.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.redo_search_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        shadowOf(cm).setActiveNetworkInfo(null);
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        assertFalse(activity.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(network);
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        Intent redo = shadow.getNextStartedActivity();
        assertEquals("水", redo.getStringExtra("search_key"));
        assertTrue(activity.isFinishing());

        activity = error("network_error");
        image = activity.findViewById(R.id.error_img);
        assertEquals(R.drawable.error_signal_error, shadowOf(image.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.takephoto_btn).performClick();
        assertEquals(CameraActivity.class.getName(), next(activity));
        activity.findViewById(R.id.search).performClick();
        assertEquals(InputActivity.class.getName(), next(activity));
        activity.findViewById(R.id.redo_search_btn).performClick();
        assertEquals(ResultActivity.class.getName(), next(activity));
        activity = error("network_error");
        activity.findViewById(R.id.header_text).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void touch(TextView view, float x) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
        }
    }

    @Test
    public void textSearch() {
        InputActivity activity = Robolectric.setupActivity(InputActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.inputView.setText("三角形");
        assertNotNull(activity.inputView.getCompoundDrawables()[2]);
        touch(activity.inputView, activity.inputView.getWidth() - 2);
        assertEquals("", activity.inputView.getText().toString());
        assertNull(activity.inputView.getCompoundDrawables()[2]);
        activity.inputView.setText("  ");
        activity.inputView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.inputView.setText("三角形");
        touch(activity.inputView, 2);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("三角形", result.getStringExtra("search_key"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void essayCallersGetTheirAnswer() {
        InputActivity activity = Robolectric.buildActivity(InputActivity.class, new Intent()
                .putExtra("search_key", "春天").putExtra("args-grade-key", "g").putExtra("args-subject-key", "s")
                .putExtra("args-words-key", "w")).create().get();
        shadowOf(activity).setCallingActivity(new ComponentName(activity, CompositionActivity.class));
        activity.inputView.append("的雨");
        activity.inputView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent answer = shadowOf(activity).getResultIntent();
        assertEquals("春天的雨", answer.getStringExtra("search_key"));
        assertEquals("g s w", answer.getStringExtra("args-grade-key") + " " + answer.getStringExtra("args-subject-key")
                + " " + answer.getStringExtra("args-words-key"));
        activity = Robolectric.buildActivity(InputActivity.class, new Intent()
                .putExtra("args-start-composition-once", true)).create().get();
        activity.inputView.setText("春天");
        activity.inputView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent composition = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompositionActivity.class.getName(), composition.getComponent().getClassName());
        assertEquals("春天", composition.getStringExtra("search_key"));
    }
}
