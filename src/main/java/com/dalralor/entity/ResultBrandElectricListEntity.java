/*
 * Same type argument as ResultElectricListEntity, but declared as a separate class.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

public class ResultBrandElectricListEntity extends BaseResultEntity<ResultElectricListEntity.ElectricList>{

}
