/*
 * Types a brand-list response whose data is a list of Brand entries, each with an id, a name, a
 * pinyin initial and a logo.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultListEntity;

/**
 * 品牌列表
 */
public class ResultBrandListEntity extends BaseResultListEntity<ResultBrandListEntity.Brand> {

	/** letter: 拼音首字母 */
	public static class Brand {
		private String id;
		private String carBrandName;
		private String letter;
		private String brandLogo;

		/**
		 * The no-argument constructor leaves every field null.
		 */
		public Brand() {
		}

		/**
		 * Builds an entry with no letter or logo; MiddleFilterView uses it with an empty id for
		 * its 不限 row.
		 */
		public Brand(String id, String carBrandName) {
			this.id = id;
			this.carBrandName = carBrandName;
		}

		public String getId() {
			return id;
		}

		public String getCarBrandName() {
			return carBrandName;
		}

		public String getLetter() {
			return letter;
		}

		public String getBrandLogo() {
			return brandLogo;
		}
	}

}
