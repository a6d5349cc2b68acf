/*
 * Puts custom widgets inside a Robolectric activity and drives them with real input.
 * PullToRefreshView gets synthetic touch drags, and RushBuyCountDownTimerView gets main-looper
 * time plus its "over" broadcast. PagerSlidingTabStrip gets tab clicks and page changes that must
 * reach HmcApplication's listener manager, and MyDialog gets a button tap. pull() builds a down,
 * move, move, up gesture at one x, and find() searches a view tree for a button by its label.
 */
package com.quavivex.upinsong.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import com.quavivex.upingsong.listener.PagerSlidingTabStripListener;
import com.quavivex.upinsong.activity.HmcApplication;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * JUnit makes a new test instance per test, so each test gets its own activity, already taken
	 * through setup.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void pullReachesListenersOnceUntilComplete() {
		PullToRefreshView view = new PullToRefreshView(activity, null);
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		view.addView(list);
		activity.setContentView(view);
		// Runs queued main-looper work so the views are laid out before any touch arrives.
		shadowOf(Looper.getMainLooper()).idle();
		final int[] header = { 0 }, footer = { 0 };
		view.setOnHeaderRefreshListener(v -> header[0]++);
		view.setOnFooterRefreshListener(v -> footer[0]++);

		// Dragging up from 300 to 100 pulls the footer; the second identical drag, before
		// onFooterRefreshComplete, must not fire again, so the count stays 1.
		pull(view, 300, 100);
		pull(view, 300, 100);
		assertEquals(1, footer[0]);
		view.onFooterRefreshComplete();
		// After completion, another footer pull fires, making 2.
		pull(view, 300, 100);
		assertEquals(2, footer[0]);
		// Dragging down from 100 to 300 pulls the header once and leaves the footer count at 2.
		pull(view, 100, 300);
		assertEquals(1, header[0]);
		assertEquals(2, footer[0]);
	}

	@Test
	public void countdownSendsOverAtZero() {
		final int[] over = { 0 };
		// Counts "over" broadcasts through a receiver on the application context.
		activity.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				over[0]++;
			}
		}, new IntentFilter("over"));
		RushBuyCountDownTimerView timer = new RushBuyCountDownTimerView(activity, null);
		// Read as hours, minutes, seconds: 0 h 1 min 1 s is 61 s, so after 60 s the display shows
		// 00:00:01 and nothing has been sent yet.
		timer.setTime(0, 1, 1);
		timer.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(0, over[0]);
		assertEquals("00:00:01", ((TextView) timer.getChildAt(0)).getText().toString());
		// Five more seconds pass zero, so exactly one broadcast arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, over[0]);

		// a countdown whose view left the screen stops
		activity.setContentView(timer);
		timer.setTime(0, 0, 2);
		timer.start();
		// Replacing the content view detaches the timer; 5 s covers its 2 s countdown, yet the
		// count must stay at 1.
		activity.setContentView(new View(activity));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, over[0]);
	}

	@Test
	public void tabChangeReachesRegisteredListener() {
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "cate" + position;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(activity);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity, null);
		// Binding the pager makes the strip build one TextView per page from getPageTitle.
		strip.setActivity(activity);
		strip.setViewPager(pager);
		final int[] selected = { -1 };
		PagerSlidingTabStripListener listener = index -> selected[0] = index;
		((HmcApplication) activity.getApplication()).getListenerManager().addPagerSlidingTabStripListener(listener);

		// The strip's first child holds the tab views, in page order.
		ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
		assertEquals("cate2", ((TextView) tabs.getChildAt(2)).getText().toString());
		// A tab click must notify the registered listener with that tab's index.
		tabs.getChildAt(2).performClick();
		assertEquals(2, selected[0]);
		// A page change made in code, not by a tap, must also reach the listener.
		pager.setCurrentItem(1);
		assertEquals(1, selected[0]);
		((HmcApplication) activity.getApplication()).getListenerManager().removePagerSlidingTabStripListener(listener);
	}

	@Test
	public void myDialogButtonRunsItsListenerWithTheDialog() {
		final Object[] clicked = new Object[2];
		MyDialog.Builder builder = new MyDialog.Builder(activity);
		builder.setMessage("是否跳转到登录界面？");
		// Sets a different value on the negative button so that a wrong button run would show up
		// in clicked[0].
		builder.setNegativeButton("回首页", (d, which) -> clicked[0] = "home")
				.setPositiveButton("去登录", (d, which) -> {
					clicked[0] = d;
					clicked[1] = which;
				});
		Dialog dialog = builder.createDLoadDialog(false, false);
		dialog.show();
		// Searches the whole decor view, because the button sits somewhere inside the dialog's
		// layout.
		find(dialog.getWindow().getDecorView(), "去登录").performClick();
		// The positive listener must receive the dialog itself and BUTTON_POSITIVE.
		assertSame(dialog, clicked[0]);
		assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[1]);
	}

	/**
	 * All four events share the down time now and are spaced 10 ms apart at x = 50; for 300 to
	 * 100, the moves go to 200 and then 100 before the release at 100.
	 */
	private static void pull(View view, int fromY, int toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	private static Button find(View view, String text) {
		// Matches only a Button whose text equals the label exactly.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		// The loop condition tests ViewGroup on each pass, so a plain view skips the loop and
		// yields null; the search is depth-first, and the first match in child order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
