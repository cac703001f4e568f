/*
 * Product record used by brand pages, hot lists, searches, sets and favourites; it nests a
 * Picture, a Source, a Brand and a list of Tag, each null until set.
 */
package com.gallazo.gift.module.javabean;

import java.util.ArrayList;

/**
 * A product: price in the unit unit_type (1 yuan, 2 dollar, 3 euro), where it is sold, its brand and tags, and whether the user collected it (is_favorited 1).
 */
public class Product {
	private int id;
	private String name;
	private String desc;
	/**
	 * price is kept as a string and never converted here, so it shows as sent. unit_type is a
	 * separate int that reads 0 when unset, outside the three documented units.
	 */
	private String price;
	private int unit_type;
	private Picture picture;
	private Source source;
	private Brand brand;
	/**
	 * getTags returns the stored list, which is null when none was set.
	 */
	private ArrayList<Tag> tags;
	/**
	 * The per-user flag defaults to 0, which reads as not collected.
	 */
	private int is_favorited;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getUnit_type() {
		return unit_type;
	}
	public void setUnit_type(int unit_type) {
		this.unit_type = unit_type;
	}
	public Picture getPicture() {
		return picture;
	}
	public void setPicture(Picture picture) {
		this.picture = picture;
	}
	public Source getSource() {
		return source;
	}
	public void setSource(Source source) {
		this.source = source;
	}
	public Brand getBrand() {
		return brand;
	}
	public void setBrand(Brand brand) {
		this.brand = brand;
	}
	public ArrayList<Tag> getTags() {
		return tags;
	}
	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}
	public int getIs_favorited() {
		return is_favorited;
	}
	public void setIs_favorited(int is_favorited) {
		this.is_favorited = is_favorited;
	}
}
