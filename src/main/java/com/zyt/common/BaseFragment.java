package com.zyt.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's fragments: view lookup, the app's preferences, and resume/pause/back hooks
 * that the hosting activity drives.
 */
public class BaseFragment extends Fragment {

    public Activity getActivityContext() {
        return getActivity();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    /** The app's one preference file. */
    public SharedPreferences getPreferences() {
        return getActivity().getSharedPreferences(BaseActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    /** Returns true when the fragment consumed back. */
    public boolean onFragmentBackPressed() {
        return false;
    }

    /** Hands back to the hosting activity. */
    public void onActivityBackPressed() {
        ((BaseActivity) getActivity()).onActivityBackPressed();
    }

    public void hideSoftInput() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
