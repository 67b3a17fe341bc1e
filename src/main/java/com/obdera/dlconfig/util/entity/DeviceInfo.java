package com.obdera.dlconfig.util.entity;

/**
 * 设备信息摘要，与 com.obdera.framework.utils.DeviceInfo 相同（print继承自它）
 */
public class DeviceInfo extends com.obdera.framework.utils.DeviceInfo {
}
