package com.obdera.web.entity;

/**
 * 论坛页面信息，与 dlconfig 的 BBSInfo 为同一实体
 */
public class BBSInfo extends com.obdera.dlconfig.config.bean.BBSInfo {
}
