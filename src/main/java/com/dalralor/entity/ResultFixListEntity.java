/*
 * Types a paged list of repair points: the envelope's data is a FixList of Fix items, each giving
 * the point's name, full address, phone and coordinates.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;
import com.sw.core.entity.base.SuperPageableListEntity;

/**
 * 维修点列表
 */
public class ResultFixListEntity extends BaseResultEntity<ResultFixListEntity.FixList> {

	public class FixList extends SuperPageableListEntity<Fix> {

	}

	public class Fix {
		private String stopName;
		private String fullAddress;
		private String stopTel;
		/**
		 * Coordinates are kept as strings and must be parsed before use as numbers.
		 */
		private String latitude;
		private String longitude;

		public String getStopName() {
			return stopName;
		}

		public String getFullAddress() {
			return fullAddress;
		}

		public String getStopTel() {
			return stopTel;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}
	}

}
