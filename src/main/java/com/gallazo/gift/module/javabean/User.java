/*
 * Shared by LoginResponseDTO, OauthLoginResponseDTO and AvatarChangeResponseDTO. id is an int and
 * reads 0 until set, while nick_name, avatar and access_token stay null until set.
 */
package com.gallazo.gift.module.javabean;

/**
 * A user as the server answers it: id, nick name, avatar url and the access token of the session.
 */
public class User {
	private int id;
	private String nick_name;
	private String avatar;
	private String access_token;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
}
