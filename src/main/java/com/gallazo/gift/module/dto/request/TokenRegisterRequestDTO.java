/*
 * Holder that ties a push_token to a user: an int user_id plus the push_token, sys_v, device_type
 * and app_v strings, each with a pass-through getter and setter.
 */
package com.gallazo.gift.module.dto.request;

public class TokenRegisterRequestDTO {
	/**
	 * Unlike the id fields of the avatar and logout requests, this one is named user_id; unset, it
	 * is 0.
	 */
	private int user_id;
	private String sys_v;
	private String device_type;
	private String push_token;
	private String app_v;
	
	public String getPush_token() {
		return push_token;
	}
	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getSys_v() {
		return sys_v;
	}
	public void setSys_v(String sys_v) {
		this.sys_v = sys_v;
	}
	public String getDevice_type() {
		return device_type;
	}
	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}
	public String getApp_v() {
		return app_v;
	}
	public void setApp_v(String app_v) {
		this.app_v = app_v;
	}
}
