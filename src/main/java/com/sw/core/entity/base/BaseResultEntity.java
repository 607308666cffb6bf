/*
 * A generic envelope for server responses, carrying status, info and typed data. success is true
 * only when status is present and equal to 0, so a missing status counts as a failure.
 */
package com.sw.core.entity.base;

/**
 * 服务器返回结果: status 为 0 表示成功, info 为提示信息, data 为数据
 */
public class BaseResultEntity<T> extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private Integer status;

	private String info;

	private T data;

	public Integer getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public T getData() {
		return data;
	}

	public boolean success() {
		// The null check runs before comparing to 0, so a missing status never unboxes.
		return status != null && status == 0;
	}

	public boolean failed() {
		return !success();
	}
}
