/*
 * Turns the result code of a drawer share into a toast. Code 200 shows the success text. Any other
 * code shows the cancel text, and -101 appends the no-permission text to it.
 */
package com.jalrevex.math.ui;

import android.widget.Toast;

import com.homework.yscom.R;
import com.jalrevex.math.widget.AppToast;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * Shows the outcome of sharing the app from the drawer as a toast, as ShareListener does.
 */
class ShareCallback implements SnsPostListener {

    final DrawerFragment fragment;

    ShareCallback(DrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        // The share answer can come after the fragment is detached, when getString and a toast
        // context would no longer be available.
        if (fragment.getActivity() == null) {
            return;
        }
        String text = fragment.getString(R.string.share_success);
        if (eCode != 200) {
            text = fragment.getString(R.string.share_cancel)
                    + (eCode == -101 ? fragment.getString(R.string.share_no_permission) : "");
        }
        AppToast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
