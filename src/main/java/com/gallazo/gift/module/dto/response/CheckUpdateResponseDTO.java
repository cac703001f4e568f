package com.gallazo.gift.module.dto.response;

/**
 * update_at is a long, matching CheckUpdateRequestDTO.update_at, so the returned time fits the
 * request field unchanged.
 */
public class CheckUpdateResponseDTO {
	/**
	 * 配置更新时间
	 */
	private long update_at;
	/**
	 * 配置更新数量
	 */
	private int update_count;
	
	public long getUpdate_at() {
		return update_at;
	}
	public void setUpdate_at(long update_at) {
		this.update_at = update_at;
	}
	public int getUpdate_count() {
		return update_count;
	}
	public void setUpdate_count(int update_count) {
		this.update_count = update_count;
	}

}
