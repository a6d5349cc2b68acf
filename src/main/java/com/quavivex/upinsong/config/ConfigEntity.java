package com.quavivex.upinsong.config;

/**
 * 本地配置（登录信息、当前页签等），由 MyConfig 读写
 */
public class ConfigEntity {
	// 登录令牌，未登录为 ""
	public static String token = "";
	// 服务器购物车商品数量
	public static int cartProductNum;
	public String phoneNum = "";
	// 当前页签 "0"/"1"/"2"
	public String current = "0";
	// 支付方式：0 未选，1 在线支付，3 货到付款
	public int paytype;
	public String lastDate = "";
	public String lastTime = "";
	public String lastDateAndTime = "";
	public boolean isSaveFlow;
	// 屏幕高、宽
	public int dh;
	public int dw;
}
