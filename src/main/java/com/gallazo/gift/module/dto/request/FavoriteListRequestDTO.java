/*
 * Paged request body keyed by the user's id and access_token. FavoriteBrandListRequestDTO inherits
 * all four fields, so a field added here also goes into brand list requests.
 */
package com.gallazo.gift.module.dto.request;

/**
 * Asks for a page of the products the user id has collected.
 */
public class FavoriteListRequestDTO extends BaseRequestDTO {
	private int id;
	private String access_token;
	private int page;
	private int count;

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
