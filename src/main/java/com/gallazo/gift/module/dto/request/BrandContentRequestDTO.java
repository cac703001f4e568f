/*
 * Request body built by setting each field. When it is handed to HttpUtil.getStringEntity,
 * fastjson names the JSON keys after the getters, so getBrand_id yields brand_id and renaming a
 * getter changes the key.
 */
package com.gallazo.gift.module.dto.request;

/**
 * Asks for page of brand_id's products; user_id and access_token name the user whose favourites are marked.
 */
public class BrandContentRequestDTO extends BaseRequestDTO {
	private int user_id;
	/**
	 * Null until set, and fastjson leaves a null field out of the JSON by default, while the unset
	 * int fields are sent as 0.
	 */
	private String access_token;
	private int brand_id;
	private int page;
	private int count;

	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public int getBrand_id() {
		return brand_id;
	}
	public void setBrand_id(int brand_id) {
		this.brand_id = brand_id;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
