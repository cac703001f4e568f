/*
 * result_code reads 0 until set, the same value that marks success.
 */
package com.gallazo.gift.module.dto.response;

/**
 * Answer to following or unfollowing a brand; result_code 0 on success.
 */
public class FavoriteBrandAddResponseDTO {
	private int result_code;

	public int getResult_code() {
		return result_code;
	}
	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}
}
