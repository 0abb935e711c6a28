package com.jalrevex.math.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK on the lottery's login prompt opens the login screen, whose result comes back to the page.
 */
class LotteryDialogListener implements DialogInterface.OnClickListener {

    final BannerFragment fragment;

    LotteryDialogListener(BannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.callback.startFragmentActivity(fragment,
                    new Intent(fragment.getActivityContext(), ProfileActivity.class), BannerFragment.REQUEST_LOGIN);
        }
    }
}
