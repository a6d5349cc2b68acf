/*
 * Reuses one static Toast across calls, so a new message replaces the visible text instead of
 * queueing another toast. The first call fixes the duration: later calls, showToastLong included,
 * only change the text of the existing toast.
 */
package com.quavivex.upinsong.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 
 * 显示Toast工具类
 * 
 */
public class ToastUtil {
	public static Toast tost;

	public static void show(Context context, String info) {
		if (tost == null) {
			tost = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		} else {
			tost.setText(info);
		}
		tost.show();
	}
	
	public static void show(Context context, int info){
		if (tost == null) {
			tost = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		} else {
			tost.setText(info);
		}
		
		tost.show();
	}
	
	public static void showToastLong(Context context, int info){
		if (tost == null) {
			tost = Toast.makeText(context, info, Toast.LENGTH_LONG);
		} else {
			tost.setText(info);
		}
		tost.show();
	}

	
}
