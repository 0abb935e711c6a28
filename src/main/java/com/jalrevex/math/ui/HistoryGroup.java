package com.jalrevex.math.ui;

import com.jalrevex.math.module.History;

/**
 * One history row: up to three entries of one day. time is the day's time on the day's first row
 * and 0 on its further rows.
 */
class HistoryGroup {

    long time;
    int count;
    final History[] histories = new History[3];
}
