/*
 * Null-tolerant emptiness check for any collection, and a typed ArrayList factory.
 */
package com.zyt.common.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Collection helpers.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        // A null collection counts as empty.
        return collection == null || collection.isEmpty();
    }

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<T>();
    }
}
