/*
 * Forwards the base class's header and footer triggers to two separately registered listeners,
 * passing itself so the listener can end the load with the matching complete method. Both hooks
 * call their listener directly, so register both before the layout can be pulled, even if one just
 * completes at once.
 */
package com.quavivex.upinsong.widget;

import android.content.Context;
import android.util.AttributeSet;

/** 我的页面的下拉刷新 (底部加载由调用方直接结束), 见 {@link PullToRefreshBase} */
public class PullToRefreshViewNoFooter extends PullToRefreshBase {
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshViewNoFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	@Override
	void headerRefresh() {
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	@Override
	void footerRefresh() {
		// Reached only while footer pulls are enabled; calling onFooterRefreshComplete(0) here
		// stops later footer triggers.
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshViewNoFooter view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshViewNoFooter view);
	}
}
