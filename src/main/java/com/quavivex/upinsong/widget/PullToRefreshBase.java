/*
 * Turns vertical drags over its child views into pull gestures. A downward drag while no child can
 * scroll up is a header pull; an upward drag while no child can scroll down, with the footer
 * enabled, is a footer pull. While dragging, the layout follows the finger at half speed. On
 * release past 60dp, the matching abstract hook runs, and that kind of pull is ignored until its
 * complete call clears the flag.
 */
package com.quavivex.upinsong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新/上拉加载的公共部分: 内容已到顶时下拉触发头部刷新, 已到底时上拉触发底部加载,
 * 各自直到对应的 Complete 调用才会再次触发. 内容是布局里的直接子控件 (ListView, GridView, ScrollView 等).
 */
public abstract class PullToRefreshBase extends LinearLayout {
	private static final int NONE = 0, HEADER = 1, FOOTER = 2;
	private final int mTouchSlop;
	private final int mPullDistance;
	private int mDownY;
	private boolean mHeaderRefreshing, mFooterRefreshing;
	/** onFooterRefreshComplete(0) 关闭上拉加载, 再调用 onFooterRefreshComplete() 打开 */
	private boolean mFooterEnabled = true;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels, for example 120px at density 2.
		mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	abstract void headerRefresh();

	abstract void footerRefresh();

	public void onHeaderRefreshComplete() {
		mHeaderRefreshing = false;
	}

	public void onFooterRefreshComplete() {
		onFooterRefreshComplete(1);
	}

	/** @param size 0 表示没有更多数据, 不再响应上拉 */
	public void onFooterRefreshComplete(int size) {
		mFooterRefreshing = false;
		// Any positive size re-enables footer pulls; 0 or a negative size turns them off.
		mFooterEnabled = size > 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = (int) event.getY();
		}
		// Takes over the gesture only on a move that already counts as a pull, so taps and normal
		// scrolling still reach the child.
		return event.getAction() == MotionEvent.ACTION_MOVE && pull((int) event.getY() - mDownY) != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int dy = (int) event.getY() - mDownY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Moves the content at half speed: a 200px drag downward gives scrollY -100, which
			// shifts the content down 100px.
			scrollTo(0, pull(dy) == NONE ? 0 : -dy / 2);
			break;
		case MotionEvent.ACTION_UP:
			// A short release counts as nothing: with a 120px threshold, a release at dy 100
			// refreshes nothing but still snaps back.
			int pull = Math.abs(dy) < mPullDistance ? NONE : pull(dy);
			if (pull == HEADER && !mHeaderRefreshing) {
				mHeaderRefreshing = true;
				headerRefresh();
			} else if (pull == FOOTER && !mFooterRefreshing) {
				mFooterRefreshing = true;
				footerRefresh();
			}
			scrollTo(0, 0);
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			break;
		}
		return true;
	}

	/** 按拉动方向和内容能否继续滚动, 判断是下拉刷新还是上拉加载 */
	private int pull(int dy) {
		// Direction -1 asks whether any child can still scroll up; the touch slop keeps small
		// jitters from counting as a pull.
		if (dy > mTouchSlop && !canContentScroll(-1)) {
			return HEADER;
		}
		if (dy < -mTouchSlop && mFooterEnabled && !canContentScroll(1)) {
			return FOOTER;
		}
		return NONE;
	}

	private boolean canContentScroll(int direction) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).canScrollVertically(direction)) {
				return true;
			}
		}
		return false;
	}
}
