/*
 * Extends BaseResultListEntity with ResultMyElectricEntity.MyElectric as its element type.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultListEntity;

public class ResultMyElectricListEntity extends BaseResultListEntity<ResultMyElectricEntity.MyElectric> {

}
