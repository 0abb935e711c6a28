package com.jalrevex.math.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.homework.yscom.R;

/**
 * A filter label: checked while its panel is chosen, with an arrow that turns (state_expanded)
 * while the panel is open. Its tag holds the chosen option's key.
 */
public class IndicatorView extends CheckedTextView {
    private static final int[] EXPANDED_STATE = {android.R.attr.state_expanded};
    private boolean expanded;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator_arrow, 0);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        return expanded ? mergeDrawableStates(state, EXPANDED_STATE) : state;
    }
}
