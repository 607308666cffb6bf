/*
 * Binds BaseResultEntity to a single ResultDealerListEntity.Dealer entry.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

public class ResultDealerEntity extends BaseResultEntity<ResultDealerListEntity.Dealer>{

}
