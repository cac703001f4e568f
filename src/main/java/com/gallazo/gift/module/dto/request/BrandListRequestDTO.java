/*
 * Paging request body; page and count stay 0 until set and are sent under the keys page and count.
 */
package com.gallazo.gift.module.dto.request;

/**
 * Asks for a page of count brands.
 */
public class BrandListRequestDTO extends BaseRequestDTO {
	private int page;
	private int count;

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
