/*
 * Sends the article list and article detail requests as GET calls through HttpClientUtils, and the
 * results arrive asynchronously in the supplied handler. The list call turns the Pageable page and
 * limit into strings, and the detail call sends only the id.
 */
package com.dalralor.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sw.core.common.Pageable;
import com.sw.core.utils.HttpClientUtils;

public class ArticleApi {

    public static void articleList(Pageable pageable, AsyncHttpResponseHandler resHandler) {
        RequestParams params = new RequestParams();
        params.put("page", pageable.getPage()+"");
        params.put("limit", pageable.getLimit()+"");
        HttpClientUtils.get("http://api.ebike-service.example:8080/articleList", params, resHandler);
    }

    public static void articleDetail(String id,AsyncHttpResponseHandler resHandler){
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpClientUtils.get("http://api.ebike-service.example:8080/articleDetail", params, resHandler);
    }
}
