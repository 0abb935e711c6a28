package com.jalrevex.math.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.homework.yscom.R;

/**
 * The frame the capture screen shows where the camera focuses.
 */
public class AutoFocusBox extends View {
    public AutoFocusBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.auto_focus_box);
    }
}
