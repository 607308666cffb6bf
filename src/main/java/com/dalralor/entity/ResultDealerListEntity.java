/*
 * Types a paged dealer-list response: the envelope's data is a DealerList whose pageable base
 * holds Dealer items. Each dealer carries display fields plus distance, phone and coordinates, all
 * as text.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;
import com.sw.core.entity.base.SuperPageableListEntity;

/**
 * 经销商列表
 */
public class ResultDealerListEntity extends BaseResultEntity<ResultDealerListEntity.DealerList> {

	public class DealerList extends SuperPageableListEntity<Dealer> {

	}

	/** distance 单位: 米 */
	public class Dealer {
		private String id;
		private String name;
		private String logo;
		private String typeName;
		private String fullAddress;
		/**
		 * Distance in metres as text; parse it before comparing or converting, e.g. "1500" is 1.5
		 * km.
		 */
		private String distance;
		private String telephone;
		/**
		 * Coordinates stay strings and are passed along as text; parse them to doubles before any
		 * arithmetic.
		 */
		private String latitude;
		private String longitude;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}

		public String getTypeName() {
			return typeName;
		}

		public String getFullAddress() {
			return fullAddress;
		}

		public String getDistance() {
			return distance;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}
	}

}
