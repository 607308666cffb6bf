/*
 * Builds the GET requests for electric vehicle data: the home screen content, a filtered and paged
 * vehicle search, a vehicle's detail, introduction and dealer list, and the paged searches for
 * fast-charging points and fix sites. Every method fills RequestParams and passes them, with the
 * handler, to HttpClientUtils. Only the Pageable numbers and the recommend flag are converted to
 * strings.
 */
package com.dalralor.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sw.core.common.Pageable;
import com.sw.core.utils.HttpClientUtils;

public class ElectricApi {

    /**
     * slideListCount and listCount are sent as the caller gives them, for example "5", to the
     * index2 path.
     */
    public static void index(String slideListCount, String listCount,AsyncHttpResponseHandler resHandler) {
        RequestParams params = new RequestParams();
        params.put("slideListCount", slideListCount);
        params.put("listCount", listCount);
        HttpClientUtils.get("http://api.ebike-service.example:8080/index2", params, resHandler);
    }

    /**
     * Filters are passed unchanged except recommend. page and limit are read from pageable, so
     * both pageable and recommend must be non-null.
     */
    public static void electricList(Pageable pageable, String name, String model, String brandId, Boolean recommend, String minPrice, String maxPrice, AsyncHttpResponseHandler resHandler){
        RequestParams params = new RequestParams();
        params.put("page", pageable.getPage() + "");
        params.put("limit", pageable.getLimit()+"");
        params.put("name", name);
        params.put("model", model);
        params.put("brandId", brandId);
        // Unboxing recommend throws NullPointerException when it is null, so the caller must pass
        // a real Boolean value; TRUE is sent as "true" and FALSE as "false".
        params.put("recommend", recommend?"true":"false");
        params.put("minPrice", minPrice);
        params.put("maxPrice", maxPrice);
        HttpClientUtils.get("http://api.ebike-service.example:8080/electricList", params, resHandler);
    }

    public static void electricDetail(String id,AsyncHttpResponseHandler resHandler){
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpClientUtils.get("http://api.ebike-service.example:8080/electricDetail", params, resHandler);
    }

    public static void electricIntroduction(String id, AsyncHttpResponseHandler resHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpClientUtils.get("http://api.ebike-service.example:8080/electricIntroduction", params, resHandler);
    }

    public static void electricDealerList(String id, AsyncHttpResponseHandler resHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpClientUtils.get("http://api.ebike-service.example:8080/electricDealerList", params, resHandler);
    }

    /**
     * range is sent as the caller's string alongside city, lon and lat, with no unit or default
     * applied here.
     */
    public static void fastChargingPointList(Pageable pageable, String city, String lon, String lat, String range, AsyncHttpResponseHandler resHandler){
        RequestParams params = new RequestParams();
        params.put("page", pageable.getPage() + "");
        params.put("limit", pageable.getLimit()+"");
        params.put("city", city);
        params.put("lon", lon);
        params.put("lat", lat);
        params.put("range", range);
        HttpClientUtils.get("http://api.ebike-service.example:8080/fastChargingPointList", params, resHandler);
    }

    /**
     * Handles location like DealerApi.dealerList: lon and lat arrive as strings and are put
     * unchanged, not as Doubles as in CommonApi.
     */
    public static void fixList(Pageable pageable, String city, String brandId, String lon, String lat, AsyncHttpResponseHandler resHandler) {
        RequestParams params = new RequestParams();
        params.put("page", pageable.getPage()+"");
        params.put("limit", pageable.getLimit()+"");
        params.put("city", city);
        params.put("brandId", brandId);
        params.put("lon", lon);
        params.put("lat", lat);
        HttpClientUtils.get("http://api.ebike-service.example:8080/fixList", params, resHandler);
    }

}
