package com.jalrevex.math.widget;

/**
 * The order of ConfirmDialog's buttons, left to right.
 */
public enum DialogType {
    CANCEL_OK, OK_CANCEL
}
