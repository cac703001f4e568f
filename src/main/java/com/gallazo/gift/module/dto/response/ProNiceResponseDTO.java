/*
 * Holds sys_code, sys_msg, result_code, result_msg and update_at as private fields with no
 * methods.
 */
package com.gallazo.gift.module.dto.response;

public class ProNiceResponseDTO {
	private int sys_code;
	private String sys_msg;
	private int result_code;
	private String result_msg;
	private long update_at;
}
