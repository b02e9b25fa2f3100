package com.pelravik.omni.api.model.entity.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The "notification" object of a Firebase Cloud Messaging message. The field names are the JSON
 * keys FCM expects, hence click_action.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Notification {

	private String title;
	private String body;
	private String sound;
	private String click_action;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public String getClick_action() {
		return click_action;
	}
	public void setClick_action(String click_action) {
		this.click_action = click_action;
	}
}
