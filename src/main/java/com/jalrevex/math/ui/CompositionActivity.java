/*
 * Runs an essay search whose keyword comes from the launching intent, while the grade, subject and
 * word-count filters live in CompositionFragment. The fragment calls search, which sends paged
 * requests; onResponse hands each answer to handleResponse, which passes results, empty or error
 * states back to the fragment. pageIndex, totalCount and loadMode are shared by search, hasMore
 * and handleResponse to track paging and the kind of load in flight. Tapping the search box opens
 * InputActivity for result 240, and its returned intent runs handleIntent again.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.homework.yscom.R;
import com.jalrevex.math.content.HistoryStore;
import com.jalrevex.math.module.History;
import com.jalrevex.math.module.Composition;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.net.ResponseListener;
import com.jalrevex.math.widget.HeaderSearchView;
import com.jalrevex.math.widget.SearchListener;
import com.zyt.common.util.Lists;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompositionActivity  extends SwipableActivity implements ResponseListener, CompositionCallback, SearchListener{
	/**
	 * Pages received so far, raised once per non-empty response and sent as the page number of the
	 * next request.
	 */
	private int pageIndex;
	/**
	 * Result count reported by the server's "Count" field.
	 */
	private int totalCount;
	private int pageSize = 10;
	private int loadMode = 0;//0: idle; 1: new search; 2: load more
	/**
	 * Request most recently sent; it is kept after its answer arrives.
	 */
	private Request searchRequest;
	private HeaderSearchView searchView;
	private CompositionFragment resultFragment;
	
	private void handleIntent(Intent intent) {
		if (intent.getBooleanExtra("args-enable-keyword", true)) {
			String searchKey = intent.getStringExtra("search_key");
			searchView.setSearchKeyword(searchKey);
			// A typed keyword is kept in the history as an essay search; reopening one is not.
			if (!intent.getBooleanExtra("isHistory", false)) {
				History history = new History();
				history.type = 1;
				history.subjectId = 99;
				history.searchKey = history.text = searchKey;
				HistoryStore.getInstance(this).add(history);
			}
		}
		
		// Filter keys are read from getIntent(); every caller sets the intent first, so this
		// matches the passed intent.
		String gradeKey = getIntent().getStringExtra("args-grade-key");
		String subjectKey = getIntent().getStringExtra("args-subject-key");
		String wordKey = getIntent().getStringExtra("args-words-key");
		
		resultFragment.restoreFilters(gradeKey, subjectKey, wordKey);
		
		String result = intent.getStringExtra("args-result");
		
		// When the intent already carries a JSON answer, it is shown as a fresh first page without
		// a request; if it fails to parse, nothing changes.
		if (!TextUtils.isEmpty(result)) {
			try {
				loadMode=1;
				pageIndex = 0;
				resultFragment.scrollToTop();
				handleResponse(new JSONObject(result));
			} catch (JSONException e) {
			}
		}else {
		    resultFragment.requestSearch(false);
        }
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	        Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 240 is the request code used when onSearchViewClick starts InputActivity.
		if (240 == requestCode) {
			if (RESULT_OK == resultCode) {
				setIntent(data);
		        handleIntent(data);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_composition);
		initSwipe();
		searchView = findView(R.id.header_search_view);
		searchView.setSearchListener(this);
		searchView.setEditable(false);
		// The fragment is looked up right after setContentView, so the layout must provide it
		// under this tag before handleIntent uses it.
		resultFragment = (CompositionFragment)getSupportFragmentManager().findFragmentByTag("CompositionFragment");
		handleIntent(getIntent());
	}
	
	@Override
	public void onBackPressed() {
		// An open filter panel takes the first back.
		if (resultFragment.filterPanel != null && resultFragment.filterPanel.isShown()) {
			resultFragment.onFragmentBackPressed();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (searchRequest != null) {
			// Cancelling the pending request keeps a late answer from reaching the fragment after
			// the screen is gone.
			searchRequest.cancel();
			searchRequest = null;
		}
	}
	
	@Override
	public void onKeyboardSearchClick(boolean convert) {
	}

	@Override
	public void onLeftViewClick(TextView v, boolean hasIcon) {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onRightViewClick(TextView v, boolean hasIcon) {
	}

	@Override
	public void doSearch(HeaderSearchView searchView, String searchKey) {
	}

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject)response);
    }

	public void handleResponse(JSONObject json) {
		JSONObject error = json.optJSONObject("Error");
		// A missing "Error" object counts as failure, as does any nonzero "msg".
		if (null == error || 0 != error.optInt("msg")) {
		     resultFragment.showError();
		     loadMode=0;
			 return;
		}
		int countTotal = json.optInt("Count");
		if (countTotal > 0) {
	        totalCount = countTotal;		    
	        // The page count rises before parsing, so hasMore sees the new page at once.
	        pageIndex++;
		    List<Composition> list = Lists.newList();
	        JSONArray array = json.optJSONArray("Data");
	        int len = array.length();
		    for (int i=0;i<len ;i++ ) {
		    	try {
					list.add(new Composition(array.getJSONObject(i)));
				} catch (JSONException e) {
					// Parsing stops at the first bad entry; earlier entries are still shown.
					break;
				}
		    }
		    // Any load other than a new search (mode 1) appends to the list.
		    resultFragment.showResults(list, loadMode != 1);
		    loadMode=0;
		} else {
		    resultFragment.showEmpty();
		    loadMode=0;
		}
	}

    @Override
    public void onErrorResponse(VolleyError error) {
        loadMode=0;
        resultFragment.showError();
    }
    
    @Override
    public String getSearchKeyword() {
        return searchView.getSearchKeyword();
    }
    
    @Override
    public String getSearchKeyFromIntent() {
        return getIntent().getStringExtra("search_key");
    }
    
    @Override
    public void onSearchViewClick(EditText searchView, boolean hasIcon) {
		Intent intent = new Intent(getActivityContext(), InputActivity.class);
		String key = this.searchView.getSearchKeyword();
		String[] conds = resultFragment.getFilterValues();
		intent.putExtra("search_key", key);
		intent.putExtra("args-grade-key", conds[0]);
		intent.putExtra("args-subject-key", conds[1]);
		intent.putExtra("args-words-key", conds[2]);
		startActivityForResult(intent, 240);
		resultFragment.hideFilter();
    }

    @Override
    public boolean search(String gradeKey, String subjectKey, String wordKey, boolean loadMore) {
        // Returns false only when a load-more has nothing left to fetch.
        if (loadMore && !hasMore()) {
            return false;
        }
        // A load-more while another load-more is still marked running is ignored, which filters
        // the repeated calls made during scrolling.
        if (loadMore && loadMode == 2 && searchRequest != null) {
            return true;
        }
        if (!loadMore) {
            // A new search restarts paging from page 0.
            pageIndex = 0;
            totalCount = 0;
            loadMode=1;
        } else {
            loadMode=2;
        }
        // The query keyword comes from the intent, not from the search view.
        String searchKey = getIntent().getStringExtra("search_key");
        // An earlier request still running is cancelled, so its late answer cannot land here.
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        searchRequest = RequestManager.getInstance().searchComposition(searchKey, gradeKey, subjectKey, wordKey, pageIndex, pageSize, this);
        RequestManager.getInstance().getRequestQueue().add(searchRequest);
        if (!loadMore) {
            // The loading state is shown only for a new search, so the list stays visible while
            // more pages load.
            resultFragment.showLoading();
        }
        return true;
    }
    
    @Override
    public boolean hasMore() {
        // With pageSize 10 and totalCount 25, pageIndex 2 gives 20 < 25, so more exists; pageIndex
        // 3 gives 30, so none. Before the first page it is false.
        return pageIndex > 0 && totalCount > 0 && pageIndex * pageSize < totalCount;
    }
}
