/*
 * Types a paged list of fast-charging stations: the envelope's data is a FastChargingPointList
 * holding FastChargingPoint items, each with a name, an address, a contact phone and coordinates.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;
import com.sw.core.entity.base.SuperPageableListEntity;

/**
 * 快充站列表
 */
public class ResultFastChargingPointListEntity extends BaseResultEntity<ResultFastChargingPointListEntity.FastChargingPointList> {

	public class FastChargingPointList extends SuperPageableListEntity<FastChargingPoint> {

	}

	public class FastChargingPoint {
		private String pointName;
		private String address;
		private String linkTel;
		/**
		 * Latitude and longitude are text; parse them to doubles before any distance or map
		 * calculation.
		 */
		private String latitude;
		private String longitude;

		public String getPointName() {
			return pointName;
		}

		public String getAddress() {
			return address;
		}

		public String getLinkTel() {
			return linkTel;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}
	}

}
