/*
 * Request holder pairing a tel string with the sys_v, device_type and app_v strings; the accessors
 * pass values through unchanged, so tel keeps whatever format the caller gave it.
 */
package com.gallazo.gift.module.dto.request;

public class GetLoginValCodeRequestDTO {
	private String sys_v;
	private String tel;
	private String device_type;
	private String app_v;
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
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
