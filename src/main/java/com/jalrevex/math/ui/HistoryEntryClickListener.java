/*
 * Opens a full-screen dialog for one history entry when the "source" panel of the long-press popup
 * is tapped. A type 1 entry shows its text; any other type shows the bitmap decoded from its local
 * imagePath. Tapping the dialog's outer layout goes to EntryDialogDismissListener. The dialog's
 * dismissal is reported to EntryDialogCloseListener, which receives this listener and can reach
 * the adapter, history and popup it holds.
 */
package com.jalrevex.math.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.module.History;

class HistoryEntryClickListener implements View.OnClickListener {

    final Context context;
    final History history;
    final PopupWindow window;
    final HistoryAdapter adapter;

    HistoryEntryClickListener(HistoryAdapter adapter, Context context, History history, PopupWindow window) {
        this.adapter = adapter;
        this.context = context;
        this.history = history;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        View contentView = View.inflate(context, R.layout.dialog_entry, null);
        final Dialog largeImageDialog = new Dialog(context, R.style.Theme_SourcePic);

        // 获取大屏所在的容器relativedlayout
        RelativeLayout largeLayout = contentView.findViewById(R.id.rl_large);

        // 获取大屏的imageview
        ImageView largeImageView = contentView.findViewById(R.id.iv_large_image);

        // 获取大屏的textview
        TextView largeTextView = contentView.findViewById(R.id.tv_large_text);

        // Unlike the list cell, this uses only the local file. BitmapFactory.decodeFile returns
        // null when the file can't be decoded, which leaves the image empty.
        if (history.type == 1) {
            largeImageView.setVisibility(View.GONE);
            largeTextView.setVisibility(View.VISIBLE);
            largeTextView.setText(history.text);
        } else {
            largeTextView.setVisibility(View.GONE);
            largeImageView.setVisibility(View.VISIBLE);
            largeImageView.setImageBitmap(BitmapFactory.decodeFile(history.imagePath));
        }

        largeImageDialog.setContentView(contentView);
        largeImageDialog.show();
        // Listeners are attached after show(); both receive this object so they can reach the
        // stored adapter and popup.
        largeLayout.setOnClickListener(new EntryDialogDismissListener(this, largeImageDialog));
        largeImageDialog.setOnDismissListener(new EntryDialogCloseListener(this));
    }
}
