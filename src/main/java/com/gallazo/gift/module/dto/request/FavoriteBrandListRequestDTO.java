package com.gallazo.gift.module.dto.request;

/**
 * Asks for a page of the brands the user id follows: the same fields as a page of collections.
 */
public class FavoriteBrandListRequestDTO extends FavoriteListRequestDTO {
}
