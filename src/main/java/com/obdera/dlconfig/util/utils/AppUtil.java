package com.obdera.dlconfig.util.utils;

/**
 * 类描述：应用信息工具类，getPackageInfo等静态方法继承自PackageUtil<br>
 */
public class AppUtil extends PackageUtil {
}
