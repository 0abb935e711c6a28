package com.jalrevex.math.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.homework.yscom.R;

/**
 * The header bar: a back button (left_view), a title, a search box in the title's place and a
 * right button. Layout attributes: headerTitle, rightText (shows the right button), searchHint
 * (shows the search box). The box takes no typing unless made editable; a click on it is heard.
 */
public class HeaderSearchView extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {
    private final TextView leftView;
    private final TextView titleView;
    private final EditText searchBox;
    private final TextView rightView;
    private SearchListener listener = new HeaderBarListener();
    private OnSearchListener onSearchListener;

    public HeaderSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.header_search_view, this);
        if (getBackground() == null) setBackgroundResource(R.color.app_color);
        leftView = findViewById(R.id.left_view);
        titleView = findViewById(R.id.header_title_view);
        searchBox = findViewById(R.id.header_search_box);
        rightView = findViewById(R.id.right_view);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        searchBox.setOnClickListener(this);
        searchBox.setOnEditorActionListener(this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderSearchView);
        titleView.setText(a.getString(R.styleable.HeaderSearchView_headerTitle));
        if (a.hasValue(R.styleable.HeaderSearchView_rightText)) {
            rightView.setText(a.getString(R.styleable.HeaderSearchView_rightText));
            rightView.setVisibility(VISIBLE);
        }
        if (a.hasValue(R.styleable.HeaderSearchView_searchHint)) {
            searchBox.setHint(a.getString(R.styleable.HeaderSearchView_searchHint));
            setSearchVisibility(VISIBLE);
        }
        a.recycle();
        setEditable(false);
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    /** Makes the box editable; the listener hears its text on the keyboard's search key. */
    public void setOnSearchListener(OnSearchListener listener) {
        onSearchListener = listener;
        setEditable(true);
    }

    @Override
    public void onClick(View v) {
        if (v == leftView) {
            listener.onLeftViewClick(leftView, leftView.isSelected());
        } else if (v == rightView) {
            listener.onRightViewClick(rightView, rightView.isSelected());
        } else {
            listener.onSearchViewClick(searchBox, searchBox.length() > 0);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String query = getSearchKeyword();
        listener.onKeyboardSearchClick(query.length() > 0);
        listener.doSearch(this, query);
        if (onSearchListener != null) onSearchListener.onSearch(query);
        return true;
    }

    public void setEditable(boolean editable) {
        searchBox.setFocusable(editable);
        searchBox.setFocusableInTouchMode(editable);
    }

    public void setSearchEnabled(boolean enabled) {
        searchBox.setEnabled(enabled);
    }

    /** Shows or hides the search box; the title shows when the box does not. */
    public void setSearchVisibility(int visibility) {
        searchBox.setVisibility(visibility);
        titleView.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
    }

    public void setSearchKeyword(String keyword) {
        searchBox.setText(keyword);
    }

    public String getSearchKeyword() {
        return searchBox.getText().toString();
    }

    /** Ends or starts typing in the box, with the soft keyboard. */
    public void setSearching(boolean searching) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (searching) {
            searchBox.requestFocus();
            imm.showSoftInput(searchBox, 0);
        } else {
            searchBox.clearFocus();
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleRes(int resId) {
        setTitle(getResources().getString(resId));
    }
}
