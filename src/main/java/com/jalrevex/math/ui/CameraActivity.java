/*
 * Runs the photo-taking flow in one container: a capture fragment supplies an image, either as a
 * content Uri or as raw bytes, and the activity decodes it down to screen size. The decoded bitmap
 * and the sample factor used are kept in fields, which the crop fragment reads back through
 * getBitmap and getSampleSize. openResult then records the image in history, starts ResultActivity
 * and finishes this screen. Back presses go to the fragment in the container first and reach the
 * activity only when that fragment declines them.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.homework.yscom.R;
import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.analysis.AnalysisManager;
import com.jalrevex.math.util.ContentFetcher;
import com.jalrevex.math.util.ImageHistoryStore;
import com.zyt.common.BaseActivity;
import com.zyt.common.BaseFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CameraActivity extends BaseActivity implements ImageCallback, CameraCallback {
    
    /**
     * Latest decoded image, set by onImageReady or by a fragment through setBitmap.
     */
    private Bitmap bitmap;
    /**
     * inSampleSize used by the last decodeBytes or decodeFile call.
     */
    private int sampleSize;
    
    // Width that keeps the bitmap's aspect ratio inside the given bounds.
    private static int fitSize(int width, int height, int bitmapWidth,
            int bitmapHeight) {
        int targetWidth;
        // A zero bound means unbounded; with both zero the bitmap's own width is kept.
        if (width == 0 && height == 0) {
            targetWidth = bitmapWidth;
        } else if (width == 0) {
            targetWidth = (int) ((double) height / bitmapHeight * bitmapWidth);
        } else if (height == 0) {
            targetWidth = width;
        } else if ((double) bitmapHeight / bitmapWidth * width <= height) {
            targetWidth = width;
        } else {
            targetWidth = (int) (height / ((double) bitmapHeight / bitmapWidth));
        }
        return targetWidth;
    }
    
    // Largest power of two that does not exceed the downscale ratio.
    private static int calcSampleSize(int bitmapWidth, int bitmapHeight,
            int width, int height) {
        // The smaller ratio is used, so decoding never shrinks below the fitted size. 3000x4000
        // into 1080x1440 gives ratio 2.78 and returns 2; a ratio under 2 returns 1.
        double sampleSize = Math.min(bitmapWidth / (double) width, bitmapHeight / (double) height);
        float s = 1.0F;
        while (s * 2.0F <= sampleSize) {
            s *= 2.0F;
        }
        return (int) s;
    }
    
    private void showCropFragment() {
        FragmentManager fm = getSupportFragmentManager();
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag("CropFragment");
        if (fragment == null) {
            fragment = CropFragment.newInstance();
            CaptureFragment captureFragment = (CaptureFragment) fm.findFragmentByTag("CaptureFragment");
            fm.beginTransaction().add(R.id.container, fragment, "CropFragment").addToBackStack("CameraActivity").commit();
            captureFragment.onFragmentPause();
        } else {
            fm.popBackStack();
            fragment.onFragmentResume();
        }
    }
    
    Bitmap decodeBytes(byte[] data) {
        int rw = getResources().getDisplayMetrics().widthPixels;
        int rh = getResources().getDisplayMetrics().heightPixels;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // First pass reads only the dimensions, so the sample size is known before any pixels are
        // allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int bw = opts.outWidth;
        int bh = opts.outHeight;
        int w = fitSize(rw, rh, bw, bh);
        // Same helper with axes swapped gives the height. For 3000x4000 on 1080x1920 the call is
        // fitSize(1920, 1080, 4000, 3000), whose else branch gives 1080/0.75 = 1440, so the target
        // is 1080x1440.
        int h = fitSize(rh, rw, bh, bw);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = calcSampleSize(bw, bh, w, h);
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        // Power-of-two sampling can leave the image larger than the target, such as 1500x2000 at
        // factor 2; it is then scaled exactly to w x h, and the larger copy is recycled to free
        // its memory.
        if (result != null && (result.getWidth() > w || result.getHeight() > h)) {
            Bitmap oldResult = result;
            result = Bitmap.createScaledBitmap(result, w, h, true);
            oldResult.recycle();
        }
        sampleSize = opts.inSampleSize;
        return result;
    }
    
    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void onImageReady(Uri uri, byte[] data) {
        // A Uri image is resolved to a file path; if that file is missing, the method returns and
        // the crop screen is not shown.
        if (uri != null) {
        	String path = ContentFetcher.getPath(uri, this);
        	File file = new File(path);
        	if (!file.exists())return;
            bitmap = decodeFile(path);
        } else {
            bitmap = decodeBytes(data);
        }
        showCropFragment();
	}
    
    /**
     * Same two-pass decode as decodeBytes, reading from a file path.
     */
    Bitmap decodeFile(String imagePath) {
        int rw = getResources().getDisplayMetrics().widthPixels;
        int rh = getResources().getDisplayMetrics().heightPixels;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);
        int bw = opts.outWidth;
        int bh = opts.outHeight;
        int w = fitSize(rw, rh, bw, bh);
        int h = fitSize(rh, rw, bh, bw);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = calcSampleSize(bw, bh, w, h);
        Bitmap result = BitmapFactory.decodeFile(imagePath, opts);
        if (result != null && (result.getWidth() > w || result.getHeight() > h)) {
            Bitmap oldResult = result;
            result = Bitmap.createScaledBitmap(result, w, h, true);
            oldResult.recycle();
        }
        sampleSize = opts.inSampleSize;
        return result;
    }

    @Override
    public String newImageName(boolean isNormal) {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    	// Builds "a", a 14-digit local timestamp, the login user id, the device identity and 1 or
    	// 0 for isNormal, joined by underscores, plus ".jpg".
    	return "a"+
    			sdf.format(System.currentTimeMillis())+"_"+
    	JalrevexApplication.getInstance().getLoginUserId()+"_"+
    	JalrevexApplication.getInstance().getDeviceIdentity()+"_"+
    	(isNormal?"1":"0")+".jpg";
    }

	@Override
	public void showCaptureFragment() {
        FragmentManager fm = getSupportFragmentManager();
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag("CaptureFragment");
        // The first call adds the capture fragment on the back stack; later calls pop the back
        // stack and resume the existing fragment.
        if (fragment == null) {
            fragment = CaptureFragment.newInstance();
            fm.beginTransaction().add(R.id.container, fragment, "CaptureFragment").addToBackStack("CameraActivity").commit();
        } else {
            fm.popBackStack();
            fragment.onFragmentResume();
        }
		
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}


	@Override
	public int getSampleSize() {
		return sampleSize;
	}

	@Override
	public void openResult(boolean normal, String imagePath) {
		// History stores the normal flag as 1 or 0.
		ImageHistoryStore.getInstance().add(imagePath, (normal?1:0));
        Intent intent = new Intent(getActivityContext(), ResultActivity.class);
        // With the "flag-new-result" extra the result opens in a separate task; otherwise
        // CLEAR_TOP reuses a ResultActivity already on the stack.
        if (getIntent().getBooleanExtra("flag-new-result", false)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("ocr_result", true);
        intent.putExtra("search_key", "");
        intent.putExtra("subjectID", 0);
        intent.putExtra("args-image-path", imagePath);
        intent.putExtra("search_data_type", 3);
        intent.setAction(Intent.ACTION_SEND);
        startActivity(intent);
        // The camera screen is closed so back from the result does not return here.
        finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Each finish, whatever triggers it, records a camera-close event.
		AnalysisManager.getInstance().trackCameraClose();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        CaptureFragment captureFragment = CaptureFragment.newInstance();
        // replace without a back stack makes the capture fragment the base; the crop and capture
        // transactions stack on top of it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, captureFragment, "CaptureFragment").commit();
    }
	
	@Override
	public boolean onActivityBackPressed() {
		// Runs the default back handling directly and skips this class's onBackPressed.
		super.onBackPressed();
		return true;
	}
	
	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		BaseFragment fragment = (BaseFragment) fm.findFragmentById(R.id.container);
		// The fragment in the container gets the first chance; only when it returns false does the
		// activity go back with a slide animation.
		if (!fragment.onFragmentBackPressed()) {
			onActivityBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}
	
}
