/*
 * Checks that MyConfig keeps ConfigEntity values across a simulated process restart and that
 * ClearConfig logs out. restart() nulls MyConfig's private static config field by reflection and
 * resets the static token and cart count. The next LoadConfig therefore cannot hand back a cached
 * entity and must rebuild one. Token is static, while phoneNum and current are instance fields.
 */
package com.quavivex.upinsong.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyConfigTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** 模拟进程重启：丢掉共享实例和静态字段，下次 LoadConfig 从 SharedPreferences 读 */
	private static void restart() throws Exception {
		Field field = MyConfig.class.getDeclaredField("config");
		field.setAccessible(true);
		// The field is static, so the receiver argument is null.
		field.set(null, null);
		ConfigEntity.token = null;
		ConfigEntity.cartProductNum = -1;
	}

	@Before
	public void setUp() throws Exception {
		restart();
	}

	@Test
	public void keepsValuesAcrossReloadAndClearLogsOut() throws Exception {
		ConfigEntity config = MyConfig.LoadConfig(context);
		// With nothing stored, the token loads as "" and current as "0".
		assertEquals("", ConfigEntity.token);
		assertEquals("0", config.current);

		ConfigEntity.token = "tk";
		config.phoneNum = "13800138000";
		// MyOrderActivity：修改后又 LoadConfig 再保存，修改不能丢
		config.current = "2";
		// Passes only if this LoadConfig returns the already edited shared entity rather than
		// rereading stored values, which would drop the edits before they are saved.
		MyConfig.SaveConfig(context, MyConfig.LoadConfig(context));

		restart();
		ConfigEntity reloaded = MyConfig.LoadConfig(context);
		assertNotSame(config, reloaded);
		assertEquals("tk", ConfigEntity.token);
		assertEquals("13800138000", reloaded.phoneNum);
		assertEquals("2", reloaded.current);

		// After clearing, the token and phone come back empty while current stays "2", so
		// ClearConfig leaves current untouched.
		MyConfig.ClearConfig(context);
		restart();
		reloaded = MyConfig.LoadConfig(context);
		assertEquals("", ConfigEntity.token);
		assertEquals("", reloaded.phoneNum);
		assertEquals("2", reloaded.current);
	}
}
