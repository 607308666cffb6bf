/*
 * Wraps the dealer endpoints: a filtered, paged dealer search, one dealer's detail, a paged list
 * of that dealer's electric vehicles, and a consultation message. The first three are GET
 * requests. consultDealer posts the contact name, phone and message. All of them go through
 * HttpClientUtils with the caller's handler.
 */
package com.dalralor.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sw.core.common.Pageable;
import com.sw.core.utils.HttpClientUtils;

public class DealerApi {

	/**
	 * Unlike CommonApi, this method receives the location already as strings and puts it
	 * unchanged, along with the name, city, brand and type filters; only page and limit are
	 * converted.
	 */
	public static void dealerList(Pageable pageable, String name, String city, String brandId, String type, String lon, String lat, AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("page",pageable.getPage()+"");
		params.put("limit", pageable.getLimit() + "");
		params.put("name", name);
		params.put("city", city);
		params.put("brandId", brandId);
		params.put("type", type);
		params.put("lon", lon);
		params.put("lat", lat);
		HttpClientUtils.get("http://api.ebike-service.example:8080/dealerList", params, handler);
	}

	public static void dealerDetail(String id,AsyncHttpResponseHandler resHandler){
		RequestParams params = new RequestParams();
		params.put("id", id);
		HttpClientUtils.get("http://api.ebike-service.example:8080/dealerDetail", params, resHandler);
	}

	public static void dealerElectricList(String id,Pageable pageable,AsyncHttpResponseHandler resHandler){
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("page", pageable.getPage() + "");
		params.put("limit", pageable.getLimit() + "");
		HttpClientUtils.get("http://api.ebike-service.example:8080/dealerElectricList", params, resHandler);
	}

	/**
	 * The only POST in this class; dealerId, contact, contactTel and msg are passed straight
	 * through with no checks.
	 */
	public static void consultDealer(String dealerId, String contact,  String contactTel, String msg, AsyncHttpResponseHandler resHandler){
		RequestParams params = new RequestParams();
		params.put("dealerId", dealerId);
		params.put("contact", contact);
		params.put("contactTel", contactTel);
		params.put("msg", msg);
		HttpClientUtils.post("http://api.ebike-service.example:8080/consultDealer", params, resHandler);
	}

}
