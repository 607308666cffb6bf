/*
 * Types a paged list of the user's second-hand vehicle listings, each with brand name, model and
 * asking price.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;
import com.sw.core.entity.base.SuperPageableListEntity;

/**
 * 我的二手车
 */
public class ResultSecondCarListEntity extends BaseResultEntity<ResultSecondCarListEntity.SecondCarList> {

	public class SecondCarList extends SuperPageableListEntity<SecondCar> {

	}

	public class SecondCar {
		private String brandName;
		private String model;
		/**
		 * Price is text; parse it before any numeric comparison.
		 */
		private String price;

		public String getBrandName() {
			return brandName;
		}

		public String getModel() {
			return model;
		}

		public String getPrice() {
			return price;
		}
	}

}
