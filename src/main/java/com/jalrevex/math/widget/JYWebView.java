package com.jalrevex.math.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.homework.yscom.R;
import com.jalrevex.math.net.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A WebView that tells its ErrorListener of a page that fails or does not finish within TIMEOUT,
 * its attachments of a page that finished, and its ContentCallback of scrolling; it can draw the
 * load's progress as a bar at its top.
 */
public class JYWebView extends WebView implements Runnable {
    /** A part attached to the view: set up when attached, told of each page that finished. */
    public interface Attachment {
        default void onAttach(JYWebView view) {
        }

        default void onPageFinished(JYWebView view, String url) {
        }
    }

    private static final long TIMEOUT = 20000;
    private final List<Attachment> attachments = new ArrayList<>();
    private final Paint progressPaint = new Paint();
    private ErrorListener listener;
    private boolean failed;
    private boolean progressEnabled;
    private boolean scrollTracking;
    private ContentCallback scrollListener;
    private int scrollOffset;
    private boolean barsHidden;

    public JYWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(getResources().getColor(R.color.app_color));
        setWebViewClient(new PageClient());
        setWebChromeClient(new ProgressClient());
    }

    public JYWebView setListener(ErrorListener listener) {
        this.listener = listener;
        return this;
    }

    public JYWebView attach(Attachment attachment) {
        attachments.add(attachment);
        attachment.onAttach(this);
        return this;
    }

    public JYWebView setProgressEnabled(boolean enabled) {
        progressEnabled = enabled;
        return this;
    }

    public JYWebView setScrollTrackingEnabled(boolean enabled) {
        scrollTracking = enabled;
        return this;
    }

    /** Bars hide once the page scrolls down past offset pixels, and show when it scrolls up. */
    public void setScrollListener(ContentCallback callback, int offset) {
        scrollListener = callback;
        scrollOffset = offset;
    }

    /** Loads url from the server setting, from the network rather than the cache when fresh. */
    public void loadPage(String url, boolean fresh) {
        getSettings().setCacheMode(fresh ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        loadUrl(RequestManager.rewrite(url));
    }

    /** The page did not finish in time. */
    @Override
    public void run() {
        // The stopped load still finishes; it is no success.
        failed = true;
        if (listener != null) listener.onTimeout(this);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrollTracking || scrollListener == null) return;
        if (t > oldt && t > scrollOffset && !barsHidden) {
            barsHidden = true;
            scrollListener.onAnimScrollHidden();
        } else if (t < oldt && barsHidden) {
            barsHidden = false;
            scrollListener.onAnimScrollShown();
        }
        if (t == 0) {
            scrollListener.onScrollToTop();
        } else if (t + getHeight() >= computeVerticalScrollRange()) {
            scrollListener.onScrollToBottom();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressEnabled && getProgress() < 100) {
            int top = getScrollY() + getPaddingTop();
            canvas.drawRect(getScrollX(), top, getScrollX() + getWidth() * getProgress() / 100f,
                    top + 3 * getResources().getDisplayMetrics().density, progressPaint);
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            failed = false;
            removeCallbacks(JYWebView.this);
            postDelayed(JYWebView.this, TIMEOUT);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            failed = true;
            removeCallbacks(JYWebView.this);
            if (listener != null) listener.onError(JYWebView.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            removeCallbacks(JYWebView.this);
            if (failed) return;
            for (Attachment attachment : attachments) attachment.onPageFinished(JYWebView.this, url);
        }
    }

    private class ProgressClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressEnabled) invalidate();
        }
    }
}
