/*
 * Describes one home-page carousel slide: an id, the image url to show and its title.
 */
package com.dalralor.entity;

/**
 * 首页轮播图
 */
public class SlideImageEntity {
	private String id;
	private String imageUrl;
	private String title;

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}
}
