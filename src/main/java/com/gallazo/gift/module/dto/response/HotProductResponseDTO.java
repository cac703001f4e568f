/*
 * Parsed page of hot products; the null-safe getData lets paging code append or count the page
 * without a null check.
 */
package com.gallazo.gift.module.dto.response;

import com.gallazo.gift.module.javabean.Product;

import java.util.ArrayList;

/**
 * A page of hot products.
 */
public class HotProductResponseDTO {
	private int result_code;
	private ArrayList<Product> data;

	public int getResult_code() {
		return result_code;
	}
	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}
	/** An answer without a list reads as an empty list. */
	public ArrayList<Product> getData() {
		// Returns a new list when data is null, so adding to that list changes nothing here.
		return data != null ? data : new ArrayList<Product>();
	}
	public void setData(ArrayList<Product> data) {
		this.data = data;
	}
}
