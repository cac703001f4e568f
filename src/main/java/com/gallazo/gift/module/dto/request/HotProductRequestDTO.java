/*
 * Paged request that carries only access_token and no user id, unlike the brand and set requests;
 * page and count stay 0 until set.
 */
package com.gallazo.gift.module.dto.request;

/**
 * Asks for a page of hot products; access_token names the user whose favourites are marked.
 */
public class HotProductRequestDTO extends BaseRequestDTO {
	private String access_token;
	private int page;
	private int count;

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
