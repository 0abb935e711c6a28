/*
 * Launcher activity hosting the home screen and the drawer fragment; it answers both hosts'
 * callbacks and, while resumed, listens to shared preferences so the drawer's feedback and report
 * marks follow their flags.
 */
package com.jalrevex.math.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.homework.yscom.R;
import com.zyt.common.BaseActivity;

/**
 * The launcher: the home screen with the drawer beside it.
 */
public class MainActivity extends BaseActivity implements HomeCallback, DrawerCallback,
        SharedPreferences.OnSharedPreferenceChangeListener {

    DrawerFragment drawerFragment;
    boolean menuHighlight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.drawer_fragment);
        drawerFragment.setUpDrawer(R.id.drawer_fragment, findView(R.id.drawer_layout));
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferences().registerOnSharedPreferenceChangeListener(this);
        // Called once by hand so the marks catch flags changed while the screen was paused; the
        // arguments are not used.
        onSharedPreferenceChanged(null, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so preference changes only reach the drawer
        // while the screen is resumed.
        getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * The drawer's marks follow the new-feedback and new-report flags, also while this screen shows.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Both flags are read afresh whatever key changed, so the null key from the manual call in
        // onResume works too.
        drawerFragment.setFeedbackChecked(getPreferences().getBoolean("feedback_new", false));
        drawerFragment.setMathReportChecked(getPreferences().getBoolean("math_report_new", false));
    }

    @Override
    public void openDrawer() {
        drawerFragment.toggleDrawer();
    }

    @Override
    public boolean hasNewLabel() {
        return menuHighlight;
    }

    @Override
    public boolean hasPendingCallback() {
        return false;
    }

    @Override
    public void setMenuHighlight(boolean highlight) {
        menuHighlight = highlight;
        // The label lookup can return null, in which case only the stored highlight flag changes.
        View label = findView(R.id.ab_new_label);
        if (label != null) {
            label.setVisibility(highlight ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The drawer gets the back key first; the activity only goes back when the drawer did not
        // consume it.
        if (!drawerFragment.onFragmentBackPressed()) {
            super.onBackPressed();
        }
    }
}
