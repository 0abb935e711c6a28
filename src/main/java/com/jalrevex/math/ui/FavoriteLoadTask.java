/*
 * Paged loader for FavoriteFragment in which each task reads one page for one subject index,
 * appends it to that subject's list and to the shared html, then refreshes an empty subject or
 * rebuilds that subject's WebView page.
 */
package com.jalrevex.math.ui;

import android.os.AsyncTask;

import com.homework.yscom.R;
import com.jalrevex.math.content.FavoriteStore;
import com.jalrevex.math.module.ResultItem;
import com.zyt.common.content.ContentExecutor;

import java.util.List;

/**
 * Loads the next page of a subject's favorites in the background, adds them to its list, leaves
 * their html in htmlData and asks for the page update. An empty subject shows the empty view.
 */
class FavoriteLoadTask extends ContentExecutor<Integer, Void, List<ResultItem>> {

    static final int PAGE_SIZE = 20;

    final FavoriteFragment fragment;
    final int subject;
    final int offset;
    final FavoriteStore store;
    /**
     * Set only in showResult, so getStatus reports RUNNING until the result is shown.
     */
    boolean finished;

    FavoriteLoadTask(FavoriteFragment fragment, int subject) {
        this.fragment = fragment;
        this.subject = subject;
        // The offset is the list size when the task is created, so the page continues after what
        // is already loaded: with 40 loaded, it asks for items 40 to 59.
        offset = ((List) fragment.subjectLists.get(subject)).size();
        store = FavoriteStore.getInstance(fragment.getActivityContext());
    }

    AsyncTask.Status getStatus() {
        return finished ? AsyncTask.Status.FINISHED : AsyncTask.Status.RUNNING;
    }

    @Override
    protected List<ResultItem> doInBackground(Integer... params) {
        return store.list(SubjectAdapter.SUBJECTS[subject], offset, PAGE_SIZE);
    }

    @Override
    protected void showResult(List<ResultItem> items) {
        finished = true;
        List list = (List) fragment.subjectLists.get(subject);
        list.addAll(items);
        // The item template is read once and kept on the fragment for later pages.
        if (fragment.htmlTemplate == null) {
            fragment.htmlTemplate = fragment.readRawResource(R.raw.favorite_item);
        }
        // htmlData grows with every page, starting from an empty string on the first.
        fragment.htmlData = (fragment.htmlData == null ? "" : fragment.htmlData) + fragment.buildFavoriteHtml(items);
        // An empty list after adding means the subject has no favorites at all.
        if (list.isEmpty()) {
            fragment.refreshSubject(subject);
        } else {
            // Run directly rather than posted, so the page update happens inside showResult.
            new PageUpdateRunnable(fragment, "PAGE_UPDATE", fragment, fragment.webViews[subject], subject).run();
        }
    }
}
