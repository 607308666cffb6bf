/*
 * Extends BaseResultListEntity with FittingType as its element type. FittingType is static, so
 * entries can be created without an outer instance.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultListEntity;

/**
 * 车九大部件列表
 *
 */
public class ResultFittingTypeListEntity extends BaseResultListEntity<ResultFittingTypeListEntity.FittingType> {
	
	public static class FittingType{
		private String id;
		private String carFittingName;
		/**
		 * Declaring the two-argument constructor removes Java's implicit one, so this no-argument
		 * constructor is what keeps new FittingType() possible.
		 */
		public FittingType(){
			
		}
		public FittingType(String id,String carFittingName){
			this.id=id;
			this.carFittingName=carFittingName;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getCarFittingName() {
			return carFittingName;
		}
		public void setCarFittingName(String carFittingName) {
			this.carFittingName = carFittingName;
		}
		
	}
}
