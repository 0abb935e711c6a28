/*
 * Drives the essay screens end to end under Robolectric, against a stub server started for each
 * test. It covers the essay home with its topic page, entry by category and by typed keyword,
 * keyword marking in the results list, paging, empty and error states, the filter panel, and the
 * search bar round trip. Network replies arrive on other threads, so waitUntil sleeps in real
 * time, while later advances the main looper's clock for posted and delayed work. Each started
 * activity is read from the shadow's next started intent and then built directly.
 */
package com.jalrevex.math.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.module.Composition;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.server.StubServer;
import com.jalrevex.math.widget.JYWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The essay screens as the home screen opens them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CompositionTest {

    StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        RequestManager.setServer(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        later(10);
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            later(10);
        }
    }

    /** Points requests at a port where nothing listens. */
    static void serverDown() throws Exception {
        // Starting a stub and stopping it at once yields a base URL whose port was just freed.
        StubServer gone = StubServer.start();
        gone.stop();
        RequestManager.setServer(gone.baseUrl());
    }

    static CompositionActivity results(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompositionActivity.class).putExtra("search_key", keyword);
        return Robolectric.buildActivity(CompositionActivity.class, intent).setup().get();
    }

    static String titles(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Returns an empty string while the list has no adapter, so waitUntil checks can compare
        // before the first load.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(((Composition) list.getAdapter().getItem(i)).title).append(';');
        }
        return sb.toString();
    }

    @Test
    public void essayHomeShowsTheTopicPageAndItsErrorTapReloads() throws Exception {
        serverDown();
        CompositionSearchActivity a = Robolectric.buildActivity(CompositionSearchActivity.class).setup().get();
        View error = a.findViewById(R.id.content_error);
        // The topic page load fails first, so the error view shows.
        waitUntil(() -> error.isShown());
        assertTrue(error.isShown());

        RequestManager.setServer(server.baseUrl());
        JYWebView web = a.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // The shadow now runs the WebViewClient page callbacks on later loads, so the retry below
        // completes as a page load.
        shadow.performSuccessfulPageLoadClientCallbacks();
        error.performClick();
        // Tapping the error retries at once, and the loading view shows before any reply.
        assertTrue(a.findViewById(R.id.content_loading).isShown());
        waitUntil(() -> web.isShown());
        // The page is loaded as data with a base URL and holds the stub's topic text.
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("春天作文专题"));
        assertFalse(a.findViewById(R.id.content_loading).isShown());
    }

    @Test
    public void categoryOpensItsSubjectWithOneOfItsKeywords() {
        CompositionSearchActivity a = Robolectric.buildActivity(CompositionSearchActivity.class).setup().get();
        // The hot3 category opens the results with subject key s3 and one of its keywords; the
        // test accepts either of the two.
        a.findViewById(R.id.hot3).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CompositionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s3", next.getStringExtra("args-subject-key"));
        assertTrue(Arrays.asList("妈妈", "童年").contains(next.getStringExtra("search_key")));

        CompositionActivity c = Robolectric.buildActivity(CompositionActivity.class, next).setup().get();
        // The subject filter shows the s3 label, while the search box stays empty even though a
        // keyword was passed.
        assertEquals("记叙文", ((TextView) c.findViewById(R.id.filter_subject)).getText());
        assertEquals("", ((TextView) c.findViewById(R.id.header_search_box)).getText().toString());
    }

    @Test
    public void typedKeywordOpensTheEssayResults() {
        CompositionSearchActivity a = Robolectric.buildActivity(CompositionSearchActivity.class).setup().get();
        a.findViewById(R.id.header_search_box).performClick();
        Intent input = shadowOf(a).getNextStartedActivity();
        // The intent for InputActivity carries this boolean extra set to true.
        assertTrue(input.getBooleanExtra("args-start-composition-once", false));

        InputActivity in = Robolectric.buildActivity(InputActivity.class, input).setup().get();
        EditText box = in.findViewById(R.id.input);
        box.setText("春天");
        // The IME search action on the box submits the typed text as the keyword.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(in).getNextStartedActivity();
        assertEquals(CompositionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("春天", next.getStringExtra("search_key"));
    }

    @Test
    public void resultsListMarkTheKeywordAndOpenTheDetail() throws Exception {
        CompositionActivity c = results("春");
        ListView list = c.findViewById(R.id.content);
        waitUntil(() -> list.getAdapter() != null);
        // Keyword 春 matches two titles, in this order.
        assertEquals("春天的歌;家乡的春天;", titles(list));
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title);
        Spanned marked = (Spanned) title.getText();
        ForegroundColorSpan span = marked.getSpans(0, marked.length(), ForegroundColorSpan.class)[0];
        assertEquals("春", marked.subSequence(marked.getSpanStart(span), marked.getSpanEnd(span)).toString());
        // In 家乡的春天 three characters come before 春, so the span starts at index 3 and covers one
        // character.
        assertEquals(3, marked.getSpanStart(span));

        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(c).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping row 1 opens that essay's detail page; its URL on the stub server and its subject
        // id 99 come from the stub's data.
        assertEquals(server.baseUrl() + "/client/composition/4", detail.getStringExtra("srcUrl"));
        assertEquals(99, detail.getIntExtra("subjectID", 0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageWhileThereIsMore() throws Exception {
        CompositionActivity c = results("");
        ListView list = c.findViewById(R.id.content);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        // A new search while a load-more runs keeps only the new search's first page.
        assertTrue(c.search(null, null, null, true) && c.search(null, null, null, false));
        waitUntil(() -> !c.findViewById(R.id.content_loading).isShown());
        // The extra 300 ms of real time lets the superseded load-more reply arrive, so a page
        // appended by mistake would show in the count.
        Thread.sleep(300);
        later(10);
        assertEquals(10, list.getAdapter().getCount());
        // Each pass selects the last row, which triggers a load-more, then waits for the count to
        // grow. At most four more pages are tried while hasMore holds.
        for (int page = 1; page < 5 && c.hasMore(); page++) {
            int shown = list.getAdapter().getCount();
            list.setSelection(shown - 1);
            waitUntil(() -> list.getAdapter().getCount() > shown);
        }
        assertTrue(list.getAdapter().getCount() > 10);
        assertFalse(c.hasMore());
        // Once the last page is in, a load-more search returns false without starting.
        assertFalse(c.search(null, null, null, true));
    }

    @Test
    public void noResultShowsEmptyAndAFailedSearchRetriesOnTap() throws Exception {
        CompositionActivity none = results("火星");
        // 火星 matches nothing, so the empty view shows instead of a list.
        waitUntil(() -> none.findViewById(R.id.content_empty).isShown());
        assertTrue(none.findViewById(R.id.content_empty).isShown());

        serverDown();
        CompositionActivity c = results("春");
        View error = c.findViewById(R.id.content_error);
        waitUntil(() -> error.isShown());
        assertTrue(error.isShown());
        RequestManager.setServer(server.baseUrl());
        // Tapping the error view repeats the failed search, now against the live stub.
        error.performClick();
        ListView list = c.findViewById(R.id.content);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("春天的歌;家乡的春天;", titles(list));
        assertFalse(error.isShown());
    }

    @Test
    public void chosenFilterLabelsItsIndicatorAndSearchesAgain() throws Exception {
        CompositionActivity c = results("的");
        TextView subject = c.findViewById(R.id.filter_subject);
        subject.performClick();
        ListView options = c.findViewById(R.id.filter_list);
        View panel = (View) options.getParent();
        assertTrue(panel.isShown());
        // The subject panel lists seven options, and the first one, which sets no subject, is
        // checked at the start.
        assertEquals(7, options.getAdapter().getCount());
        assertTrue(options.isItemChecked(0));

        options.performItemClick(null, 3, 3);
        // A second of main-looper time lets delayed work, such as the panel closing, finish before
        // visibility is checked.
        later(1000);
        assertFalse(panel.isShown());
        assertEquals("记叙文", subject.getText());
        assertEquals("s3", subject.getTag());
        ListView list = c.findViewById(R.id.content);
        // With subject s3 and keyword 的, the stub returns these two titles.
        waitUntil(() -> titles(list).equals("我的妈妈;家乡的春天;"));
        assertEquals("我的妈妈;家乡的春天;", titles(list));

        subject.performClick();
        // Reopening the panel keeps the chosen option checked.
        assertTrue(options.isItemChecked(3));
        options.performItemClick(null, 0, 0);
        later(1000);
        assertEquals("体裁", subject.getText());
        // Option 0 resets the label to the category name and the tag to an empty key.
        assertEquals("", subject.getTag());
    }

    @Test
    public void searchBarAnswerBecomesTheNewSearch() throws Exception {
        CompositionActivity c = results("春");
        c.findViewById(R.id.header_search_box).performClick();
        Intent ask = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals("春", ask.getStringExtra("search_key"));
        // The search bar request carries the current keyword and an empty grade key, since no
        // grade was chosen.
        assertEquals("", ask.getStringExtra("args-grade-key"));
        // The returned intent replaces the keyword and the grade: 诚信 with grade g4 gives one title
        // and labels the grade filter 初三.
        shadowOf(c).receiveResult(ask, Activity.RESULT_OK, new Intent(ask).putExtra("search_key", "诚信").putExtra("args-grade-key", "g4"));
        ListView list = c.findViewById(R.id.content);
        waitUntil(() -> titles(list).equals("诚信是金;"));
        assertEquals("诚信是金;", titles(list));
        assertEquals("初三", ((TextView) c.findViewById(R.id.filter_grade)).getText());
    }

    @Test
    public void touchOutsideOrBackClosesThePanelFirst() {
        CompositionActivity c = results("的");
        c.findViewById(R.id.filter_words).performClick();
        later(1000);
        View panel = (View) c.findViewById(R.id.filter_list).getParent();
        long now = SystemClock.uptimeMillis();
        // A down event at x 1, one pixel above the panel's bottom edge, lands outside the options
        // and closes the panel.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, panel.getHeight() - 1, 0));
        later(1000);
        assertFalse(panel.isShown());

        c.findViewById(R.id.filter_grade).performClick();
        later(1000);
        // The first back only closes the open panel; the second finishes the activity.
        c.onBackPressed();
        later(1000);
        assertFalse(panel.isShown());
        assertFalse(c.isFinishing());
        c.onBackPressed();
        assertTrue(c.isFinishing());
    }
}
