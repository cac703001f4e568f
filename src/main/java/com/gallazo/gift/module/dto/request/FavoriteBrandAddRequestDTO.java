/*
 * Brand follow toggle that mirrors FavoriteAddRequestDTO field for field, with brand_id in place
 * of prod_id.
 */
package com.gallazo.gift.module.dto.request;

/**
 * Follows (favorite 1) or unfollows (favorite 0) the brand brand_id for the user id.
 */
public class FavoriteBrandAddRequestDTO extends BaseRequestDTO {
	private int id;
	private String access_token;
	private int brand_id;
	/**
	 * favorite starts at 0, so a body sent without setFavorite asks to unfollow.
	 */
	private int favorite;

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
	public int getBrand_id() {
		return brand_id;
	}
	public void setBrand_id(int brand_id) {
		this.brand_id = brand_id;
	}
	public int getFavorite() {
		return favorite;
	}
	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}
}
