/*
 * Parsed phone login answer: result_code plus the User, whose access_token is the session token;
 * user stays null until setUser is called.
 */
package com.gallazo.gift.module.dto.response;

import com.gallazo.gift.module.javabean.User;

/**
 * Answer to a phone login: the logged in user.
 */
public class LoginResponseDTO {
	private int result_code;
	private User user;

	public int getResult_code() {
		return result_code;
	}
	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
