/*
 * Binds BaseResultEntity to ResultFixListEntity.FixList, reusing that nested type.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

public class ResultBrandFixListEntity extends BaseResultEntity<ResultFixListEntity.FixList>{

}
