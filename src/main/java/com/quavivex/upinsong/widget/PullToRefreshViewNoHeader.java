/*
 * Passes each header or footer trigger from the base class to the listener set for it, handing
 * over itself so the listener can call the matching complete method. Each hook calls its listener
 * without a check, so both listeners need to be registered before the user drags, even when one
 * side only completes immediately.
 */
package com.quavivex.upinsong.widget;

import android.content.Context;
import android.util.AttributeSet;

/** 商品详情页的上拉加载 (头部刷新由调用方直接结束), 见 {@link PullToRefreshBase} */
public class PullToRefreshViewNoHeader extends PullToRefreshBase {
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshViewNoHeader(Context context, AttributeSet attrs) {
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
		// A header pull sets the refreshing flag first, so further header pulls are ignored until
		// onHeaderRefreshComplete.
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	@Override
	void footerRefresh() {
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshViewNoHeader view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshViewNoHeader view);
	}
}
