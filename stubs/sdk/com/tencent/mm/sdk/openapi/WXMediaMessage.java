package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK (not served by any registry): a shared message, a web page
 * with a title, a description and a picture (an image url or the bytes of a small bitmap).
 */
public class WXMediaMessage {

	public String title;
	public String description;
	public String thumbUrl;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
