/*
 * Carries what a dealer records when registering an electric vehicle: motor and frame numbers plus
 * the owner's real name, mobile and ID card. Unlike most payload types here, the inner class is
 * static and has setters, so it can be built and filled directly without an enclosing result, as
 * well as read back from a BaseResultEntity response.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

/**
 * 经销商登记电动车
 */
public class ResultDealerRegisterElectricEntity extends BaseResultEntity<ResultDealerRegisterElectricEntity.DealerRegisterElectric> {

	public static class DealerRegisterElectric {
		private String motorNumber;
		private String frameNumber;
		private String realName;
		private String mobile;
		private String idCard;

		public String getMotorNumber() {
			return motorNumber;
		}

		public void setMotorNumber(String motorNumber) {
			this.motorNumber = motorNumber;
		}

		public String getFrameNumber() {
			return frameNumber;
		}

		public void setFrameNumber(String frameNumber) {
			this.frameNumber = frameNumber;
		}

		public String getRealName() {
			return realName;
		}

		public void setRealName(String realName) {
			this.realName = realName;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getIdCard() {
			return idCard;
		}

		public void setIdCard(String idCard) {
			this.idCard = idCard;
		}
	}

}
