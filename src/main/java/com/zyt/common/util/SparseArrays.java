/*
 * Creates an empty android.util.SparseArray with its element type inferred from the call.
 */
package com.zyt.common.util;

import android.util.SparseArray;

/**
 * SparseArray factory.
 */
public final class SparseArrays {

    private SparseArrays() {
    }

    public static <T> SparseArray<T> newSparseArray() {
        return new SparseArray<T>();
    }
}
