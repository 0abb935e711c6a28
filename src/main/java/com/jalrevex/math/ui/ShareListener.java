/*
 * Reports the outcome of a social share from BrowserActivity as a short toast, choosing the
 * success or cancel message from the result code.
 */
package com.jalrevex.math.ui;

import android.widget.Toast;

import com.homework.yscom.R;
import com.jalrevex.math.widget.AppToast;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

class ShareListener implements SnsPostListener {

    final BrowserActivity activity;

    ShareListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        //开始分享
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        // Code 200 is treated as success; any other code shows the cancel message.
        if (eCode == 200) {
            AppToast.makeText(activity, R.string.share_success,
                    Toast.LENGTH_SHORT).show();
        } else {
            String eMsg = "";
            // For -101 the no-permission text is appended to the cancel message; other codes add
            // nothing.
            if (eCode == -101) {
                eMsg = activity.getResources().getString(R.string.share_no_permission);
            }
            AppToast.makeText(activity,
                    activity.getResources().getString(R.string.share_cancel) + eMsg,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
