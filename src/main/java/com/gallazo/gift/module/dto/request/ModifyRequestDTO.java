/*
 * Three-field body: id and access_token pick the user, and name holds the new value and stays null
 * until setName is called.
 */
package com.gallazo.gift.module.dto.request;

/**
 * Changes the nick name of the user id to name.
 */
public class ModifyRequestDTO extends BaseRequestDTO {
	private int id;
	private String access_token;
	private String name;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
