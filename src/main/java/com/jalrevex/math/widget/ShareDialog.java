/*
 * Shows four share targets as clickable views. A click closes the dialog and posts the set content
 * to the matching target through UMSocialService.postShare, passing the set callback.
 * setShareContent must be called before any target is clicked, since onClick and shareText read
 * the content without a null check.
 */
package com.jalrevex.math.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.homework.yscom.R;
import com.jalrevex.math.module.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * Lists the share targets; choosing one shares the content there and closes the dialog.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * TARGET_IDS and TARGETS are parallel arrays: the view at index i shares to the media at the
     * same index, so both must keep the same length and order.
     */
    private static final int[] TARGET_IDS = {R.id.share_weixin, R.id.share_weixin_circle, R.id.share_qq,
            R.id.share_sina};
    private static final SHARE_MEDIA[] TARGETS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
            SHARE_MEDIA.SINA};

    private ShareContent shareContent;
    private SnsPostListener listener;

    public ShareDialog(Context context) {
        super(context);
        setTitle(R.string.share_to);
        setContentView(R.layout.dialog_share);
        for (int id : TARGET_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareCallback(SnsPostListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, whether or not the clicked id matches a target.
        dismiss();
        for (int i = 0; i < TARGET_IDS.length; i++) {
            if (TARGET_IDS[i] == v.getId()) {
                UMSocialService.postShare(getContext(), TARGETS[i], shareContent.getTitle(), shareText(), listener);
            }
        }
    }

    /** The content, then the link, each when present. */
    private String shareText() {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(shareContent.getContent())) {
            text.append(shareContent.getContent());
        }
        if (!TextUtils.isEmpty(shareContent.getUrl())) {
            // The space goes in only when content came first. Content "Hi" and URL "u" give "Hi
            // u", while empty content gives just "u".
            text.append(text.length() > 0 ? " " : "").append(shareContent.getUrl());
        }
        return text.toString();
    }
}
