/*
 * Immutable pair with no getters; when serialised with Gson, its field names become the JSON keys.
 */
package com.obdera.baseui.qqshare;

/**
 * 分享结果，Gson序列化后交给页面的shareSuccess(obj)
 */
public class ShareEntity {
	// 分享类型
	private String type;
	// 结果："1"成功，"0"失败
	private String status;

	public ShareEntity(String type, String status) {
		this.type = type;
		this.status = status;
	}
}
