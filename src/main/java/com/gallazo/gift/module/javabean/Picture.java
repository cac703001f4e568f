/*
 * Nothing here converts the sizes, so code that scales by them must parse them first, e.g.
 * Integer.parseInt("640"), and a null or non-numeric size makes parseInt throw.
 */
package com.gallazo.gift.module.javabean;

/**
 * A picture: its url and its size in pixels (sizes come as strings).
 */
public class Picture {
	private String pic_src;
	private String pic_width;
	private String pic_height;

	public String getPic_src() {
		return pic_src;
	}
	public void setPic_src(String pic_src) {
		this.pic_src = pic_src;
	}
	public String getPic_width() {
		return pic_width;
	}
	public void setPic_width(String pic_width) {
		this.pic_width = pic_width;
	}
	public String getPic_height() {
		return pic_height;
	}
	public void setPic_height(String pic_height) {
		this.pic_height = pic_height;
	}
}
