/*
 * Shows saved questions in one WebView per subject filter. Index 0 holds all subjects and 1 to 10
 * hold single subjects, and a popup list switches between them. Each subject keeps its own list in
 * subjectLists and a pageLoaded flag. selectSubject either shows a filled page or starts a
 * FavoriteLoadTask and loads the local favorite.html. buildFavoriteHtml fills htmlTemplate once
 * per item, and page scripts reach this fragment through the JYTouch bridge, for example
 * getHtmlData. Local add and remove broadcasts keep the lists current. onCreateView must run
 * before onViewCreated, because it creates the lists that selectSubject reads.
 */
package com.jalrevex.math.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.module.ResultItem;
import com.jalrevex.math.util.SubjectNameHelper;
import com.zyt.common.BaseFragment;
import com.zyt.common.NamedRunnable;
import com.zyt.common.util.CollectionUtils;
import com.zyt.common.util.SparseArrays;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FavoriteFragment extends BaseFragment
{
    public static final String TAG = "Favorite";
    public static final String ACTION_ADD_FAVORITE = "com.jalrevex.math.favorite.ACTION_ADD";
    public static final String ACTION_REMOVE_FAVORITE = "com.jalrevex.math.favorite.ACTION_DELETE";
    public static final String INTENT_EXTRA_FAVORITE = "favorite";
    /**
     * Subject indexes double as positions in webViews, pageLoaded and subjectLists, and
     * TOTAL_SUBJECTS_COUNT sizes all three.
     */
    public static final int SUBJECT_ALL_INDEX = 0;
    public static final int SUBJECT_MATH_INDEX = 1;
    public static final int SUBJECT_PHY_INDEX = 2;
    public static final int SUBJECT_CHEM_INDEX = 3;
    public static final int SUBJECT_BIO_INDEX = 4;
    public static final int SUBJECT_GEO_INDEX = 5;
    public static final int SUBJECT_WRI_INDEX = 6;
    public static final int SUBJECT_ENG_INDEX = 7;
    public static final int SUBJECT_HIS_INDEX = 8;
    public static final int SUBJECT_POL_INDEX = 9;
    public static final int SUBJECT_CHIN_INDEX = 10;
    public static final int TOTAL_SUBJECTS_COUNT = 11;
    /**
     * Markup waiting for the page to collect through getHtmlData, which sets it back to null once
     * read.
     */
    String htmlData;
    PopupWindow subjectPopup;
    TextView subjectTextView;
    View subjectContainer;
    ImageView subjectTriangle;
    /**
     * Index of the subject whose WebView is on screen; selectSubject hides that WebView before
     * switching.
     */
    int currentSubject = SUBJECT_ALL_INDEX;
    final SubjectAdapter subjectAdapter = new SubjectAdapter();
    /**
     * Filled in onViewCreated, and initWebView tags each WebView with its array index.
     */
    final WebView[] webViews = new WebView[TOTAL_SUBJECTS_COUNT];
    /**
     * Set by onPageFinished and cleared in onResume when a subject changed, so selectSubject loads
     * favorite.html into a page only while this is false.
     */
    final boolean[] pageLoaded = new boolean[TOTAL_SUBJECTS_COUNT];
    String htmlTemplate;
    private View coverView;
    /**
     * Non-null while a detail runnable is posted, so showDetail posts at most one until onResume
     * clears it.
     */
    private NamedRunnable detailTask;
    private FavoriteLoadTask loadTask;
    private View emptyView;
    private ProgressBar progressBar;
    /**
     * Maps each subject index to a list of ResultItem; index 0 also receives items of every
     * subject in addFavorite, and onCreateView creates all 11 lists.
     */
    final SparseArray subjectLists = SparseArrays.newSparseArray();
    private final BroadcastReceiver favoriteReceiver = new FavoriteReceiver(this);

    /**
     * Reads a raw resource as UTF-8 text and gives every line a trailing \n. On an IOException the
     * result is the empty string and any text already read is dropped.
     */
    String readRawResource(final int resourceId)
    {
        final InputStream input = getResources().openRawResource(resourceId);
        String data = "";
        try
        {
            final InputStreamReader inputStreamReader = new InputStreamReader(input,
                    "utf-8");
            final BufferedReader reader = new BufferedReader(
                    inputStreamReader);
            final StringBuilder sb = new StringBuilder("");
            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line).append("\n");
            data = sb.toString();
        }
        catch (final IOException e)
        {
            // ignore
        }
        finally
        {
            // The stream is closed whether reading worked or not, and a failure to close is
            // ignored.
            try
            {
                if (input != null)
                    input.close();
            }
            catch (final IOException ex)
            {
                // ignore
            }
        }
        return data;
    }

    /**
     * Returns one filled copy of htmlTemplate per non-null favorite, in list order; null or empty
     * input gives "". fixImageUrls changes each item's question in place before it is rendered.
     */
    String buildFavoriteHtml(final List<ResultItem> favoriteList)
    {
        if (CollectionUtils.isEmpty(favoriteList))
            return "";
        final StringBuilder builder = new StringBuilder();
        for (final ResultItem favorite : favoriteList)
        {
            if (favorite != null)
            {
                fixImageUrls(favorite);
                String data;
                // String.replace swaps every occurrence of a placeholder, not only the first.
                data = htmlTemplate.replace("$entry-id-placeholder$", favorite.entryId);
                data = data.replace("$subject-placeholder$", favorite.subject);
                data = data.replace("$subject-id-placeholder$", String.valueOf(favorite.subjectId));
                data = data.replace("$question-placeholder$", SubjectNameHelper.toHtml(favorite.question));
                // The subject type slot is always filled with an empty string.
                data = data.replace("$subject-type-placeholder$", "");
                // The year and the day of the year. When they match today's, the time shows
                // as HH:mm, for example 14:05. Otherwise it shows as month and day, for example
                // 3月5日.
                final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyDDD", Locale.CHINA);
                final SimpleDateFormat normalFormat = new SimpleDateFormat("M月d日", Locale.CHINA);
                String str;
                // favorite.time is a millisecond long, which DateFormat.format accepts as a
                // Number, and both sides are formatted in the same default time zone.
                final boolean daySame = Integer.parseInt(timeFormat.format(favorite.time)) == Integer
                        .parseInt(timeFormat.format(new Date()));
                if (!daySame)
                {
                    str = normalFormat.format(new Date(favorite.time));
                }
                else
                {
                    final SimpleDateFormat todayFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                    str = todayFormat.format(new Date(favorite.time));
                }
                data = data.replace("$time-placeholder$", str);
                // With no options the slot is blanked, so no placeholder text reaches the page.
                if (favorite.options != null && favorite.options.size() > 0)
                {
                    final StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("<div class=\"option history-option\">");
                    for (int index = 0; index < favorite.options.size(); index++)
                    {
                        stringBuilder.append("<div class=\"non-wrap\">");
                        stringBuilder.append("<span class=\"option-code\">");
                        // Options are labelled A., B., C. in list order.
                        stringBuilder.append((char) ('A' + index) + ".");
                        stringBuilder.append("</span>");
                        stringBuilder.append("<span class=\"option-item\">");
                        // Each option is cast to String and converted with
                        // SubjectNameHelper.toHtml, like the question.
                        stringBuilder.append(SubjectNameHelper.toHtml((String) favorite.options.get(index)));
                        stringBuilder.append("</span>");
                        stringBuilder.append("</div>");
                    }
                    stringBuilder.append("</div>");
                    data = data.replace("$option-placeholder$", stringBuilder.toString());
                } else
                {
                    data = data.replace("$option-placeholder$", "");
                }
                builder.append(data);
            }
        }
        return builder.toString();
    }

    /**
     * Builds the subject chooser around subjectAdapter on each call but does not show it.
     * Focusable and outside-touchable with a transparent background, so a tap outside closes it,
     * and PopupDismissListener runs on close.
     */
    void showSubjectPopup()
    {
        final View convertView = LayoutInflater.from(getActivityContext()).inflate(
                R.layout.subject_pop_layout, (ViewGroup) getView(), false);
        final ListView listView = convertView.findViewById(R.id.lv_subject);
        listView.setAdapter(subjectAdapter);
        listView.setDivider(new ColorDrawable(getResources().getColor(
                R.color.subject_divider)));
        // Divider height is in pixels.
        listView.setDividerHeight(2);
        listView.setOnItemClickListener(new SubjectItemClickListener(this));
        subjectPopup = new PopupWindow(convertView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        subjectPopup.setFocusable(true);
        subjectPopup.setOutsideTouchable(true);
        subjectPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        subjectPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * Switches the visible subject. An empty list shows the cover and spinner, starts a load
     * unless a live task for that subject exists, and loads favorite.html if that page has not
     * finished before. A filled list just shows its WebView. Synchronized with loadNextFavorite,
     * so both see the same loadTask.
     */
    synchronized void selectSubject(final int newSubject)
    {
        boolean needLoad = false;
        if (currentSubject != newSubject)
        {
            webViews[currentSubject].setVisibility(View.GONE);
        }
        // A task for another subject is cancelled, because its results no longer belong on screen.
        if (loadTask != null && loadTask.subject != newSubject)
        {
            loadTask.cancel(true);
        }
        if (CollectionUtils.isEmpty((List) subjectLists.get(newSubject)))
        {
            webViews[newSubject].setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            needLoad = true;
            // a running task for the same subject is reused
            if (loadTask != null && loadTask.subject == newSubject
                    && !loadTask.isCancelled()
                    && loadTask.getStatus() != AsyncTask.Status.FINISHED)
            {
                needLoad = false;
            }
            if (needLoad)
            {
                if (loadTask != null)
                {
                    loadTask.cancel(true);
                }
                // Any older task is cancelled first, so only one task is referenced at a time.
                loadTask = new FavoriteLoadTask(this, newSubject);
                loadTask.start();
            }
            // The page is also loaded when a running task is reused, but only until onPageFinished
            // marks it loaded.
            if (!pageLoaded[newSubject])
            {
                webViews[newSubject].loadUrl("file:///android_asset/favorite.html");
            }
        }
        else
        {
            webViews[newSubject].setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        // Updated last, because the hide step above needs the old value.
        currentSubject = newSubject;
    }

    /**
     * Takes the item out of every subject list, relying on ResultItem equality. It shows the empty
     * state if the current subject's list becomes empty, then posts RemoveFavoriteRunnable to the
     * main thread. A null item is ignored.
     */
    void removeFavorite(final ResultItem item)
    {
        if (item == null)
            return;
        for (int index = 0; index < subjectLists.size(); index++)
        {
            final List<ResultItem> favoriteList = (List<ResultItem>) subjectLists
                    .get(index);
            if (favoriteList.contains(item))
                favoriteList.remove(item);
            if (favoriteList.size() == 0 && index == currentSubject)
                refreshSubject(currentSubject);
        }
        MainThreadPoster.post(new RemoveFavoriteRunnable(this,"REMOVE_FAVORITE",this,item));
    }

    /**
     * Puts the item first in the all-subjects list, and first in its own subject's list only if
     * that list is already filled, then posts AddFavoriteRunnable. The subject index comes from
     * the item's subject name through subjectAdapter. A null item is ignored.
     */
    void addFavorite(final ResultItem item)
    {
        if (item == null)
            return;
        final int index = subjectAdapter.getSubjectIndex(item.subject);
        ((List<ResultItem>) subjectLists.get(SUBJECT_ALL_INDEX)).add(0, item);
        // An index of 0 means the item already went into the all-subjects list above, so it is not
        // added twice.
        if (index != SUBJECT_ALL_INDEX)
        {
            final List<ResultItem> favoriteList = (List<ResultItem>) subjectLists
                    .get(index);
            // an empty list is filled on the next load
            if (!CollectionUtils.isEmpty(favoriteList))
                favoriteList.add(0, item);
        }
        MainThreadPoster.post(new AddFavoriteRunnable(this, "ADD_FRAGMENT", this, item));
    }

    /**
     * Turns the arrow over 300 ms. down=true rotates from 180 to 0 degrees and down=false from 0
     * to 180.
     */
    static void rotateArrow(final View arrow, final boolean down)
    {
        ObjectAnimator animator;
        if (down)
        {
            animator = ObjectAnimator.ofFloat(arrow, "rotation", 180.F, 0.F);
        }
        else
        {
            animator = ObjectAnimator.ofFloat(arrow, "rotation", 0.F, 180.F);
        }
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Acts only when selectId is the subject on screen. It hides the cover and spinner, then shows
     * the empty view or the WebView depending on whether that subject's list is empty.
     */
    void refreshSubject(final int selectId)
    {
        if (selectId == currentSubject)
        {
            coverView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (CollectionUtils.isEmpty((List) subjectLists.get(selectId)))
            {
                webViews[selectId].setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                webViews[selectId].setVisibility(View.VISIBLE);
                webViews[selectId].invalidate();
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 为题目内容中的图片地址加上服务器前缀
     *
     * @param item 要被修复的ResultItem
     */
    private static void fixImageUrls(final ResultItem item)
    {
        // Inserts the server prefix right after src=" of the first <img tag, but only when src="
        // ends before the first .png. The tag and extension match in any case, but src=" must
        // match exactly. Only the first image is changed, and any exception, such as a null
        // question, leaves the item as it was.
        try
        {
            final String content = item.question;
            int imgIndex = content.toLowerCase(Locale.ENGLISH).indexOf("<img");
            int pngIndex = content.toLowerCase(Locale.ENGLISH).indexOf(".png");
            if (pngIndex < 0)
            {
                pngIndex = content.toLowerCase(Locale.ENGLISH).indexOf(".png");
            }
            if (imgIndex >= 0 && pngIndex >= 0)
            {
                final int srcIndex = content.indexOf("src=\"", imgIndex);
                imgIndex = srcIndex + "src=\"".length();
                // Example: for <img src="a.png">, src=" starts at 5, so imgIndex becomes 10 while
                // .png is at 11. Since 10 < 11, the prefix goes in before a.png.
                if (srcIndex >= 0 && imgIndex < pngIndex)
                {
                    item.question = content.substring(0, imgIndex) + "http://www.images.example"
                            + content.substring(imgIndex);
                }
                else
                {
                    item.question = content;
                }
            }
        }
        catch (final Exception e)
        {
            // ignore
        }
    }

    /**
     * Called by page scripts. It hands out the waiting markup once and clears it, so a second call
     * before htmlData is set again returns "".
     */
    @JavascriptInterface
    public String getHtmlData()
    {
        final String data = htmlData == null ? "" : htmlData;
        htmlData = null;
        return data;
    }

    /**
     * Gives every WebView JavaScript, DOM storage and UTF-8 text. It exposes this fragment to page
     * scripts as JYTouch and shares one FavoriteWebViewClient. Each tag holds the WebView's
     * subject index. Every webViews entry must already be set.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView()
    {
        final FavoriteWebViewClient webViewClient = new FavoriteWebViewClient(this);
        int index = 0;
        for (final WebView webView : webViews)
        {
            webView.setTag(index++);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(this, "JYTouch");
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setWebViewClient(webViewClient);
        }
    }

    /**
     * JavaScript bridge calls arrive on a background thread, so the work is posted through
     * MainThreadPoster.
     */
    @JavascriptInterface
    public void jsCallback()
    {
        MainThreadPoster.post(new JsCallbackRunnable(this, "Callback", this));
    }

    /**
     * Starts a load for currentSubject unless an unfinished, uncancelled task for that same
     * subject exists; a live task for another subject is cancelled first. Synchronized with
     * selectSubject.
     */
    @JavascriptInterface
    public synchronized void loadNextFavorite()
    {
        if (loadTask == null
                || loadTask.getStatus() == AsyncTask.Status.FINISHED
                || loadTask.isCancelled()
                || loadTask.subject != currentSubject)
        {
            if (loadTask != null && !loadTask.isCancelled())
                loadTask.cancel(true);
            loadTask = new FavoriteLoadTask(this, currentSubject);
            loadTask.start();
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState)
    {
        // One empty list per subject, so later code can fetch any index without a null check.
        for (int index = 0; index < TOTAL_SUBJECTS_COUNT; index++)
        {
            subjectLists.put(index, new ArrayList());
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ADD_FAVORITE);
        filter.addAction(ACTION_REMOVE_FAVORITE);
        // The same receiver instance is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivityContext()).registerReceiver(favoriteReceiver, filter);
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    @JavascriptInterface
    public void onDataChanged(final int direction)
    {
    }

    /**
     * Cancels and drops the running load before the receiver is unregistered.
     */
    @Override
    public void onDestroy()
    {
        if (loadTask != null)
        {
            loadTask.cancel(true);
            loadTask = null;
        }
        LocalBroadcastManager.getInstance(getActivityContext()).unregisterReceiver(favoriteReceiver);
        super.onDestroy();
    }

    /**
     * Back finishes the whole activity with a slide animation and reports the press as handled.
     */
    @Override
    public boolean onFragmentBackPressed()
    {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
        return true;
    }

    /**
     * Marks the page for index as loaded right away, then posts PageUpdateRunnable so the page
     * update runs on the main thread.
     */
    public void onPageFinished(final int index, final WebView view, final String url)
    {
        pageLoaded[index] = true;
        MainThreadPoster.post(new PageUpdateRunnable(this, "PAGE_UPDATE", this, view, index));
    }

    /**
     * Clears detailTask so showDetail works again. When the current subject's state is flagged
     * changed, it empties that list, marks its page unloaded and reselects it, which reloads both
     * the data and the page.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        detailTask = null;
        final SubjectState state = subjectAdapter.getSubject(currentSubject);
        if (state.changed)
        {
            ((List) subjectLists.get(state.index)).clear();
            pageLoaded[state.index] = false;
            state.changed = false;
            selectSubject(state.index);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The array must be complete before initWebView and selectSubject run below.
        webViews[SUBJECT_ALL_INDEX] = findView(R.id.favorite_webview);
        webViews[SUBJECT_MATH_INDEX] = findView(R.id.math_webview);
        webViews[SUBJECT_PHY_INDEX] = findView(R.id.phy_webview);
        webViews[SUBJECT_CHEM_INDEX] = findView(R.id.chem_webview);
        webViews[SUBJECT_BIO_INDEX] = findView(R.id.bio_webview);
        webViews[SUBJECT_GEO_INDEX] = findView(R.id.geo_webview);
        webViews[SUBJECT_WRI_INDEX] = findView(R.id.wri_webview);
        webViews[SUBJECT_ENG_INDEX] = findView(R.id.eng_webview);
        webViews[SUBJECT_HIS_INDEX] = findView(R.id.his_webview);
        webViews[SUBJECT_POL_INDEX] = findView(R.id.pol_webview);
        webViews[SUBJECT_CHIN_INDEX] = findView(R.id.chin_webview);
        initWebView();
        coverView = findView(R.id.cover_view);
        emptyView = findView(R.id.empty_view);
        final TextView titleView = findView(R.id.header_text);
        titleView.setText(R.string.title_favorite);
        titleView.setOnClickListener(new FavoriteHeaderClickListener(this));
        progressBar = findView(R.id.pb_loading);
        subjectTextView = findView(R.id.tv_subject_view);
        subjectContainer = findView(R.id.tv_subject_container);
        subjectTriangle = findView(R.id.subject_triangle);
        subjectContainer.setOnClickListener(new SubjectClickListener(this));
        // Starts on the all-subjects filter, which triggers the first load.
        selectSubject(SUBJECT_ALL_INDEX);
    }

    /**
     * Posts one ShowDetailRunnable for the tapped item; later calls are ignored until onResume
     * clears detailTask.
     */
    @JavascriptInterface
    public void showDetail(final int id, final String rawId)
    {
        if (detailTask == null)
        {
            detailTask = new ShowDetailRunnable(this, "SHOW_DETAIL", this, id, rawId);
            MainThreadPoster.post(detailTask);
        }
    }
}
