package com.obdera.dlconfig.util.utils;

/**
 * 类描述：Toast提示工具类，与 com.obdera.framework.utils.MyToast 相同（静态成员继承自它）<br>
 */
public class MyToast extends com.obdera.framework.utils.MyToast {
}
