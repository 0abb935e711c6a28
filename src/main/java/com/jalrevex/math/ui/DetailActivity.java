/*
 * Hosts DetailFragment and answers its DetailCallback queries by reading extras from the current
 * intent on every call. Because of this, replacing the intent in onNewIntent changes every answer
 * before the fragment's reloadContent runs. onCreate looks up the fragment already added under
 * DetailFragment.TAG and logs the subject shown to both analytics trackers.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.homework.yscom.R;
import com.jalrevex.math.analysis.AnalysisManager;
import com.jalrevex.math.util.SubjectNameHelper;
import com.umeng.analytics.MobclickAgent;

public class DetailActivity extends SwipableActivity implements DetailCallback{
    
	
	private DetailFragment fragment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		initSwipe();
        fragment = (DetailFragment)getSupportFragmentManager().findFragmentByTag(DetailFragment.TAG);
        // The subject defaults to 20 when the extra is absent, the same default that getSubjectId
        // uses.
        int subjectId = getIntent().getIntExtra("subjectID", 20);
        MobclickAgent.onEvent(getActivityContext(), "detail_all", SubjectNameHelper.getName(subjectId));
        AnalysisManager.getInstance().getTracker().onShow(subjectId);
	}

	@Override
	public String getSrcUrl(){
	    String url = getIntent().getStringExtra("srcUrl");
	    int keywordIndex = url.indexOf("&keyword");
	    if (keywordIndex != -1) {
            url = url.substring(0, keywordIndex) + "&n=1";
        }
	    if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://" + url;
        }
	    return url;
	}
	@Override
	public int getSubjectId(){
	    return getIntent().getIntExtra("subjectID", 20);
	}
	@Override
	public String getContent(){
	    return getIntent().getStringExtra("content");
	}
	@Override
	public String getDetailTitle(){
	    // A missing or empty title falls back to the generic result-detail string.
	    String title =getIntent().getStringExtra("title");
	    if (TextUtils.isEmpty(title)) {
    	    title = getString(R.string.result_detail);
        }
	    return title;
	}
	@Override
	public boolean isTopic(){
	    return getIntent().getBooleanExtra("args-topic", false);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    setIntent(intent);
	    // The reload uses the fragment found in onCreate, which reads the new extras set just
	    // above.
	    fragment.reloadContent();
	}

    @Override
    public boolean isNewResult() {
        return getIntent().getBooleanExtra("flag-new-result", false);
    }
}
