/*
 * Success callback that receives any number of string results.
 */
package com.obdera.startup.update;

/** 接口内容实现网络访问成功后的逻辑 **/
public interface ISuccessListener {
	public void onSucess(String... parms);
}
