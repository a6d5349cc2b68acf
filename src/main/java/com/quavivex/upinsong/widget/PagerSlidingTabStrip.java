/*
 * Horizontal tab bar kept in step with a ViewPager. setViewPager installs a page listener and
 * builds one text tab for each adapter page. Page-scroll callbacks store the current page and
 * fraction and then redraw, so onDraw can slide the indicator between neighbouring tabs. Page
 * selection centres the chosen tab and reports its index through the application's listener
 * manager. Call setActivity before any page is selected, and call notifyDataSetChanged only after
 * setViewPager, because both read those fields.
 */
package com.quavivex.upinsong.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.upinsong.activity.HmcApplication;

/**
 * 精选页的分类标签栏: 标签取自 ViewPager 适配器的 getPageTitle, 指示条跟随翻页;
 * 切换分类 (点标签或翻页) 时通过 ListenerManager 通知 PagerSlidingTabStripListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int INDICATOR_COLOR = 0xFFFFAA00;
	private static final int UNDERLINE_COLOR = 0x1A000000;
	private final LinearLayout mTabsContainer;
	private final Paint mPaint = new Paint();
	private Activity mActivity;
	private ViewPager mPager;
	/**
	 * Read only while tabs are being built, so a change takes effect after the next
	 * notifyDataSetChanged.
	 */
	private boolean mShouldExpand;
	private int mDividerColor = 0x1A000000;
	private int mUnderlineHeight = 2;
	private int mIndicatorHeight = 8;
	private int mCurrentPosition;
	private float mCurrentPositionOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab row to at least the visible width, so weighted tabs can divide the
		// strip between them.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; turning drawing on lets the underline, indicator
		// and dividers appear.
		setWillNotDraw(false);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 用来取得 HmcApplication 的 ListenerManager */
	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/** true: 标签平分宽度 */
	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
	}

	public void setDividerColor(int color) {
		mDividerColor = color;
	}

	public void setUnderlineHeight(int heightPx) {
		mUnderlineHeight = heightPx;
	}

	public void setIndicatorHeight(int heightPx) {
		mIndicatorHeight = heightPx;
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// This replaces any page listener already set on the pager.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mCurrentPosition = position;
				mCurrentPositionOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				View tab = mTabsContainer.getChildAt(position);
				// Centres the tab in the strip: with a tab at left 300 and width 100 in a 400px
				// strip, it scrolls to 300 - 150 = 150.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				((HmcApplication) mActivity.getApplication()).getListenerManager().notifyPagerSlidingTabStrip(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		notifyDataSetChanged();
	}

	/** 按适配器重建标签 */
	public void notifyDataSetChanged() {
		// Clearing first means a repeated call rebuilds the tabs instead of adding duplicates.
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 0, 24, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click only moves the pager; the page listener then does the scrolling and
					// the notification, so clicks and swipes follow one path.
					mPager.setCurrentItem(position);
				}
			});
			// When expanded, the tabs share the width equally; otherwise each tab is as wide as
			// its text plus 24px on each side.
			mTabsContainer.addView(tab, mShouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mTabsContainer.getChildCount();
		// Without tabs there is nothing to mark, and getChildAt below would return null.
		if (count == 0) {
			return;
		}
		int height = getHeight();
		mPaint.setColor(UNDERLINE_COLOR);
		// Spans the whole tab row, not just the visible part, because the canvas is in scrolled
		// content coordinates.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);
		// 指示条: 当前标签, 翻页途中向下一个标签过渡
		View tab = mTabsContainer.getChildAt(mCurrentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Moves both edges toward the next tab: if tab 0 spans 0–100, tab 1 spans 100–250 and the
		// offset is 0.4, the result is left 40, right 160. The last tab has no next tab, so it
		// stays put.
		if (mCurrentPositionOffset > 0 && mCurrentPosition < count - 1) {
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			left += (next.getLeft() - left) * mCurrentPositionOffset;
			right += (next.getRight() - right) * mCurrentPositionOffset;
		}
		mPaint.setColor(INDICATOR_COLOR);
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
		mPaint.setColor(mDividerColor);
		// Draws one divider between each pair of neighbouring tabs (count minus one in all),
		// across the middle half of the height.
		for (int i = 0; i < count - 1; i++) {
			int x = mTabsContainer.getChildAt(i).getRight();
			canvas.drawLine(x, height / 4, x, height * 3 / 4, mPaint);
		}
	}
}
