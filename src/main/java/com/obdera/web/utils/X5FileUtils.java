package com.obdera.web.utils;

import android.content.Context;

import com.obdera.dlconfig.util.utils.PhoneUtil;

public class X5FileUtils {

    /**
     * 是否为平板，用于 User-Agent 的 7(平板)/1(手机) 标识；与 PhoneUtil.getUserAgent 的判断相同
     */
    public static boolean isPad(Context context) {
        return PhoneUtil.isPadComputer(context);
    }
}
