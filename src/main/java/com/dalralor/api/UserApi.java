/*
 * Builds form parameters from the logged-in user record plus request-specific values, then hands
 * each request to HttpClientUtils as a GET or POST against a fixed endpoint. Every method is
 * static and keeps no state: it creates a fresh RequestParams, fills it, sends it and returns
 * nothing, so the outcome is reported only through the caller's AsyncHttpResponseHandler. The same
 * user id is sent under different keys depending on the endpoint (userId, dealerId, compId or id),
 * and dealer and company calls add the subAccount value. Nullable numeric fields are mostly sent
 * as an empty string instead of being converted from null.
 */
package com.dalralor.api;

import com.dalralor.entity.ResultDealerRegisterElectricEntity;
import com.dalralor.entity.ResultReportDealerEntity;
import com.dalralor.entity.ResultUserEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sw.core.common.Pageable;
import com.sw.core.utils.HttpClientUtils;

import java.io.FileNotFoundException;

/**
 * Holds no fields; callers supply a user record whose getters provide every identifier sent.
 */
public class UserApi {
    
    /**
     * 登录
     *
     * @param user
     * @param responseHandler
     */
    public static void login(ResultUserEntity.User user, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("username", user.getUsername());
        params.put("password", user.getPassword());
        // A null account type is sent as an empty string. Any other value is turned into its text
        // form, so an account type of 2 is sent as "2".
        params.put("accountType", user.getAccountType() == null ? "" : (user.getAccountType() + ""));

        // Returns as soon as the request is handed off; success or failure of the login reaches
        // the caller only through responseHandler.
        HttpClientUtils.post("http://api.ebike-registry.example:8080/login", params, responseHandler);
    }

    /**
     * 注册
     *
     * @param user
     * @param responseHandler
     */
    public static void register(ResultUserEntity.User user, AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.put("username", user.getUsername());
        params.put("password", user.getPassword());
        params.put("accountType", user.getAccountType() == null ? "" : (user.getAccountType() + ""));
        // dealerType and companyType follow the same null-to-empty rule as accountType. A
        // registration that leaves them unset still builds its parameters without dereferencing a
        // null value.
        params.put("dealerType", user.getDealerType() == null ? "" : (user.getDealerType() + ""));
        params.put("companyType", user.getCompanyType() == null ? "" : (user.getCompanyType() + ""));
        params.put("contacts", user.getContacts());
        params.put("mobile", user.getMobile());

        HttpClientUtils.post("http://api.ebike-registry.example:8080/register", params, responseHandler);
    }
    
    /**
     * Identifies the requester by userId and accountType and passes barCodeValue through unchanged
     * as the lookup key.
     */
    public static void getElectricDNA(ResultUserEntity.User user, String barCodeValue, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", user.getId());
        params.put("accountType", user.getAccountType() == null ? "" : (user.getAccountType() + ""));
        params.put("barCodeValue", barCodeValue);
        
        HttpClientUtils.get("http://api.ebike-registry.example:8080/getElectricDNA", params, responseHandler);
    }
    
    public static void myElectricDetail(ResultUserEntity.User user, String id, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", user.getId());
        params.put("accountType", user.getAccountType() == null ? "" : (user.getAccountType() + ""));
        params.put("id", id);
        // subAccount is added by string concatenation, so its text form is whatever the getter's
        // value prints as.
        params.put("subAccount", user.getSubAccount() + "");

        HttpClientUtils.get("http://api.ebike-registry.example:8080/myElectricDetail", params, responseHandler);
    }
    
    /**
     * Sends only userId plus the two numbers. No accountType or subAccount is included, unlike the
     * detail lookup above.
     */
    public static void addMyElectric(ResultUserEntity.User user, String motorNumber, String frameNumber, AsyncHttpResponseHandler responseHandler) {
        
        RequestParams params = new RequestParams();
        params.put("userId", user.getId());
        params.put("motorNumber", motorNumber);
        params.put("frameNumber", frameNumber);
        
        HttpClientUtils.post("http://api.ebike-registry.example:8080/addMyElectric", params, responseHandler);
    }
    
    public static void delMyElectric(ResultUserEntity.User user, String id, AsyncHttpResponseHandler responseHandler) {
        
        RequestParams params = new RequestParams();
        params.put("userId", user.getId());
        params.put("id", id);
        
        HttpClientUtils.post("http://api.ebike-registry.example:8080/delMyElectric", params, responseHandler);
    }
    
