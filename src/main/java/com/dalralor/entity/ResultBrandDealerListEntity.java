/*
 * Binds BaseResultEntity to ResultDealerListEntity.DealerList, reusing that nested type.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

public class ResultBrandDealerListEntity extends BaseResultEntity<ResultDealerListEntity.DealerList> {
	
}
