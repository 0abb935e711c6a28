/*
 * Shows a topic page fetched over the network in a web view, plus six shortcut buttons that each
 * open the composition list for one subject with a randomly chosen default keyword. onCreate wires
 * the buttons, the header search view and the content container, then calls loadTopic, which
 * queues a cached request and shows the loading state. A response goes through onResponse to
 * showContent. An empty body or a network failure goes to onError, which shows the error state and
 * hides the web view. Tapping the error view reloads, and so does each new intent the activity
 * receives.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.homework.yscom.R;
import com.jalrevex.math.analysis.AnalysisManager;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.net.ResponseListener;
import com.jalrevex.math.widget.ContentListener;
import com.jalrevex.math.widget.ContentView;
import com.jalrevex.math.widget.ErrorListener;
import com.jalrevex.math.widget.HeaderSearchView;
import com.jalrevex.math.widget.JYWebView;
import com.jalrevex.math.widget.SearchListener;
import com.jalrevex.math.widget.WebViewSettings;
import com.umeng.analytics.MobclickAgent;
import com.zyt.common.util.CommonUtils;

import java.util.Random;

public class CompositionSearchActivity extends SwipableActivity implements View.OnClickListener,ResponseListener,SearchListener,ContentListener, ErrorListener{

    public final static String tag = CommonUtils.makeTag(CompositionSearchActivity.class.getSimpleName());
	private JYWebView webView;
	ContentView contentView;
	
	@Override
	public void onClick(View v) {
		// Each shortcut reports to both analytics trackers before navigating. The values 1 to 6
		// passed on are used directly as array indexes, so entry 0 of each array is never picked
		// from here.
		switch (v.getId()) {
		case R.id.left_view:
		    onBackPressed();
			break;
		case R.id.hot1:
		    AnalysisManager.getInstance().getTracker().onExpositoryClick();
		    MobclickAgent.onEvent(this, "button_subject", "button_shuoming");
			openComposition(1);
			break;
		case R.id.hot2:
			AnalysisManager.getInstance().getTracker().onArgumentativeClick();
		    MobclickAgent.onEvent(this, "button_subject", "button_yilun");
			openComposition(2);
			break;
		case R.id.hot3:
			AnalysisManager.getInstance().getTracker().onNarrativeClick();
		    MobclickAgent.onEvent(this, "button_subject", "button_jixu");
			openComposition(3);
			break;
		case R.id.hot4:
			AnalysisManager.getInstance().getTracker().onTopicClick();
		    MobclickAgent.onEvent(this, "button_subject", "button_huati");
			openComposition(4);
			break;
		case R.id.hot5:
			AnalysisManager.getInstance().getTracker().onPoetryClick();
		    MobclickAgent.onEvent(this, "button_subject", "button_shige");
			openComposition(5);
			break;
		case R.id.hot6:
			AnalysisManager.getInstance().getTracker().onOtherClick();
		    MobclickAgent.onEvent(this, "button_subject", "button_qita");
			openComposition(6);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the subject key and a comma-separated keyword list at the same index of two parallel
	 * string arrays, falling back to the last entry outside the checked range. For an entry
	 * "a,b,c" the split yields three candidates and one is drawn at random. The pair goes to
	 * CompositionActivity with keyword editing switched off.
	 */
	void openComposition(int subject){
		String[] subjects=getResources().getStringArray(R.array.filter_subject_key);
		String subjectKey=null;
		if (subject >= 0 && subject <= subjects.length) {
			subjectKey=subjects[subject];
		}
		else {
			subjectKey=subjects[subjects.length-1];
		}
		
		String[] ks=getResources().getStringArray(R.array.filter_default_keyword);
		String keyword=null;
		if (subject >= 0 && subject <= ks.length) {
			keyword=ks[subject];
		}
		else {
			keyword=ks[ks.length-1];
		}
		
		String[] keywords=keyword.split(",");
		
		// pick one of the default keywords at random
		Random rand=new Random(System.currentTimeMillis());
		// The remainder maps the draw onto the candidate list: with three keywords, a draw of 10
		// gives 10 % 3 = 1, selecting "b".
		int index=Math.abs(rand.nextInt())%keywords.length;
		
		
		keyword=keywords[index];

		Intent intent = new Intent(getActivityContext(), CompositionActivity.class);
		intent.putExtra("args-subject-key", subjectKey);
		intent.putExtra("search_key", keyword);
		intent.putExtra("args-enable-keyword", false);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_composition_search);
		initSwipe();
		findViewById(R.id.left_view).setOnClickListener(this);
		HeaderSearchView searchView = findView(R.id.search_view);
		searchView.setSearchListener(this);
		findViewById(R.id.hot1).setOnClickListener(this);
		findViewById(R.id.hot2).setOnClickListener(this);
		findViewById(R.id.hot3).setOnClickListener(this);
		findViewById(R.id.hot4).setOnClickListener(this);
		findViewById(R.id.hot5).setOnClickListener(this);
		findViewById(R.id.hot6).setOnClickListener(this);
		contentView=findView(R.id.content_container);
		contentView.setContentListener(this);
		webView = findView(R.id.webview);
		// Errors and timeouts from the web view come back to this activity's onError and onTimeout
		// through setListener.
		webView.setListener(this).setProgressEnabled(true)
		.attach(new WebViewCallback(this))
		.attach(new WebViewSettings());
        // The fetch starts only after contentView is assigned, because loadTopic calls showLoading
        // on it.
        loadTopic();
	}

	@Override
	public void onResponse(Object response) {
	    // The cast assumes the request created in loadTopic delivers its body as a String.
	    showContent((String)response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	    // Network failures take the same path as web view errors, so both show the error view.
	    onError(webView);
	}

	@Override
	public void onSearchViewClick(EditText view, boolean fromText) {
	    MobclickAgent.onEvent(this, "input_zuowen");
	    AnalysisManager.getInstance().getTracker().onSearchClick();
		Intent intent=new Intent(getActivityContext(), InputActivity.class);
        intent.putExtra("args-start-composition-once", true);
		startActivity(intent);
	}

	@Override
	public void onLeftViewClick(TextView view, boolean fromText) {
	}

	@Override
	public void onRightViewClick(TextView view, boolean fromText) {
	}

    /**
     * Queues a cacheable request on the shared queue with this activity as listener, so the result
     * arrives in onResponse or onErrorResponse. The loading state is shown right after queuing.
     */
    private void loadTopic(){
        Request<?> request = RequestManager.getInstance()
                                    .createRequest("http://www.studyhelper.example/client/topic", this)
                                    .setShouldCache(true);

        RequestManager.getInstance().getRequestQueue().add(request);
        
        contentView.showLoading();
    }
    public void showContent(String html) {
        // An empty body counts as a failed request; null is passed because onErrorResponse never
        // reads the error.
        if (TextUtils.isEmpty(html)) {
            onErrorResponse(null);
        } else {
            // The topic address is the base URL, so relative links and resources in the html
            // resolve against it.
            webView.loadDataWithBaseURL("http://www.studyhelper.example/client/topic", html, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onKeyboardSearchClick(boolean fromText) {
    }
    @Override
    public void onError(JYWebView view) {
        contentView.showError();
        view.setVisibility(View.GONE);
    }
    @Override
    public void onTimeout(JYWebView view) {
        // A timeout only removes the loading indicator and leaves the web view as it is.
        contentView.hideLoading();
    }
    @Override
    public void onErrorClick(View v) {
        contentView.hideLoading();
        loadTopic();
    }

    @Override
    public void doSearch(HeaderSearchView headerSearchView, String query) {
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras before the topic is fetched
        // again.
        setIntent(intent);
        loadTopic();
    }
}
