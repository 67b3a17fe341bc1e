package com.obdera.download.speed;

/**
 * <br/>
 * 下载速度相关回调
 */
public interface SpeedCallbackListener {
	/**
	 * <br/>
	 * 
	 * @param listener
	 *            ：监听器
	 */
	void setOnSucess(SpeedSuccessListener listener);

	/**
	 * <br/>
	 * 
	 * @param listener
	 *            ：监听器
	 */
	void setOnError(SpeedErrorListener listener);
}
