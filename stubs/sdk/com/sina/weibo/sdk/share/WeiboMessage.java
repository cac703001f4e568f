/*
 * Fields that WeiboShareHandler copies into its intent.
 */
package com.sina.weibo.sdk.share;

/**
 * Stand-in for the Sina Weibo SDK (not served by any registry): a post to share, with a
 * picture given as an image url or as image bytes.
 */
public class WeiboMessage {

	public String title;
	public String text;
	public String imageUrl;
	public byte[] imageData;
	public String actionUrl;
}
