/*
 * Web page screen that reads its options from the launching intent, loads the url, mirrors the
 * page title into the header and offers to share the page now shown.
 */
package com.jalrevex.math.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.module.ShareContent;
import com.jalrevex.math.widget.ShareDialog;

/**
 * Shows the page of extra "url". "back_text" labels the back button, "show_title" false hides
 * the title (the page's own) and "not_show_share" true hides the share button.
 */
public class BrowserActivity extends SwipableActivity implements View.OnClickListener {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        webView = findView(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        TextView back = findView(R.id.back);
        String backText = getIntent().getStringExtra("back_text");
        // Without the extra, the back button keeps the text from the layout.
        if (backText != null) {
            back.setText(backText);
        }
        back.setOnClickListener(this);
        final TextView title = findView(R.id.title);
        // The title view is only hidden, so the chrome client below still sets its text.
        title.setVisibility(getIntent().getBooleanExtra("show_title", true) ? View.VISIBLE : View.GONE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                title.setText(text);
            }
        });
        View share = findView(R.id.share);
        share.setVisibility(getIntent().getBooleanExtra("not_show_share", false) ? View.GONE : View.VISIBLE);
        share.setOnClickListener(this);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        // Only back and share register this listener, so any other id is treated as share.
        if (v.getId() == R.id.back) {
            finish();
            return;
        }
        ShareContent content = new ShareContent();
        // The page title serves as both title and body, and the url is the page currently shown,
        // which can differ from the extra after navigating.
        content.setTitle(webView.getTitle());
        content.setContent(webView.getTitle());
        content.setUrl(webView.getUrl());
        ShareDialog dialog = new ShareDialog(this);
        dialog.setShareContent(content);
        dialog.setShareCallback(new ShareListener(this));
        dialog.show();
    }
}
