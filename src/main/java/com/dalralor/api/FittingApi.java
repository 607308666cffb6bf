/*
 * Requests fitting data: the list of fitting types, the brands filtered to fitting companies, a
 * paged fitting list filtered by brand and type, and one fitting's detail. All are GET calls
 * through HttpClientUtils that report back through the given handler.
 */
package com.dalralor.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sw.core.common.Pageable;
import com.sw.core.utils.HttpClientUtils;

public class FittingApi {

    public static void fittingTypeList(AsyncHttpResponseHandler resHandler) {
        HttpClientUtils.get("http://api.ebike-service.example:8080/fittingTypeList", resHandler);
    }

    public static void fittingBrandList(AsyncHttpResponseHandler resHandler) {
        RequestParams params = new RequestParams();
        // The fixed type value "配件企业" narrows the shared brandList endpoint, which
        // CommonApi.brandList calls with no filter.
        params.put("type", "配件企业");
        HttpClientUtils.get("http://api.ebike-service.example:8080/brandList", params, resHandler);
    }

    public static void fittingList(String brandId, String type, Pageable pageable, AsyncHttpResponseHandler resHandler) {
        RequestParams params = new RequestParams();
        params.put("page", pageable.getPage()+"");
        params.put("limit", pageable.getLimit()+"");
        params.put("brandId", brandId);
        params.put("type", type);
        HttpClientUtils.get("http://api.ebike-service.example:8080/fittingList", params, resHandler);
    }

    public static void fittingDetail(String id, AsyncHttpResponseHandler resHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpClientUtils.get("http://api.ebike-service.example:8080/fittingDetail", params, resHandler);
    }

}
