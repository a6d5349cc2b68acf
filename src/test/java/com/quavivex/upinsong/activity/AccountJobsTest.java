/*
 * Drives the app from launch on a fresh install through Device clicks and typing, then checks both
 * the screens and the ShopState the server keeps, so each account job is verified on the phone and
 * on the server. The helpers open the log-in screen from the My tab, type credentials, read a
 * view's text and fetch the latest SMS code. The tests rely on the seeded user, who logs in with
 * this phone and password 123456 and whose stored password is the double MD5 that hashed computes.
 */
package com.quavivex.upinsong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.upinsong.AppTest;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.stub.ShopState;
import com.quavivex.upinsong.tools.CommonUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Logging in, registering and the account settings from the launcher, as a person does them, against the API server replacement. */
public class AccountJobsTest extends AppTest {

	static final String PHONE = "13800138000";

	/**
	 * The seeded user is the only one at the start of each test, as the register test's count of
	 * one shows.
	 */
	ShopState.User seedUser() {
		return server.state.users.get(0);
	}

	/**
	 * Reads from the activity currently on top, so it must be called after the screen in question
	 * has opened.
	 */
	String text(int id) {
		return ((TextView) device.top().findViewById(id)).getText().toString();
	}

	/** The latest code the "SMS" took to a phone. */
	ShopState.Captcha sms() {
		return server.state.captchas.get(server.state.captchas.size() - 1);
	}

	/**
	 * The server keeps passwords as MD5 applied twice, e.g. 123456 becomes MD5(MD5("123456")).
	 */
	static String hashed(String password) {
		return CommonUtils.MD5(CommonUtils.MD5(password));
	}

	/** From the launcher to the log-in screen through the "My" tab's dialog. */
	void openLogon() {
		device.launch();
		// Opening the My tab while logged out shows a dialog whose 去登录 button opens the log-in
		// screen.
		device.click("layout_3");
		device.click("去登录");
	}

	void logIn(String account, String password) {
		device.type("edit_user", account);
		device.type("edit_pwd", password);
		// layout_logon submits whatever is in the two fields.
		device.click("layout_logon");
	}

	@Test
	public void logInShowsMyPageAndLogOutForgetsTheSession() {
		openLogon();
		logIn(PHONE, "123456");

		assertTrue(device.top() instanceof MyActivity);
		// The phone is masked in its middle four digits: 13800138000 shows as 138****8000.
		assertEquals("138****8000", text(R.id.tv_phone));
		assertEquals(seedUser().token, ConfigEntity.token);
		// The phone number is also saved in the local config read by MyConfig.LoadConfig.
		assertEquals(PHONE, MyConfig.LoadConfig(device.top()).phoneNum);

		device.click("img_more");
		// Logging out clears the token on both sides: locally it becomes "", and on the server the
		// user's token becomes null.
		device.click("layout_out");
		assertTrue(device.top() instanceof LogonActivity);
		assertEquals("", ConfigEntity.token);
		assertEquals("", MyConfig.LoadConfig(device.top()).phoneNum);
		assertNull(seedUser().token);
	}

	@Test
	public void registerInThreeStepsThenLogIn() {
		openLogon();
		device.click("layout_regist");
		device.type("edit_user", "13900139000");
		// The first next sends an SMS, and its code is read back from the server state.
		device.click("layout_next");
		device.type("edit_jiaoyan", sms().code);
		device.type("edit_uname", "newbie");
		device.type("edit_pwd", "abc123");
		device.type("edit_queren", "abc123");
		device.click("layout_next");
		assertEquals("注册成功", device.toast());
		assertTrue(device.top() instanceof UserRegistOverActivity);
		assertEquals("13900139000", text(R.id.tv_phone));

		// From the success page, next goes to the log-in screen, where the new account works.
		device.click("layout_next");
		assertTrue(device.top() instanceof LogonActivity);
		logIn("13900139000", "abc123");
		assertEquals("139****9000", text(R.id.tv_phone));
		assertEquals("newbie", text(R.id.tv_nick));
	}

	@Test
	public void findPasswordWithTheResentCode() {
		openLogon();
		device.click("layout_forg");
		assertEquals("找回密码", text(R.id.tv_title));
		device.type("edit_user", PHONE);
		device.click("layout_next");
		ShopState.Captcha first = sms();
		// the resend link waits out a countdown of real seconds: clicked here at once
		device.click("tv_jiaoyan_c");
		assertNotSame(first, sms());
		device.type("edit_jiaoyan", sms().code);
		device.type("edit_pwd", "654321");
		device.type("edit_queren", "654321");
		device.click("layout_next");

		assertEquals("找回成功", device.toast());
		assertTrue(device.top() instanceof LogonActivity);
		// The log-in screen opens with the recovered phone already filled in.
		assertEquals(PHONE, text(R.id.edit_user));
		logIn(PHONE, "123456");
		// The old password is refused once the reset has gone through.
		assertEquals("账号或密码错误", device.toast());
		logIn(PHONE, "654321");
		assertTrue(device.top() instanceof HomeActivity);
		assertEquals(seedUser().token, ConfigEntity.token);
	}

