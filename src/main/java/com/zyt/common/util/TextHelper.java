package com.zyt.common.util;

import android.text.TextUtils;

/**
 * Text checks.
 */
public final class TextHelper {

    private TextHelper() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
