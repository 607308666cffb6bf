/*
 * Types a paged list of electric vehicles a dealer has registered, each with its motor and frame
 * numbers, a product picture and the owner's name and mobile.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;
import com.sw.core.entity.base.SuperPageableListEntity;

/**
 * 经销商登记的电动车列表
 */
public class ResultRegisterElectricListEntity extends BaseResultEntity<ResultRegisterElectricListEntity.RegisterElectricList> {

	public class RegisterElectricList extends SuperPageableListEntity<RegisterElectric> {

	}

	public class RegisterElectric {
		private String id;
		private String motorNumber;
		private String frameNumber;
		private String productPicture;
		/**
		 * Spelled realname here, while ResultDealerRegisterElectricEntity uses realName, so code
		 * that reads both must use the matching getter.
		 */
		private String realname;
		private String mobile;

		public String getId() {
			return id;
		}

		public String getMotorNumber() {
			return motorNumber;
		}

		public String getFrameNumber() {
			return frameNumber;
		}

		public String getProductPicture() {
			return productPicture;
		}

		public String getRealname() {
			return realname;
		}

		public String getMobile() {
			return mobile;
		}
	}

}
