/*
 * Holds the shared UpsApi client and the web base address, both built from the upinsong.api system
 * property with a fallback default. init must run before upsApi is used. It rebuilds both fields
 * and hands the client a network check that reports whether an active connection exists.
 */
package com.quavivex.upinsong.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obmemex.android.apilib.IPreCheck;
import com.obmemex.android.ups.UpsApi;

/**
 * API接口封装
 */
public class ApiUtil {

	// 全局标量
	public static UpsApi upsApi;

	/**
	 * Computed once when the class loads and again by init, so a property set later only takes
	 * effect after init.
	 */
	public static String web = api() + "appweb";

	/** API 地址：系统属性 upinsong.api，默认 http://api.store.example/ */
	private static String api() {
		return System.getProperty("upinsong.api", "http://api.store.example/");
	}

	/**
	 * 初始化API
	 * 
	 * @param session
	 * @param context
	 */
	public static void init(String session, Context context) {
		web = api() + "appweb";
		upsApi = new UpsApi(api(), new PreNetCheck(context),
				session);
	}

	/**
	 * 网络连接检测接口的实现，通过 系统ConnectivityManager 来检测当前网络连接
	 * 
	 */
	private static class PreNetCheck implements IPreCheck {

		private ConnectivityManager connectivity;

		public PreNetCheck(Context context) {
			connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		@Override
		public boolean preCheck() {
			// Returns true only when the service exists, an active network is present, it reports
			// connected and its state is CONNECTED.
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
			return false;
		}
	};
}
