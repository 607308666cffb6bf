package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

/**
 * Data declares no fields, so the payload type carries nothing of its own.
 */
public class ResultEntity extends BaseResultEntity<ResultEntity.Data> {

	public class Data {

	}
}
