package com.jalrevex.math.ui;

/**
 * A subject of the favorites screen: its index and whether its list changed while it was not
 * shown, which makes it reload.
 */
class SubjectState {

    final int index;
    boolean changed;

    SubjectState(int index) {
        this.index = index;
    }
}
