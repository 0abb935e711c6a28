/*
 * Drives the detail screen under Robolectric. Each test builds a DetailActivity from an intent,
 * takes its DetailFragment by tag, and checks what the fragment loads into its WebView, the
 * favorite button, the share and footer buttons and the error view. Before each test a StubServer
 * is started and RequestManager is pointed at its base URL, so the screen's requests reach the
 * stub; after each test that server is stopped. Loading finishes off the main thread, so tests
 * poll with waitUntil, which also drains the main looper so posted callbacks run. A non-null
 * WebView tag is taken as the sign that the page's HTML has arrived.
 */
package com.jalrevex.math.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.content.FavoriteStore;
import com.jalrevex.math.module.ResultItem;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The detail page as the result, banner and favorites screens open it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * Question URL in the form the fragment reports once it has normalised it. The tests open it
     * directly and use it as the favorite key in FavoriteStore.
     */
    static final String Q1 = "http://www.studyhelper.example/client/question/1?from=s";
    StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        // Set before any screen is opened so that every request made in the test goes to the stub.
        RequestManager.setServer(server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls at most 100 times, each time sleeping 50 ms and then running everything queued on the
     * main looper so results posted back from other threads are delivered. It returns as soon as
     * the condition holds and fails the test if it still fails after about 5 seconds of sleeping.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Mutates the given intent by setting its component. setup() takes the activity through
     * create, start and resume, and the fragment is then looked up under DetailFragment.TAG.
     */
    static DetailFragment open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), DetailActivity.class);
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        return (DetailFragment) a.getSupportFragmentManager().findFragmentByTag(DetailFragment.TAG);
    }

    /**
     * Opens a question as the result screen does, with subject 20 and the new-result flag, and
     * returns only once the page HTML has been set as the WebView tag.
     */
    static DetailFragment openQuestion(String url) throws Exception {
        DetailFragment f = open(new Intent().putExtra("srcUrl", url).putExtra("subjectID", 20).putExtra("flag-new-result", true));
        waitUntil(() -> f.webView.getTag() != null);
        return f;
    }

    @Test
    public void fetchesPageFromServer() throws Exception {
        // The input has no scheme and carries a keyword. It is expected to come back as Q1 +
        // "&n=1": the scheme is added, the keyword is dropped and n=1 is appended.
        DetailFragment f = openQuestion("www.studyhelper.example/client/question/1?from=s&keyword=方程");
        assertEquals(Q1 + "&n=1", f.callback.getSrcUrl());
        String html = shadowOf(f.webView).getLastLoadDataWithBaseURL().data;
        // The HTML given to the WebView must contain the stub's question and be the very string
        // stored as the tag.
        assertTrue(html.contains("已知x+2=5") && html.equals(f.webView.getTag()));
        assertTrue(f.contentView.hasContent());
        assertFalse(f.favoriteButton.isChecked());
    }

    @Test
    public void showsStoredPage() throws Exception {
        // Storing the item with HTML before opening makes the fragment show the stored copy rather
        // than a fetched one, and marks the page a favorite.
        ResultItem item = DetailFragment.buildItem(Q1, 20, "题", null);
        FavoriteStore.getInstance(RuntimeEnvironment.getApplication()).add(item, "<p>stored</p>");
        DetailFragment f = openQuestion(Q1);
        assertEquals("<p>stored</p>", shadowOf(f.webView).getLastLoadDataWithBaseURL().data);
        assertTrue(f.favoriteButton.isChecked() && f.contentView.hasContent());
    }

    @Test
    public void errorTapReloads() throws Exception {
        // With the stub stopped the first load fails, and plain open is used because openQuestion
        // would wait for a tag that never comes.
        server.stop();
        DetailFragment f = open(new Intent().putExtra("srcUrl", Q1).putExtra("subjectID", 20));
        View error = f.findView(R.id.content_error);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        // The restarted stub's base URL is set again before the tap, so the retry reaches it.
        server = StubServer.start();
        RequestManager.setServer(server.baseUrl());
        // Tapping the error view retries the load, and success must both show content and set the
        // tag.
        error.performClick();
        waitUntil(() -> f.contentView.hasContent() && f.webView.getTag() != null);
    }

    @Test
    public void favoriteToggleStoresAndBroadcasts() throws Exception {
        // Collects every local add or remove favorite broadcast so the test can count them and
        // read their extras.
        List<Intent> sent = new ArrayList<>();
        IntentFilter filter = new IntentFilter(FavoriteFragment.ACTION_ADD_FAVORITE);
        filter.addAction(FavoriteFragment.ACTION_REMOVE_FAVORITE);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { sent.add(i); }
        }, filter);
        DetailFragment f = openQuestion(Q1);
        FavoriteStore store = FavoriteStore.getInstance(f.getActivity());
        // A second favorite under another URL, stored with empty HTML. It shows below that handing
        // over a question for one URL leaves the other entry alone.
        store.add(DetailFragment.buildItem(Q1 + "#other", 20, "别页", null), "");
        // Checking the button stores the page HTML, which is the WebView tag, under Q1 and sends
        // exactly one add broadcast.
        f.favoriteButton.performClick();
        waitUntil(() -> f.favoriteButton.isChecked() && sent.size() == 1);
        assertEquals(f.webView.getTag(), store.findHtml(Q1));
        // The add broadcast carries the new ResultItem as the serializable extra "favorite". Its
        // question comes from the page, and subject ID 20 is expected to give the subject "math".
        ResultItem item = (ResultItem) sent.get(0).getSerializableExtra("favorite");
        assertTrue(item.question.contains("已知x+2=5") && "math".equals(item.subject));
        // The page's script hands its question over, kept with its own favorite only.
        f.saveSource(Q1 + "#other", "改写", 20);
        f.saveSource(Q1, "题目原文", 20);
        // The first entry of list(null, 0, 1) must now be Q1's favorite with the handed-over
        // question, while the second entry keeps its own.
        waitUntil(() -> "题目原文".equals(store.list(null, 0, 1).get(0).question));
        assertEquals("别页", store.list(null, 0, 2).get(1).question);
        // Unchecking sends a second broadcast, with the remove action, and deletes the HTML stored
        // for Q1.
        f.favoriteButton.performClick();
        waitUntil(() -> !f.favoriteButton.isChecked() && sent.size() == 2);
        assertEquals(FavoriteFragment.ACTION_REMOVE_FAVORITE, sent.get(1).getAction());
        assertNull(store.findHtml(Q1));
    }

    @Test
    public void sharesQuestion() throws Exception {
        DetailFragment f = openQuestion(Q1);
        // Share opens a dialog, and picking a target starts a chooser. The chooser wraps a send
        // intent whose text ends with the question URL plus the share parameters, and a success
        // toast follows.
        f.findView(R.id.btn_detail_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        Intent chooser = shadowOf(f.getActivity()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(Q1 + "&type=share&client=android"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void footerButtonsAndBack() throws Exception {
        DetailFragment f = openQuestion(Q1);
        // The camera button must pass the new-result flag on to CameraActivity.
        f.findView(R.id.btn_detail_camera).performClick();
        Intent camera = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra("flag-new-result", false));
        f.findView(R.id.btn_detail_text).performClick();
        assertEquals(InputActivity.class.getName(), shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // The left header view finishes the activity.
        f.findView(R.id.left_view).performClick();
        assertTrue(f.getActivity().isFinishing());
    }

    @Test
    public void bannerTopicLoadsEssayPage() throws Exception {
        // A banner topic is loaded by URL rather than fetched as HTML. Its host is replaced by the
        // stub's base URL while the path and query stay as given.
        String url = "http://www.study-app.example/client/getPreviewChildInfo?topicID=65";
        DetailFragment f = open(new Intent().putExtra("args-topic", true).putExtra("title", "春天")
                .putExtra("subjectID", 99).putExtra("srcUrl", url));
        String onServer = server.baseUrl() + "/client/getPreviewChildInfo?topicID=65";
        waitUntil(() -> onServer.equals(shadowOf(f.webView).getLastLoadedUrl()));
        // The header shows the topic prefix before the title, and the footer is hidden for topics.
        assertEquals("专题：春天", ((TextView) f.findView(R.id.header_search_box)).getText().toString());
        assertEquals(View.GONE, f.findView(R.id.footer).getVisibility());
        // On a topic, the text button leads to the essay search and closes this screen.
        f.findView(R.id.btn_detail_text).performClick();
        assertEquals(CompositionSearchActivity.class.getName(), shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(f.getActivity().isFinishing());
    }

    @Test
    public void pageFailureAndTimeoutShowError() throws Exception {
        // An essay page with subject 99 is loaded by URL, so the test drives the WebViewClient
        // callbacks by hand.
        DetailFragment f = open(new Intent().putExtra("srcUrl", "http://www.study-app.example/client/composition/1").putExtra("subjectID", 99));
        waitUntil(() -> shadowOf(f.webView).getLastLoadedUrl() != null);
        View error = f.findView(R.id.content_error);
        // A reported load error shows the error view at once.
        shadowOf(f.webView).getWebViewClient().onReceivedError(f.webView, -2, "", "");
        assertEquals(View.VISIBLE, error.getVisibility());
        f.contentView.hideLoading();
        // A page that starts but never finishes: advancing the main looper 20 seconds lets any
        // pending timeout run, after which the error view must be visible.
        shadowOf(f.webView).getWebViewClient().onPageStarted(f.webView, "", null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20000));
        assertEquals(View.VISIBLE, error.getVisibility());
        // The stopped load still reports its end, which must not hide the error.
        shadowOf(f.webView).getWebViewClient().onPageFinished(f.webView, "");
        assertEquals(View.VISIBLE, error.getVisibility());
    }
}
