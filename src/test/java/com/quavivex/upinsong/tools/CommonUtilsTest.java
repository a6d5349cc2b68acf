/*
 * Checks CommonUtils' string helpers and its double-click guard. The phone check wants 11 digits
 * with an accepted second digit. Password strength rises from 1 to 3 with more character kinds.
 * replaceIndex masks one character per call, and MD5 applied twice must match PasswordUtil's
 * encoding. The click test moves Robolectric's paused clock by hand.
 */
package com.quavivex.upinsong.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmemex.android.apilib.PasswordUtil;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Test
	public void validatesPhoneAndRatesPassword() throws Exception {
		assertTrue(CommonUtils.isMobileNO("13800138000"));
		// Rejected for the second digit 2; the next two cases have ten digits and a letter.
		assertFalse(CommonUtils.isMobileNO("12800138000"));
		assertFalse(CommonUtils.isMobileNO("1380013800"));
		assertFalse(CommonUtils.isMobileNO("1380013800a"));

		// Digits only rate 1, letters with digits rate 2, and adding a symbol rates 3.
		assertEquals(1, CommonUtils.checkPassWord("123456"));
		assertEquals(2, CommonUtils.checkPassWord("abc123"));
		assertEquals(3, CommonUtils.checkPassWord("abc12#"));

		// Each call replaces the character at one index; indexes 3 to 6 of 13800138000 are masked,
		// giving 138****8000.
		assertEquals("138****8000", CommonUtils.replaceIndex(6, CommonUtils.replaceIndex(5,
				CommonUtils.replaceIndex(4, CommonUtils.replaceIndex(3, "13800138000", "*"), "*"), "*"), "*"));
		assertEquals(PasswordUtil.getEncodePassword("secret1"), CommonUtils.MD5(CommonUtils.MD5("secret1")));
	}

	/** Robolectric 的 SystemClock 不自己走：同一时刻的两次点击不算连击 */
	@Test
	public void ignoresSecondClickWithinHalfASecond() {
		assertFalse(CommonUtils.isFastDoubleClick());
		assertFalse(CommonUtils.isFastDoubleClick());
		ShadowSystemClock.advanceBy(Duration.ofMillis(300));
		// 300 ms after the previous click counts as a double click, while the 600 ms gap below
		// does not, so the limit lies between them.
		assertTrue(CommonUtils.isFastDoubleClick());
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		assertFalse(CommonUtils.isFastDoubleClick());
	}
}
