/*
 * Types a paged list of vehicles the user reported picking up, each with brand name, model and
 * pick-up date as strings.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;
import com.sw.core.entity.base.SuperPageableListEntity;

/**
 * 我的捡车
 */
public class ResultPickCarListEntity extends BaseResultEntity<ResultPickCarListEntity.PickCarList> {

	public class PickCarList extends SuperPageableListEntity<PickCar> {

	}

	public class PickCar {
		private String brandName;
		private String model;
		/**
		 * The date is kept as returned text; no format is imposed here.
		 */
		private String pickDate;

		public String getBrandName() {
			return brandName;
		}

		public String getModel() {
			return model;
		}

		public String getPickDate() {
			return pickDate;
		}
	}

}
