/*
 * Stand-in for the Umeng social-share SDK's share service: instead of posting to a social network
 * it hands the content to the system's share sheet (Intent.ACTION_SEND in a chooser) and reports
 * the outcome to the listener: onStart, then onComplete with 200 once the sheet is opened.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class UMSocialService {

    public static void postShare(Context context, SHARE_MEDIA platform, String title, String text,
            SnsPostListener listener) {
        listener.onStart();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        listener.onComplete(platform, 200, new SocializeEntity());
    }
}
