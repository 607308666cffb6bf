/*
 * Types a paged list of the user's reported lost vehicles, each giving brand name, model and loss
 * date as strings.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;
import com.sw.core.entity.base.SuperPageableListEntity;

/**
 * 我的丢车
 */
public class ResultLostCarListEntity extends BaseResultEntity<ResultLostCarListEntity.LostCarList> {

	public class LostCarList extends SuperPageableListEntity<LostCar> {

	}

	public class LostCar {
		private String brandName;
		private String model;
		/**
		 * The date is kept as returned text; no format is imposed here.
		 */
		private String lostDate;

		public String getBrandName() {
			return brandName;
		}

		public String getModel() {
			return model;
		}

		public String getLostDate() {
			return lostDate;
		}
	}

}
