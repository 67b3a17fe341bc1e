package com.obdera.dlconfig.util.utils;

/**
 * 类描述：Toast工具类，与MyToast相同（静态方法继承自MyToast）<br>
 */
public class ToastUtil extends MyToast {
}
