/*
 * Keeps a remaining-seconds count and shows it as hh:mm:ss. setTime sets and shows the count,
 * start schedules a tick every second on the view's Handler, and detaching cancels the tick.
 */
package com.quavivex.upinsong.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 限时抢购倒计时: 每秒减一, 显示 时:分:秒, 到零时发送 "over" 广播 */
public class RushBuyCountDownTimerView extends LinearLayout {
	private final TextView mTimeView;
	private final Handler mHandler = new Handler();
	private int mSeconds;
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// The count is clamped at zero. When it reaches zero, the tick stops rescheduling and
			// broadcasts instead; a start with zero seconds broadcasts on its first tick.
			mSeconds = Math.max(0, mSeconds - 1);
			showTime();
			if (mSeconds > 0) {
				mHandler.postDelayed(this, 1000);
			} else {
				getContext().sendBroadcast(new Intent("over"));
			}
		}
	};

	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTimeView = new TextView(context);
		addView(mTimeView);
	}

	public void setTime(int hours, int minutes, int seconds) {
		// For example, 1 hour, 2 minutes and 3 seconds gives 3723.
		mSeconds = hours * 3600 + minutes * 60 + seconds;
		showTime();
	}

	public void start() {
		// Removing any pending tick first means repeated start calls never run two countdowns at
		// once.
		mHandler.removeCallbacks(mTick);
		mHandler.postDelayed(mTick, 1000);
	}

	/** 离开界面时停止倒计时 */
	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}

	private void showTime() {
		// 3723 seconds shows as 01:02:03. Hours are not wrapped, so 100 hours shows as 100:00:00.
		mTimeView.setText(String.format("%02d:%02d:%02d", mSeconds / 3600, mSeconds / 60 % 60, mSeconds % 60));
	}
}
