/*
 * Home screen with an auto-scrolling banner pager, four entry buttons that each log analytics and
 * open an activity, a drawer opener and a one-time guide overlay. The activity must implement
 * HomeCallback, which onAttach checks and which supplies the drawer, the new-label state and
 * pending callbacks. Banner pages are child fragments. They start activities through
 * startFragmentActivity, which packs the child's index into the request code, and onActivityResult
 * unpacks it to route results back. Banners are fetched by one Volley request at a time, and its
 * BannerLoadCallback is given this fragment.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.android.volley.Request;
import com.homework.yscom.R;
import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.analysis.AnalysisManager;
import com.jalrevex.math.content.UserContent;
import com.jalrevex.math.module.User;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.widget.AutoScrollViewPager;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.zyt.common.BaseFragment;

import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, HomeFragmentHost {

    /**
     * Assigned in onAttach; onClick, onResume and hasPendingCallback rely on it.
     */
    private HomeCallback callback;

    private View newLabelView;
    private View photoSearchView;
    private View compositionSearchView;
    private View favoriteView;
    private View historyView;

    private View guideView;

    private View titleView;
    private View drawerIconView;

    private AutoScrollViewPager bannerPager;
    private Request bannerRequest;

    boolean refreshing;

    /**
     * Live banner pages, 2 until the server answers. refreshBanners only notifies the adapter once
     * this exceeds 2.
     */
    int bannerCount = 2;

    public static Fragment newInstance() {
        return new HomeFragment();
    }

    private void loadBanners() {
        // Cancelling the earlier request keeps at most one banner load in flight.
        if (bannerRequest != null) {
            bannerRequest.cancel();
        }

        bannerRequest = RequestManager.getInstance().createBannerRequest(JalrevexApplication.getInstance().getUserKey(),
                new BannerLoadCallback(this));
        RequestManager.getInstance().getRequestQueue().add(bannerRequest);
    }

    final void refreshBanners() {
        // For example, with five banners the offscreen limit becomes 4, so all five pages stay
        // alive.
        if (bannerCount > 2) {
            bannerPager.getAdapter().notifyDataSetChanged();
            // Every page stays attached, so the child list that startFragmentActivity indexes
            // keeps its order while the pager moves.
            bannerPager.setOffscreenPageLimit(bannerCount - 1);
        }
    }

    private void openPhotoSearch() {
        AnalysisManager.getInstance().getTracker().onPhotoSearchClick();
        AnalysisManager.getInstance().getTracker().onCameraOpen();
        MobclickAgent.onEvent(getActivityContext(), "camera_all", "主页拍照按钮");
        MobclickAgent.onEvent(getActivityContext(), "homepage_button_all", "拍照搜题");
        MobclickAgent.onEvent(getActivityContext(), "homepage_camera");
        startActivity(new Intent(getActivityContext(), CameraActivity.class));
        // The slide transition is applied right after startActivity so it affects the activity
        // just launched. The other open methods follow the same order.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openCompositionSearch() {
        AnalysisManager.getInstance().getTracker().onCompositionClick();
        MobclickAgent.onEvent(getActivityContext(), "input_homepage");
        MobclickAgent.onEvent(getActivityContext(), "homepage_button_all", "搜作文");
        MobclickAgent.onEvent(getActivityContext(), "homepage_zuowen");
        startActivity(new Intent(getActivityContext(), CompositionSearchActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openFavorites() {
        AnalysisManager.getInstance().getTracker().onRecordClick();
        MobclickAgent.onEvent(getActivityContext(), "homepage_button_all", "错题本");
        MobclickAgent.onEvent(getActivityContext(), "homepage_wrong");
        // FavoriteActivity is opened with the extra favorite=true and the action ACTION_SEND.
        startActivity(new Intent(getActivityContext(), FavoriteActivity.class).putExtra("favorite", true).setAction(Intent.ACTION_SEND));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openHistory() {
        AnalysisManager.getInstance().getTracker().onRecordClick();
        MobclickAgent.onEvent(getActivityContext(), "homepage_button_all", "历史记录");
        MobclickAgent.onEvent(getActivityContext(), "homepage_history");
        startActivity(new Intent(getActivityContext(), HistoryActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void startFragmentActivity(Fragment fragment, Intent intent, int requestCode) {
        // the bits above the low byte carry the child fragment's index plus one
        int childIndex = getChildFragmentManager().getFragments().indexOf(fragment);
        // Example: a child at index 2 starting request 3 gives 3 + (3 << 8) = 771. A fragment not
        // in the list has index -1, which becomes 0 and leaves the code unchanged. The support
        // library only accepts 16-bit request codes, and the original code must fit in the low
        // byte.
        requestCode += (++childIndex << 8);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean hasPendingCallback() {
        return callback.hasPendingCallback();
    }

    /**
     * Logged in once login has stored its token.
     */
    @Override
    public boolean isLoggedIn() {
        // An absent or empty token counts as logged out.
        return !TextUtils.isEmpty(getPreferences().getString("token", ""));
    }

    /**
     * The stored user carries whether the server counts the chance as used.
     */
    @Override
    public boolean hasUsedLotteryChance() {
        Cursor cursor = getActivity().getContentResolver().query(UserContent.CONTENT_URI, null, null, null, null);
        try {
            // Only the first user row is read; an empty result counts as not used. The finally
            // block closes the cursor on every path.
            return cursor.moveToFirst() && User.fromCursor(cursor).hasUsedLottery();
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reverses startFragmentActivity: 771 >> 8 = 3 gives child index 2, and 771 & 0xff = 3 is
        // the child's own code. Codes with no index bits, or an index outside the current child
        // list, go to the default handling unchanged.
        int childIndex = requestCode >> 8;
        if (childIndex != 0) {
            --childIndex;
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (childIndex >= 0 && childIndex < fragments.size()) {
                requestCode &= 0xff;
                fragments.get(childIndex).onActivityResult(requestCode, resultCode, data);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time so that the later callback calls cannot hit a missing interface.
        if (!(activity instanceof HomeCallback)) {
            throw new IllegalArgumentException(
                    "The activity that contains this fragment should implements HomeFragment#Callback");
        }

        callback = (HomeCallback) activity;
    }

    @Override
    public void onClick(View v) {
        if (v == photoSearchView) {
            openPhotoSearch();
        } else if (v == compositionSearchView) {
            openCompositionSearch();
        } else if (v == favoriteView) {
            openFavorites();
        } else if (v == historyView) {
            openHistory();
        } else if (v == titleView || v == drawerIconView) {
            callback.openDrawer();
        } else if (v == guideView) {
            guideView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnalysisManager.getInstance().release();
        // Cancelling stops Volley from delivering the banner result to a destroyed fragment.
        if (bannerRequest != null) {
            bannerRequest.cancel();
            bannerRequest = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on each resume so the label follows changes made elsewhere.
        newLabelView.setVisibility(callback.hasNewLabel() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View bannersView = findView(R.id.banners);
        ViewGroup.LayoutParams bannersViewLayoutParams = bannersView.getLayoutParams();
        bannersViewLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
        // Banners keep a 680:400 ratio across the screen width; for example, 1080 pixels wide
        // gives a height of 635.
        bannersViewLayoutParams.height = bannersViewLayoutParams.width * 400 / 680;
        bannersView.setLayoutParams(bannersViewLayoutParams);

        newLabelView = findView(R.id.ab_new_label);
        drawerIconView = findView(R.id.ab_drawer_icon);
        titleView = findView(R.id.ab_title);
        titleView.setOnClickListener(this);
        drawerIconView.setOnClickListener(this);

        photoSearchView = findView(R.id.action_search_photo);
        compositionSearchView = findView(R.id.action_search_composition);
        favoriteView = findView(R.id.action_favorite);
        historyView = findView(R.id.action_history);
        photoSearchView.setOnClickListener(this);
        compositionSearchView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        historyView.setOnClickListener(this);

        SharedPreferences preferences = getPreferences();
        // The flag defaults to false, so the guide stub is inflated on the first visit only and
        // the flag is saved as true right away.
        if (!preferences.getBoolean("isFirstTimeInMain", false)) {
            preferences.edit().putBoolean("isFirstTimeInMain", true).apply();
            guideView = ((ViewStub) findView(R.id.vs_guider)).inflate();
            guideView.setOnClickListener(this);
        }

        bannerPager = findView(R.id.pager);
        bannerPager.startAutoScroll(4000);
        bannerPager.setInterval(4000);
        CirclePageIndicator indicator = findView(R.id.indicator);
        // Banner pages are created with the child fragment manager, which is what lets
        // startFragmentActivity and onActivityResult find them by index.
        BannerPagerAdapter adapter = new BannerPagerAdapter(this, getChildFragmentManager());
        bannerPager.setAdapter(adapter);
        indicator.setViewPager(bannerPager);

        // Runs after the adapter is set, because refreshBanners notifies the pager's adapter.
        loadBanners();
    }
}
