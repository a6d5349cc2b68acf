/*
 * One-method interface exposing an integer status, read as getStatus describes.
 */
package com.obmemex.android.apilib;

public interface ITokenRemove {
	/**
	 * 根据返回结果，是否已经超时，已经超时则删除token
	 * @return 状态，200：继续使用，其他：删除token
	 */
	public int getStatus();
}
