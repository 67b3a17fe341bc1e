package com.obdera.dlpermison.permison.config;

/**
 * Describe: 权限常量
 */
public class PermissionConstants {
    /**
     * 默认使用系统弹窗申请权限，禁止后弹窗引导去设置页打开权限设置
     */
    public static final int MODE_DEFAULT = 0;

    /**
     * 引导式申请权限弹框，禁止后引导去设置页打开权限设置
     */
    public static final int MODE_GUIDE = 1;
}
