/*
 * Parsed category list whose entries are ProductSet objects; result_code and the list are set
 * separately, and getData shields callers from a missing list.
 */
package com.gallazo.gift.module.dto.response;

import com.gallazo.gift.module.javabean.ProductSet;

import java.util.ArrayList;

/**
 * The product sets of a category list.
 */
public class CategoryListResponseDTO {
	private int result_code;
	private ArrayList<ProductSet> data;

	public int getResult_code() {
		return result_code;
	}
	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}
	/** An answer without a list reads as an empty list. */
	public ArrayList<ProductSet> getData() {
		// The empty fallback is rebuilt on every call, so two calls return different objects.
		return data != null ? data : new ArrayList<ProductSet>();
	}
	public void setData(ArrayList<ProductSet> data) {
		this.data = data;
	}
}
