package com.zyt.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's activities.
 */
public class BaseActivity extends FragmentActivity {

    /** The name of the app's one preference file. */
    public static final String PREFERENCES_NAME = "com.jalrevex.math";

    public Activity getActivityContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /** The app's one preference file. */
    public SharedPreferences getPreferences() {
        return getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
    }

    /**
     * The activity's plain back (FragmentActivity's, so an onBackPressed override that asks the
     * fragments first is not re-entered); returns true as the event is consumed.
     */
    public boolean onActivityBackPressed() {
        super.onBackPressed();
        return true;
    }
}
