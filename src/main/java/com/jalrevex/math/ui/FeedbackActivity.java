/*
 * Shows the feedback conversation as a list, with a fixed header message, a clear button and a
 * commit button. onCreate wires the views and builds the header. It then reads stored preferences
 * to decide whether the empty view and the header appear, and starts a sync without progress;
 * SyncCallback receives the result. The clear button opens a confirmation dialog only when there
 * is something to clear, and onResume hides it when the list has neither header nor messages.
 */
package com.jalrevex.math.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.widget.ConfirmDialog;
import com.jalrevex.math.widget.DialogType;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FeedbackActivity extends SwipableActivity implements
        View.OnClickListener
{
    FeedbackAgent agent;
    Conversation conversation;
    List messages;
    MessageAdapter adapter;
    View headerView;
    ImageButton clearButton;
    EditText feedbackInput;
    ListView messageList;
    View emptyView;
    private View commitButton;
    /**
     * Created on the first clear tap and reused after that.
     */
    private ConfirmDialog confirmDialog = null;

    /**
     * 初始化listView中第一项（有消息的字样以及时间）
     */
    private void initHeader()
    {
        // The header is inflated once; onCreate adds it to the list and may remove it again.
        headerView = View.inflate(this, R.layout.feedback_from_item, null);
        TextView messageContentTv = headerView.findViewById(R.id.tv_message_content);
        TextView messageTimeTv = headerView.findViewById(R.id.tv_message_time);
        messageContentTv.setText(R.string.feedback_default_msg);
        // If the stored time is missing or malformed, parsing fails, the error is printed and time
        // stays 0.
        long time = 0;
        SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        String timeStr = getPreferences().getString("feedback_default_time",
                "");
        try
        {
            // The pattern has no year, so the parsed date falls in 1970. Only the month and day and
            // the clock time are used below.
            time = timeFormat.parse(timeStr).getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // Example: 03-05 14:05 formats as 0305 and is compared as the number 305.
        timeFormat = new SimpleDateFormat("MMdd", Locale.CHINA);
        String str;
        // Same month and day as now gives HH:mm, otherwise month and day, for example 3月5日.
        boolean daySame = Integer.parseInt(timeFormat.format(time)) ==
                Integer.parseInt(timeFormat.format(System.currentTimeMillis()));
        if (!daySame)
            timeFormat = new SimpleDateFormat("M月d日", Locale.CHINA);
        else
            timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        str = timeFormat.format(time);
        messageTimeTv.setText(str);
    }

    /**
     * showProgress is passed to SyncCallback, which handles the sync result; onCreate passes
     * false.
     */
    void syncConversation(boolean showProgress)
    {
        SyncCallback callback = new SyncCallback(this, showProgress);
        conversation.sync(callback);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_clear:
                // Clearing is offered when the adapter holds messages or the header row is still
                // in the list.
                if (((adapter != null) && !adapter.isEmpty())
                        || ((messageList != null) && (messageList
                                .getHeaderViewsCount() > 0)))
                {
                    if (confirmDialog == null)
                    {
                        confirmDialog = new ConfirmDialog(this, DialogType.OK_CANCEL,
                                "提示", "确认要删除所有消息？",
                                new ClearConfirmListener(this));
                    }
                    // Button labels are set again on every show.
                    confirmDialog.setOkText(R.string.delete);
                    confirmDialog.setCancelText(R.string.remain);
                    confirmDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initSwipe();
        setupTitleBar();
        agent = new FeedbackAgent(this);
        conversation = agent.getDefaultConversation();
        commitButton = findViewById(R.id.btn_commit);
        emptyView = findViewById(R.id.iv_empty);
        messageList = findViewById(R.id.msg_list);
        clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        initHeader();
        SharedPreferences p = getPreferences();
        long clearTime = p.getLong("Clearing_time", 0);
        // The empty view is attached only when a clear time above 0 has been stored.
        if (clearTime > 0)
        {
            messageList.setEmptyView(emptyView);
        }
        messageList.addHeaderView(headerView);
        // hasClearedFeedback removes the header just added, so the header count drops to 0.
        if (p.getBoolean("hasClearedFeedback", false))
        {
            messageList.removeHeaderView(headerView);
        }
        adapter = new MessageAdapter(this);
        messageList.setAdapter(adapter);
        feedbackInput = findViewById(R.id.feedback);
        commitButton.setOnClickListener(new CommitClickListener(this));
        // Opening the screen sets feedback_new to false.
        getPreferences().edit().putBoolean("feedback_new", false).apply();
        syncConversation(false);
    }

    @Override
    protected void onResume()
    {
        // The clear button is shown whenever the header or any message is present.
        if (messageList.getHeaderViewsCount() == 0
                && adapter.getCount() == 0)
        {
            clearButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            clearButton.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }
}
