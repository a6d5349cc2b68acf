/*
 * Reports each new vertical scroll offset to one registered listener after the ScrollView itself
 * has moved. Register the listener before the view can scroll, since onScrollChanged calls it
 * without a check.
 */
package com.quavivex.upinsong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** 首页的滚动布局: 每次滚动都把滚动高度告诉监听者 (用来固定悬浮栏) */
public class WinScrollView extends ScrollView {
	private OnScrollListener mOnScrollListener;

	public WinScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// t is the new top scroll position in pixels; horizontal offsets are not passed on.
		mOnScrollListener.onScroll(t);
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}
}
