/*
 * Parsed page of brands; because getData never returns null, callers may iterate or call size()
 * without a check.
 */
package com.gallazo.gift.module.dto.response;

import com.gallazo.gift.module.javabean.Brand;

import java.util.ArrayList;

/**
 * A page of brands.
 */
public class BrandListResponseDTO {
	private int result_code;
	private ArrayList<Brand> data;

	public int getResult_code() {
		return result_code;
	}
	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}
	/** An answer without a list reads as an empty list. */
	public ArrayList<Brand> getData() {
		// Gives a fresh empty list on each call while data is null, and stores nothing back.
		return data != null ? data : new ArrayList<Brand>();
	}
	public void setData(ArrayList<Brand> data) {
		this.data = data;
	}
}
