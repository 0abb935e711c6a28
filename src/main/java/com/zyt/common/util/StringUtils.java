/*
 * Treats a null or zero-length string as empty; whitespace counts as text.
 */
package com.zyt.common.util;

/**
 * String checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
