/*
 * The fullest paged request: the user fields of BrandContentRequestDTO plus set_id and sort, each
 * sent under a key that matches its getter name.
 */
package com.gallazo.gift.module.dto.request;

/**
 * Asks for a page of the products of the set set_id, in the order sort picks.
 */
public class SetListRequestDTO extends BaseRequestDTO {
	private int user_id;
	private String access_token;
	private int set_id;
	/**
	 * sort is passed through as a bare int, and nothing here checks its range, so any int reaches
	 * the request.
	 */
	private int sort;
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
	public int getSet_id() {
		return set_id;
	}
	public void setSet_id(int set_id) {
		this.set_id = set_id;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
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
