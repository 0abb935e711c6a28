/*
 * Builds the history list's rows from the store's entries: each entry joins the current row unless
 * the day changes or the row already holds three.
 */
package com.jalrevex.math.ui;

import com.jalrevex.math.content.HistoryStore;
import com.jalrevex.math.module.History;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Reads every stored History, newest first, and groups them into rows of up to three entries of
 * one day.
 */
class HistoryLoader {

    final HistoryFragment owner;
    final HistoryStore store;

    HistoryLoader(HistoryFragment owner) {
        this.owner = owner;
        store = HistoryStore.getInstance(owner.getActivityContext());
    }

    List<HistoryGroup> load() {
        List<HistoryGroup> rows = new ArrayList<HistoryGroup>();
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        HistoryGroup row = null;
        int lastDay = -1;
        for (History history : store.list()) {
            cal.setTimeInMillis(history.time);
            // Year times 1000 plus day of year gives one key per calendar day, e.g. day 45 of 2015
            // gives 2015045; day of year never exceeds 366, so keys never collide.
            int day = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
            if (row == null || day != lastDay || row.count == 3) {
                row = new HistoryGroup();
                // Only a day's first row carries a time, so the timeline shows each date once;
                // further rows of that day get 0.
                row.time = day != lastDay ? history.time : 0;
                rows.add(row);
                lastDay = day;
            }
            row.histories[row.count++] = history;
        }
        return rows;
    }
}
