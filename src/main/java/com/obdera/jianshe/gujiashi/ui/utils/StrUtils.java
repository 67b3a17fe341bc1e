package com.obdera.jianshe.gujiashi.ui.utils;

import com.obdera.framework.utils.StringUtil;

/**
 * 字符串工具，即framework的StringUtil（如formatVid）
 */
public class StrUtils extends StringUtil {
}
