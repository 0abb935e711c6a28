package com.jalrevex.math.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * What HomeFragment offers the banner pages in its child fragment manager.
 */
public interface HomeFragmentHost {

    void startFragmentActivity(Fragment fragment, Intent intent, int requestCode);

    boolean isRefreshing();

    boolean hasPendingCallback();

    boolean isLoggedIn();

    boolean hasUsedLotteryChance();
}
