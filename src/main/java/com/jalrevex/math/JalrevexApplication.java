package com.jalrevex.math;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.jalrevex.math.content.UserContent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zyt.common.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The application: the logged-in user's key and id, the device and the network state.
 */
public class JalrevexApplication extends Application {

    private static final String CHANNEL = "official";

    private static JalrevexApplication instance;

    public static JalrevexApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The feedback screen's welcome message is dated from the first start.
        SharedPreferences preferences = getSharedPreferences(BaseActivity.PREFERENCES_NAME, MODE_PRIVATE);
        if (!preferences.contains("feedback_default_time")) {
            preferences.edit().putString("feedback_default_time",
                    new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date())).apply();
        }
    }

    /** The login token that login stores in the "token" preference; "" when logged out. */
    public String getUserKey() {
        return getSharedPreferences(BaseActivity.PREFERENCES_NAME, MODE_PRIVATE).getString("token", "");
    }

    /**
     * The stored user's id, "" when logged out. (Named apart from Context.getUserId, the
     * platform's user handle.)
     */
    public String getLoginUserId() {
        Cursor cursor = getContentResolver().query(UserContent.CONTENT_URI, new String[]{"id"}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /** The device's Android id. (Named apart from Context.getDeviceId, the virtual device.) */
    public String getDeviceIdentity() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getChannel() {
        return CHANNEL;
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
