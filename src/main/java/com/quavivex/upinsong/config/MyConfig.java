/*
 * Caches one ConfigEntity in a static field. LoadConfig fills it from the "config" preferences
 * file on the first call and returns the same object afterwards. SaveConfig replaces the cache and
 * writes every field back synchronously with commit. token and cartProductNum are static on
 * ConfigEntity, so both methods read and write those statics rather than the instance.
 */
package com.quavivex.upinsong.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置的读写：保存在 SharedPreferences 里，全应用共用一个 ConfigEntity
 */
public class MyConfig {

	private static final String NAME = "config";
	private static ConfigEntity config;

	/** 首次从 SharedPreferences 读取，之后返回同一个对象 */
	public static ConfigEntity LoadConfig(Context context) {
		if (config == null) {
			// Missing keys fall back to the same defaults as ConfigEntity's field initialisers,
			// e.g. current "0" and paytype 0.
			SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
			config = new ConfigEntity();
			ConfigEntity.token = sp.getString("token", "");
			ConfigEntity.cartProductNum = sp.getInt("cartProductNum", 0);
			config.phoneNum = sp.getString("phoneNum", "");
			config.current = sp.getString("current", "0");
			config.paytype = sp.getInt("paytype", 0);
			config.lastDate = sp.getString("lastDate", "");
			config.lastTime = sp.getString("lastTime", "");
			config.lastDateAndTime = sp.getString("lastDateAndTime", "");
			config.isSaveFlow = sp.getBoolean("isSaveFlow", false);
			config.dh = sp.getInt("dh", 0);
			config.dw = sp.getInt("dw", 0);
		}
		return config;
	}

	public static void SaveConfig(Context context, ConfigEntity entity) {
		config = entity;
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
				.putString("token", ConfigEntity.token)
				.putInt("cartProductNum", ConfigEntity.cartProductNum)
				.putString("phoneNum", entity.phoneNum)
				.putString("current", entity.current)
				.putInt("paytype", entity.paytype)
				.putString("lastDate", entity.lastDate)
				.putString("lastTime", entity.lastTime)
				.putString("lastDateAndTime", entity.lastDateAndTime)
				.putBoolean("isSaveFlow", entity.isSaveFlow)
				.putInt("dh", entity.dh)
				.putInt("dw", entity.dw)
				.commit();
	}

	/** 退出登录：清空令牌和手机号 */
	public static void ClearConfig(Context context) {
		ConfigEntity entity = LoadConfig(context);
		// Goes through LoadConfig first so the other fields, such as paytype and screen size, are
		// saved back unchanged.
		ConfigEntity.token = "";
		entity.phoneNum = "";
		SaveConfig(context, entity);
	}
}
