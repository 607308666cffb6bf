/*
 * Describes one company recommended on the home page along with its products, each carrying only
 * an id and an image; nothing here sets these fields, so they are only read.
 */
package com.dalralor.entity;

import java.util.List;

/**
 * 首页推荐企业及其产品
 */
public class RecommendCompanyEntity {
	private String companyName;
	private List<RecommendCompanyProduct> products;

	public String getCompanyName() {
		return companyName;
	}

	public List<RecommendCompanyProduct> getProducts() {
		return products;
	}

	public class RecommendCompanyProduct {
		private String id;
		private String image;

		public String getId() {
			return id;
		}

		public String getImage() {
			return image;
		}
	}
}
