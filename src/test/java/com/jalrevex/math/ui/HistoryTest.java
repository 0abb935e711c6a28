/*
 * Tests the history screen. Entries are written through HistoryStore, and their time column is
 * then overwritten by SQL so tests can place them on chosen days. The list shows rows of up to
 * three tiles; each day starts a new row, and only a day's first row shows the date. Tiles are
 * tapped with a raw ACTION_UP touch event, and the activities a tap starts are read from the
 * shadow activity. Loading is asynchronous, so waitFor polls while advancing the main looper's
 * clock.
 */
package com.jalrevex.math.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.content.DatabaseHelper;
import com.jalrevex.math.content.HistoryStore;
import com.jalrevex.math.module.History;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    HistoryActivity activity;
    ListView list;

    static HistoryStore store() {
        return HistoryStore.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * In these tests type 1 entries show their text and type 2 entries show their image. Subject
     * 99 marks an essay keyword.
     */
    static void add(int type, String text, int subject, long time) {
        History h = new History();
        h.type = type;
        h.text = h.searchKey = text;
        h.subjectId = subject;
        h.imagePath = h.rawImagePath = "/sdcard/" + text + ".jpg";
        store().add(h);
        // Relies on add having filled in h.id. The UPDATE replaces the stored time with the chosen
        // one so an entry can be put on another day.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE history SET time = ? WHERE _id = ?", new Object[]{time, h.id});
    }

    /**
     * Unlike DetailTest.waitUntil, it sleeps 20 ms and also advances the looper clock by 50 ms per
     * try, so delayed posts run too. That gives at most 100 tries and about 2 seconds of real
     * sleep.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits until the list shows the expected number of rows, which proves loading has finished.
     */
    void start(int rows) throws InterruptedException {
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        list = activity.findViewById(R.id.content);
        waitFor(() -> list.getChildCount() == rows);
    }

    /**
     * Slots 0 to 2 map to the first, second and third tile views of a row.
     */
    View tile(int row, int slot) {
        return list.getChildAt(row).findViewById(new int[]{R.id.first_item, R.id.second_item, R.id.third_item}[slot]);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void tap(View tile) {
        // Sends only ACTION_UP at the origin with no ACTION_DOWN, so the tile's touch handling
        // must act on the up event alone.
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listGroupsEachDayInRowsOfThreeWithTheDateOnItsFirstRow() throws Exception {
        long now = System.currentTimeMillis();
        add(2, "y", 2, now - 24 * 3600 * 1000L);
        for (String s : new String[]{"a", "b", "c", "一二三四五六七八九十一二三四五六"}) add(1, s, 2, now);
        start(3);
        Calendar cal = Calendar.getInstance();
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.timeline).getVisibility());
        // The day is zero-padded to two digits, and the month is picked from the chinese_months
        // array by Calendar.MONTH, which counts from 0.
        assertEquals(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)), text(row, R.id.tv_day));
        assertEquals(activity.getResources().getStringArray(R.array.chinese_months)[cal.get(Calendar.MONTH)],
                text(row, R.id.tv_month));
        // Entries with the same time are listed newest-inserted first, so row 0 holds the long
        // text, c and b. The 16-character text is cut to its first 15 characters plus "...".
        assertEquals("一二三四五六七八九十一二三四五...", text(tile(0, 0), R.id.tv_content));
        assertEquals("b", text(tile(0, 2), R.id.tv_content));
        // Later rows of the same day hide the timeline but keep its space.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.timeline).getVisibility());
        assertEquals("a", text(tile(1, 0), R.id.tv_content));
        // Unused slots in a row are made invisible.
        assertEquals(View.INVISIBLE, tile(1, 1).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.timeline).getVisibility());
        // A photo entry shows its image view and drops its text view.
        assertEquals(View.VISIBLE, tile(2, 0).findViewById(R.id.iv_content).getVisibility());
        assertEquals(View.GONE, tile(2, 0).findViewById(R.id.tv_content).getVisibility());
    }

    @Test
    public void tapReopensEachEntryInItsScreen() throws Exception {
        // The three entries share one day and one row, reversed from insertion: photo, essay, then
        // x.
        long now = System.currentTimeMillis();
        add(1, "x", 2, now);
        add(1, "essay", 99, now);
        add(2, "photo", 0, now);
        start(1);
        // A photo entry reopens ResultActivity with its image path and the history flag.
        tap(tile(0, 0));
        Intent photo = next();
        assertEquals(ResultActivity.class, shadowOf(photo).getIntentClass());
        assertEquals("/sdcard/photo.jpg", photo.getStringExtra("args-image-path"));
        assertTrue(photo.getBooleanExtra("isHistory", false));
        // Subject 99 sends the entry to CompositionActivity with its keyword.
        tap(tile(0, 1));
        Intent essay = next();
        assertEquals(CompositionActivity.class, shadowOf(essay).getIntentClass());
        assertEquals("essay", essay.getStringExtra("search_key"));
        tap(tile(0, 2));
        Intent text = next();
        assertEquals(ResultActivity.class, shadowOf(text).getIntentClass());
        assertEquals("x", text.getStringExtra("search_key"));
        assertEquals(2, text.getIntExtra("subjectID", 0));
    }

    @Test
    public void typedEssayKeywordIsKeptAndReopeningAnEntryAddsNone() throws Exception {
        StubServer server = StubServer.start();
        RequestManager.setServer(server.baseUrl());
        try {
            add(1, "x", 2, System.currentTimeMillis());
            // Goes from essay search through input to the essay screen, and that last screen
            // records the typed keyword in history.
            CompositionSearchActivity essays = Robolectric.buildActivity(CompositionSearchActivity.class).setup().get();
            essays.findViewById(R.id.header_search_box).performClick();
            InputActivity input = Robolectric.buildActivity(InputActivity.class, shadowOf(essays).getNextStartedActivity()).setup().get();
            EditText box = input.findViewById(R.id.input);
            box.setText("春天");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Robolectric.buildActivity(CompositionActivity.class, shadowOf(input).getNextStartedActivity()).setup();

            start(1);
            assertEquals("春天", text(tile(0, 0), R.id.tv_content));
            // Reopening both entries must not add new ones, so the store still holds exactly two.
            tap(tile(0, 0));
            Intent essay = next();
            assertEquals(CompositionActivity.class, shadowOf(essay).getIntentClass());
            assertEquals("春天", essay.getStringExtra("search_key"));
            Robolectric.buildActivity(CompositionActivity.class, essay).setup();
            tap(tile(0, 1));
            Robolectric.buildActivity(ResultActivity.class, next()).setup();
            assertEquals(2, store().list().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void longPressPopupShowsOrDeletesTheEntry() throws Exception {
        long now = System.currentTimeMillis();
        add(1, "a", 2, now);
        add(1, "b", 2, now);
        start(1);
        // While the long-press popup is up, a tap on the tile starts nothing.
        assertTrue(tile(0, 0).performLongClick());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(tile(0, 0));
        assertNull(next());
        // The source panel shows the entry's full text in a dialog. Tile 0 is "b" because it was
        // added last.
        popup.getContentView().findViewById(R.id.source_panel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("b", text(dialog.getWindow().getDecorView(), R.id.tv_large_text));
        // Tapping the large text closes both the dialog and the popup, after which taps open
        // entries again.
        dialog.findViewById(R.id.rl_large).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(popup.isShowing());
        tap(tile(0, 0));
        assertNotNull(next());

        // Deleting "b" leaves "a", which moves into the first slot once the list reloads.
        tile(0, 0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.del_panel).performClick();
        assertEquals("a", store().list().get(0).text);
        waitFor(() -> tile(0, 1).getVisibility() == View.INVISIBLE);
        assertEquals("a", text(tile(0, 0), R.id.tv_content));
    }

    @Test
    public void clearAsksThenClearsAllAndShowsEmpty() throws Exception {
        add(1, "a", 2, System.currentTimeMillis());
        start(1);
        // The right dialog button cancels and keeps the entry.
        activity.findViewById(R.id.right_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        assertEquals(1, store().list().size());
        // The left button, labelled delete, clears every entry and brings up the empty view.
        activity.findViewById(R.id.right_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete), text(dialog.getWindow().getDecorView(), R.id.dialog_left));
        dialog.findViewById(R.id.dialog_left).performClick();
        assertTrue(store().list().isEmpty());
        waitFor(() -> activity.findViewById(R.id.content_empty).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.left_view).performClick();
        assertTrue(activity.isFinishing());
    }
}
