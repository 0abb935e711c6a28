/*
 * Displays one result page in a JavaScript-enabled web view, with a footer for camera search, text
 * search, sharing and toggling a favorite. onViewCreated wires the views, registers DetailLoader
 * and calls reloadContent, which forces a load. onLoadComplete then shows saved html directly,
 * loads the page URL for subject 99, or fetches the URL through the request queue. The page html
 * is kept as the web view's tag, set from saved data or from page script through getHtml, and the
 * favorite toggle reads that tag together with the host's DetailCallback answers. Scroll callbacks
 * slide the title and footer out and back in.
 */
package com.jalrevex.math.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.homework.yscom.R;
import com.jalrevex.math.analysis.AnalysisManager;
import com.jalrevex.math.module.ResultItem;
import com.jalrevex.math.module.ShareContent;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.util.ContentFetcher;
import com.jalrevex.math.widget.CheckedImageView;
import com.jalrevex.math.widget.ContentCallback;
import com.jalrevex.math.widget.ContentView;
import com.jalrevex.math.widget.HeaderSearchView;
import com.jalrevex.math.widget.JYWebView;
import com.jalrevex.math.widget.ErrorListener;
import com.jalrevex.math.widget.ShareDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.zyt.common.BaseFragment;
import com.zyt.common.content.ContentExecutor;

public class DetailFragment extends BaseFragment implements Loader.OnLoadCompleteListener<DetailData>, View.OnClickListener, ContentCallback,ErrorListener {
	public final static int FAVORITE_LOADER_ID = 0;
    public final static String TAG = "DetailFragment";

	
	CheckedImageView favoriteButton;
	private View shareButton;
	private View cameraButton;
    private View textButton;
	HeaderSearchView headerView;
	JYWebView webView;
	private View titleView;
	ProgressBar progressBar;
	private View footerView;
	boolean favoriteChecked;
	
	DetailLoader loader;
	
	ContentView contentView;
	
	DetailCallback callback;
	
	private ShareDialog shareDialog;
	FavoriteTask favoriteTask;
	/**
	 * Pending content request started in onLoadComplete; it is cancelled before being replaced and
	 * again in onDestroy.
	 */
	private Request request;
	
    /**
     * Created once and handed to the share dialog when the dialog is first built.
     */
    private final SocializeListeners.SnsPostListener snsListener=new SharePostListener(this);
	
	
	private ShareContent buildShareInfo(){
		ShareContent shareInfo=null;
		try {
	        shareInfo=new ShareContent();
	        String url = callback.getSrcUrl();
	        int paramIndex = callback.getSrcUrl().indexOf("?");
	        if(callback.getSubjectId() == 99){
	            shareInfo.setTitle(getString(R.string.share_app_artical_title));
	            shareInfo.setContent(getString(R.string.share_app_artical_content));
	            if(paramIndex != -1){
	                if(url.startsWith("http://mp.weixin.qq")){
	                    paramIndex = url.indexOf("#rd");
	                    if(paramIndex != -1){
	                        url = url.substring(0, paramIndex + "#rd".length());
	                    }
	                }else{
	                    url = url.substring(0, paramIndex);    
	                }
	            }
	        }else{
	            shareInfo.setContent(getString(R.string.share_app_text));
	            shareInfo.setTitle(getString(R.string.share_app_title));
	        }
	        paramIndex = url.indexOf("?");
	        String shareUrl = url + ( (paramIndex!=-1) ? "&type=share&client=android" : "?type=share&client=android&from=jy");
	        
	        shareInfo.setImageUrl("http://www.studyhelper.example/img/partner/partner_share.png");
	        shareInfo.setUrl(shareUrl);
	        shareInfo.setAppName(getString(R.string.share_app_name));
		} catch (Exception e) {
		    shareInfo = null;
        }

	    return shareInfo;
	}
	