    public static void myElectrics(ResultUserEntity.User user, AsyncHttpResponseHandler responseHandler) {
        
        RequestParams params = new RequestParams();
        params.put("userId", user.getId());
        
        HttpClientUtils.get("http://api.ebike-registry.example:8080/myElectrics", params, responseHandler);
    }
    
    public static void dealerRegisterElectric(ResultUserEntity.User user, ResultDealerRegisterElectricEntity.DealerRegisterElectric dealerRegisterElectric, AsyncHttpResponseHandler responseHandler) {
        
        RequestParams params = new RequestParams();
        // For dealer operations the user's id is sent under the key dealerId rather than userId.
        // Contact and vehicle fields are copied one-to-one from the dealerRegisterElectric record.
        params.put("dealerId", user.getId());
        params.put("realName", dealerRegisterElectric.getRealName());
        params.put("idCard", dealerRegisterElectric.getIdCard());
        params.put("mobile", dealerRegisterElectric.getMobile());
        params.put("motorNumber", dealerRegisterElectric.getMotorNumber());
        params.put("frameNumber", dealerRegisterElectric.getFrameNumber());
        params.put("subAccount", user.getSubAccount() + "");

        HttpClientUtils.post("http://api.ebike-registry.example:8080/dealerRegisterElectric", params, responseHandler);
    }
    
    /**
     * Sends the dealer id, the record id to cancel and the subAccount value, the same identity
     * trio used by the other dealer calls.
     */
    public static void dealerCancelElectric(ResultUserEntity.User user, String id, AsyncHttpResponseHandler responseHandler) {
        
        RequestParams params = new RequestParams();
        params.put("dealerId", user.getId());
        params.put("id", id);
        params.put("subAccount", user.getSubAccount() + "");
        
        HttpClientUtils.post("http://api.ebike-registry.example:8080/dealerCancelElectric", params, responseHandler);
    }
    
    public static void dealerElectricPartsReplace(ResultUserEntity.User user, String id, Integer partType, String newNumber, AsyncHttpResponseHandler responseHandler) {
        
        RequestParams params = new RequestParams();
        params.put("dealerId", user.getId());
        params.put("id", id);
        // A null partType is sent as an empty string; a partType of 1 is sent as "1". newNumber is
        // passed through as the replacement number.
        params.put("partType", partType == null ? "" : (partType + ""));
        params.put("newNumber", newNumber);
        params.put("subAccount", user.getSubAccount() + "");

        HttpClientUtils.post("http://api.ebike-registry.example:8080/dealerElectricPartsReplace", params, responseHandler);
    }
    
    public static void dealerElectricPartsReplaceHistory(ResultUserEntity.User user, String id, Pageable pageable, AsyncHttpResponseHandler responseHandler) {
        
        RequestParams params = new RequestParams();
        params.put("dealerId", user.getId());
        params.put("id", id);
        // Paging values use the null-to-empty rule, while pageable itself must be non-null. A
        // Pageable with page 3 and limit 20 sends page="3" and limit="20".
        params.put("page", pageable.getPage() == null ? "" : pageable.getPage() + "");
        params.put("limit", pageable.getLimit() == null ? "" : pageable.getLimit() + "");
        params.put("subAccount", user.getSubAccount() + "");

        HttpClientUtils.get("http://api.ebike-registry.example:8080/dealerElectricPartsReplaceHistory", params, responseHandler);
    }
    
    public static void searchRegisterElectrics(ResultUserEntity.User user, String searchText, Pageable pageable, AsyncHttpResponseHandler responseHandler) {
        
        RequestParams params = new RequestParams();
        params.put("dealerId", user.getId());
        // searchText is passed through as given and scoped by the same dealer id, paging and
        // subAccount as the parts history call.
        params.put("searchText", searchText);
        params.put("page", pageable.getPage() == null ? "" : pageable.getPage() + "");
        params.put("limit", pageable.getLimit() == null ? "" : pageable.getLimit() + "");
        params.put("subAccount", user.getSubAccount() + "");

        HttpClientUtils.get("http://api.ebike-registry.example:8080/searchRegisterElectrics", params, responseHandler);
    }
    
