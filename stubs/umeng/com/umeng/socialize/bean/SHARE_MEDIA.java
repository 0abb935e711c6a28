/*
 * Stand-in for the Umeng social-share SDK's SHARE_MEDIA: the share targets the app offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
