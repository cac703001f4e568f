/*
 * Nested in Product as its source; both strings are null until set, and src is a url kept as a
 * plain string.
 */
package com.gallazo.gift.module.javabean;

/**
 * Where a product is sold: the shop name and the url of the product there.
 */
public class Source {
	private String name;
	private String src;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
}
