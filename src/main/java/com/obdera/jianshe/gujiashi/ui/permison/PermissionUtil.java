package com.obdera.jianshe.gujiashi.ui.permison;

import com.obdera.dlpermison.permison.util.PlayerPermissionUtil;

/**
 * 权限申请，即dlpermison的PlayerPermissionUtil（本包的PermissionListener继承dlpermison的同名接口）
 */
public class PermissionUtil extends PlayerPermissionUtil {
}
