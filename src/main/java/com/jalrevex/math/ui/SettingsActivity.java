/*
 * Fills the version line from the package's versionName. If the package lookup fails, the line
 * shows an empty version.
 */
package com.jalrevex.math.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.homework.yscom.R;

/**
 * Settings: the app's name and version.
 */
public class SettingsActivity extends SwipableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) findView(R.id.version)).setText(getString(R.string.settings_version, version));
    }
}
