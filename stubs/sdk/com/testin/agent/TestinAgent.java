package com.testin.agent;

import android.content.Context;

/**
 * Stand-in for Testin's crash reporting SDK (com.testin.agent.TestinAgent): no artifact is available,
 * and reports are of no use here, so every call does nothing.
 */
public class TestinAgent {

	public static void init(Context context) {
	}

	public static void onStart(Context context) {
	}

	public static void onStop(Context context) {
	}

	public static void setUserInfo(String userInfo) {
	}
}
