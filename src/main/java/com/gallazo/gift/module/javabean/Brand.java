/*
 * Brand record shared by brand lists, followed brand lists and products; is_favorited and
 * update_count are ints that stay 0 until set.
 */
package com.gallazo.gift.module.javabean;

/**
 * A brand: logo picture, title, description, whether the user follows it, and how many new products it has for a follower.
 */
public class Brand {
	private int id;
	private String title;
	private String desc;
	/**
	 * A nested Picture that stays null until set, so code showing the logo has to allow for a
	 * missing picture.
	 */
	private Picture picture;
	private int is_favorited;
	/**
	 * A plain count with no upper bound here; 0 means no new products.
	 */
	private int update_count;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public Picture getPicture() {
		return picture;
	}
	public void setPicture(Picture picture) {
		this.picture = picture;
	}
	public int getIs_favorited() {
		return is_favorited;
	}
	public void setIs_favorited(int is_favorited) {
		this.is_favorited = is_favorited;
	}
	public int getUpdate_count() {
		return update_count;
	}
	public void setUpdate_count(int update_count) {
		this.update_count = update_count;
	}
}
