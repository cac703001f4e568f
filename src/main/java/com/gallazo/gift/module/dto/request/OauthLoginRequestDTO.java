/*
 * Request holder for a login through an outside authorization: auth_id, type and info describe the
 * grant, while push_token and the version and device strings describe the client. The accessors
 * only store and return references, with no checks or conversion.
 */
package com.gallazo.gift.module.dto.request;

public class OauthLoginRequestDTO {
	/**用户的授权id*/
	private String auth_id;
	/**授权的类型*/
	private int type;
	/**用户的推送id*/
	private String push_token;
	/**授权的参数信息*/
	private String info;
	/**手机系统版本号*/
	private String sys_v;
	/**手机设备类型*/
	private String device_type;
	/**app当前的版本号*/
	private String app_v;
	
	/**
	 * type is an int with no range check here; an unset value reads as 0, the same as an explicit
	 * 0.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getAuth_id() {
		return auth_id;
	}
	public void setAuth_id(String auth_id) {
		this.auth_id = auth_id;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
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
