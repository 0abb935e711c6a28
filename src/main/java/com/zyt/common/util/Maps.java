/*
 * Creates an empty HashMap typed as Map, with key and value types inferred.
 */
package com.zyt.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Map factory.
 */
public final class Maps {

    private Maps() {
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }
}
