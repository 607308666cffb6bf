/*
 * Binds BaseResultEntity to ScanElectricDetail, an inner class that pairs a bar-code value with a
 * realname, dealer contact fields, a registration state and a registration date.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

public class ResultScanElectricDetailEntity extends
		BaseResultEntity<ResultScanElectricDetailEntity.ScanElectricDetail> {

	/**
	 * An inner rather than static class, so creating one by hand needs an enclosing
	 * ResultScanElectricDetailEntity instance.
	 */
	public class ScanElectricDetail {
		private String barCodeValue;
		private String realname;
		private String dealerName;
		private String dealerTel;
		private String dealerAddress;
		/**
		 * A boxed Boolean that can be null as well as true or false, and unboxing a null value in
		 * a condition throws NullPointerException.
		 */
		private Boolean registerState;
		/**
		 * Kept as raw text, and no date parsing happens in this class.
		 */
		private String registerDate;

		public String getBarCodeValue() {
			return barCodeValue;
		}

		public void setBarCodeValue(String barCodeValue) {
			this.barCodeValue = barCodeValue;
		}

		public String getRealname() {
			return realname;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public String getDealerName() {
			return dealerName;
		}

		public void setDealerName(String dealerName) {
			this.dealerName = dealerName;
		}

		public String getDealerTel() {
			return dealerTel;
		}

		public void setDealerTel(String dealerTel) {
			this.dealerTel = dealerTel;
		}

		public String getDealerAddress() {
			return dealerAddress;
		}

		public void setDealerAddress(String dealerAddress) {
			this.dealerAddress = dealerAddress;
		}

		public Boolean getRegisterState() {
			return registerState;
		}

		public void setRegisterState(Boolean registerState) {
			this.registerState = registerState;
		}

		public String getRegisterDate() {
			return registerDate;
		}

		public void setRegisterDate(String registerDate) {
			this.registerDate = registerDate;
		}
	}

}
