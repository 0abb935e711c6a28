package com.jalrevex.math.ui;

import com.jalrevex.math.widget.IndicatorView;

/**
 * Runs after a filter option was chosen: closes the panel, which then searches again.
 */
class FilterPostAction implements Runnable {

    final CompositionFragment owner;
    final IndicatorView indicator;

    FilterPostAction(CompositionFragment owner, IndicatorView indicator) {
        this.owner = owner;
        this.indicator = indicator;
    }

    @Override
    public void run() {
        owner.toggleFilter(indicator, true);
    }
}
