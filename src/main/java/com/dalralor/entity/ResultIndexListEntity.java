/*
 * Binds BaseResultEntity to IndexList, an inner class holding two lists: SlideImageEntity items in
 * slideList and RecommendCompanyEntity items in list.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

import java.util.List;

public class ResultIndexListEntity extends BaseResultEntity<ResultIndexListEntity.IndexList> {
	

	public class IndexList {
		private List<SlideImageEntity> slideList;
		private List<RecommendCompanyEntity> list;

		public List<SlideImageEntity> getSlideList() {
			return slideList;
		}

		public void setSlideList(List<SlideImageEntity> slideList) {
			this.slideList = slideList;
		}

		/**
		 * Both getters return the field reference itself, which is null until set.
		 */
		public List<RecommendCompanyEntity> getList() {
			return list;
		}

		public void setList(List<RecommendCompanyEntity> list) {
			this.list = list;
		}

	}

}
