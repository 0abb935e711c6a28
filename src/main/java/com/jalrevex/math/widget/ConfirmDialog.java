/*
 * Builds a two-button confirmation from the dialog_confirm layout. The constructor maps the left
 * and right views to the OK and cancel roles by DialogType, and onClick maps a tap back to a role
 * for the listener. Text can be set by position or by role.
 */
package com.jalrevex.math.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.homework.yscom.R;

/**
 * A title, a message and two buttons in the order the DialogType names. A click closes the dialog
 * and tells the listener BUTTON_POSITIVE for OK, BUTTON_NEGATIVE for cancel.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private final TextView leftButton;
    private final TextView rightButton;
    private final TextView okButton;
    private final TextView cancelButton;
    private final DialogInterface.OnClickListener listener;

    public ConfirmDialog(Context context, DialogType type, String title, String message,
            DialogInterface.OnClickListener listener) {
        super(context, R.style.Theme_MessageBox);
        setContentView(R.layout.dialog_confirm);
        this.listener = listener;
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        leftButton = findViewById(R.id.dialog_left);
        rightButton = findViewById(R.id.dialog_right);
        // OK_CANCEL puts OK on the left; CANCEL_OK puts it on the right.
        okButton = type == DialogType.OK_CANCEL ? leftButton : rightButton;
        cancelButton = okButton == leftButton ? rightButton : leftButton;
        okButton.setText("确定");
        cancelButton.setText("取消");
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is already dismissed when the listener runs.
        dismiss();
        listener.onClick(this, v == okButton ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
    }

    /**
     * Position and role setters reach the same views: with OK_CANCEL, setLeftButtonText and
     * setOkText change the same button.
     */
    public void setLeftButtonText(int resId) {
        leftButton.setText(resId);
    }

    public void setRightButtonText(int resId) {
        rightButton.setText(resId);
    }

    public void setOkText(int resId) {
        okButton.setText(resId);
    }

    public void setCancelText(int resId) {
        cancelButton.setText(resId);
    }
}
