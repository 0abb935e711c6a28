package com.jalrevex.math.ui;

/**
 * One drawer row: its text, its icon and whether it carries the mark.
 */
class MenuItem {

    final int textRes;
    final int iconRes;
    boolean checked;

    MenuItem(int textRes, int iconRes, boolean checked) {
        this.textRes = textRes;
        this.iconRes = iconRes;
        this.checked = checked;
    }
}
