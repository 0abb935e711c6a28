/*
 * Runs the photo-capture screen: it owns the android.hardware.Camera, a SurfaceView preview, flash
 * and autofocus, and a gallery picker. It returns the result to the host activity's CameraCallback
 * as either raw JPEG bytes or a content URI. openCamera releases any old camera, opens a new one
 * and drives surfaceCreated and surfaceChanged itself. That configures picture and preview sizes,
 * preferring a size valid for both and capped near 1920×1080 pixels. An accelerometer listener
 * registered in onFragmentResume and removed in onFragmentPause toggles a tilt-tips view until the
 * user closes the tips. Pausing or pressing back always releases the camera.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.homework.yscom.R;
import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.analysis.AnalysisManager;
import com.jalrevex.math.widget.AutoFocusBox;
import com.jalrevex.math.widget.CheckedImageView;
import com.umeng.analytics.MobclickAgent;
import com.zyt.common.BaseFragment;
import com.zyt.common.log.LogUtils;
import com.zyt.common.util.ListUtils;

import java.util.Collections;
import java.util.List;

public class CaptureFragment extends BaseFragment implements Camera.PictureCallback,
        SensorEventListener, SurfaceHolder.Callback, View.OnClickListener {

    private CheckedImageView flashButton;
    private View galleryView;
    private View shutterView;
    private View closeView;
    AutoFocusBox focusBox;
    View toolbarView;
    View tipsView;
    private View tipsCloseView;
    View vtipsView;
    /**
     * Once true, onSensorChanged ignores every further reading, so the tilt tips never reappear
     * for this fragment instance.
     */
    boolean tipsDismissedByUser;
    /**
     * Tracks whether the tilt-tips state is active, so sensor events only act on a change across
     * the threshold rather than on every reading.
     */
    boolean tipsShowing;
    /**
     * Created on the first tilt and reused; later tilts post it with a delay on vtipsView.
     */
    private Runnable showTipsTask;

    /**
     * One focus callback for manual focus requests and a separate one for the shutter path, each
     * created once per fragment.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);

    private final Camera.AutoFocusCallback shutterFocusCallback = new ShutterFocusListener(this);

    /**
     * Walks the list in the comparator's order, replacing bestSize with each size of at most
     * 2073600 pixels and stopping at the first larger one. That larger size is taken only if
     * nothing fitted before it. For example, 640×480, 1280×720, 1920×1080 and 2592×1944 in that
     * order give 1920×1080. An empty or null list gives null.
     */
    private static Camera.Size chooseBestPictureSize(List<Camera.Size> list) {
        Camera.Size bestSize = null;

        if (!ListUtils.isEmpty(list)) {
            // Sorts the passed list in place, so the caller's list order changes.
            Collections.sort(list, new SizeComparator());
            for (Camera.Size size : list) {
                // 1920 * 1080
                if (size.width * size.height <= 2073600) {
                    bestSize = size;
                } else {
                    // When the very first size already exceeds the cap, it is returned so the
                    // caller still gets a size.
                    if (bestSize == null) {
                        bestSize = size;
                    }
                    break;
                }
            }
        }

        return bestSize;
    }

    /**
     * Returns null when the camera reports no preview sizes. Otherwise it returns the preview size
     * nearest the picture size, and falls back to the picture size rounded down to multiples of 8
     * when no size has positive dimensions.
     */
    private static Point chooseBestPreviewSize(Camera.Parameters parameters, Camera.Size
            pictureSize) {
        Point size = null;

        List<Camera.Size> list = parameters.getSupportedPreviewSizes();
        if (!ListUtils.isEmpty(list)) {
            size = findClosestSize(list, pictureSize);
            if (size == null) {
                // Shifting right then left by 3 clears the low three bits, e.g. 1933×1087 becomes
                // 1928×1080.
                size = new Point(pictureSize.width >> 3 << 3, pictureSize.height >> 3 << 3);
            }
        }

        return size;
    }

    /**
     * Distance is the sum of the width and height differences. An exact match ends the search at
     * once, and ties keep the earlier size. For base 1600×1200, 1280×960 scores 560 and 1920×1080
     * scores 440, so 1920×1080 wins.
     */
    private static Point findClosestSize(List<Camera.Size> list, Camera.Size base) {
        int minDiff = Integer.MAX_VALUE;
        int width = 0;
        int height = 0;

        for (Camera.Size size : list) {
            int diff = Math.abs(size.width - base.width) + Math.abs(size.height - base.height);
            // A zero difference cannot be beaten, so the loop stops here.
            if (diff == 0) {
                width = size.width;
                height = size.height;
                break;
            } else if (diff < minDiff) {
                minDiff = diff;
                width = size.width;
                height = size.height;
            }
        }

        // Zero width or height means no usable size was found, so null is returned.
        if (width > 0 && height > 0) {
            return new Point(width, height);
        } else {
            return null;
        }
    }

    /**
     * Collects the picture sizes that are also supported preview sizes, in preview-list order, so
     * a preview can share the picture's exact dimensions. No picture sizes give an empty list.
     */
    private static List<Camera.Size> getMatchingSizes(Camera.Parameters parameters) {
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();

        List<Camera.Size> matchingSizes = ListUtils.newList();

        if (!ListUtils.isEmpty(pictureSizes)) {
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            for (Camera.Size previewSize : previewSizes) {
                for (Camera.Size pictureSize : pictureSizes) {
                    if (pictureSize.width == previewSize.width &&
                            pictureSize.height == previewSize.height) {
                        matchingSizes.add(pictureSize);
                    }
                }
            }
        }

        return matchingSizes;
    }

    /**
     * Returns true only when the size it sets is also a valid preview size and has at least 786432
     * pixels (1024×768). Otherwise it falls back to the capped best of all picture sizes and
     * returns false, so surfaceChanged knows whether to reuse the picture size for the preview.
     */
    private boolean configurePictureSize(Camera.Parameters parameters) {
        boolean matchingSize = false;

        List<Camera.Size> matchingSizes = getMatchingSizes(parameters);
        List<Camera.Size> supportedSizes;

        if (!ListUtils.isEmpty(matchingSizes)) {
            matchingSize = true;
            supportedSizes = matchingSizes;
        } else {
            supportedSizes = parameters.getSupportedPictureSizes();
        }

        int pictureWidth = 0, pictureHeight = 0;

        Camera.Size bestSize = chooseBestPictureSize(supportedSizes);
        if (bestSize != null) {
            pictureWidth = bestSize.width;
            pictureHeight = bestSize.height;
        }

        // 1024 * 768
        if (pictureWidth * pictureHeight < 786432) {
            // Also reached when no size was found at all, since 0 × 0 is below the minimum; the
            // matching-only choice is then abandoned in favour of all supported picture sizes.
            matchingSize = false;
            bestSize = chooseBestPictureSize(parameters.getSupportedPictureSizes());
            if (bestSize != null) {
                parameters.setPictureSize(bestSize.width, bestSize.height);
            }
        } else {
            parameters.setPictureSize(pictureWidth, pictureHeight);
        }

        return matchingSize;
    }

    /**
     * Any open camera is released first, since only one Camera can be held at a time. Calling
     * surfaceCreated and surfaceChanged by hand hands the new camera a surface that already exists
     * and configures and starts its preview; their size arguments are unused. initSurface must
     * have run first. Any failure leaves camera null and returns false.
     */
    final boolean openCamera() {
        boolean hasCamera = false;
        try {
            releaseCamera();
            camera = Camera.open();
            hasCamera = camera != null;

            surfaceCreated(surfaceView.getHolder());
            surfaceChanged(surfaceView.getHolder(), 0, 0, 0);
        } catch (Exception e) {
            LogUtils.d("CaptureFragment", "Failed to create Camera.");
            camera = null;
            hasCamera = false;
        }

        return hasCamera;
    }

    /**
     * Non-null only between a successful openCamera and releaseCamera; every camera call checks it
     * first.
     */
    Camera camera;

    /**
     * Parameters read in surfaceChanged and reused by setFlashEnabled, so flash changes keep the
     * configured sizes and focus mode.
     */
    private Camera.Parameters cameraParams;

    private void releaseCamera() {
        // Flash is switched off while camera is still set, because setFlashEnabled does nothing
        // once camera is null.
        setFlashEnabled(false);

        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                LogUtils.d("CaptureFragment", "Failed to release Camera.");
            } finally {
                // camera is cleared even if stopPreview or release throws, so a failed release is
                // not retried on a dead object.
                camera = null;
            }
        }
    }

    /**
     * Does nothing until surfaceChanged has filled cameraParams. On-state uses torch mode so the
     * light stays on during preview, and the button's checked state follows the requested state.
     */
    private void setFlashEnabled(boolean enabled) {
        if (camera != null && cameraParams != null) {
            if (enabled) {
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                flashButton.setChecked(true);
            } else {
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                flashButton.setChecked(false);
            }

            // A rejected flash mode is ignored; the button state has already changed even if the
            // camera did not accept it.
            try {
                camera.setParameters(cameraParams);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Errors from attaching the preview display are swallowed, leaving the camera without a
     * surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try{
        if (camera != null) {
            camera.setPreviewDisplay(holder);
        }
        }catch(Exception e) {
            
        }
    }

    /**
     * Runs both from the holder callback and directly from openCamera; the size arguments are
     * ignored and all sizes come from the camera's own lists. JPEG is set as the picture format
     * each time.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            cameraParams = camera.getParameters();
            cameraParams.setPictureFormat(ImageFormat.JPEG);

            Point bestSize = null;
            // With a shared size the preview uses exactly the picture's dimensions; otherwise the
            // nearest supported preview size is chosen.
            if (configurePictureSize(cameraParams)) {
                bestSize = new Point(cameraParams.getPictureSize().width,
                        cameraParams.getPictureSize().height);
            } else {
                bestSize = chooseBestPreviewSize(cameraParams, cameraParams.getPictureSize());
            }

            // 1024 * 768
            if (bestSize == null || bestSize.x * bestSize.y < 786432) {
                // A missing or sub-1024×768 preview size is replaced by the best preview size
                // under the same 1920×1080 cap used for pictures.
                Camera.Size previewSize = chooseBestPictureSize(cameraParams.getSupportedPreviewSizes());
                if (previewSize != null) {
                    cameraParams.setPreviewSize(previewSize.width, previewSize.height);
                }
            } else {
                cameraParams.setPreviewSize(bestSize.x, bestSize.y);
            }

            // Auto focus mode is set only on devices reporting the autofocus feature, since
            // setting an unsupported mode can make setParameters fail.
            PackageManager pm = getActivityContext().getPackageManager();
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            // If the parameters are rejected, startPreview is skipped as well and the failure is
            // silently dropped.
            try {
                camera.setParameters(cameraParams);
                camera.startPreview();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    SurfaceView surfaceView;

    /**
     * The null check makes this run once per view, so the holder callback and touch listener are
     * not added twice; it must run before openCamera, which reads surfaceView.
     */
    final void initSurface() {
        if (surfaceView == null) {
            surfaceView = findView(R.id.surface);

            SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(this);
            // Older Android versions require push-buffer surfaces for camera preview; newer ones
            // set this automatically.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            surfaceView.setOnTouchListener(new FocusTouchListener(this));
        }
    }

    /**
     * Exceptions from autoFocus, for example when no preview is running, are ignored.
     */
    void triggerAutoFocus() {
        try {
            if (camera != null) {
                camera.autoFocus(autoFocusCallback);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same as triggerAutoFocus but with the shutter callback, so the shutter button gets its own
     * focus handling.
     */
    void focusAndCapture() {
        try {
            if (camera != null) {
                camera.autoFocus(shutterFocusCallback);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 1 is the gallery request from onClick; the chosen image's URI is sent with null
            // bytes, the reverse of onPictureTaken.
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    captureCallback.onImageReady(data.getData(), null);
                }
                break;
            }
        }
    }

    /**
     * Each branch compares against a view found in onViewCreated; vtipsView and tipsCloseView are
     * handled here only because onViewCreated registers this listener on them.
     */
    @Override
    public void onClick(View v) {
        if (v == closeView) {
            AnalysisManager.getInstance().getTracker().onCloseClick();
            MobclickAgent.onEvent(getActivityContext(), "camera_page_all", "取景页关闭");
            onFragmentBackPressed();
        } else if (v == galleryView) {
            AnalysisManager.getInstance().getTracker().onGalleryClick();
            MobclickAgent.onEvent(getActivityContext(), "camera_page_all", "取景页相册");
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 1);
        } else if (v == shutterView) {
            AnalysisManager.getInstance().getTracker().onShutterClick();
            MobclickAgent.onEvent(getActivityContext(), "camera_page_all", "取景页相机按钮");
            MobclickAgent.onEvent(getActivityContext(), "camera_camera");
            MobclickAgent.onEvent(getActivityContext(), "common_click", "拍照按钮");
            focusAndCapture();
        } else if (v == flashButton) {
            setFlashEnabled(!flashButton.isChecked());
        } else if(v == tipsCloseView) {
            // Closing the tips permanently stops the sensor from toggling them and restores the
            // normal capture views.
            tipsDismissedByUser = true;
            tipsView.setVisibility(View.VISIBLE);
            focusBox.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);

            vtipsView.setVisibility(View.GONE);
        }else if(v == vtipsView) {
            // The help page opens with default browser options, unlike the banner version, which
            // hides the title and sharing.
            Intent searchCheatsIntent = new Intent(getActivityContext(),BrowserActivity.class);
            searchCheatsIntent.putExtra("url","http://www.study-app.example/html/app-capture-help.html?");
            searchCheatsIntent.putExtra("back_text", getString(R.string.setting_search_cheats));
            startActivity(searchCheatsIntent);
        }
    }

    /**
     * Hands over the raw image bytes with a null URI, so CameraCallback gets exactly one of the
     * two.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        captureCallback.onImageReady(null, data);
    }

    /**
     * Set in onAttach; both capture paths report through it.
     */
    private CameraCallback captureCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement CameraCallback, or attaching throws.
        if (!(activity instanceof CameraCallback)) {
            throw new IllegalArgumentException("The activity that contains this CaptureFragment " +
                    "should implements CaptureFragment#Callback.");
        }

        captureCallback = (CameraCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_capture, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tipsView = findView(R.id.tips);
        vtipsView = findView(R.id.vtips);
        tipsCloseView = findView(R.id.tips_close);
        flashButton = findView(R.id.flash);
        closeView = findView(R.id.close);
        focusBox = findView(R.id.focus);
        shutterView = findView(R.id.shutter);
        galleryView = findView(R.id.gallery);
        toolbarView = findView(R.id.toolbar);

        vtipsView.setOnClickListener(this);
        tipsCloseView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        galleryView.setOnClickListener(this);
        shutterView.setOnClickListener(this);

        // Without a flash the button is hidden and gets no listener, so setFlashEnabled is never
        // reached from a click.
        boolean hasFlash = getActivityContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
        if (!hasFlash) {
            flashButton.setVisibility(View.GONE);
        } else {
            flashButton.setChecked(false);
            flashButton.setOnClickListener(this);
        }
    }

    /**
     * Reads gravity along the device's long or short axis depending on orientation and compares
     * its magnitude with 3.0 m/s². Crossing above the threshold starts the tips task once.
     * Dropping back to or below it cancels any pending task and restores the normal views.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!tipsDismissedByUser) {
            float value;

            // Landscape uses the x axis (values[0]) and portrait the y axis (values[1]), so the
            // same physical tilt is measured in either orientation.
            if (JalrevexApplication.getInstance().isLandscape()) {
                value = event.values[0];
            } else {
                value = event.values[1];
            }

            // For example a reading of 4.2 starts the tips, and a later 1.5 hides them again.
            if (Math.abs(value) > 3.0f) {
                if (!tipsShowing) {
                    tipsShowing = true;
                    // The first tilt runs the task immediately; later tilts post it 500 ms later
                    // after removing any pending copy, so quick tilts do not flash the tips.
                    if (showTipsTask == null) {
                        showTipsTask = new TipsRunnable(this, "Show-V-Tips ", this);
                        showTipsTask.run();
                    } else {
                        vtipsView.removeCallbacks(showTipsTask);
                        vtipsView.postDelayed(showTipsTask, 500);
                    }
                }
            } else {
                if (Math.abs(value) <= 3.0f) {
                    // Only acts if tips were active, so flat readings do not reset the views on
                    // every event.
                    if (tipsShowing) {
                        tipsShowing = false;
                        vtipsView.removeCallbacks(showTipsTask);
                        tipsView.setVisibility(View.VISIBLE);
                        focusBox.setVisibility(View.VISIBLE);
                        toolbarView.setVisibility(View.VISIBLE);
                        vtipsView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public static CaptureFragment newInstance() {
        return new CaptureFragment();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // The accelerometer is registered at UI rate on each resume and removed in
        // onFragmentPause, so readings stop while paused.
        SensorManager sensorManager = (SensorManager) getActivityContext().
                getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);

        // Focus work is posted to the main thread 150 ms after resume instead of running at once.
        MainThreadPoster.postDelayed(new FocusRetryRunnable(this), 150);
    }

    @Override
    public void onFragmentPause() {
        // Releasing here frees the single camera for other apps while the fragment is not visible.
        releaseCamera();

        SensorManager sensorManager = (SensorManager) getActivityContext().
                getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(this);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Pause is run by hand before leaving so the camera and sensor are released; returning
        // true marks the back press as handled.
        onFragmentPause();
        onActivityBackPressed();
        return true;
    }
}
