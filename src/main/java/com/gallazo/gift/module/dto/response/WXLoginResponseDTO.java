/*
 * Holds the two values of the token answer; access_token and openid are the two parameters that
 * WeChat's sns/userinfo call takes.
 */
package com.gallazo.gift.module.dto.response;

/**
 * WeChat's answer to sns/oauth2/access_token: the access token and the user's openid.
 */
public class WXLoginResponseDTO {
	private String access_token;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
