/*
 * Lets a caller register the success and error callbacks together.
 */
package com.obdera.startup.update;

/**
 * 回调函数接口
 * 
 */
public interface ICallbackListener {
	public void setOnSucess(ISuccessListener listener);

	public void setOnError(IErrorListener listener);
}
