package com.obmemex.android.apilib;

/**
 * Passed to NetHandler through the ApiBaseActivity constructor.
 */
public interface IPreCheck {
	/**
	 * 网络请求时验证信息
	 * 
	 * @return 信息是否合格，true 为合格
	 */
	public boolean preCheck();
}