    public static void getRegisterElectric(ResultUserEntity.User user, String barCodeValue, AsyncHttpResponseHandler responseHandler) {
        
        RequestParams params = new RequestParams();
        // Same dealer identity pair as the other dealer calls, with the barcode value passed
        // through as the lookup key.
        params.put("dealerId", user.getId());
        params.put("subAccount", user.getSubAccount() + "");
        params.put("barCodeValue", barCodeValue);
        
        HttpClientUtils.get("http://api.ebike-registry.example:8080/getRegisterElectric", params, responseHandler);
    }
    
    public static void allModels(ResultUserEntity.User user, AsyncHttpResponseHandler responseHandler) {
        
        RequestParams params = new RequestParams();
        // Here the user's id travels under the key compId, the same key used by companyProduct.
        params.put("compId", user.getId());
        params.put("subAccount", user.getSubAccount() + "");
        
        HttpClientUtils.get("http://api.ebike-registry.example:8080/allModels", params, responseHandler);
    }

    /**
     * 我的找店（已审核，已拒绝）
     *
     * @param user
     * @param pageable
     * @param check
     * @param responseHandler
     */
    public static void myReported(ResultUserEntity.User user, Pageable pageable, String check, AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        // This is the only field in this method that reads the user, and it is guarded: a null
        // user sends a null id instead of throwing.
        params.put("id", user == null ? null : user.getId());
        params.put("check", check);
        // Unlike the dealer history and search calls, page and limit are concatenated without the
        // null-to-empty rule. pageable must therefore be non-null and carry both values.
        params.put("page", pageable.getPage() + "");
        params.put("limit", pageable.getLimit() + "");

        // Goes to a different host from most methods in this class, as does reportDealer.
        HttpClientUtils.get("http://www.ebike-registry.example:8080/report/myDealers",params,responseHandler);
    }
    
    /**
     * 旧车回购
     * @param user
     * @param pageable
     * @param responseHandler
     */
    public static void mySecondCar(ResultUserEntity.User user, Pageable pageable, AsyncHttpResponseHandler responseHandler) {

        // mySecondCar, myLostCar, myPickCar and myWantCar build the same three parameters and
        // differ only in the endpoint. A change to paging or identity for one usually applies to
        // all four.
        RequestParams params = new RequestParams();
        params.put("page", pageable.getPage() + "");
        params.put("limit", pageable.getLimit() + "");
        params.put("userId", user.getId());

        HttpClientUtils.get("http://api.ebike-registry.example:8080/mySecondCar", params, responseHandler);
    }

    /**
     * 我的挂失
     *
     * @param user
     * @param pageable
     * @param responseHandler
     */
    public static void myLostCar(ResultUserEntity.User user, Pageable pageable, AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.put("page", pageable.getPage() + "");
        params.put("limit", pageable.getLimit() + "");
        params.put("userId", user.getId());

        HttpClientUtils.get("http://api.ebike-registry.example:8080/myLostCar", params, responseHandler);
    }

    /**
     * 我的提货
     *
     * @param user
     * @param pageable
     * @param responseHandler
     */
    public static void myPickCar(ResultUserEntity.User user, Pageable pageable, AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.put("page", pageable.getPage() + "");
        params.put("limit", pageable.getLimit() + "");
        params.put("userId", user.getId());

        HttpClientUtils.get("http://api.ebike-registry.example:8080/myPickCar", params, responseHandler);
    }

    /**
     * 我的求购
     *
     * @param user
     * @param pageable
     * @param responseHandler
     */
    public static void myWantCar(ResultUserEntity.User user, Pageable pageable, AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.put("page", pageable.getPage() + "");
        params.put("limit", pageable.getLimit() + "");
        params.put("userId", user.getId());

        HttpClientUtils.get("http://api.ebike-registry.example:8080/myWantCar", params, responseHandler);
    }

