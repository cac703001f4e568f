/*
 * Holds the content, title, link, image, music and local-image values of one share as a mutable
 * bean. The String setters return the same object so calls can be chained, but setShareLocalImage
 * returns void and so can only end a chain.
 */
package com.gallazo.gift.module.javabean;

public class ShareJavaBean {

	private String shareContent;
	private String shareTitle;
	private String shareUrl;
	private String shareImage;
	private String shareMusic;
	/**
	 * Int counterpart to shareImage; 0 after the no-arg constructor.
	 */
	private int shareLocalImage;
	
	/**
	 * Starts every String at "" rather than null, so getters return empty text until a setter
	 * runs.
	 */
	public ShareJavaBean() {
		this.shareContent="";
		this.shareTitle="";
		this.shareUrl="";
		this.shareImage="";
		this.shareMusic="";
		this.shareLocalImage=0;
	}

	/**
	 * Stores the arguments as given, nulls included; the empty-string defaults of the no-arg
	 * constructor do not apply here.
	 */
	public ShareJavaBean(String shareContent, String shareTitle,
			String shareUrl, String shareImage, String shareMusic,
			int shareLocalImage) {
		super();
		this.shareContent = shareContent;
		this.shareTitle = shareTitle;
		this.shareUrl = shareUrl;
		this.shareImage = shareImage;
		this.shareMusic = shareMusic;
		this.shareLocalImage = shareLocalImage;
	}
	
	public String getShareContent() {
		return shareContent;
	}
	public ShareJavaBean setShareContent(String shareContent) {
		this.shareContent = shareContent;
		return this;
	}
	public String getShareTitle() {
		return shareTitle;
	}
	public ShareJavaBean setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
		return this;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public ShareJavaBean setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
		return this;
	}
	public String getShareImage() {
		return shareImage;
	}
	public ShareJavaBean setShareImage(String shareImage) {
		this.shareImage = shareImage;
		return this;
	}
	public String getShareMusic() {
		return shareMusic;
	}
	public ShareJavaBean setShareMusic(String shareMusic) {
		this.shareMusic = shareMusic;
		return this;
	}
	public int getShareLocalImage() {
		return shareLocalImage;
	}
	public void setShareLocalImage(int shareLocalImage) {
		this.shareLocalImage = shareLocalImage;
	}
}
