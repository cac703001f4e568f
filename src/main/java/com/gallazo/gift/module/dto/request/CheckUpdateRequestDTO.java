/*
 * Update check request that, unlike the other request types, does not extend BaseRequestDTO, so it
 * carries none of that base's fields.
 */
package com.gallazo.gift.module.dto.request;

/**
 * Update check request.
 */
public class CheckUpdateRequestDTO {
	/**
	 * The version and device strings are sent as given and stay null until their setters run.
	 */
	private String sys_v;
	private String device_type;
	/**
	 * type reads 0 until setType is called.
	 */
	private int type;
	/**
	 * Same long type as CheckUpdateResponseDTO.update_at, so a value read from a response fits
	 * here unchanged.
	 */
	private long update_at;
	private String app_v;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getUpdate_at() {
		return update_at;
	}
	public void setUpdate_at(long update_at) {
		this.update_at = update_at;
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
