/*
 * Shows essay search results under three filter indicators for grade, subject and word count. One
 * filter panel, inflated from a ViewStub on first use, serves all three indicators; its adapter
 * switches lists by type index 0, 1 or 2. Each indicator's tag holds the selected filter key;
 * requestSearch reads these tags and asks the host's CompositionCallback to search, and the host
 * answers through showResults, showEmpty or showError. The host activity must implement
 * CompositionCallback, which onAttach enforces. Scrolling near the end of the list requests the
 * next page.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.homework.yscom.R;
import com.jalrevex.math.analysis.AnalysisManager;
import com.jalrevex.math.module.Composition;
import com.jalrevex.math.widget.ContentView;
import com.jalrevex.math.widget.IndicatorView;
import com.umeng.analytics.MobclickAgent;
import com.zyt.common.BaseFragment;
import com.zyt.common.util.Maps;

import java.util.List;
import java.util.Map;

public class CompositionFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

    private IndicatorView gradeView;
    private IndicatorView subjectView;
    private IndicatorView wordsView;
    private ContentView contentView;
    private ListView resultList;
    /**
     * Left package-visible because the activity checks the panel's visibility when handling back.
     */
    View filterPanel;
    ListView filterList;
    
    private CompositionAdapter resultAdapter;
    private FilterAdapter filterAdapter;
    
    private CompositionCallback callback;
    
    private int indexOfView(IndicatorView iv) {
        // Any view other than the grade and subject indicators maps to 2, the words list.
        return iv == gradeView ? 0 :(iv == subjectView ? 1:2);
    }
    
    void toggleFilter(IndicatorView iv, boolean clear) {
        // The stub can be inflated only once, so the panel and its list are created on the first
        // toggle and reused after.
        if (filterPanel == null) {
            filterPanel = ((ViewStub)findView(R.id.vs_search_filter)).inflate();
            filterList = findView(R.id.filter_list);
            filterAdapter = new FilterAdapter();
            filterList.setAdapter(filterAdapter);
            filterList.setOnItemClickListener(this);
            filterPanel.setOnTouchListener(new FilterTouchListener(this));
        }
        // Any other open indicator is collapsed first, so at most one indicator is checked at a
        // time.
        if (iv != gradeView && gradeView.isChecked()) {
            gradeView.setExpanded(false);
            gradeView.setChecked(false);
        }
        if (iv != subjectView && subjectView.isChecked()) {
            subjectView.setExpanded(false);
            subjectView.setChecked(false);
        }
        if (iv != wordsView && wordsView.isChecked()) {
            wordsView.setExpanded(false);
            wordsView.setChecked(false);
        }
        // A null view only collapses the others and starts no panel animation.
        if (iv != null) {
            // Tapping the open indicator closes the panel; tapping a closed one opens it on that
            // indicator's list.
            if(iv.isChecked()) {
                iv.setExpanded(false);
                animateFilter(false, clear);
                iv.setChecked(false);
            } else {
                iv.setExpanded(true);
                animateFilter(true, false);
                iv.setChecked(true);
                int index = indexOfView(iv);
                filterAdapter.setType(getActivityContext(), index);
                // Marks the row whose value matches the indicator's current tag.
                int pos = filterAdapter.indexOf(iv.getTag());
                if (filterList.getSelectedItemPosition() != pos) {
                    filterList.setItemChecked(pos, true);
                }
            }
        }
    }
    
    private void animateFilter(boolean show, boolean clear) {
        if (show) {
            Animation anim = AnimationUtils.loadAnimation(getActivityContext(), R.anim.slide_in_up);
            anim.setAnimationListener(new ShowFilterAnimationListener(this));
            // The panel must be visible before the slide-in starts; the hide path leaves the
            // panel's visibility unchanged here.
            filterPanel.setVisibility(View.VISIBLE);
            filterList.startAnimation(anim);
        } else {
            Animation anim = AnimationUtils.loadAnimation(getActivityContext(), R.anim.slide_out_up);
            anim.setAnimationListener(new HideFilterAnimationListener(this, clear));
            filterList.startAnimation(anim);
        }
    }
    
    private void openDetail(ListView l, View v, int position, long id) {
        if (getActivityContext() != null) {
            Intent intent = new Intent(getActivityContext(), DetailActivity.class);
            Composition result = (Composition) resultAdapter.getItem(position);
            // Subject 99 marks an essay result, as in the history entry the activity stores.
            intent.putExtra("subjectID", 99).putExtra("title", result.title)
                    .putExtra("srcUrl", result.srcUrl)
                    .putExtra("search_key", callback.getSearchKeyFromIntent())
                    .putExtra("content", result.content);
            startActivity(intent);
            Map map = Maps.newMap();
    		// Each filter goes into the analytics map only when its label differs from the
    		// default, meaning the user picked a value.
    		if (!getString(R.string.filter_grade).equals(gradeView.getText())) {
    			map.put("search_all_grade", gradeView.getText());
    		}
    		if (!getString(R.string.filter_subject).equals(subjectView.getText())) {
    			map.put("search_all_subject", subjectView.getText());
    		}
    		if (!getString(R.string.filter_words).equals(wordsView.getText())) {
    			map.put("search_all_words", wordsView.getText());
    		}
            MobclickAgent.onEvent(getActivityContext(), "search_all", map);
            AnalysisManager.getInstance().getTracker().trackResultClick(position, "99", result.title, result.srcUrl, result.grade, result.subject, result.words);
        }
    }
    
    private void onFilterItemClick(ListView l, View v, int position, long id) {
        String text = null;
        Object value = null;
        FilterItem item = (FilterItem)filterAdapter.getItem(position);
        IndicatorView iv = null;

        // The adapter's current type tells which indicator the chosen row belongs to.
        switch (filterAdapter.getType()) {
        case 0:
            iv = gradeView;
            
            // Choosing the no-limit row restores the indicator's default label.
            text = item.text.equals(getString(R.string.no_limites)) ? getString(R.string.filter_grade): item.text;
            AnalysisManager.getInstance().getTracker().trackGradeFilter(getActivityContext(), item.value);
            break;
        case 1:
            iv = subjectView;
            
            text = item.text.equals(getString(R.string.no_limites)) ? getString(R.string.filter_subject): item.text;
            AnalysisManager.getInstance().getTracker().trackSubjectFilter(getActivityContext(), item.value);
            break;
        default:
            iv = wordsView;
            
            text = item.text.equals(getString(R.string.no_limites)) ? getString(R.string.filter_words): item.text;
            AnalysisManager.getInstance().getTracker().trackWordsFilter(getActivityContext(), item.value);
            break;
        }
        value = item.value;
        iv.setText(text);
        iv.setTag(value);
        // The posted action runs later on the indicator's message queue, after this click handler
        // returns.
        iv.post(new FilterPostAction(this, iv));
    }
    
    public void restoreFilters(String grade, String subject, String words) {
        //subject
        String[] values = getResources().getStringArray(R.array.filter_subject_key);
        int pos = 0;
        // A null or unknown key leaves pos at 0.
        for(int i=0;i<values.length;i++) {
            if (values[i].equals(subject)) {
                pos = i;
                break;
            }
        }
        String[] texts = getResources().getStringArray(R.array.filter_subjects);
        // Text and key arrays are read at the same index, so each pair of arrays must line up. An
        // unknown key shows texts[0], or the default label when texts[0] is the no-limit text.
        subjectView.setText(texts[pos].equals(getString(R.string.no_limites)) ? getString(R.string.filter_subject): texts[pos]);
        // The tag is values[pos], not the given key, so an unknown key becomes values[0].
        subjectView.setTag(values[pos]);
        
        //grade
        values = getResources().getStringArray(R.array.filter_grade_key);
        pos = 0;
        for(int i=0;i<values.length;i++) {
            if (values[i].equals(grade)) {
                pos = i;
                break;
            }
        }
        texts = getResources().getStringArray(R.array.filter_grades);
        gradeView.setText(texts[pos].equals(getString(R.string.no_limites)) ? getString(R.string.filter_grade): texts[pos]);
        gradeView.setTag(values[pos]);
        
       //words
        values = getResources().getStringArray(R.array.filter_word_key);
        pos = 0;
        for(int i=0;i<values.length;i++) {
            if (values[i].equals(words)) {
                pos = i;
                break;
            }
        }
        texts = getResources().getStringArray(R.array.filter_words);
        wordsView.setText(texts[pos].equals(getString(R.string.no_limites)) ? getString(R.string.filter_words): texts[pos]);
        wordsView.setTag(values[pos]);
    }
    
    public void showResults(List<Composition> list, boolean append) {
        // The adapter is created on the first results; later calls reuse it.
        if (resultAdapter == null) {
            resultAdapter = new CompositionAdapter();
            resultList.setAdapter(resultAdapter);
        }
        resultAdapter.setData(list, callback.getSearchKeyword(),append);
        contentView.showContent();
    }
    
    public void requestSearch(boolean loadMore) {
        String gradeKey = (String)gradeView.getTag();
        String subjectKey = (String)subjectView.getTag();
        String wordsKey = (String)wordsView.getTag();
        callback.search(gradeKey, subjectKey, wordsKey, loadMore);
    }
    
    public String[] getFilterValues() {
    	// Order is grade, subject, words, matching how the activity puts them into intent extras.
    	return new String[]{
    		(String)gradeView.getTag(),
    		(String)subjectView.getTag(),
    		(String)wordsView.getTag(),
    	};
    }
    
    public void scrollToTop() {
    	resultList.smoothScrollToPosition(0);
    }
    
    public void showError() {
        contentView.showError();
    }
    
    public void showEmpty() {
        contentView.showEmpty();
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// Fails at attach time if the host cannot receive search calls.
    	if (!(activity instanceof CompositionCallback)) {
    		throw new IllegalArgumentException("Activity use CompositionFragment should implements CompositionCallback");
    	}
    	callback = (CompositionCallback) activity;
    }
    
    @Override
    public void onClick(View v) {
        if (v == gradeView || v == subjectView || v == wordsView) {
            toggleFilter((IndicatorView)v, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_composition, container, false);
    }
    
    @Override
    public boolean onFragmentBackPressed() {
        // Closes any open filter panel before the default back handling runs.
        hideFilter();
        return super.onFragmentBackPressed();
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (parent == filterList) {
            onFilterItemClick(filterList, view, position, id);
        } else if (parent == resultList) {
        	// Analytics counts result positions from 1.
        	MobclickAgent.onEvent(getActivityContext(), "result_number_all", String.valueOf(position + 1));
            openDetail(resultList, view, position, id);
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Fires while the last visible row is within one row of the end; it repeats during
        // scrolling, and the activity's search drops duplicate load-more calls.
        if (firstVisibleItem + visibleItemCount + 1>= totalItemCount && callback.hasMore()) {
            requestSearch(true);
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gradeView = findView(R.id.filter_grade);
        subjectView = findView(R.id.filter_subject);
        wordsView =findView(R.id.filter_words);
        gradeView.setOnClickListener(this);
        subjectView.setOnClickListener(this);
        wordsView.setOnClickListener(this);
        contentView = findView(R.id.content_container);
        resultList = findView(R.id.content);
        resultList.setOnScrollListener(this);
        resultList.setOnItemClickListener(this);
        // The retry action from the content view is handled by ContentRetryListener.
        contentView.setContentListener(new ContentRetryListener(this));
    }
    
    public void showLoading() {
        contentView.showLoading();
    }
    
    public boolean hideFilter() {
        if (filterPanel != null && filterPanel.isShown()) {
            // Closes the panel by toggling whichever indicator is checked, or only clears the
            // others when none is checked.
            toggleFilter((gradeView.isChecked() ? gradeView :(subjectView.isChecked() ?subjectView: (wordsView.isChecked() ? wordsView : null))), false);
        }
        // Always reports the back press as handled.
        return true;
    }
}
