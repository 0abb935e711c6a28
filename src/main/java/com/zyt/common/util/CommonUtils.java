package com.zyt.common.util;

/**
 * Shared helpers.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** A log tag for a class name, under the app's prefix. */
    public static String makeTag(String name) {
        return "zyt." + name;
    }
}
