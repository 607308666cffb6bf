/*
 * An envelope whose data is a List of T, giving list responses a concrete type to deserialize
 * into.
 */
package com.sw.core.entity.base;

import java.util.List;

/**
 * data 为列表的返回结果
 */
public class BaseResultListEntity<T> extends BaseResultEntity<List<T>> {

	private static final long serialVersionUID = 1L;
}