	/**
	 * Returns the div opened by the question marker, including nested divs, by counting "<div" and
	 * "</div>" from its start. The scan stops at the closing tag that brings the count back to
	 * zero, so that tag is left out of the result. Empty or marker-less content gives "".
	 */
	private static String extractQuestion(String content){
		if(TextUtils.isEmpty(content))return "";

	
		 int id = content.indexOf("<div class=\"question\" id=\"question\"");
		 if(id!=-1){

	       	  int subStart = id;
	       	  int length = content.length();

	       	  String leftdivIndicator = "<div";
	       	  int left =  leftdivIndicator.length();

	       	  String rightdivIndicator = "</div>";
	       	  int right=  rightdivIndicator.length();

	       	  int divCount = 0;
	       	  int i;

	       	  for(i = subStart; i <= length - right; i++){
					if(leftdivIndicator.equals(content.substring(i, i + left))) {
						divCount += 1;
					}
					if(rightdivIndicator.equals(content.substring(i, i + right))) {
						divCount -= 1;
					}
					if(divCount == 0) {                   // i  end of substring position
						break;
					}
	       	  }
	       	  // If the count never returns to zero, i is reset to the start and the substring is
	       	  // empty.
	       	  if(i > length - right) {              // no matching closing tag
	       	      i = subStart;
	       	  }
	       return content.substring(subStart, i);
		 }
	       return "";
	}
	
