/*
 * Static helpers used across screens: a click throttle, phone and password checks, MD5 hashing,
 * string and text-style tweaks, dp conversion, and bitmap scaling with an optional JPEG save. The
 * throttle keeps its last time in one static field, so every caller shares it.
 */
package com.quavivex.upinsong.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * 常用工具方法
 */
public class CommonUtils {

	// 初值保证第一次点击不被拦截
	private static long lastClickTime = -1000;

	/** 防止快速重复点击：距上次点击不足 500 毫秒返回 true */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long interval = time - lastClickTime;
		// Example: taps at 1000 and 1300 ms give an interval of 300, so the second is rejected and
		// lastClickTime stays at 1000. Only accepted taps update it, and an interval of zero or
		// less passes.
		if (0 < interval && interval < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** 隐藏软键盘 */
	public static void closeInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 11 位手机号，1 开头，第二位 3-9 */
	public static boolean isMobileNO(String mobiles) {
		// matches requires the whole string to fit, so surrounding spaces or a country prefix
		// fail.
		return mobiles.matches("1[3-9]\\d{9}");
	}

	/** 密码强度：数字、字母、其他字符中包含的种类数（1-3） */
	public static int checkPassWord(String pwd) {
		int level = 0;
		if (pwd.matches(".*\\d.*")) {
			level++;
		}
		if (pwd.matches(".*[a-zA-Z].*")) {
			level++;
		}
		// Example: "abc123" scores 2 and "abc123!" scores 3. An empty string scores 0.
		if (pwd.matches(".*[^0-9a-zA-Z].*")) {
			level++;
		}
		return level;
	}

	/** MD5，大写十六进制（与 apilib.PasswordUtil 一致） */
	public static String MD5(String str) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder buff = new StringBuilder();
			for (byte b : hash) {
				// %02X prints each byte as two uppercase hex digits, with negative bytes treated
				// as unsigned, so the 16-byte digest becomes 32 characters.
				buff.append(String.format("%02X", b));
			}
			return buff.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 把 src 第 index 个字符替换为 with（手机号中间几位打 *） */
	public static String replaceIndex(int index, String src, String with) {
		// index must be below src.length() or substring throws. Only one character is replaced,
		// e.g. (3, "13800", "*") gives "138*0".
		return src.substring(0, index) + with + src.substring(index + 1);
	}

	/** 文字加删除线 */
	public static void setTextSty(TextView textView) {
		textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	public static float dip2px(Context context, int dip) {
		return dip * context.getResources().getDisplayMetrics().density;
	}

	/** 缩放图片到 width x height；save 为 true 时另存到 /upingsong/data/fileName */
	public static Bitmap transImage(Bitmap bitmap, int width, int height, String fileName, boolean save) {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (save) {
			File dir = new File(Environment.getExternalStorageDirectory(), "upingsong/data");
			dir.mkdirs();
			// A failed save is printed and swallowed, so the scaled bitmap is returned either way.
			try {
				FileOutputStream out = new FileOutputStream(new File(dir, fileName));
				scaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return scaled;
	}
}
