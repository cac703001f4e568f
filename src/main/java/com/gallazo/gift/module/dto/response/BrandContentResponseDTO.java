/*
 * Parsed answer for one brand page, holding the products, the brand's Picture and the follow flag
 * next to result_code.
 */
package com.gallazo.gift.module.dto.response;

import com.gallazo.gift.module.javabean.Picture;
import com.gallazo.gift.module.javabean.Product;

import java.util.ArrayList;

/**
 * A brand's products, its logo picture and whether the user follows it (is_favorited 1).
 */
public class BrandContentResponseDTO {
	private int result_code;
	private ArrayList<Product> data;
	private Picture picture;
	private int is_favorited;

	public int getResult_code() {
		return result_code;
	}
	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}
	/** An answer without a list reads as an empty list. */
	public ArrayList<Product> getData() {
		// The fallback list is created fresh on each call and not stored, so items added to it are
		// lost; only a list given to setData is shared.
		return data != null ? data : new ArrayList<Product>();
	}
	public void setData(ArrayList<Product> data) {
		this.data = data;
	}
	public Picture getPicture() {
		return picture;
	}
	public void setPicture(Picture picture) {
		this.picture = picture;
	}
	/**
	 * Reads 0 until set, which counts as not followed.
	 */
	public int getIs_favorited() {
		return is_favorited;
	}
	public void setIs_favorited(int is_favorited) {
		this.is_favorited = is_favorited;
	}
}
