/*
 * Parsed search results; getData returns the stored list unchanged, null when the answer held
 * none, unlike the null-safe lists of HotProductResponseDTO.
 */
package com.gallazo.gift.module.dto.response;

import com.gallazo.gift.module.javabean.Product;

import java.util.ArrayList;

/**
 * A page of the products a search found.
 */
public class ProdSearchResponseDTO {
	private int result_code;
	private ArrayList<Product> data;

	public int getResult_code() {
		return result_code;
	}
	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}
	public ArrayList<Product> getData() {
		return data;
	}
	public void setData(ArrayList<Product> data) {
		this.data = data;
	}
}
