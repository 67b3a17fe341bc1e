/*
 * Serializable holder for a feedback text and a contact email, read directly as public fields by
 * the feedback upload.
 */
package com.obdera.startup.request.bean;

import java.io.Serializable;

/**
 * 反馈信息bean
 */
public class FeedbackInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String content = "";
	public String email = "";

	public FeedbackInfo(String content, String email) {
		this.content = content;
		this.email = email;
	}

}
