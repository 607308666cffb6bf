/*
 * Types the user returned by login and registration: the BaseResultEntity data is a static User
 * holding id, credentials, display name, account kind and related type codes, contact details, a
 * sub-account value and a checkup flag. Setters exist only for credentials, type codes and contact
 * fields, so those can be changed on a kept instance, while id, name, subAccount and checkup keep
 * the values they were given when the object was filled.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

/**
 * 用户(登录/注册返回)
 */
public class ResultUserEntity extends BaseResultEntity<ResultUserEntity.User> {

	/** accountType: 0 用户, 1 经销商, 2 企业 */
	public static class User {
		private String id;
		private String username;
		private String password;
		private String name;
		/**
		 * Boxed Integer, so null means the value was absent and unboxing it into an int without a
		 * check throws NullPointerException; 0 is a user, 1 a dealer, 2 a company.
		 */
		private Integer accountType;
		private Integer dealerType;
		private Integer companyType;
		private String contacts;
		private String mobile;
		private Integer subAccount;
		/**
		 * Primitive, so it defaults to false when absent.
		 */
		private boolean checkup;

		public String getId() {
			return id;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getName() {
			return name;
		}

		public Integer getAccountType() {
			return accountType;
		}

		public void setAccountType(Integer accountType) {
			this.accountType = accountType;
		}

		public Integer getDealerType() {
			return dealerType;
		}

		public void setDealerType(Integer dealerType) {
			this.dealerType = dealerType;
		}

		public Integer getCompanyType() {
			return companyType;
		}

		public void setCompanyType(Integer companyType) {
			this.companyType = companyType;
		}

		public String getContacts() {
			return contacts;
		}

		public void setContacts(String contacts) {
			this.contacts = contacts;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public Integer getSubAccount() {
			return subAccount;
		}

		public boolean getCheckup() {
			return checkup;
		}
	}

}
