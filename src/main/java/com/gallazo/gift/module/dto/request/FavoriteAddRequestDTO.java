/*
 * Toggle request for one product; the same body serves both directions, and only favorite changes
 * between collect and uncollect.
 */
package com.gallazo.gift.module.dto.request;

/**
 * Collects (favorite 1) or uncollects (favorite 0) the product prod_id for the user id.
 */
public class FavoriteAddRequestDTO extends BaseRequestDTO {
	/**
	 * The user's id travels under the key id here, not user_id as in BrandContentRequestDTO, and
	 * it pairs with access_token.
	 */
	private int id;
	private String access_token;
	private int prod_id;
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
	public int getProd_id() {
		return prod_id;
	}
	public void setProd_id(int prod_id) {
		this.prod_id = prod_id;
	}
	public int getFavorite() {
		return favorite;
	}
	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}
}
