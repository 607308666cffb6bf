/*
 * Shows a paged article list in an XListView with pull-to-refresh and load-more. All three load
 * paths go through onLoadData, which appends each page to dataList, the list that the adapter and
 * the click listener read. It then replaces pageable with the page state the server returns.
 * Refresh and load-more run after a one-second delay: refresh resets to page 1 and empties the
 * list first, while load-more advances the page or, past the last page, turns load-more off.
 * Tapping a row opens ArticleDetailActivity with that article's id and title.
 */
package com.dalralor.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalralor.R;
import com.dalralor.adapter.XListViewArticleAdapter;
import com.dalralor.api.ArticleApi;
import com.dalralor.entity.ResultArticleListEntity;
import com.dalralor.ui.base.BaseActivity;
import com.dalralor.widget.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends BaseActivity {

	private Context context;

	private XListView xListView;

	private List<ResultArticleListEntity.Article> dataList = new ArrayList<ResultArticleListEntity.Article>();
	private XListViewArticleAdapter adapter;

	/**
	 * Holds the current page and the total page count; after each successful load it is the object
	 * from the server, not this one.
	 */
	private Pageable pageable = new Pageable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_list);
		context = this;
	}

	@Override
	public void initHeaderView() {
		setTitle("行业资讯");
	}

	@Override
	public void initView() {
		xListView = (XListView) findViewById(R.id.lv_listview);
		adapter = new XListViewArticleAdapter(ArticleListActivity.this, dataList);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(mXListViewListener);
		xListView.setOnItemClickListener(mItemClickListener);
	}

	@Override
	public void loadData() {
		onLoadData(FIRST);
	}

	@Override
	public void setData() {
		if (dataList == null) {
			dataList = new ArrayList<ResultArticleListEntity.Article>();
		}
		adapter.notifyDataSetChanged();
	}

	private XListView.IXListViewListener mXListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.setPullLoadEnable(true);
					pageable.setPage(1);
					// The list is emptied in place, so the adapter and the clicks keep the same
					// list.
					dataList.clear();
					adapter.notifyDataSetChanged();
					onLoadData(REFRESH);
					// Runs right after the request starts, so the refresh indicator stops before
					// the reply arrives.
					onComplete();
				}
			}, 1000);
		}

		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Example: on page 3 of 3 the next page would be 4, which exceeds the total,
					// so no request is made; the toast appears only once because load-more is then
					// turned off.
					if (pageable.getPage() + 1 > pageable.getTotalPage()) {
						if (xListView.getPullLoadEnable()) {
							showShortToast(R.string.no_more);
							xListView.setPullLoadEnable(false);
						}
					} else {
						// The page is advanced before the request, and a failed or empty reply
						// steps it back.
						pageable.setPage(pageable.getPage() + 1);
						onLoadData(LOADMORE);
					}
					onComplete();
				}
			}, 1000);
		}
	};

	private void onComplete() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	// loadType: 0 = initial load, 1 = refresh, 2 = load more
	private void onLoadData(final int loadType) {
		ArticleApi.articleList(pageable, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				ResultArticleListEntity result = parseResult(ResultArticleListEntity.class, content);
				ResultArticleListEntity.ArticleList resultList = result == null ? null : result.getData();
				if (resultList == null) {
					if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
					initEmptyView();
				} else {
					// New items are always appended. A refresh starts from an empty list only
					// because onRefresh emptied it first.
					dataList.addAll(resultList.getList());
					// The total page count used by onLoadMore comes from this server pageable, so
					// it reflects the latest reply.
					pageable = resultList.getPageable();

					switch (loadType) {
					case FIRST:
						mHandler.sendEmptyMessage(0);
						break;
					case REFRESH:
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (dataList == null) {
									dataList = new ArrayList<ResultArticleListEntity.Article>();
								}
								// A refresh builds a new adapter around the same dataList and
								// stamps the refresh time.
								adapter = new XListViewArticleAdapter(context, dataList);
								xListView.setAdapter(adapter);
								xListView.setRefreshTime(DateTimeUtils.getNowDateTimeString());
							}
						});
						break;
					case LOADMORE:
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								setData();
							}
						});
						break;

					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
				initEmptyView();
			}
		});
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the list header
			if (!(position < dataList.size() + 1) || !(position > 0))
				return;
			Bundle bundle = new Bundle();
			// Subtracting one maps a list position to a data index, so position 1 is
			// dataList.get(0); positions outside 1 to dataList.size() were returned above.
			bundle.putString(ArticleDetailActivity.EXT_NAME, dataList.get(position - 1).getTitle());
			bundle.putString(ArticleDetailActivity.EXT_ID, dataList.get(position - 1).getId());
			openActivity(ArticleDetailActivity.class, bundle);
		}
	};
}
