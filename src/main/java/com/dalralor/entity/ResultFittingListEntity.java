/*
 * Binds BaseResultEntity to FittingList, whose entries are Fitting records reached through
 * SuperPageableListEntity. Both nested classes are inner rather than static, so creating one
 * outside this class needs an enclosing ResultFittingListEntity instance. Fitting is a plain
 * holder: every field is a String read and written only through its accessor pair, and nothing
 * here validates or converts the values.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;
import com.sw.core.entity.base.SuperPageableListEntity;

public class ResultFittingListEntity extends BaseResultEntity<ResultFittingListEntity.FittingList> {

	/**
	 * Declares no members, so its list behaviour comes entirely from SuperPageableListEntity, with
	 * Fitting as the element type.
	 */
	public class FittingList extends SuperPageableListEntity<Fitting>{
		
	}
	
	public class Fitting{
		private String id;
		private String fittingName;
		/**
		 * Identifiers are kept as Strings: fittingCompanyId here and fittingBrandId below,
		 * alongside the separate fittingBrand text.
		 */
		private String fittingCompanyId;
		private String fittingSeries;
		private String fittingBrand;
		/**
		 * Kept as raw text, and no date parsing happens in this class, so a caller must parse it
		 * before comparing dates.
		 */
		private String fittingOutDate;
		private String fittingImageUrl;
		/**
		 * A String rather than a boolean, so checks against it must compare text.
		 */
		private String fittingIsRecommend;
		private String fittingDetail;
		private String fittingBrandId;
		/**描述*/
		private String describe;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getFittingName() {
			return fittingName;
		}
		public void setFittingName(String fittingName) {
			this.fittingName = fittingName;
		}
		public String getFittingCompanyId() {
			return fittingCompanyId;
		}
		public void setFittingCompanyId(String fittingCompanyId) {
			this.fittingCompanyId = fittingCompanyId;
		}
		public String getFittingSeries() {
			return fittingSeries;
		}
		public void setFittingSeries(String fittingSeries) {
			this.fittingSeries = fittingSeries;
		}
		public String getFittingBrand() {
			return fittingBrand;
		}
		public void setFittingBrand(String fittingBrand) {
			this.fittingBrand = fittingBrand;
		}
		public String getFittingOutDate() {
			return fittingOutDate;
		}
		public void setFittingOutDate(String fittingOutDate) {
			this.fittingOutDate = fittingOutDate;
		}
		public String getFittingImageUrl() {
			return fittingImageUrl;
		}
		public void setFittingImageUrl(String fittingImageUrl) {
			this.fittingImageUrl = fittingImageUrl;
		}
		public String getFittingIsRecommend() {
			return fittingIsRecommend;
		}
		public void setFittingIsRecommend(String fittingIsRecommend) {
			this.fittingIsRecommend = fittingIsRecommend;
		}
		public String getFittingDetail() {
			return fittingDetail;
		}
		public void setFittingDetail(String fittingDetail) {
			this.fittingDetail = fittingDetail;
		}
		public String getFittingBrandId() {
			return fittingBrandId;
		}
		public void setFittingBrandId(String fittingBrandId) {
			this.fittingBrandId = fittingBrandId;
		}
		public String getDescribe() {
			return describe;
		}
		public void setDescribe(String describe) {
			this.describe = describe;
		}
		
	}
}
