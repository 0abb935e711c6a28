/*
 * Exercises MainActivity's home screen in Robolectric against a stub HTTP server, which setUp
 * starts and tearDown stops around every test. The helpers drive the UI. start builds the activity
 * and waits for the banner fetch. click and clickBanner perform a click and then drain the main
 * looper. next reports which activity was launched. storeUser writes a user row through the
 * content resolver so the screens can react to it. The tests cover the drawer and back handling,
 * the home actions and first-run guide, server banners with the auto-advancing pager, the
 * login-gated lottery page with its signed URL, the browser screen, and settings.
 */
package com.jalrevex.math.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.content.UserContent;
import com.jalrevex.math.module.User;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.server.StubServer;
import com.zyt.common.ParamSigner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    StubServer server;
    MainActivity activity;
    HomeFragment home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The app's requests go to the stub server only if this runs before any activity is built.
        RequestManager.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls a condition that background work will change: up to 100 rounds, each sleeping 50 ms on
     * the test thread and then running the tasks already posted to the main looper, so results
     * handed back from another thread get applied. After about five seconds it returns without
     * failing, and the caller's assertion reports the problem.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        // Waits until bannerCount is no longer 2; the banner test expects it to read 3 once the
        // server's list has been applied.
        waitFor(() -> home.bannerCount != 2);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click handler posted, such as fragment transactions, before the
        // test inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Class<?> next() {
        // getNextStartedActivity removes the intent from the queue, so each call sees only
        // launches made since the previous call; it returns null when nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    void clickBanner(int index) {
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on the pages carrying FragmentPagerAdapter's tag form, which combines the pager
        // id and the page position.
        Fragment page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
        page.getView().findViewById(R.id.image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void storeUser(String json) throws Exception {
        // Going through UserContent.CONTENT_URI rather than touching a fragment directly means the
        // drawer only learns of the change through the provider, which is why callers poll
        // afterwards.
        activity.getContentResolver().insert(UserContent.CONTENT_URI, new User(new JSONObject(json)).toContentValues());
    }

    /** Runs the drawer's slide frame by frame, as drawing would. */
    static void settle(DrawerLayout drawer) {
        // 100 frames of 16 ms cover 1.6 s of looper time. Each computeScroll call advances the
        // drawer's scroller by one step, and idleFor then runs whatever that step posted.
        for (int i = 0; i < 100; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    @Test
    public void drawerOpensFromTitleAndBackClosesItFirst() throws Exception {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View drawerView = activity.findViewById(R.id.drawer_fragment);
        click(R.id.ab_title);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(drawerView));
        // With the drawer open, the first back press only closes it; the activity keeps running
        // until the second press.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(drawerView));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeActionsOpenTheirScreensAndGuideShowsOnce() throws Exception {
        start();
        click(R.id.action_search_photo);
        assertEquals(CameraActivity.class, next());
        click(R.id.action_search_composition);
        assertEquals(CompositionSearchActivity.class, next());
        click(R.id.action_favorite);
        assertEquals(FavoriteActivity.class, next());
        click(R.id.action_history);
        assertEquals(HistoryActivity.class, next());

        // The guide is the second child of the fragment's root view. It is visible on first start
        // and hidden by a single tap.
        View guide = ((android.view.ViewGroup) home.getView()).getChildAt(1);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // A second start builds a new activity after the guide was dismissed, and the check is
        // made through the vs_guider view in that new layout.
        start();
        assertNotNull(activity.findViewById(R.id.vs_guider));
    }

    @Test
    public void bannersComeFromServerAndOpenTheirPages() throws Exception {
        start();
        assertEquals(3, home.bannerCount);
        // The pager's adapter has one page for each banner the server returned.
        assertEquals(3, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        clickBanner(0);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class, shadowOf(help).getIntentClass());
        // The default of true makes a missing extra fail the check, so the first banner must
        // actively turn the browser title off.
        assertFalse(help.getBooleanExtra("show_title", true));
        clickBanner(1);
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class, shadowOf(topic).getIntentClass());
        // The default of false means the topic flag must actually be set by the second banner.
        assertTrue(topic.getBooleanExtra("args-topic", false));
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.pager);
        // The pager was left on page 1 by the click. Four seconds of looper time let the
        // auto-advance move it to page 2.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4000));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void lotteryAsksToLogInAndOpensSignedPageAfterLogin() throws Exception {
        start();
        // The third banner is the lottery. With no token stored yet, the click opens a dialog, and
        // its right button starts ProfileActivity for login.
        clickBanner(2);
        // Snapshot of the child fragments, compared after the pager moves to show that no page
        // fragment was replaced while login was pending.
        java.util.List<Fragment> pages = home.getChildFragmentManager().getFragments();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_right).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class, shadowOf(login).getIntentClass());

        // This token is what the signed URL below is checked against.
        home.getPreferences().edit().putString("token", "tk").apply();
        // the pager moves on to pages 0 and 1 while the login screen is up; the pages keep the
        // order that the request code was tagged with
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(8000));
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(pages, home.getChildFragmentManager().getFragments());
        // Delivering RESULT_OK for the login intent makes the home screen go on to open the
        // lottery page in BrowserActivity.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class, shadowOf(page).getIntentClass());
        String url = page.getStringExtra("url");
        // params is the query text between '?' and "&key="; for a URL ending "?a=1&b=2&key=K" it
        // is "a=1&b=2". The key must be the signer's output for those params with token "tk",
        // trimmed and URL-encoded as UTF-8, placed last.
        String params = url.substring(url.indexOf('?') + 1, url.indexOf("&key="));
        assertTrue(url.endsWith("&key=" + URLEncoder.encode(ParamSigner.sign(params, "tk").trim(), "utf-8")));
    }

    @Test
    public void lotteryChanceUsedShowsToast() throws Exception {
        start();
        home.getPreferences().edit().putString("token", "tk").apply();
        // A stored user with lottery "1" plus a token makes the lottery banner show only the
        // one-chance toast and start nothing.
        storeUser("{\"nickname\":\"小红\",\"lottery\":\"1\"}");
        clickBanner(2);
        assertEquals(activity.getString(R.string.only_one_chance_lottery), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void drawerFollowsStoredUserAndOpensRows() throws Exception {
        start();
        ListView list = activity.findViewById(R.id.drawer_fragment);
        // Row 0 is the header. Passing a null convertView asks the adapter for a new row view, so
        // the nickname is read fresh after each user change.
        TextView header = list.getAdapter().getView(0, null, list).findViewById(R.id.nickname);
        assertEquals(activity.getString(R.string.drawer_login_prompt), header.getText().toString());
        storeUser("{\"nickname\":\"小红\"}");
        DrawerFragment drawer = activity.drawerFragment;
        // The stored row reaches the drawer asynchronously, so the test polls currentUser before
        // reading the header.
        waitFor(() -> drawer.currentUser != null);
        header = list.getAdapter().getView(0, null, list).findViewById(R.id.nickname);
        assertEquals("小红", header.getText().toString());

        // Indexed by row position. Row 2 is null because that row opens the share dialog instead
        // of a screen, and it is exercised separately after logout.
        Class<?>[] screens = {ProfileActivity.class, MathReportActivity.class, null, FeedbackActivity.class,
                SettingsActivity.class};
        for (int row : new int[]{0, 1, 3, 4}) {
            list.performItemClick(null, row, row);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[row], shadowOf(intent).getIntentClass());
        }
        // Deleting every user row must bring back the login prompt in the header.
        activity.getContentResolver().delete(UserContent.CONTENT_URI, null, null);
        waitFor(() -> drawer.currentUser == null);
        header = list.getAdapter().getView(0, null, list).findViewById(R.id.nickname);
        assertEquals(activity.getString(R.string.drawer_login_prompt), header.getText().toString());
        // Sharing from row 2 works with no user stored and ends in the share_success toast.
        list.performItemClick(null, 2, 2);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_weixin).performClick();
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerMarkFollowsNewFeedbackAndReports() throws Exception {
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.ab_new_label).getVisibility());
        // The preference listener runs on the main looper, so idling is needed before hasNewLabel
        // reflects the flag.
        activity.getPreferences().edit().putBoolean("feedback_new", true).apply();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.hasNewLabel());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ab_new_label).getVisibility());
        // Clearing the feedback flag first means the label seen afterwards can only come from the
        // push broadcast.
        activity.getPreferences().edit().putBoolean("feedback_new", false).apply();
        // An explicit broadcast to PushReceiver with a report title, content and time. Afterwards
        // drawer menu item 1, the row that opens MathReportActivity, must be checked, and the
        // action-bar label must be visible.
        activity.sendBroadcast(new Intent(activity, com.jalrevex.math.push.PushReceiver.class)
                .putExtra("title", "周报").putExtra("content", "本周").putExtra("time", "2026-12-16 10:00:00"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.drawerFragment.menuItems[1].checked);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ab_new_label).getVisibility());
    }

    @Test
    public void browserFollowsItsExtras() {
        // back_text sets the back button's label, show_title false hides the title, and
        // not_show_share true hides the share button.
        Intent intent = new Intent().putExtra("url", "http://www.studyhelper.example/a.html")
                .putExtra("back_text", "返回").putExtra("show_title", false).putExtra("not_show_share", true);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals("http://www.studyhelper.example/a.html", shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("返回", ((TextView) browser.findViewById(R.id.back)).getText().toString());
        assertEquals(View.GONE, browser.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.share).getVisibility());
        browser.findViewById(R.id.back).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void browserShowsThePageTitleAndShares() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", "http://www.studyhelper.example/a.html")).setup().get();
        WebView web = browser.findViewById(R.id.web_view);
        // Calls the WebView's chrome client the way a loaded page would report its title; the
        // title view must show that text.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "抽奖活动");
        assertEquals("抽奖活动", ((TextView) browser.findViewById(R.id.title)).getText().toString());
        browser.findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
        assertEquals(browser.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsShowsVersion() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The version view must read settings_version filled with "1.0".
        assertEquals(settings.getString(R.string.settings_version, "1.0"),
                ((TextView) settings.findViewById(R.id.version)).getText().toString());
    }
}
