/*
 * Tests the feedback screen, the report list and the drawer mark for new reports. The shared
 * preferences file holds the "new" flags and the clearing time, and tests set or read them
 * directly. Reports arrive as explicit broadcasts to PushReceiver and are kept in
 * PushMessageStore. The helpers build activities, drain the main looper so posted work completes,
 * and read text views by id.
 */
package com.jalrevex.math.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.push.PushMessage;
import com.jalrevex.math.push.PushMessageStore;
import com.jalrevex.math.push.PushReceiver;
import com.jalrevex.math.server.StubServer;
import com.umeng.fb.model.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // Mode 0 is private mode; this is the same file the screens read their flags from.
        return app().getSharedPreferences("com.jalrevex.math", 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Idles after setup so any loading posted during start-up has finished before the test looks
     * at the list.
     */
    static FeedbackActivity feedback() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * Does not idle, so callers can still see the progress dialog before the send completes.
     */
    static void send(FeedbackActivity a, String text) {
        a.feedbackInput.setText(text);
        a.findViewById(R.id.btn_commit).performClick();
    }

    /**
     * The content is derived from the title, and the time string is passed as given. Idling lets
     * the receiver and any open report list finish their updates.
     */
    static void push(String title, String time) {
        app().sendBroadcast(new Intent(app(), PushReceiver.class).putExtra("title", title)
                .putExtra("content", title + "内容").putExtra("time", time));
        idle();
    }

    @Test
    public void sendAddsUserReplyKeptAcrossRestartsAndEmptyTextSendsNothing() {
        // Opening the feedback screen must clear the new-feedback flag.
        prefs().edit().putBoolean("feedback_new", true).apply();
        FeedbackActivity a = feedback();
        assertFalse(prefs().getBoolean("feedback_new", true));
        // The single header view is the welcome message.
        assertEquals(1, a.messageList.getHeaderViewsCount());
        // The welcome message is dated from the first start: today, so a clock time.
        assertTrue(text(a.messageList.getAdapter().getView(0, null, a.messageList), R.id.tv_message_time).matches("\\d\\d:\\d\\d"));
        // Whitespace-only text is rejected with a toast and adds no reply.
        send(a, "  ");
        assertEquals(a.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(0, a.adapter.getCount());
        // A real send shows a progress dialog that is dismissed only once the looper has run.
        send(a, "拍照搜不到题");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idle();
        assertFalse(progress.isShowing());
        assertEquals("", a.feedbackInput.getText().toString());
        ListView list = a.messageList;
        // List position 1 holds the reply because the header occupies position 0, while the
        // adapter counts from the reply.
        assertEquals("拍照搜不到题", text(list.getAdapter().getView(1, null, list), R.id.tv_message_content));
        assertTrue(((Reply) a.adapter.getItem(0)).sent);
        // A newly built screen loads the same reply, so sent messages persist across restarts.
        assertEquals("拍照搜不到题", ((Reply) feedback().adapter.getItem(0)).content);
    }

    @Test
    public void clearAsksThenRemovesMessagesAndHeaderForGood() {
        FeedbackActivity a = feedback();
        send(a, "a");
        idle();
        // The right dialog button cancels, and the message stays.
        a.clearButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        assertEquals(1, a.adapter.getCount());
        // The left button confirms: replies and header go, a clearing time is saved, and the empty
        // view replaces the clear button.
        a.clearButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
        assertEquals(0, a.adapter.getCount());
        assertEquals(0, a.messageList.getHeaderViewsCount());
        assertTrue(prefs().getLong("Clearing_time", 0) > 0);
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
        assertEquals(View.INVISIBLE, a.clearButton.getVisibility());
        // After a restart the header stays gone, because the saved clearing time hides the welcome
        // message.
        FeedbackActivity again = feedback();
        assertEquals(0, again.messageList.getHeaderViewsCount() + again.adapter.getCount());
        assertEquals(View.INVISIBLE, again.clearButton.getVisibility());
        // A new message makes the clear button visible again on the next start.
        send(again, "b");
        idle();
        assertEquals(View.VISIBLE, feedback().clearButton.getVisibility());
        again.findViewById(R.id.back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void reportsListNewestFirstTakeArrivalsOnTopAndClear() {
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Yesterday is exactly 24 hours before now, formatted the same way as the stored times.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        String now = full.format(System.currentTimeMillis());
        PushMessageStore store = PushMessageStore.getInstance(app());
        // Inserted oldest first, so showing "日报" on top proves the list is ordered newest first.
        store.insert(new PushMessage("周报", "做题12道", full.format(yesterday)));
        store.insert(new PushMessage("日报", "做题3道", now));
        prefs().edit().putBoolean("math_report_new", true).apply();
        // Opening the report list clears the new-report flag.
        ActivityController<MathReportActivity> c = Robolectric.buildActivity(MathReportActivity.class).setup();
        assertFalse(prefs().getBoolean("math_report_new", true));
        ListView list = c.get().findViewById(R.id.report_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("日报", text(row, R.id.tv_message_title));
        // Characters 11 to 15 of the full format are the hour and minute, which is how a report
        // from today is shown.
        assertEquals(now.substring(11, 16), text(row, R.id.tv_message_time));
        // A report from an earlier day shows month and day instead.
        assertEquals(new SimpleDateFormat("M月d日", Locale.CHINA).format(yesterday),
                text(list.getAdapter().getView(1, null, list), R.id.tv_message_time));
        // A report arriving while the list is open goes on top. A time string not in the full
        // format is shown unchanged.
        push("月报", "上周五");
        assertEquals("月报", ((PushMessage) list.getAdapter().getItem(0)).getTitle());
        assertEquals("上周五", text(list.getAdapter().getView(0, null, list), R.id.tv_message_time));
        assertEquals(3, store.query(1, 20, "").size());
        // The flag stays cleared because the list is open when the report arrives.
        assertFalse(prefs().getBoolean("math_report_new", true));
        // Clearing empties both the adapter and the store.
        c.get().findViewById(R.id.btn_clear).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(store.query(1, 20, "").isEmpty());
        c.destroy();
    }

    @Test
    public void reportArrivingWhileClosedMarksDrawerUntilOpened() throws Exception {
        StubServer server = StubServer.start();
        RequestManager.setServer(server.baseUrl());
        // The report arrives before MainActivity exists, so the drawer must show it as new when it
        // opens.
        push("日报", "2024-03-05 08:30:00");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(main.get().drawerFragment.menuItems[1].checked);
        ((ListView) main.get().findViewById(R.id.drawer_fragment)).performItemClick(null, 1, 1);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The report screen is shown between pause and resume, and opening it must clear the
        // drawer mark.
        main.pause();
        Robolectric.buildActivity(MathReportActivity.class, intent).setup().destroy();
        main.resume();
        assertFalse(main.get().drawerFragment.menuItems[1].checked);
        server.stop();
    }
}
