/*
 * The fields are named exactly as the keys in WeChat's answer, so the openid here can be matched
 * with the one from WXLoginResponseDTO.
 */
package com.gallazo.gift.module.dto.response;

/**
 * WeChat's answer to sns/userinfo: the user's openid, nick name and head image url.
 */
public class WXLoginInfoResponseDTO {
	private String openid;
	private String nickname;
	private String headimgurl;

	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}
