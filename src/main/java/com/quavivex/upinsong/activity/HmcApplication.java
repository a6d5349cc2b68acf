/*
 * Holds process-wide state for the app: a static instance assigned in onCreate, the list of
 * activities that register themselves, a lazily created listener manager, and order, payment and
 * address objects shared between screens. onCreate loads the stored config and passes its token to
 * ApiUtil.init before any activity starts.
 */
package com.quavivex.upinsong.activity;

import android.app.Activity;
import android.app.Application;

import com.obmemex.android.ups.back.order.OrderConfirmBack;
import com.obmemex.android.ups.model.order.OrderPayInfo;
import com.obmemex.android.ups.model.user.AddressShowInfo;
import com.quavivex.upingsong.listener.ListenerManager;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.tools.ApiUtil;

import java.util.LinkedList;
import java.util.List;

public class HmcApplication extends Application {
	
	/**
	 * Activities add themselves in their onCreate and are never removed here; exit finishes each
	 * listed one and then ends the process.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	
	private ListenerManager listenerManager = null;
	
	private static HmcApplication instance;
	// 确认订单返回信息
	private OrderConfirmBack orderback;
	
	private OrderPayInfo orderPayInfo ;
	
	//选中的地址
	AddressShowInfo addressInfo ;
	
	ConfigEntity config;

	/**
	 * Once onCreate has run, this returns the application object the system created.
	 */
	public static HmcApplication getInstance(){
		if(instance == null)
		{
			instance = new HmcApplication();
		}
		return instance;
	}
	
	public ListenerManager getListenerManager(){
		if(listenerManager == null)
		{
			listenerManager = new ListenerManager();
		}
		return listenerManager;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		config =MyConfig.LoadConfig(this);
		String token = config.token;
		ApiUtil.init(token,this);
	}
	
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	public OrderConfirmBack getOrderback() {
		return orderback;
	}

	public void setOrderback(OrderConfirmBack orderback) {
		this.orderback = orderback;
	}

	public AddressShowInfo getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(AddressShowInfo addressInfo) {
		this.addressInfo = addressInfo;
	}

	public OrderPayInfo getOrderPayInfo() {
		return orderPayInfo;
	}

	public void setOrderPayInfo(OrderPayInfo orderPayInfo) {
		this.orderPayInfo = orderPayInfo;
	}
}