    /**
     * 上报店铺
     *
     * @param user
     * @param reportDealer
     * @param responseHandler
     */
    public static void reportDealer(ResultUserEntity.User user, ResultReportDealerEntity.ReportDealer reportDealer, AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        // The id is guarded against a null user, but reportDealer must be non-null because every
        // following line reads from it.
        params.put("id", user == null ? null : user.getId());
        params.put("dealersName", reportDealer.getDealersName());
        params.put("dealersLongitude", reportDealer.getDealersLongitude());
        params.put("dealersLatitude", reportDealer.getDealersLatitude());
        params.put("dealersProvince", reportDealer.getDealersProvince());
        params.put("dealersCity", reportDealer.getDealersCity());
        params.put("dealersCounty", reportDealer.getDealersCounty());
        params.put("dealersAddress", reportDealer.getDealersAddress());
        params.put("storeType", reportDealer.getStoreType());
        params.put("dealersType", reportDealer.getDealersType());
        params.put("dealersTelephone", reportDealer.getDealersTelephone());
        params.put("dealersLinkName", reportDealer.getDealersLinkName());
        params.put("dealersLinkMobile", reportDealer.getDealersLinkMobile());
        params.put("dealersIntroduction", reportDealer.getDealersIntroduction());
        params.put("dealersRemarks", reportDealer.getDealersRemarks());
        // RequestParams.put with a File throws FileNotFoundException when the file cannot be
        // opened. The logo is attached only when the record has one, so reports without a logo are
        // sent as plain form fields.
        try {
            if (reportDealer.getLogoFile() != null) {
                params.put("logo", reportDealer.getLogoFile());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing logo file is reported to the same handler that would receive the server's
            // answer. The method then returns before any request is sent, so the caller sees
            // exactly one failure and no network call.
            responseHandler.onFailure(e);
            return;
        }

        // Sent as a POST because the parameters may carry the logo file along with the text
        // fields.
        HttpClientUtils.post("http://www.ebike-registry.example:8080/report/reportDealer", params, responseHandler);
    }

    /**
     * 个人信息
     * @param user
     * @param responseHandler
     */
    public static void accountInfo(ResultUserEntity.User user, AsyncHttpResponseHandler responseHandler) {
        
        RequestParams params = new RequestParams();
        // The id has a null guard, yet the next two lines read from user directly, so callers
        // still need a non-null user.
        params.put("id", user == null ? null : user.getId());
        params.put("accountType", user.getAccountType() == null ? "" : (user.getAccountType() + ""));
        // subAccount gets the null-to-empty rule here and in updateAccount, unlike the dealer
        // calls that concatenate it directly.
        params.put("subAccount", user.getSubAccount() == null ? "" : (user.getSubAccount() + ""));
        
        HttpClientUtils.get("http://api.ebike-registry.example:8080/accountInfo", params, responseHandler);
    }
    
    /**
     * 修改资料
     * @param user
     * @param property
     * @param value
     * @param responseHandler
     */
    public static void updateAccount(ResultUserEntity.User user, String property, String value, AsyncHttpResponseHandler responseHandler) {
        
        RequestParams params = new RequestParams();
        params.put("id", user == null ? null : user.getId());
        params.put("accountType", user.getAccountType() == null ? "" : (user.getAccountType() + ""));
        params.put("subAccount", user.getSubAccount() == null ? "" : (user.getSubAccount() + ""));
        // Carries a single property name and its new value, so each call updates one field.
        // Changing several fields takes one request per field.
        params.put("property", property);
        params.put("value", value);
        
        HttpClientUtils.post("http://api.ebike-registry.example:8080/updateAccount", params, responseHandler);
    }
    
    /**
     * 企业出品
     * @param user
     * @param pageable
     * @param responseHandler
     */
    public static void companyProduct(ResultUserEntity.User user, Pageable pageable, AsyncHttpResponseHandler responseHandler) {
        
        RequestParams params = new RequestParams();
        params.put("page", pageable.getPage() + "");
        params.put("limit", pageable.getLimit() + "");
        // Paged like the personal lists, but identified by compId together with subAccount.
        params.put("compId", user.getId());
        params.put("subAccount", user.getSubAccount() + "");
        
        HttpClientUtils.get("http://api.ebike-registry.example:8080/companyProduct", params, responseHandler);
    }
    
    /**
     * Takes no user, so it can be called without a logged-in record. Only the barcode value is
     * sent.
     */
    public static void scanElectricDetail(String barCodeValue, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("barCodeValue", barCodeValue);
        
        HttpClientUtils.get("http://api.ebike-registry.example:8080/scanElectricDetail", params, responseHandler);
    }

	/**
	 * lon and lat are passed as strings exactly as given, together with the barcode and paging.
	 * pageable must be non-null, and its values are concatenated without a null check.
	 */
	public static void scanElectricDealerList(String barCodeValue, String lon, String lat, Pageable pageable, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("barCodeValue", barCodeValue);
		params.put("lon", lon);
		params.put("lat", lat);
		params.put("limit", pageable.getLimit() + "");
	    params.put("page", pageable.getPage() + "");
        
        HttpClientUtils.get("http://api.ebike-registry.example:8080/scanElectricDealerList", params, responseHandler);
	}
}
