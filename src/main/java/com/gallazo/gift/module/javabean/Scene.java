/*
 * Holds only a Picture, null until set, with no link or title.
 */
package com.gallazo.gift.module.javabean;

/**
 * A scene shown in the slide pager: its picture.
 */
public class Scene {
	private Picture picture;

	public Picture getPicture() {
		return picture;
	}
	public void setPicture(Picture picture) {
		this.picture = picture;
	}
}
