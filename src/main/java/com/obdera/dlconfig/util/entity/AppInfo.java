package com.obdera.dlconfig.util.entity;

/**
 * 应用信息摘要，与 com.obdera.framework.utils.AppInfo 相同（print继承自它）
 */
public class AppInfo extends com.obdera.framework.utils.AppInfo {
}
