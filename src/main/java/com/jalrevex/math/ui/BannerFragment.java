/*
 * Shows one home-page banner image and, when it is tapped, logs analytics events and starts the
 * screen tied to its index. The index travels from newInstance through the fragment arguments into
 * the image's view tag, where onClick reads it back. Index 2 starts a lottery flow that asks the
 * parent HomeFragmentHost about login state and lottery use. It then builds a signed query from
 * the stored token and opens it in BrowserActivity.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.homework.yscom.R;
import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.analysis.AnalysisManager;
import com.jalrevex.math.widget.AppToast;
import com.jalrevex.math.widget.ConfirmDialog;
import com.jalrevex.math.widget.DialogType;
import com.umeng.analytics.MobclickAgent;
import com.zyt.common.BaseFragment;
import com.zyt.common.ParamSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BannerFragment extends BaseFragment implements View.OnClickListener  {

    /**
     * The index is the only state passed in, through the arguments bundle, so it survives the
     * fragment being recreated by the system.
     */
    public static Fragment newInstance(int index) {
        BannerFragment fragment = new BannerFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("args-banner-index", index);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView image = findView(R.id.image);
        int index = getArguments().getInt("args-banner-index");
        // Stores the index on the view so onClick can switch on it without keeping its own field.
        image.setTag(index);

        // Index 1 maps to banner_2 and index 2 to banner_3; index 0 and any other value keep the
        // placeholder drawable.
        int resId = R.drawable.tips_place_holder;
        switch (index) {
            case 1:
                resId = R.drawable.banner_2;
                break;
            case 2:
                resId = R.drawable.banner_3;
                break;
        }

        image.setImageResource(resId);
        image.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banner, container, false);
    }

    @Override
    public void onClick(View v) {
        // Analytics are recorded on every tap before the index is checked, so taps on an index
        // with no case below are still counted.
        AnalysisManager.getInstance().getTracker().onBannerClick();
        MobclickAgent.onEvent(getActivityContext(),"homepage_button_all","banner点击总数");
        MobclickAgent.onEvent(getActivityContext(),"homepage_banner");
        // Unboxes the Integer set in onViewCreated; a view without that tag would fail here.
        switch ((Integer) v.getTag()) {
            case 0:
                // Index 0 opens the help page in BrowserActivity with its title bar and share
                // option turned off, sliding in from the right.
                Intent searchCheatsIntent = new Intent(getActivityContext(),BrowserActivity.class);
                searchCheatsIntent.putExtra("url","http://www.study-app.example/html/app-capture-help.html?");
                searchCheatsIntent.putExtra("back_text", getString(R.string.setting_search_cheats));
                searchCheatsIntent.putExtra("show_title",false);
                searchCheatsIntent.putExtra("not_show_share", true);
                startActivity(searchCheatsIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case 1:
                Uri url = Uri.parse("http://www.study-app.example/client/getPreviewChildInfo?topicID=65&childImgUrl=/upload/images/androidImg/20150829/5bb618e9321e3157ade6c7aac2eb4a84.jpg");
                // getQueryParameter throws for opaque URIs, so the detail screen is started only
                // for a hierarchical URI.
                if(!url.isOpaque()) {
                    String title = url.getQueryParameter("title");
                    String content = url.getQueryParameter("cont");
                    startActivity(new Intent(getActivityContext(), DetailActivity.class).
                            putExtra("args-topic",true).
                            putExtra("title",title).
                            putExtra("content",content).putExtra("search_key", "").
                            putExtra("subjectID", 99).
                            putExtra("srcUrl","http://www.study-app.example/client/getPreviewChildInfo?topicID=65&childImgUrl=/upload/images/androidImg/20150829/5bb618e9321e3157ade6c7aac2eb4a84.jpg"));
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case 2:
                // Index 2 opens no page directly; tryLottery decides between a login prompt, a
                // toast or the lottery page.
                tryLottery();
                break;
        }

    }

    /**
     * Set in onAttach from the parent fragment and used by tryLottery to read login and lottery
     * state.
     */
    HomeFragmentHost callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This fragment must be nested inside a parent fragment that implements HomeFragmentHost;
        // the host activity is not checked, and any other parent throws.
        if (!(getParentFragment() instanceof HomeFragmentHost)) {
            throw new IllegalArgumentException("The activity that contains BannerFragment should " +
                    "implements BannerFragment#Callback.");
        }

        callback = (HomeFragmentHost) getParentFragment();
    }

    /**
     * Kept in a field so the dialog built in tryLottery stays referenced while it is shown.
     */
    ConfirmDialog lotteryDialog;


    private void tryLottery() {
        // Logged-out users get a cancel/login dialog. Logged-in users who have already used their
        // chance get a long toast. Everyone else goes straight to the lottery page.
        if (!callback.isLoggedIn()) {
            lotteryDialog = new ConfirmDialog(getActivityContext(), DialogType.CANCEL_OK,
                    getString(R.string.tips), getString(R.string.login_can_lottery),
                    new LotteryDialogListener(this));
            lotteryDialog.setCancelText(R.string.btn_cancel);
            lotteryDialog.setOkText(R.string.login_immediately);
            lotteryDialog.show();
        } else {
            if (callback.hasUsedLotteryChance()) {
                AppToast.makeText(getActivityContext(), R.string.only_one_chance_lottery,
                        Toast.LENGTH_LONG).show();
            } else {
                openLotteryPage();
            }
        }
    }

    private String buildH5Url(String token) {
        // Builds the query "actId=4&deviceId=…&channel=…" from the application's device identity
        // and channel; this string, without the key, is what gets signed.
        StringBuilder params = new StringBuilder();
        params.append("actId=").append(4);
        params.append("&deviceId=").append(JalrevexApplication.getInstance().getDeviceIdentity());
        params.append("&channel=").append(JalrevexApplication.getInstance().getChannel());

        // The signature is computed over the three parameters with the login token and trimmed
        // before encoding.
        String key = ParamSigner.sign(params.toString(), token).trim();
        try{
            // The signature is URL-encoded as UTF-8 so characters it contains do not break the
            // query; it is appended as the last parameter.
            params.append("&key=").append(URLEncoder.encode(key,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return params.toString();
    }

    public void openLotteryPage() {
        // A missing or empty token means no logged-in session, so the method returns without
        // opening anything.
        String token = getPreferences().getString("token", "");
        if(TextUtils.isEmpty(token)) {
            return;
        }
        // The signed query from buildH5Url is appended after the "?" of the lottery page address.
        String url = "http://www.study-app.example/activity/rip/4?"+buildH5Url(token);
        Intent intent = new Intent(getActivityContext(), BrowserActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("back_text",getString(R.string.lottery_title));
        intent.putExtra("show_title",false);
        intent.putExtra("not_show_share", true);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Request code checked in onActivityResult to reopen the lottery page after a login result.
     */
    static final int REQUEST_LOGIN = 0x01;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_LOGIN:
                // Only a successful login continues to the lottery page; any other result returns
                // before reaching the super call.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                openLotteryPage();
                break;
        }

        // Codes other than REQUEST_LOGIN fall through to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
