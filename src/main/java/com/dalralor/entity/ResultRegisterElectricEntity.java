/*
 * Binds BaseResultEntity to one ResultRegisterElectricListEntity.RegisterElectric, reusing that
 * nested type.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

public class ResultRegisterElectricEntity extends BaseResultEntity<ResultRegisterElectricListEntity.RegisterElectric> {

}
