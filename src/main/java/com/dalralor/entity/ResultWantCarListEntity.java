/*
 * Types a paged list of the user's purchase requests, each with brand name, model and target
 * price.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;
import com.sw.core.entity.base.SuperPageableListEntity;

/**
 * 我的求购
 */
public class ResultWantCarListEntity extends BaseResultEntity<ResultWantCarListEntity.WantCarList> {

	public class WantCarList extends SuperPageableListEntity<WantCar> {

	}

	public class WantCar {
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
