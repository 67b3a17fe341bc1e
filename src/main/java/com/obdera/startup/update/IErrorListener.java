/*
 * Single-method callback that receives a text describing the failure.
 */
package com.obdera.startup.update;

/** 接口内容实现网络访问失败后的逻辑 **/
public interface IErrorListener {
	public void onError(String error);
}
