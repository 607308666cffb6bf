/*
 * Binds BaseResultEntity to ReportDealer, a static nested class of String fields describing a
 * dealer, plus one java.io.File for a logo. Because it is static, a ReportDealer can be built on
 * its own, as in new ResultReportDealerEntity.ReportDealer(), and then filled through its setters.
 * It carries both dealersLogo, a String, and logoFile, a local File, so a logo can be held as text
 * or as a file on disk.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

import java.io.File;

public class ResultReportDealerEntity extends
		BaseResultEntity<ResultReportDealerEntity.ReportDealer> {

	/**
	 * Each field has one getter and one setter that store and return values unchanged, with no
	 * checks or conversion.
	 */
	public static class ReportDealer {
		private String id;
		private String dealersLogo;
		private String dealersName;
		/**
		 * Longitude and latitude are Strings, so a caller must parse them first:
		 * Double.parseDouble("120.5") yields 120.5, while an empty or null value throws.
		 */
		private String dealersLongitude;
		private String dealersLatitude;
		private String dealersAddress;
		/**
		 * Province, city and county are kept apart from dealersAddress, and nothing here joins or
		 * checks them against one another.
		 */
		private String dealersProvince;
		private String dealersCity;
		private String dealersCounty;
		/**
		 * dealersType and dealersTypeName are separate fields that nothing here keeps in step, so
		 * a caller changing one must also set the other.
		 */
		private String dealersType;
		private String dealersTelephone;
		private String dealersLinkName;
		private String dealersLinkMobile;
		private String dealersIntroduction;
		private String dealersRemarks;
		private String addUserId;
		private String dealersTypeName;
		/**如果不通过必须返回原因*/
		private String checkupFailedReason;
		/**
		 * Held as free text, with no set of allowed values defined in this class.
		 */
		private String storeType;
		
		/**以下必须的参数*/
		private File logoFile;//必须，logo
		
		public String getStoreType() {
			return storeType;
		}

		public void setStoreType(String storeType) {
			this.storeType = storeType;
		}

		public File getLogoFile() {
			return logoFile;
		}

		public void setLogoFile(File logoFile) {
			this.logoFile = logoFile;
		}

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getDealersLogo() {
			return dealersLogo;
		}
		public void setDealersLogo(String dealersLogo) {
			this.dealersLogo = dealersLogo;
		}
		public String getDealersName() {
			return dealersName;
		}
		public void setDealersName(String dealersName) {
			this.dealersName = dealersName;
		}
		public String getDealersLongitude() {
			return dealersLongitude;
		}
		public void setDealersLongitude(String dealersLongitude) {
			this.dealersLongitude = dealersLongitude;
		}
		public String getDealersLatitude() {
			return dealersLatitude;
		}
		public void setDealersLatitude(String dealersLatitude) {
			this.dealersLatitude = dealersLatitude;
		}
		public String getDealersAddress() {
			return dealersAddress;
		}
		public void setDealersAddress(String dealersAddress) {
			this.dealersAddress = dealersAddress;
		}
		public String getDealersProvince() {
			return dealersProvince;
		}
		public void setDealersProvince(String dealersProvince) {
			this.dealersProvince = dealersProvince;
		}
		public String getDealersCity() {
			return dealersCity;
		}
		public void setDealersCity(String dealersCity) {
			this.dealersCity = dealersCity;
		}
		public String getDealersCounty() {
			return dealersCounty;
		}
		public void setDealersCounty(String dealersCounty) {
			this.dealersCounty = dealersCounty;
		}
		public String getDealersType() {
			return dealersType;
		}
		public void setDealersType(String dealersType) {
			this.dealersType = dealersType;
		}
		public String getDealersTelephone() {
			return dealersTelephone;
		}
		public void setDealersTelephone(String dealersTelephone) {
			this.dealersTelephone = dealersTelephone;
		}
		public String getDealersLinkName() {
			return dealersLinkName;
		}
		public void setDealersLinkName(String dealersLinkName) {
			this.dealersLinkName = dealersLinkName;
		}
		public String getDealersLinkMobile() {
			return dealersLinkMobile;
		}
		public void setDealersLinkMobile(String dealersLinkMobile) {
			this.dealersLinkMobile = dealersLinkMobile;
		}
		public String getDealersIntroduction() {
			return dealersIntroduction;
		}
		public void setDealersIntroduction(String dealersIntroduction) {
			this.dealersIntroduction = dealersIntroduction;
		}
		public String getDealersRemarks() {
			return dealersRemarks;
		}
		public void setDealersRemarks(String dealersRemarks) {
			this.dealersRemarks = dealersRemarks;
		}
		public String getAddUserId() {
			return addUserId;
		}
		public void setAddUserId(String addUserId) {
			this.addUserId = addUserId;
		}
		public String getDealersTypeName() {
			return dealersTypeName;
		}
		public void setDealersTypeName(String dealersTypeName) {
			this.dealersTypeName = dealersTypeName;
		}
		public String getCheckupFailedReason() {
			return checkupFailedReason;
		}
		public void setCheckupFailedReason(String checkupFailedReason) {
			this.checkupFailedReason = checkupFailedReason;
		}
		
	}

}
