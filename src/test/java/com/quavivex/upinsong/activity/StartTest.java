/*
 * Drives whole-app launches through the device and server fields inherited from AppTest and checks
 * what the user lands on. One test places the device at a fixed coordinate and launches. It then
 * checks that the tab host binds HomeActivity, ShoppingActivity and MyActivity to the tags "0",
 * "1" and "2", and checks the home screen's store name, banner count and category grid. Another
 * test sets a system property before launch so that the launch opens the delivery messages screen.
 * The third opens search from home, goes back, and checks the tab host and the application's
 * activity list.
 */
package com.quavivex.upinsong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.quavivex.upinsong.AppTest;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.stub.Device;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTest {

	@Test
	public void launcherShowsTheTabsAndTheNearestStoresHome() {
		// Set before launch so that the home screen's store label is resolved from this position.
		Device.locate(39.9400, 116.4350);
		Activity home = device.launch();

		ShadowTabHost tabs = Shadow.extract(device.home().mth);
		Class<?>[] tabActivities = { HomeActivity.class, ShoppingActivity.class, MyActivity.class };
		for (int i = 0; i < 3; i++) {
			// Tags are the strings "0" to "2", matched by position against tabActivities.
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(String.valueOf(i)));
			assertEquals(tabActivities[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
		}
		assertTrue(home instanceof HomeActivity);
		assertEquals("东直门店", ((TextView) home.findViewById(R.id.tv_location)).getText().toString());
		assertEquals(server.state.banners.size(), ((HomeActivity) home).rollingList.size());
		assertEquals(server.state.categories.size(), ((GridView) home.findViewById(R.id.grid_list)).getAdapter().getCount());
	}

	@Test
	public void aLaunchFromADeliveryNotificationOpensTheDeliveryMessages() {
		System.setProperty("upinsong.notification", "pid://p-7");
		try {
			device.launch();
		} finally {
			// Cleared in finally so the property cannot leak into later tests, even when launch
			// throws.
			System.clearProperty("upinsong.notification");
		}
		assertTrue(device.top() instanceof DeliveryNewsActivity);
	}

	@Test
	public void backFromAScreenLeavesThreeTabsAndForgetsTheClosedScreen() {
		Device.locate(39.9400, 116.4350);
		Activity home = device.launch();
		device.click("取消");
		device.click("image_search");
		Activity search = device.top();
		device.back();

		assertSame(home, device.top());
		// Reads ShadowTabHost's private tabSpecs list by reflection; a size of 3 means going back
		// neither added nor dropped tabs.
		assertEquals(3, ((List<?>) ReflectionHelpers.getField(Shadow.extract(device.home().mth), "tabSpecs")).size());
		assertSame(RuntimeEnvironment.getApplication(), HmcApplication.getInstance());
		// The closed search screen must be gone from the application's activity list, not only
		// from the top of the stack.
		assertFalse(HmcApplication.getInstance().getActivityList().contains(search));
	}
}
