/*
 * Null-tolerant emptiness check for lists, and a factory for an ArrayList typed as List.
 */
package com.zyt.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static <T> List<T> newList() {
        return new ArrayList<T>();
    }
}
