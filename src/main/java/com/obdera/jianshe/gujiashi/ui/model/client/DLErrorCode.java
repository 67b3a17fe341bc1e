/*
 * Negative integer codes for no network, no network or cache, request failure and data errors.
 */
package com.obdera.jianshe.gujiashi.ui.model.client;

public class DLErrorCode {
	/**
	 * 无网络提示
	 */
	public static final int DL_NO_NET = -1000;
	/**
	 * 无网络和缓存
	 */
	public static final int DL_NO_LOCAL_DATA = -1001;
	/**
	 * 请求失败
	 */
	public static final int DL_REQUEST_ERROR = -1002;
	/**
	 * 数据解析错误
	 */
	public static final int DL_DATA_EMPTY = -1003;
}
