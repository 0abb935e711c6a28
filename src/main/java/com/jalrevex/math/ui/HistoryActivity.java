/*
 * Hosts HistoryFragment, which it finds by the tag "HistoryFragment" after setContentView, and
 * reloads the history when a new intent arrives.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.os.Bundle;

import com.homework.yscom.R;

public class HistoryActivity extends SwipableActivity
{
    private HistoryFragment historyFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initSwipe();
        setContentView(R.layout.activity_history);
        historyFragment = (HistoryFragment) getSupportFragmentManager().
                findFragmentByTag("HistoryFragment");
    }

    /**
     * Keeps the new intent and reloads the history, looking the fragment up again if onCreate
     * found none.
     */
    @Override
    protected void onNewIntent(final Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        if (null == historyFragment)
        {
            historyFragment = (HistoryFragment) getSupportFragmentManager().
                    findFragmentByTag("HistoryFragment");
        }
        historyFragment.loadHistory();
    }
}