	@Override
	public void onClick(View v) {
		if (v==cameraButton) {
		    AnalysisManager.getInstance().getTracker().onOpenFromDetail();
		    AnalysisManager.getInstance().getTracker().onCameraClick();
		    MobclickAgent.onEvent(getActivityContext(), "camera_all", "详情页拍照按钮");
            MobclickAgent.onEvent(getActivityContext(), "detail_button_all", "详情页拍照按钮");
			Intent intent=new Intent(getActivity(), CameraActivity.class);
			intent.putExtra("flag-new-result", callback.isNewResult());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else if (v==textButton) {
		    AnalysisManager.getInstance().getTracker().onTextSearchClick();
		    MobclickAgent.onEvent(getActivity(), "input_click", "主页输入框");
		    MobclickAgent.onEvent(getActivityContext(), "detail_button_all", "详情页文字搜索");
		    Intent intent;
		    // For subject 99, text search opens CompositionSearchActivity and then finishes this
		    // activity. Other subjects open InputActivity with the math keypad and pass the
		    // new-result flag through.
		    if (callback.getSubjectId() == 99) {
		        intent=new Intent(getActivity(), CompositionSearchActivity.class);
            }
		    else {
		        intent=new Intent(getActivity(), InputActivity.class);
	            intent.putExtra("flag-new-result", callback.isNewResult());
	            intent.putExtra("isShowMathKeypad", true);
            }
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			if (callback.getSubjectId() == 99) {
                getActivity().finish();
            }
		}
		else if (v==shareButton) {
            AnalysisManager.getInstance().getTracker().onShareClick();
		    MobclickAgent.onEvent(getActivity(), "common_click", "详情页-题目分享");
            MobclickAgent.onEvent(getActivityContext(), "detail_button_all", "详情页题目分享");
			ShareContent content=buildShareInfo();
			if (content!=null) {
			    if (shareDialog==null) {
                    shareDialog=new ShareDialog(getActivity());
                    shareDialog.setShareCallback(snsListener);
                }
			    shareDialog.setShareContent(content);
			    shareDialog.show();
            }
		}
		
		else if (v==favoriteButton) {
		    AnalysisManager.getInstance().getTracker().onFavoriteClick();
            MobclickAgent.onEvent(getActivityContext(), "detail_button_all", "详情页收藏");
            
            if(!contentView.hasContent()){                //当没有内容时，收藏按钮不让点击，防止保存空数据
                return;
            }
            
            // Only one favorite task runs at a time; a new toggle cancels the previous one.
            if(favoriteTask != null){
                favoriteTask.cancel(true);
            }
            String url = callback.getSrcUrl();
            int subjectId = callback.getSubjectId();
            boolean checked = favoriteButton.isChecked();
            String content = callback.getContent();
            // The tag holds the page html from onLoadComplete or getHtml; reloadContent clears it,
            // so it is null until one of them runs.
            String html = (String)webView.getTag();
            favoriteTask = new FavoriteTask(this);
            favoriteTask.start(url, subjectId, checked, content, html);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail, container, false);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	     // Every other method reads through callback, so a host activity that does not implement
	     // DetailCallback is rejected at attach time.
	     if (activity instanceof DetailCallback) {
	         callback = (DetailCallback) activity;
        }else {
            throw new IllegalArgumentException("Activity use DetailFragmentshould implements DetailCallback");
        }
	}  

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if (request!=null) {
            request.cancel();
            request=null;
        }
		if (favoriteTask!=null) {
		    favoriteTask.cancel(true);
            favoriteTask=null;
        }
		if (shareDialog!=null) {
		    shareDialog.dismiss();
            shareDialog=null;
        }
	}

	
	
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		headerView = findView(R.id.header);
		footerView =findView(R.id.footer);
		contentView=findView(R.id.content_container);
		webView=findView(R.id.content);
		progressBar = findView(R.id.progress);
		titleView = findView(R.id.title);
        headerView.setSearchListener(new SearchViewListener(this));
		favoriteButton = findView(R.id.btn_detail_favo);
		cameraButton = findView(R.id.btn_detail_camera);
		textButton = findView(R.id.btn_detail_text);
		shareButton=findView(R.id.btn_detail_share);
		shareButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		textButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        WebSettings webSettings = webView.getSettings();
        // Exposing this fragment as "javainterface" lets page scripts call getHtml and saveSource.
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "javainterface");
		webView.setListener(this).setProgressEnabled(true).setScrollTrackingEnabled(true)
		 .attach(new WebViewErrorListener(this))
		 .attach(new WebViewTimeoutListener(this));
		// post runs the header runnable later on the UI thread, after this method has returned.
		headerView.post(new HeaderPostRunnable(this));
		
		contentView.setContentListener(new ContentListenerImpl(this));
	    loader=new DetailLoader(this, getActivityContext());
		// The listener is registered before reloadContent so the forced load's result reaches
		// onLoadComplete.
		loader.registerListener(FAVORITE_LOADER_ID, this);
		reloadContent();
	}
	
	/**
	 * Subject 99 gets the full loading view; other subjects get an overlay. The method forces the
	 * loader and starts the load timer, which onError and onTimeout stop. It clears the html tag
	 * so getHtml can store the new page and unchecks the favorite button until the loader reports.
	 * Topic mode hides the footer and disables search; its padding uses the search-header height
	 * instead of the plain header height.
	 */
	public void reloadContent(){
        if (callback.getSubjectId() == 99) {
            contentView.showLoading();
        }else{
            contentView.showLoadingOverlay();
        }
        loader.forceLoad();
        AnalysisManager.getInstance().getTracker().loadTimer().start();
        webView.setTag(null);
        webView.clearCache(false);
        favoriteButton.setChecked(false);
        if (callback.isTopic()) {
            headerView.setSearchEnabled(false);
            footerView.setVisibility(View.GONE);
            headerView.setSearchKeyword("专题："+callback.getDetailTitle());
            headerView.setSearchVisibility(View.VISIBLE);
            webView.setScrollListener(this,headerView.getHeight());
            webView.setPadding(0, (int)getResources().getDimension(R.dimen.top_header_search_height), 0, 0);
        }else{
            footerView.setVisibility(View.VISIBLE);
            headerView.setSearchEnabled(true);
            headerView.setTitle(callback.getDetailTitle());
            webView.setScrollListener(this,headerView.getHeight());
            webView.setPadding(0, (int)getResources().getDimension(R.dimen.top_header_height), 0, 0);
        }
	}
	
	
	/**
	 * Called from javascript with the page html; only the first one is kept, on the main thread.
	 */
	@JavascriptInterface
	public void getHtml(final String html){
		MainThreadPoster.post(() -> {
			if (webView.getTag() == null) {
				webView.setTag(html);
			}
		});
	}

	@Override
	public void onLoadComplete(Loader<DetailData> loader, DetailData data) {
		if(loader.getId() == FAVORITE_LOADER_ID){
			if(data != null && !TextUtils.isEmpty(data.url)){					//有收藏地址
				if(!TextUtils.isEmpty(data.html)){										//有收藏内容
		            webView.setTag(data.html);
		            webView.loadDataWithBaseURL(null, data.html, "text/html", "UTF-8", null);
		            favoriteButton.setChecked(data.favorite);
		            this.contentView.hideLoading();
		            
				}else if(callback.getSubjectId() == 99){
			        webView.loadPage(data.url, true);
		            favoriteButton.setChecked(data.favorite);
			     
				}else{
				    if (request!=null) {
				        request.cancel();
				    }
				    // The previous request is cancelled first, and the loader data is handed to
				    // the new listener along with this fragment.
				    request = RequestManager.getInstance().createRequest(data.url, new ContentRequestListener(this, data));
				    RequestManager.getInstance().getRequestQueue().add(request);
				}
			}else{
				contentView.showError();
			}
		}
	}
	
	@JavascriptInterface
	public void saveSource(final String url,final String content,final int subjectId){
          // A page keeps the source of its own favorite only.
          if (url != null && url.equals(callback.getSrcUrl())) {
              // The comparison is made against callback.getSrcUrl(), the rewritten address with
              // the keyword cut and the scheme added, so the page must report exactly that form.
              ContentExecutor.execute(new SaveSourceRunnable(this, subjectId, url, content));
          }
	}


    @Override
    public void onAnimScrollHidden() {
        animateTranslation(titleView,true,true);
        animateTranslation(footerView,false,true);
    }
    @Override
    public void onScrollToBottom() {
    }
    @Override
    public void onScrollToTop() {
    }
    @Override
    public void onAnimScrollShown() {
        animateTranslation(titleView,true,false);
        animateTranslation(footerView,false,false);
    }
    
    /**
     * Hiding moves a top view up by its own height and a bottom view down by its own height;
     * showing returns either view to zero. Each move takes 500 ms, so a 120 px footer slides to
     * translationY 120.
     */
    private void animateTranslation(View targetView, boolean isTop, boolean isHidden) {
        if (isHidden) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationY", (isTop) ? -1*targetView.getHeight() : targetView.getHeight());
            animator.setDuration(500);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationY", 0);
            animator.setDuration(500);
            animator.start();
        }
    }
    @Override
    public void onError(JYWebView view) {
        // The load timer is stopped with false for a failed load.
        contentView.showError();
        AnalysisManager.getInstance().getTracker().loadTimer().stop(false);
    }
    @Override
    public void onTimeout(JYWebView view) {
        // Loading is stopped before the error is shown so the timed-out page cannot finish loading
        // behind the error view.
        view.stopLoading();
        contentView.showError();
        AnalysisManager.getInstance().getTracker().loadTimer().stop(false);
    }
    @Override
    public boolean onFragmentBackPressed() {
        // Back handling goes to onActivityBackPressed, and true marks the event as consumed.
        onActivityBackPressed();
        return true;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AnalysisManager.getInstance().onDetailDestroyed();
    }
    /**
     * Question text comes from content when it is given. Otherwise it is extracted from the tag
     * html, or from ContentFetcher.fetch on the URL when the tag is also empty. The subject name
     * is mapped through getSubjectByID.
     */
    static ResultItem buildItem(String url,int subjectId,String content,String tag){
        ResultItem item = new ResultItem();
        item.url = url;
        if(TextUtils.isEmpty(content)){
            if(TextUtils.isEmpty(tag)){
                content = ContentFetcher.fetch(item.url);
            }else{
                content = tag;
            }
            item.question = extractQuestion(content);        //if content html doesn't contained question, then set question text to empty
        } else {
            item.question = content;
        }
    
        item.subjectId = subjectId;
        item.subject = getSubjectByID(subjectId);
        return item;
    }
    
    /**
     * Maps a subject id to a short code, with unknown ids falling back to "math". For example, 16
     * gives "eng" and 50 gives "math".
     */
    public static String getSubjectByID(int id){
        String s = "math";
        switch(id){
          
          case 20:
          case 30:
          case 10:
              s = "math";
              break;
              
          case 28:
          case 38:
              s = "his";
              break;
              
          case 25:
          case 35:
              s = "geo";
              break;
              
          case 21:
          case 31:
              s = "phy";
              break;
              
          case 22:
          case 32:
              s = "chem";
              break;
              
          case 23:
          case 33:
              s = "bio";
              break;
              
          case 27:
          case 37:
              s = "pol";
              break;
              
          case 16:
          case 26:
          case 36:
              s = "eng";
              break;
              
          case 14:
          case 24:
          case 34:
              s = "chin";
              break;
              
          case 99:
              s = "wri";
              break;
        }
        return s;
    }
    
}
