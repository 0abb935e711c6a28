package com.jalrevex.math.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens the text input for a typed search.
 */
class SearchClickListener implements View.OnClickListener {

    final ErrorActivity owner;

    SearchClickListener(ErrorActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner, InputActivity.class));
    }
}
