package com.jalrevex.math.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Opens the system's network settings as request 1; the error screen checks the network again on
 * return.
 */
class NetworkSettingClickListener implements View.OnClickListener {

    final ErrorActivity owner;

    NetworkSettingClickListener(ErrorActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 1);
    }
}
