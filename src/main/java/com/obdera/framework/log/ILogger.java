package com.obdera.framework.log;

/**
 * ClassName: ILogger 
 * Function:  定义Log的接口. 
 * 从Log中抽出接口, 使之可以把Log显示在控制台, 文件, GUI等上面. 
 */
public interface ILogger {
	
	/**===========
	 * Open the Logger. 
	 * For looger that does not need to open or close, please 
	 * just leave it empty.
	 ============*/
	public void open();
	
	/** ======================
	 * Traditional log functions, just not loging string arguments.
	 ======================*/
	public void v(String tag, String msg);
	public void d(String tag, String msg);
	public void i(String tag, String msg);
	public void w(String tag, String msg);
	public void e(String tag, String msg);

	/**
	 * This is less used method.
	 * @param level
	 * @param tag
	 * @param msg
	 */
	public void println(int level, String tag, String msg);
	
	/**======================
	 * Format string logging using arguments. We use ellipsize here. 
	 * The arguments will be automatically built together with 
	 * the string argument. 
	 *======================*/
	public void v(String tag, String format, Object... args);
	public void d(String tag, String format, Object... args);
	public void i(String tag, String format, Object... args);
	public void w(String tag, String format, Object... args);
	public void e(String tag, String format, Object... args);
	
	
	/**======================
	 * Close the Logger. 
	 * For looger that does not need to open or close, please 
	 * just leave it empty.
	 *======================*/
	public void close();
}
