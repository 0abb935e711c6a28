package com.jalrevex.math.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that moves to the next page every interval, back to the first after the last.
 */
public class AutoScrollViewPager extends ViewPager implements Runnable {
    private long interval;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** The first move comes after delay, the later ones every interval. */
    public void startAutoScroll(long delay) {
        removeCallbacks(this);
        postDelayed(this, delay);
    }

    @Override
    public void run() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 1) {
            setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
        }
        postDelayed(this, interval);
    }
}