	@Test
	public void changePasswordKeepsTheSessionWithTheNewToken() {
		openLogon();
		logIn(PHONE, "123456");
		String oldToken = seedUser().token;
		device.click("layout_zhanghu");
		device.click("layout_updatapwd");
		device.type("edit_oldpwd", "123456");
		device.type("edit_pwd", "abc456");
		device.type("edit_queren", "abc456");
		device.click("layout_next");

		assertEquals("密码修改成功", device.toast());
		assertTrue(device.top() instanceof AccountandSecurityActivity);
		assertEquals(hashed("abc456"), seedUser().password);
		// The server issues a new token on a password change, and the app keeps working with it.
		assertNotEquals(oldToken, seedUser().token);
		// Changing the count on the server only after the change shows that returning to the My
		// page reloads it from the server.
		seedUser().ubeans = 321;
		device.click("image_back");
		assertEquals("321", text(R.id.tv_youdou));
	}

	@Test
	public void changePhoneThenLogInWithIt() {
		openLogon();
		logIn(PHONE, "123456");
		device.click("layout_zhanghu");
		assertEquals("138****8000", text(R.id.tv_phonenum));
		device.click("layout_phone");
		device.type("edit_user", "13700137000");
		// Changing the phone first needs the current password, then the SMS code sent to the new
		// number.
		device.type("edit_pwd", "123456");
		device.click("layout_next");
		device.type("edit_jiaoyan", sms().code);
		device.click("layout_next");

		assertEquals("修改成功", device.toast());
		assertTrue(device.top() instanceof AccountandSecurityActivity);
		assertEquals("137****7000", text(R.id.tv_phonenum));
		assertEquals("13700137000", seedUser().phone);
		device.click("image_back");
		device.click("img_more");
		device.click("layout_out");
		// After logging out, only the new phone is needed to log in again.
		logIn("13700137000", "123456");
		assertTrue(device.top() instanceof HomeActivity);
		assertEquals(seedUser().token, ConfigEntity.token);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void personalInformationSexBirthdayAndAvatar() {
		openLogon();
		logIn(PHONE, "123456");
		device.click("layout_ziliao");
		assertEquals("xiaoyou", text(R.id.edit_name));
		assertEquals("女", text(R.id.tv_sex));
		assertEquals("1990-01-01", text(R.id.tv_birthday));

		device.click("layout_sex");
		device.click("sex_boy");
		assertEquals("男", text(R.id.tv_sex));
		// Choosing male stores gender 0 on the server.
		assertEquals(0, seedUser().gender);

		device.click("relayout");
		DatePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.date_picker);
		// DatePicker months start at 0, so 0 here is January, matching 1990-01-01.
		assertEquals(0, picker.getMonth());
		device.type("date_picker", "1992-05-20");
		device.click("确  定");
		// The birthday is shown with slashes but stored with dashes.
		assertEquals("1992/05/20", text(R.id.tv_birthday));
		assertEquals("1992-05-20", seedUser().birthday);

		device.click("layout_head");
		device.click("从相册选择");
		assertEquals("修改成功", device.toast());
		// The uploaded picture is stored on the server under the key saved as the user's figure.
		assertTrue(server.state.images.containsKey(seedUser().figure));
		String fromGallery = seedUser().figure;
		device.click("layout_head");
		device.click("拍照");
		// A second upload from the camera replaces the figure with a new key.
		assertNotEquals(fromGallery, seedUser().figure);
		device.click("image_back");
		// the My page shows the uploaded (cropped 200x200) picture, not the 1x1 placeholder
		assertEquals(200, ((BitmapDrawable) ((ImageView) device.top().findViewById(R.id.img_head)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void myPageCountsTheUsersStateAndOffersLogInWhenLoggedOut() {
		device.launch();
		device.click("layout_3");
		String screen = device.screen();
		// device.screen lists an open dialog under a "-- dialog" marker, so the log-in prompt can
		// be found in it.
		assertTrue(screen, screen.contains("-- dialog") && screen.contains("您还没有登录，请先登录") && screen.contains("去登录"));

		// Four orders in states 1, 3, 4 and 5 are added for the seeded user before logging in, and
		// each order has one line with an image.
		for (int state : new int[] { 1, 3, 4, 5 }) {
			ShopState.Order order = new ShopState.Order();
			order.id = server.state.nextId++;
			order.userId = seedUser().id;
			order.state = state;
			order.lines.add(new ShopState.OrderLine());
			order.lines.get(0).image = "product/1a";
			server.state.orders.add(order);
		}
		device.click("去登录");
		logIn(PHONE, "123456");
		assertEquals("小优", text(R.id.tv_nick));
		// 200 and 2 come from the seeded user's data, not from anything this test sets.
		assertEquals("200", text(R.id.tv_youdou));
		assertEquals("2", text(R.id.tv_youhuiquan));
		// Only two of the four added orders count as unfinished, and the list below shows those
		// two in the order checked.
		assertEquals("2个未完成订单", text(R.id.tv_over_order));
		assertEquals(View.VISIBLE, device.top().findViewById(R.id.order_dot).getVisibility());
		assertEquals(View.VISIBLE, device.top().findViewById(R.id.msg_dot).getVisibility());
		AdapterView<?> orders = device.top().findViewById(R.id.list_not_order);
		assertEquals("订单配送中", ((TextView) orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_stats)).getText().toString());
		assertEquals("待付款", ((TextView) orders.getAdapter().getView(1, null, orders).findViewById(R.id.tv_stats)).getText().toString());
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() {
		openLogon();
		// Empty fields are checked in order: the account first, then the password. No request is
		// needed to see either message.
		device.click("layout_logon");
		assertEquals("用户名/手机号不能为空", device.toast());
		device.type("edit_user", PHONE);
		device.click("layout_logon");
		assertEquals("密码不能为空", device.toast());
		logIn(PHONE, "654321");
		assertEquals("账号或密码错误", device.toast());
		assertTrue(device.top() instanceof LogonActivity);
		assertEquals("", ConfigEntity.token);
	}

	@Test
	public void registerRefusesAnExistingPhoneAndAWrongOrExpiredCode() {
		openLogon();
		device.click("layout_regist");
		device.type("edit_user", PHONE);
		device.click("layout_next");
		// An already registered phone leads to UserRegistFalseActivity, which shows the phone it
		// refused.
		assertTrue(device.top() instanceof UserRegistFalseActivity);
		assertEquals(PHONE, text(R.id.tv_phone));
		// next leaves that page, so registration can be started again.
		device.click("layout_next");

		device.click("layout_regist");
		device.type("edit_user", "13900139000");
		device.click("layout_next");
		// Pressing next with an empty code is refused before the code is checked at all.
		device.click("layout_next");
		assertEquals("短信校验码不能为空", device.toast());
		device.type("edit_jiaoyan", "wrong");
		device.type("edit_uname", "newbie");
		device.type("edit_pwd", "abc123");
		device.type("edit_queren", "abc123");
		device.click("layout_next");
		assertEquals("短信校验码错误", device.toast());
		// Moving the latest code's time back by 61000 ms makes even the right code fail.
		sms().time -= 61000;
		device.type("edit_jiaoyan", sms().code);
		device.click("layout_next");
		assertEquals("短信校验码错误", device.toast());
		assertTrue(device.top() instanceof UserRegistSecondActivity);
		// No user was added and the screen stayed on step two, so a refused code creates nothing.
		assertEquals(1, server.state.users.size());

		// a resend without network says so and leaves no spinner
		shadowOf((ConnectivityManager) device.top().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		device.click("tv_jiaoyan_c");
		assertEquals("网络连接不可用，请检查网络设置", device.toast());
		// The progress dialog must not stay open after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void findPasswordRefusesAnUnknownPhoneAndAWrongCode() {
		openLogon();
		device.click("layout_forg");
		device.type("edit_user", "13600136000");
		device.click("layout_next");
		// An unknown phone is refused before any code is sent.
		assertEquals("该手机号未注册", device.toast());
		device.type("edit_user", PHONE);
		device.click("layout_next");
		device.type("edit_jiaoyan", "wrong");
		device.type("edit_pwd", "654321");
		device.type("edit_queren", "654321");
		device.click("layout_next");
		assertEquals("短信校验码错误", device.toast());
		// The stored password still hashes from 123456, so nothing changed after the wrong code.
		assertEquals(hashed("123456"), seedUser().password);
	}

	@Test
	public void accountSecurityRefusesAWrongPasswordOrCode() {
		openLogon();
		logIn(PHONE, "123456");
		device.click("layout_zhanghu");
		device.click("layout_updatapwd");
		device.type("edit_oldpwd", "654321");
		device.type("edit_pwd", "abc456");
		device.type("edit_queren", "abc456");
		device.click("layout_next");
		assertEquals("旧密码错误", device.toast());
		assertEquals(hashed("123456"), seedUser().password);
		device.click("image_back");

		device.click("layout_phone");
		device.type("edit_user", "13700137000");
		device.type("edit_pwd", "654321");
		device.click("layout_next");
		// The password is checked before any SMS is sent for the new number.
		assertEquals("密码错误", device.toast());
		device.type("edit_pwd", "123456");
		device.click("layout_next");
		device.type("edit_jiaoyan", "wrong");
		device.click("layout_next");
		assertEquals("短信校验码错误", device.toast());
		// The phone on the server is unchanged after the wrong code.
		assertEquals(PHONE, seedUser().phone);
	}
}
