/*
 * Search request with no user id or access token, only the query key, the sort choice and the
 * paging; key is null and the ints are 0 until set.
 */
package com.gallazo.gift.module.dto.request;

/**
 * Searches products for key; sort picks the order of the results.
 */
public class ProdSearchRequestDTO extends BaseRequestDTO {
	private String key;
	private int sort;
	private int page;
	private int count;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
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
