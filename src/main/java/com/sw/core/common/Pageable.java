/*
 * Holds paging state for a query: current page, page size, record total and page count, plus lists
 * of sort orders and filter conditions. Fields start at page 1, limit 20 and zero totals. The
 * two-argument constructor only overrides page and limit when they are positive, while the setters
 * store any value, including null or zero. totalPage is stored as given and is never derived from
 * total and limit here. Order and Where are inner, non-static classes, so each of their instances
 * needs an enclosing Pageable.
 */
package com.sw.core.common;

import com.sw.core.entity.base.BaseEntity;

import java.util.ArrayList;

/**
 * 分页相关
 */
public final class Pageable extends BaseEntity {

	private static final Integer DEFAULT_PAGE = 1;

	private static final Integer DEFAULT_LIMIT = 20;

	private static final Integer DEFAULT_TOTAL = 0;

	private static final Integer DEFAULT_TOTAL_PAGE = 0;

	/**
	 * 当前页码
	 */
	private Integer page = DEFAULT_PAGE;
	/**
	 * 每页记录数
	 */
	private Integer limit = DEFAULT_LIMIT;
	/**
	 * 总记录数
	 */
	private Integer total = DEFAULT_TOTAL;
	/**
	 * 总页数
	 */
	private Integer totalPage = DEFAULT_TOTAL_PAGE;

	/** 排序列表 */
	private java.util.List<Order> orderby = new ArrayList<Order>();
	private java.util.List<Where> where = new ArrayList<Where>();

	public Pageable() {
	}

	/**
	 * Example: new Pageable(0, 50) keeps page at 1 and sets limit to 50. A null argument throws
	 * NullPointerException when it is unboxed for the comparison.
	 */
	public Pageable(Integer page, Integer limit) {
		super();
		if (page > 0) {
			this.page = page;
		}
		if (limit > 0) {
			this.limit = limit;
		}
	}

	public final Integer getPage() {
		return page;
	}

	public final void setPage(Integer page) {
		this.page = page;
	}

	public final Integer getLimit() {
		return limit;
	}

	public final void setLimit(Integer limit) {
		this.limit = limit;
	}

	public final Integer getTotal() {
		return total;
	}

	public final void setTotal(Integer total) {
		this.total = total;
	}

	public final Integer getTotalPage() {
		return totalPage;
	}

	public final void setTotalPage(Integer totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * 排序对象
	 */
	public class Order {
		private String direction;
		private String property;

		public String getDirection() {
			return direction;
		}

		public void setDirection(String direction) {
			this.direction = direction;
		}

		public String getProperty() {
			return property;
		}

		public void setProperty(String property) {
			this.property = property;
		}
	}

	/**
	 * where对象
	 */
	public class Where {

		/**
		 * Field name and value of one filter condition; whereLike and whereOr are Boolean objects,
		 * so they stay null until set.
		 */
		private String whereName;
		private String whereValue;
		private Boolean whereLike;
		private Boolean whereOr;

		public String getWhereName() {
			return whereName;
		}

		public void setWhereName(String whereName) {
			this.whereName = whereName;
		}

		public String getWhereValue() {
			return whereValue;
		}

		public void setWhereValue(String whereValue) {
			this.whereValue = whereValue;
		}

		public Boolean getWhereLike() {
			return whereLike;
		}

		public void setWhereLike(Boolean whereLike) {
			this.whereLike = whereLike;
		}

		public Boolean getWhereOr() {
			return whereOr;
		}

		public void setWhereOr(Boolean whereOr) {
			this.whereOr = whereOr;
		}
	}

}
