/*
 * Wraps the given adapter so the pager has ROUNDS times as many positions and starts in the
 * middle. It maps positions back to real indexes for setCurrentItem and the page-change callbacks.
 * The wrapped adapter receives the raw, multiplied positions in instantiateItem and destroyItem,
 * so it must reduce them itself. With one page or none, the count is not multiplied.
 */
package com.quavivex.upinsong.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页循环广告: 页数放大 ROUNDS 倍, 从中间开始, 适配器自己按 position % 页数 取页面;
 * setCurrentItem 和 onPageSelected 用的都是真实页码.
 */
public class LoopViewPager extends ViewPager {
	private static final int ROUNDS = 1000;
	private PagerAdapter mAdapter;

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(final PagerAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount() > 1 ? adapter.getCount() * ROUNDS : adapter.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return adapter.isViewFromObject(view, object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return adapter.instantiateItem(container, position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				adapter.destroyItem(container, position, object);
			}
		});
		// Example: 4 pages give a count of 4000 and a start at 2000. That is 0 mod 4, so the first
		// real page shows with about 2000 pages to swipe either way.
		super.setCurrentItem(getAdapter().getCount() / 2, false);
	}

	@Override
	public void setCurrentItem(int item) {
		int current = getCurrentItem();
		// Keeps the current round and adds the real index. Example: at 2006 with 4 pages, 2006 % 4
		// = 2, so setCurrentItem(1) goes to 2004 + 1 = 2005.
		super.setCurrentItem(current - current % mAdapter.getCount() + item);
	}

	@Override
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position % mAdapter.getCount());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position % mAdapter.getCount(), positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}
