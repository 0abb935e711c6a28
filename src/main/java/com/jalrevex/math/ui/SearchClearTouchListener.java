/*
 * Handles touches on the edges of InputActivity's search field, as ViewTouchHandler reports them.
 * On the right edge, the clear icon appears while pressed and the text is cleared on release. On
 * the left edge, a search runs with the activity's current query, and top and bottom touches are
 * not consumed.
 */
package com.jalrevex.math.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.ui.touch.ViewTouchHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * 监听清空按钮touch事件
 */
class SearchClearTouchListener extends ViewTouchHandler {
	final InputActivity activity;

	SearchClearTouchListener(InputActivity activity, TextView view) {
		super(view);

		this.activity = activity;
	}

	@Override
	public boolean onRightTouch(MotionEvent event) {
		// setCompoundDrawables needs bounds, so the icon gets its minimum size. It is rebuilt on
		// every touch event.
		Drawable searchIcon = activity.getResources().getDrawable(R.drawable.search_icon);
		searchIcon.setBounds(0, 0, searchIcon
				.getMinimumWidth(), searchIcon
				.getMinimumHeight());
		switch (event.getAction()) {
		// While pressed, the clear drawable is shown on the right next to the search icon, and an
		// analytics event is logged.
		case MotionEvent.ACTION_DOWN: {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.push_cleaninput);
			drawable.setBounds(0, 0, drawable
					.getMinimumWidth(),
					drawable
							.getMinimumHeight());
			activity.inputView.setCompoundDrawables(searchIcon, null, drawable, null);
			MobclickAgent.onEvent(activity, "common_click", "清空按钮");
		}
			break;
		case MotionEvent.ACTION_UP:
			activity.inputView.getEditableText().clear();
			// falls through to restore the icons
		case MotionEvent.ACTION_CANCEL:
			// Only the search icon is kept, which removes the right drawable until the next press.
			activity.inputView.setCompoundDrawables(searchIcon, null, null, null);
			break;
		}
		// Every right-edge action is reported as handled, including moves, which change nothing
		// here.
		return true;
	}

	@Override
	public boolean onLeftTouch(MotionEvent event) {
		MobclickAgent.onEvent(activity, "input_click", "键盘页搜索按钮");
		// The search uses the activity's query field, not the text read from the view here.
		activity.search(activity.query);
		return true;
	}

	@Override
	public boolean onTopTouch(MotionEvent event) {
		// Returning false leaves top and bottom touches unconsumed.
		return false;
	}

	@Override
	public boolean onBottomTouch(MotionEvent event) {
		return false;
	}
}
