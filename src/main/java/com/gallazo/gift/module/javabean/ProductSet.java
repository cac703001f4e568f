/*
 * Record behind the CategoryListResponseDTO entries: an int id, two strings and a nested Picture,
 * each 0 or null until its setter runs.
 */
package com.gallazo.gift.module.javabean;

/**
 * A product set (also a category): title, description and picture.
 */
public class ProductSet {
	private int id;
	private String title;
	private String desc;
	private Picture picture;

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
}
