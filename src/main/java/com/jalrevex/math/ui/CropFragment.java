package com.jalrevex.math.ui;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.homework.yscom.R;
import com.zyt.common.BaseFragment;
import com.zyt.common.content.ContentExecutor;

/**
 * Shows the host's decoded picture under a crop frame. Confirm saves what lies in the frame in the
 * background (CompressRunnable); retake and back return to the camera.
 */
public class CropFragment extends BaseFragment implements View.OnClickListener {

    ImageCallback callback;
    private ImageView imageView;
    private View frameView;

    public static CropFragment newInstance() {
        return new CropFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (ImageCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = findView(R.id.crop_image);
        frameView = findView(R.id.crop_frame);
        imageView.setImageBitmap(callback.getBitmap());
        findView(R.id.crop_confirm).setOnClickListener(this);
        findView(R.id.crop_retake).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_confirm) {
            // The frame and the image share a parent; the inverted image matrix takes the frame
            // into the picture's pixels.
            RectF frame = new RectF(frameView.getLeft(), frameView.getTop(), frameView.getRight(), frameView.getBottom());
            Matrix matrix = new Matrix();
            imageView.getImageMatrix().invert(matrix);
            matrix.mapRect(frame);
            ContentExecutor.execute(new CompressRunnable(this, frame));
        } else {
            onFragmentBackPressed();
        }
    }

    @Override
    public boolean onFragmentBackPressed() {
        callback.setBitmap(null);
        callback.showCaptureFragment();
        return true;
    }
}
