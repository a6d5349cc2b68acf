/*
 * Static helpers that read device and app facts from the Android framework: the secure ANDROID_ID
 * setting, default-display metrics, SIM readiness, and the package's version name and code. One
 * more helper maps a screen-name string to an activity class. Each method is independent and keeps
 * no state, asking the given Context or Activity for the system service or manager it needs.
 */
package com.quavivex.upinsong.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.quavivex.upinsong.activity.CateDetailActivity;
import com.quavivex.upinsong.activity.DeliveryNewsActivity;
import com.quavivex.upinsong.activity.FavoriteListActivity;
import com.quavivex.upinsong.activity.MyActivity;
import com.quavivex.upinsong.activity.MyOrderActivity;
import com.quavivex.upinsong.activity.OrderConfirmActivity;
import com.quavivex.upinsong.activity.ShoppingActivity;
import com.quavivex.upinsong.activity.SystemNewsActivity;
import com.quavivex.upinsong.activity.TabHomeActivity;

/**
 * Android系统工具类
 */
public class AndroidUtil {

	/** 获取当前设备的唯一标识 */
	public static String getDeviceId(Activity mContex) {
		// Reads ANDROID_ID from the secure settings through the activity's content resolver and
		// returns it unchanged.
		String deviceId = Settings.Secure.getString(mContex.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return deviceId;
	}

	/** 获取屏幕大小 */
	public static int[] getDisplays(Activity mContex) {
		// Index 0 holds the width and index 1 the height in pixels, as filled in by the default
		// display's metrics; a 1080x1920 screen gives {1080, 1920}.
		int[] loation = new int[2];
		DisplayMetrics metric = new DisplayMetrics();
		mContex.getWindowManager().getDefaultDisplay().getMetrics(metric);
		loation[0] = metric.widthPixels;
		loation[1] = metric.heightPixels;
		return loation;
	}

	/** 获取屏幕大小 */
	public static float[] getDisplay(Activity mContex) {
		// Uses the same layout as getDisplays plus the density scale factor in index 2, so a
		// 720x1280 screen at density 2.0 returns {720.0, 1280.0, 2.0}.
		float[] loation = new float[3];
		DisplayMetrics metric = new DisplayMetrics();
		mContex.getWindowManager().getDefaultDisplay().getMetrics(metric);
		loation[0] = metric.widthPixels;
		loation[1] = metric.heightPixels;
		loation[2] = metric.density;
		return loation;
	}

	/** 判断手机SIM卡是否可用 */
	public static boolean isCanUseSim(Context context) {
		// Only SIM_STATE_READY counts as usable; any exception while getting the service or its
		// state is printed and the method falls through to false.
		try {
			TelephonyManager mgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public static Class GetClassByFrom(String qrCodeFrom) {
		// Matches an exact, case-sensitive name through a chain of equals checks; an unknown name
		// yields null, and a null argument throws NullPointerException because equals is called on
		// it.
		return qrCodeFrom.equals("TabHomeActivity") ? TabHomeActivity.class
				: qrCodeFrom.equals("MyActivity") ? MyActivity.class
						: qrCodeFrom.equals("CateDetailActivity") ? CateDetailActivity.class
								: qrCodeFrom.equals("ShoppingActivity") ? ShoppingActivity.class
										: qrCodeFrom.equals("MyOrderActivity") ? MyOrderActivity.class
												: qrCodeFrom.equals("SystemNewsActivity") ? SystemNewsActivity.class
														: qrCodeFrom.equals("OrderConfirmActivity") ? OrderConfirmActivity.class
																: qrCodeFrom.equals("FavoriteListActivity") ? FavoriteListActivity.class
																		: qrCodeFrom.equals("DeliveryNewsActivity") ? DeliveryNewsActivity.class
																				: null;
	}

	/**
	 * 获取客户端版本名
	 */
	public static String GetClientVersionName(Context context) {
		// Starts as an empty string so that a failed package lookup returns "" rather than null.
		String ClientVersion = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// String.valueOf turns a null versionName into the text "null".
			ClientVersion = String.valueOf(packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ClientVersion;
	}

	/**
	 * 获取客户端版本号
	 */
	public static String GetClientVersion(Context context) {
		String ClientVersion = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// versionCode is an int, so the result is its decimal text, e.g. 12 becomes "12".
			ClientVersion = String.valueOf(packInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ClientVersion;
	}

}
