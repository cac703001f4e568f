/*
 * Single result_code field; left unset it reads 0, the same as the code-sent value.
 */
package com.gallazo.gift.module.dto.response;

/**
 * Answer to a login code request; result_code 0 when the code was sent.
 */
public class GetLoginValCodeResponseDTO {
	private int result_code;

	public int getResult_code() {
		return result_code;
	}
	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}
}
