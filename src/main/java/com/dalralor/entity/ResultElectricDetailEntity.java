/*
 * Types the detail response for one of the user's electric vehicles: its machine and frame
 * identifiers, an image url, registration state and time, the dealer's contact details and the
 * owner's identity. The inner class is static, so it needs no outer result instance.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

/**
 * 我的电动车详情
 */
public class ResultElectricDetailEntity extends BaseResultEntity<ResultElectricDetailEntity.ElectricDetail> {

	/** registerDate: 注册时间 (毫秒) */
	public static class ElectricDetail {
		private String id;
		private String machine;
		private String frame;
		private String url;
		/**
		 * Primitive boolean, so a value missing from the data reads as false.
		 */
		private boolean registerState;
		/**
		 * Milliseconds as text; parse it to a long before building a date from it.
		 */
		private String registerDate;
		private String dealerName;
		private String dealerTel;
		private String dealerAddress;
		private String realName;
		private String mobile;
		private String idCard;

		public String getId() {
			return id;
		}

		public String getMachine() {
			return machine;
		}

		public String getFrame() {
			return frame;
		}

		public String getUrl() {
			return url;
		}

		public boolean getRegisterState() {
			return registerState;
		}

		public String getRegisterDate() {
			return registerDate;
		}

		public String getDealerName() {
			return dealerName;
		}

		public String getDealerTel() {
			return dealerTel;
		}

		public String getDealerAddress() {
			return dealerAddress;
		}

		public String getRealName() {
			return realName;
		}

		public String getMobile() {
			return mobile;
		}

		public String getIdCard() {
			return idCard;
		}
	}

}
