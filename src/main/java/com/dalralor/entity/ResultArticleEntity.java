/*
 * Binds BaseResultEntity to one ResultArticleListEntity.Article, reusing that nested type.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;

public class ResultArticleEntity extends BaseResultEntity<ResultArticleListEntity.Article>{

}
