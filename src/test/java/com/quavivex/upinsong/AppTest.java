package com.quavivex.upinsong;

import com.quavivex.upinsong.stub.Device;
import com.quavivex.upinsong.stub.ShopServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests that run the app from its start against the API server replacement, on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ShopServer server;
	protected Device device;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once per class, before the first test.
		Device.server();
	}

	@Before
	public void freshInstall() throws Exception {
		// Reset comes first, so each test gets its server and device from a fresh install.
		Device.reset();
		server = Device.server();
		device = new Device();
	}
}
