/*
 * Click handler for the error screen's header that acts exactly as the back key, through the
 * activity's onBackPressed.
 */
package com.jalrevex.math.ui;

import android.view.View;

/**
 * The header goes back.
 */
class HeaderClickListener implements View.OnClickListener {

    final ErrorActivity owner;

    HeaderClickListener(ErrorActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBackPressed();
    }
}
