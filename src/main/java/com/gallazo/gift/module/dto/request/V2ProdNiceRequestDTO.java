/*
 * Paged feed request with the fields of BrandContentRequestDTO except brand_id: user_id and
 * access_token for the user, page and count for paging, each 0 or null until set.
 */
package com.gallazo.gift.module.dto.request;

/**
 * Asks for a page of the gift feed (products, sets and web pages).
 */
public class V2ProdNiceRequestDTO extends BaseRequestDTO {
	private int user_id;
	private String access_token;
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
