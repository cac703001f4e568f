/*
 * Two-field record: src is the url as a plain string and picture is a nested Picture, both null
 * until set.
 */
package com.gallazo.gift.module.javabean;

/**
 * A web page in the feed or the slide pager: its picture and the url it opens.
 */
public class WebPage {
	private String src;
	private Picture picture;

	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public Picture getPicture() {
		return picture;
	}
	public void setPicture(Picture picture) {
		this.picture = picture;
	}
}
