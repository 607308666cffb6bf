/*
 * Declares the electric vehicle list result. BaseResultEntity carries an ElectricList, which holds
 * Electric entries through SuperPageableListEntity, and each Electric may hold a list of
 * ProductPicture. The nested classes are inner rather than static, so building one by hand needs
 * an enclosing instance, as in outer.new Electric(). ResultElectricEntity and
 * ResultBrandElectricListEntity reuse these nested types, so a field change here reaches them too.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;
import com.sw.core.entity.base.SuperPageableListEntity;

import java.util.List;

/**
 * 电动车列表
 */
public class ResultElectricListEntity extends BaseResultEntity<ResultElectricListEntity.ElectricList> {

	/**
	 * Declares no members, so its list handling comes entirely from SuperPageableListEntity, with
	 * Electric as the element type.
	 */
	public class ElectricList extends SuperPageableListEntity<Electric> {

	}

	/**
	 * Holds every value as a String, including maxSpeed, speedLevel and productionPrizeZone, so a
	 * caller must parse them before doing arithmetic or numeric comparison.
	 */
	public class Electric {
		private String id;
		private String productionImageUrl;
		private String productionName;
		private String productionBrand;
		private String productionMachine;
		private String productionBattery;
		private String maxSpeed;
		private String speedLevel;
		private String productionPrizeZone;
		private String appraisal;
		private String productionRemark;
		/**
		 * A String rather than a boolean, so checks against it must compare text.
		 */
		private String productionIsRecommend;


		/** 电动车图片列表 */
		private List<ProductPicture> productPictures;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getProductionImageUrl() {
			return productionImageUrl;
		}

		public void setProductionImageUrl(String productionImageUrl) {
			this.productionImageUrl = productionImageUrl;
		}

		public String getProductionName() {
			return productionName;
		}

		public void setProductionName(String productionName) {
			this.productionName = productionName;
		}

		public String getProductionBrand() {
			return productionBrand;
		}

		public void setProductionBrand(String productionBrand) {
			this.productionBrand = productionBrand;
		}

		public String getProductionMachine() {
			return productionMachine;
		}

		public void setProductionMachine(String productionMachine) {
			this.productionMachine = productionMachine;
		}

		public String getProductionBattery() {
			return productionBattery;
		}

		public void setProductionBattery(String productionBattery) {
			this.productionBattery = productionBattery;
		}

		public String getMaxSpeed() {
			return maxSpeed;
		}

		public void setMaxSpeed(String maxSpeed) {
			this.maxSpeed = maxSpeed;
		}

		public String getSpeedLevel() {
			return speedLevel;
		}

		public void setSpeedLevel(String speedLevel) {
			this.speedLevel = speedLevel;
		}

		public String getProductionPrizeZone() {
			return productionPrizeZone;
		}

		public void setProductionPrizeZone(String productionPrizeZone) {
			this.productionPrizeZone = productionPrizeZone;
		}

		public String getAppraisal() {
			return appraisal;
		}

		public void setAppraisal(String appraisal) {
			this.appraisal = appraisal;
		}

		public String getProductionRemark() {
			return productionRemark;
		}

		public void setProductionRemark(String productionRemark) {
			this.productionRemark = productionRemark;
		}

		public String getProductionIsRecommend() {
			return productionIsRecommend;
		}

		public void setProductionIsRecommend(String productionIsRecommend) {
			this.productionIsRecommend = productionIsRecommend;
		}

		/**
		 * Returns the stored list reference itself, which stays null until a setter runs, so check
		 * it before iterating.
		 */
		public List<ProductPicture> getProductPictures() {
			return productPictures;
		}

		public void setProductPictures(List<ProductPicture> productPictures) {
			this.productPictures = productPictures;
		}

	}

	/**
	 * Holds one image entry for an Electric: an id and a picture string.
	 */
	public class ProductPicture {
		private String id;
		private String picture;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

	}

}
