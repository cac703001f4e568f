/*
 * Single-field record; Product holds its tags as a list of these.
 */
package com.gallazo.gift.module.javabean;

/**
 * A tag of a product.
 */
public class Tag {
	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
