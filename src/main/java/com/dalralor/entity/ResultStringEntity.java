/*
 * Binds BaseResultEntity's type parameter to String, for a single text value.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

public class ResultStringEntity extends BaseResultEntity<String> {
	
}
