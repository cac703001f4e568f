/*
 * Logout request holder carrying an int id, a push_token and the sys_v, device_type and app_v
 * strings, with accessors that only pass values through.
 */
package com.gallazo.gift.module.dto.request;

public class LogoutRequestDTO {
	/**
	 * id is a primitive int, so an unset id reads as 0 rather than null, which a caller cannot
	 * tell apart from an explicit 0.
	 */
	private int id;
	private String sys_v;
	private String device_type;
	private String push_token;
	private String app_v;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPush_token() {
		return push_token;
	}
	public void setPush_token(String push_token) {
		this.push_token = push_token;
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
