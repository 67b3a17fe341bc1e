/*
 * One-method contract for objects that free the resources they hold.
 */
package com.obdera.startup.update;

/**
 * 释放资源
 * 
 */
public interface IRelease {
	public void release();
}
