package com.jalrevex.math.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.homework.yscom.R;

/**
 * A settings row: its name on the left (layout attribute leftText), its value on the right, and
 * an image before the value once one is set.
 */
public class PreferenceItem extends LinearLayout {
    private final TextView leftView;
    private final TextView rightView;
    private final ImageView imageView;

    public PreferenceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.preference_item, this);
        leftView = findViewById(R.id.pref_left);
        rightView = findViewById(R.id.pref_right);
        imageView = findViewById(R.id.pref_image);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItem);
        leftView.setText(a.getString(R.styleable.PreferenceItem_leftText));
        a.recycle();
    }

    public String getLeftText() {
        return leftView.getText().toString();
    }

    public String getRightText() {
        return rightView.getText().toString();
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }

    /** Shows the image file at path. */
    public void setImage(String path) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        imageView.setVisibility(VISIBLE);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
        imageView.setVisibility(VISIBLE);
    }
}
