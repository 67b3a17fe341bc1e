package com.obdera.dlconfig.util.utils;

/**
 * 类描述：界面适配参数及工具，与 com.obdera.framework.utils.UiUtil 相同（静态成员继承自它）<br>
 */
public class UiUtil extends com.obdera.framework.utils.UiUtil {
}
