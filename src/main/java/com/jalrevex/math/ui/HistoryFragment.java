/*
 * Lists past searches. Each time the fragment resumes, loadHistory starts a LoadHistoryTask and
 * cancels any earlier one, and historyAdapter shows historyItems. openHistory turns an item back
 * into a search screen. onViewCreated sets up the list, the search header, the image display
 * options and the month names.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.homework.yscom.R;
import com.jalrevex.math.module.History;
import com.jalrevex.math.widget.ContentView;
import com.jalrevex.math.widget.HeaderSearchView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zyt.common.BaseFragment;
import com.zyt.common.util.CollectionUtils;

import java.util.List;

public class HistoryFragment extends BaseFragment
{
    /**
     * Backing list read by historyAdapter.
     */
    final List historyItems = CollectionUtils.newArrayList();
    String[] chineseMonths;
    HistoryAdapter historyAdapter;
    private LoadHistoryTask loadTask;
    ContentView contentView;
    boolean loaded = false;
    boolean refreshing = false;
    DisplayImageOptions imageOptions;
    HistoryLoader historyLoader;

    /**
     * Type 1 reopens a text search, going to CompositionActivity for subjectId 99 and to
     * ResultActivity otherwise. Other types reopen an image search with the stored image paths and
     * language. Both are marked with isHistory.
     */
    protected void openHistory(final History history)
    {
        if (1 == history.type)
        {
            Intent intent;
            if (history.subjectId == 99)
                intent = new Intent(getActivityContext(), CompositionActivity.class);
            else
                intent = new Intent(getActivityContext(), ResultActivity.class);
            intent.putExtra("subjectID", history.subjectId);
            intent.putExtra("search_key", history.searchKey);
            intent.putExtra("isHistory", true);
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of the
            // target.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_SEND);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
        else
        {
            final Intent intent = new Intent(getActivityContext(), ResultActivity.class);
            intent.putExtra("subjectID", history.subjectId);
            intent.putExtra("search_key", history.searchKey);
            intent.putExtra("ocr_result", true);
            // Image searches are sent with data type 3 and the ocr_result flag.
            intent.putExtra("search_data_type", 3);
            intent.putExtra("args-image-path", history.imagePath);
            intent.putExtra("args-raw-image-path", history.rawImagePath);
            intent.putExtra("isHistory", true);
            intent.setAction(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("language", history.language);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onDestroy()
    {
        // The running task is cancelled after super.onDestroy and dropped.
        super.onDestroy();
        if (loadTask != null)
        {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onFragmentResume()
    {
        super.onFragmentResume();
        loadHistory();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        contentView = findView(R.id.content_container);
        final ListView listView = findView(R.id.content);
        historyAdapter = new HistoryAdapter(this);
        listView.setAdapter(historyAdapter);
        final HeaderSearchView header = findView(R.id.header);
        header.setSearchListener(new HistoryHeaderListener(this));
        // IN_SAMPLE_INT scales images down by whole-number sample factors, and ALPHA_8 keeps one
        // byte of alpha per pixel.
        imageOptions = new DisplayImageOptions.Builder().cloneFrom(DisplayImageOptions.createSimple()).
                imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
        chineseMonths = getResources().getStringArray(R.array.chinese_months);
    }

    /**
     * Called on every fragment resume and from HistoryActivity.onNewIntent. The earlier task is
     * cancelled, so only the newest one stays referenced.
     */
    public void loadHistory()
    {
        if (loadTask != null)
        {
            loadTask.cancel(true);
        }
        loadTask = new LoadHistoryTask(this);
        loadTask.start();
    }
}
