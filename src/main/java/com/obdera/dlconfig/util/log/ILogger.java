package com.obdera.dlconfig.util.log;

public interface ILogger extends com.obdera.framework.log.ILogger {
	
	/**
	 * 初始化，创建日志文件并打开
	 *
	 */
	public void open();

	/**
	 * info 级别
	 * @param TAG String
	 * @param msg String
	 */
	public void i(String TAG, String msg);

	/**
	 * verbose 级别
	 * @param TAG String
	 * @param msg String
	 */
	public void v(String TAG, String msg);

	/**
	 * verbose 级别
	 * @param TAG String
	 * @param msg String
	 */
	public void v(String TAG, String msg, Object... args);

	/**
	 * debug 级别
	 * @param TAG String
	 * @param msg String
	 */
	public void d(String TAG, String msg);

	/**
	 * warn 级别
	 * @param TAG String
	 * @param msg String
	 */
	public void w(String TAG, String msg);

	/**
	 * warn 级别
	 * @param TAG String
	 * @param msg String
	 */
	public void w(String TAG, String msg, Object... args);

	/**
	 * debug 级别
	 * @param TAG String
	 * @param msg String
	 */
	public void d(String TAG, String msg, Object... args);

	/**
	 * error 级别
	 * @param TAG String
	 * @param msg String
	 */
	public void e(String TAG, String msg);

	void i(String tag, String message, Object... args);

	/**
	 * error 级别
	 * @param TAG String
	 * @param msg String
	 */
	public void e(String TAG, String msg, Object... args);
	
	/**
	 * 关闭并释放资源
	 *
	 */
	public void close();

	/**
	 * 输出日志信息
	 * @param priority
	 * @param tag
	 * @param message
     */
	void println(int priority, String tag, String message);
}
