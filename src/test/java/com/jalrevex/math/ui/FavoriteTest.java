/*
 * Tests the favorites screen as the home screen opens it. Helpers put entries straight into
 * FavoriteStore and open FavoriteActivity with the "favorite" extra and the SEND action. They then
 * wait for one subject's WebView to load the bundled favorites page and read back the HTML the
 * fragment builds for it. Each subject position in the popup has its own WebView in webViews; in
 * these tests position 0 shows entries of every stored subject.
 */
package com.jalrevex.math.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.content.FavoriteStore;
import com.jalrevex.math.module.ResultItem;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The favorites screen as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    /**
     * Kept so tests can pause and resume the activity and read the activities it starts.
     */
    ActivityController<FavoriteActivity> controller;

    /**
     * Stores the item with its question wrapped in a paragraph as the HTML. It returns the item so
     * tests can pass its entryId to showDetail.
     */
    static ResultItem store(String url, int subjectId, String question) {
        ResultItem item = DetailFragment.buildItem(url, subjectId, question, null);
        FavoriteStore.getInstance(RuntimeEnvironment.getApplication()).add(item, "<p>" + question + "</p>");
        return item;
    }

    FavoriteFragment open() {
        controller = Robolectric.buildActivity(FavoriteActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FavoriteActivity.class).putExtra("favorite", true).setAction(Intent.ACTION_SEND)).setup();
        return (FavoriteFragment) controller.get().getSupportFragmentManager().findFragmentByTag(FavoriteFragment.TAG);
    }

    /** Waits for the subject's load, finishes its page and returns the html the page takes. */
    static String page(FavoriteFragment f, int subject) throws Exception {
        // Waits until the fragment's htmlData is non-empty and this subject's WebView has loaded
        // the asset page. It then fires onPageFinished by hand, because the shadow WebView does
        // not report page ends on its own. The idle lets the fragment react before getHtmlData is
        // read.
        WebView web = f.webViews[subject];
        DetailTest.waitUntil(() -> f.htmlData != null && !f.htmlData.isEmpty()
                && "file:///android_asset/favorite.html".equals(shadowOf(web).getLastLoadedUrl()));
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/favorite.html");
        shadowOf(Looper.getMainLooper()).idle();
        return f.getHtmlData();
    }

    @Test
    public void listsFavoritesNewestFirstAndOpensOne() throws Exception {
        store("http://h/q/1", 20, "一元方程");
        ResultItem phy = store("http://h/q/3", 21, "匀速运动");
        FavoriteFragment f = open();
        String html = page(f, 0);
        // Once the page has finished, the fragment calls the page's script to render the list.
        assertEquals("javascript:showFavorites()", shadowOf(f.webViews[0]).getLastLoadedUrl());
        // The physics entry was stored second and must come first, and the earlier entry must
        // appear after it.
        assertTrue(html.indexOf("匀速运动") < html.indexOf("一元方程") && html.indexOf("一元方程") > 0);
        // jsCallback is what reveals the WebView and hides the cover view.
        f.jsCallback();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, f.webViews[0].getVisibility());
        assertEquals(View.GONE, f.findView(R.id.cover_view).getVisibility());
        // Two quick calls for the same entry must start only one detail activity, which is why the
        // second read returns null.
        f.showDetail(21, phy.entryId);
        f.showDetail(21, phy.entryId);
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("http://h/q/3", detail.getStringExtra("srcUrl"));
        assertEquals(21, detail.getIntExtra("subjectID", 0));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void subjectPopupSelectsSubject() throws Exception {
        store("http://h/q/3", 21, "匀速运动");
        store("http://h/q/1", 20, "一元方程");
        FavoriteFragment f = open();
        page(f, 0);
        f.findView(R.id.tv_subject_container).performClick();
        assertTrue(f.subjectPopup.isShowing());
        ListView list = (ListView) f.subjectPopup.getContentView().findViewById(R.id.lv_subject);
        // Popup position 2 selects physics, closes the popup and renames the subject label.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertFalse(f.subjectPopup.isShowing());
        assertEquals("物理", f.subjectTextView.getText().toString());
        String html = page(f, 2);
        assertTrue(html.contains("匀速运动") && !html.contains("一元方程"));
        // No favorite is stored for position 3's subject, so the empty view appears.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        DetailTest.waitUntil(() -> f.findView(R.id.empty_view).getVisibility() == View.VISIBLE);
        f.findView(R.id.header_text).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void detailChangesShowAfterResume() throws Exception {
        // This class has no @Before, so the test starts its own stub for the detail screen it
        // opens.
        StubServer server = StubServer.start();
        RequestManager.setServer(server.baseUrl());
        FavoriteFragment f = open();
        View empty = f.findView(R.id.empty_view);
        DetailTest.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        DetailFragment d = DetailTest.openQuestion(DetailTest.Q1);
        d.favoriteButton.performClick();
        // Favoriting in a separate detail screen must reach the open favorites fragment and add
        // one item to its all-subjects list.
        DetailTest.waitUntil(() -> ((List) f.subjectLists.get(0)).size() == 1);
        // After pause and resume the page is built again and includes the new favorite.
        controller.pause().resume();
        assertTrue(page(f, 0).contains("已知x+2=5"));
        // Unfavoriting empties the list again and brings back the empty view.
        d.favoriteButton.performClick();
        DetailTest.waitUntil(() -> ((List) f.subjectLists.get(0)).isEmpty() && empty.getVisibility() == View.VISIBLE);
        server.stop();
    }
}
