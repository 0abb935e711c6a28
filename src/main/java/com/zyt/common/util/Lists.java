/*
 * Factories for empty ArrayLists, typed as List or ArrayList.
 */
package com.zyt.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * List factories.
 */
public final class Lists {

    private Lists() {
    }

    public static <T> List<T> newList() {
        return new ArrayList<T>();
    }

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<T>();
    }

    /**
     * Capacity only presizes the backing array; the list still starts empty, and a negative
     * capacity throws.
     */
    public static <T> ArrayList<T> newArrayList(int capacity) {
        return new ArrayList<T>(capacity);
    }
}
