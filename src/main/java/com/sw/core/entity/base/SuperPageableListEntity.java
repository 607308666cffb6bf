/*
 * One page of results: the current page's records plus its Pageable details. Both fields are only
 * read here and stay null if absent.
 */
package com.sw.core.entity.base;

import com.sw.core.common.Pageable;

import java.util.List;

/**
 * 分页列表: 当前页的记录和分页信息
 */
public class SuperPageableListEntity<T> {

	private List<T> list;

	private Pageable pageable;

	public List<T> getList() {
		return list;
	}

	public Pageable getPageable() {
		return pageable;
	}
}
