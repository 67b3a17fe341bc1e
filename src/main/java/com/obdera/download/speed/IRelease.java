package com.obdera.download.speed;

/**
 * <br>
 * 释放资源
 */
public interface IRelease {
	/**
	 * <br>
	 * 释放
	 */
	void release();
}
