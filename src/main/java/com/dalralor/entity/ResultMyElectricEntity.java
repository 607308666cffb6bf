/*
 * Wraps a single electric vehicle of the user: id, image url, machine and VIN, registration state
 * and the time it was added.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

/**
 * 我的电动车
 */
public class ResultMyElectricEntity extends BaseResultEntity<ResultMyElectricEntity.MyElectric> {

	/** addDate: 添加时间 (毫秒) */
	public class MyElectric {
		private String id;
		private String imageUrl;
		private String machine;
		private String vin;
		/**
		 * Primitive, so an absent value reads as false.
		 */
		private boolean registerState;
		/**
		 * Milliseconds as text; parse it to a long before formatting it.
		 */
		private String addDate;

		public String getId() {
			return id;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getMachine() {
			return machine;
		}

		public String getVin() {
			return vin;
		}

		public boolean getRegisterState() {
			return registerState;
		}

		public String getAddDate() {
			return addDate;
		}
	}

}
