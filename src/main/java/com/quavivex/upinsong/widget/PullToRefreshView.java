/*
 * Concrete pull layout that forwards the base class's header and footer triggers to two listeners
 * set from outside. It passes itself, so the listener can call the matching complete method once
 * loading ends. Set both listeners before the user can pull, since each hook calls its listener
 * directly.
 */
package com.quavivex.upinsong.widget;

import android.content.Context;
import android.util.AttributeSet;

/** 下拉刷新, 上拉加载更多, 见 {@link PullToRefreshBase} */
public class PullToRefreshView extends PullToRefreshBase {
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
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
		// Runs only after the base class has set its header-refreshing flag, so it is not called
		// again until onHeaderRefreshComplete.
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	@Override
	void footerRefresh() {
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
