/*
 * Binds BaseResultEntity to a single Electric declared in ResultElectricListEntity.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

public class ResultElectricEntity extends BaseResultEntity<ResultElectricListEntity.Electric>{

}
