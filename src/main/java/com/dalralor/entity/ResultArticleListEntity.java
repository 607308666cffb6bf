/*
 * Types a paged article-list response: the envelope's data is an ArticleList, whose
 * SuperPageableListEntity base carries the page of Article items, each exposing id, title,
 * summary, source, publish time and content as text.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;
import com.sw.core.entity.base.SuperPageableListEntity;

/**
 * 资讯列表
 */
public class ResultArticleListEntity extends BaseResultEntity<ResultArticleListEntity.ArticleList> {

	public class ArticleList extends SuperPageableListEntity<Article> {

	}

	/** intime: 发布时间 (毫秒) */
	public class Article {
		private String id;
		private String title;
		private String summary;
		private String source;
		/**
		 * Milliseconds kept as a string, so callers must parse it to a long before formatting it
		 * as a date.
		 */
		private String intime;
		private String content;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getSummary() {
			return summary;
		}

		public String getSource() {
			return source;
		}

		public String getIntime() {
			return intime;
		}

		public String getContent() {
			return content;
		}
	}

}
