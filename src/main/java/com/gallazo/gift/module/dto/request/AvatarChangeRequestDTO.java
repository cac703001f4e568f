/*
 * Mutable holder for an avatar change request: the strings access_token, sys_v, device_type and
 * app_v, the avatar File and an int id, each with a plain getter and setter and no checks. Strings
 * and the File stay null and id stays 0 until set.
 */
package com.gallazo.gift.module.dto.request;

import java.io.File;

public class AvatarChangeRequestDTO {
	private String access_token;
	private String sys_v;
	private String device_type;
	private String app_v;
	private File avatar;
	private int id;
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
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
	public File getAvatar() {
		return avatar;
	}
	public void setAvatar(File avatar) {
		this.avatar = avatar;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
