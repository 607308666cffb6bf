/*
 * Binds BaseResultEntity's type parameter to String[], naming that result type.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

public class ResultArrayEntity extends BaseResultEntity<String[]>{
	
}
