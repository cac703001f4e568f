/*
 * Login request holder: tel and val_code from the user plus push_token and the sys_v, device_type
 * and app_v strings. It has the same six fields as ValidateRequestDTO, and neither class shares
 * code with the other or with BaseRequestDTO.
 */
package com.gallazo.gift.module.dto.request;

public class LoginRequestDTO {
	
	private String tel;
	private String val_code;
	private String sys_v;
	private String device_type;
	/**
	 * push_token stays null unless a caller sets it.
	 */
	private String push_token;
	private String app_v;
	
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getVal_code() {
		return val_code;
	}
	public void setVal_code(String val_code) {
		this.val_code = val_code;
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
