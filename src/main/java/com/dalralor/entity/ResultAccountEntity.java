/*
 * Wraps an account's name, mobile number and address as the data of a BaseResultEntity response,
 * with the inner Account exposing only getters.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

/**
 * 账户信息
 */
public class ResultAccountEntity extends BaseResultEntity<ResultAccountEntity.Account> {

	public class Account {
		private String name;
		private String mobile;
		private String address;

		public String getName() {
			return name;
		}

		public String getMobile() {
			return mobile;
		}

		public String getAddress() {
			return address;
		}
	}

}
