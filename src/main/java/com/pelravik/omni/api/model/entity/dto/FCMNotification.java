package com.pelravik.omni.api.model.entity.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Body of a Firebase Cloud Messaging send request. "to" is the recipient device token. Null
 * fields, such as data when no payload is set, are left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FCMNotification {

	private String to;
	private String priority;
	private Notification notification;
	private Data data;

	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public Notification getNotification() {
		return notification;
	}
	public void setNotification(Notification notification) {
		this.notification = notification;
	}
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
}
