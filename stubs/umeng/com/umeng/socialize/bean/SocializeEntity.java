/*
 * Stand-in for the Umeng social-share SDK's SocializeEntity, the entity a share reports on. The
 * stand-in keeps no server-side data, so it carries nothing.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
