package com.obdera.dlpermison.permison.listener;

/**
 * Describe:用户申请权限结果
 */
public interface PermissionListener {

    /**
     * 有直播所需的所有权限
     */
    void havePermission();

    /**
     * 申请权限失败
     */
    void requestPermissionFail();
}
