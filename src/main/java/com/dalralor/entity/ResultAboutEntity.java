/*
 * Wraps the About payload, a single about text, in the shared BaseResultEntity response envelope.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

/**
 * 关于
 */
public class ResultAboutEntity extends BaseResultEntity<ResultAboutEntity.About> {

	public class About {
		private String about;

		public String getAbout() {
			return about;
		}
	}

}
