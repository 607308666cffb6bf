/*
 * Holds the contact details and message text of a user's feedback, both set and read through plain
 * accessors with no checks.
 */
package com.dalralor.entity;

/**
 * 意见反馈
 */
public class FeedbackEntity {
	private String contacts;
	private String content;

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
