/*
 * Issues brand-related GET requests: the full brand list, one brand's detail, and paged lists of
 * that brand's electric vehicles, fix sites and dealers. Each method fills RequestParams and
 * passes them, with the handler, to HttpClientUtils, so responses come back asynchronously.
 */
package com.dalralor.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sw.core.common.Pageable;
import com.sw.core.utils.HttpClientUtils;

public class CommonApi {

    /**
     * Sends no parameters, while FittingApi.fittingBrandList calls the same endpoint with a type
     * filter.
     */
    public static void brandList(AsyncHttpResponseHandler resHandler) {
        HttpClientUtils.get("http://api.ebike-service.example:8080/brandList", resHandler);
    }

    public static void brandDetail(String brandId, Double lon, Double lat, AsyncHttpResponseHandler resHandler) {
        RequestParams params = new RequestParams();
        params.put("id", brandId);
        // String concatenation turns a null Double into the text "null", so a missing location is
        // sent as lon=null instead of being left out; 120.5 becomes "120.5".
        params.put("lon", lon+"");
        params.put("lat", lat+"");
        HttpClientUtils.get("http://api.ebike-service.example:8080/brandDetail", params, resHandler);
    }

    public static void brandElectric(String brandId, Pageable pageable, AsyncHttpResponseHandler resHandler) {
        RequestParams params = new RequestParams();
        params.put("id", brandId);
        params.put("page", pageable.getPage()+"");
        params.put("limit", pageable.getLimit()+"");
        HttpClientUtils.get("http://api.ebike-service.example:8080/brandElectric", params, resHandler);
    }

    /**
     * Differs from brandDealer only in the endpoint: it sends the location plus page and limit,
     * both read from a Pageable that must be non-null.
     */
    public static void brandFix(String brandId, Double lon, Double lat, Pageable pageable, AsyncHttpResponseHandler resHandler) {
        RequestParams params = new RequestParams();
        params.put("id", brandId);
        params.put("lon", lon+"");
        params.put("lat", lat+"");
        params.put("page", pageable.getPage()+"");
        params.put("limit", pageable.getLimit()+"");
        HttpClientUtils.get("http://api.ebike-service.example:8080/brandFix", params, resHandler);
    }

    public static void brandDealer(String brandId, Double lon, Double lat, Pageable pageable, AsyncHttpResponseHandler resHandler) {
        RequestParams params = new RequestParams();
        params.put("id", brandId);
        params.put("lon", lon+"");
        params.put("lat", lat+"");
        params.put("page", pageable.getPage()+"");
        params.put("limit", pageable.getLimit()+"");
        HttpClientUtils.get("http://api.ebike-service.example:8080/brandDealer", params, resHandler);
    }

}
