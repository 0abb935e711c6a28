package com.jalrevex.math.widget;

/**
 * The header bar's listener under the name CompositionActivity uses.
 */
public interface HeaderSearchListener extends SearchListener {
}
