package com.obdera.dlconfig.util.utils;

/**
 * 类描述：类相关的工具类<br>
 */
public class ClassUtil {

	/**
	 * 获取类的日志标签（类的简单名称）
	 * 
	 * @param cls
	 *            类
	 * @return String
	 */
	public static String getClassTag(Class<?> cls) {
		return cls.getSimpleName();
	}
}
