package com.jalrevex.math.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.homework.yscom.R;

/**
 * Holds a screen's content and lays a loading, error or empty state over it; a tap on the error
 * state is handed to the ContentListener.
 */
public class ContentView extends FrameLayout implements View.OnClickListener {
    private View loadingView;
    private View errorView;
    private View emptyView;
    private View state;
    private ContentListener listener;

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.content_view, this);
        loadingView = findViewById(R.id.content_loading);
        errorView = findViewById(R.id.content_error);
        emptyView = findViewById(R.id.content_empty);
        errorView.setOnClickListener(this);
    }

    public void setContentListener(ContentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onErrorClick(v);
    }

    private void show(View next) {
        if (state != null) state.setVisibility(GONE);
        state = next;
        if (next != null) next.setVisibility(VISIBLE);
    }

    /** Loading, with the content hidden. */
    public void showLoading() {
        loadingView.setBackgroundResource(R.color.white);
        show(loadingView);
    }

    /** Loading, with the content still seen under it. */
    public void showLoadingOverlay() {
        loadingView.setBackgroundResource(0);
        show(loadingView);
    }

    public void hideLoading() {
        showContent();
    }

    public void showContent() {
        show(null);
    }

    public void showError() {
        show(errorView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public boolean hasContent() {
        return state == null;
    }
}
