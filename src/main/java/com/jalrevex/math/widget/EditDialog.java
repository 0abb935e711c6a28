/*
 * Keeps ConfirmDialog's buttons and listener but replaces the message text with the dialog_edit
 * box.
 */
package com.jalrevex.math.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.homework.yscom.R;

/**
 * A ConfirmDialog whose message is an input box; the listener reads getText().
 */
public class EditDialog extends ConfirmDialog {
    private final EditText editView;

    public EditDialog(Context context, DialogType type, String title, String content,
            DialogInterface.OnClickListener listener) {
        // The message is passed as null and then hidden, and the box is shown in its place.
        super(context, type, title, null, listener);
        findViewById(R.id.dialog_message).setVisibility(View.GONE);
        editView = findViewById(R.id.dialog_edit);
        editView.setVisibility(View.VISIBLE);
        // Fills the box with the starting text, which the user can then edit.
        setContent(content);
    }

    public void setContent(String content) {
        editView.setText(content);
    }

    public String getText() {
        return editView.getText().toString();
    }
}
