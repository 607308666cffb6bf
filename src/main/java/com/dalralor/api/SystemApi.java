/*
 * Handles app-level requests: a version check, the about content and posting user feedback, each
 * sent through HttpClientUtils with the caller's handler.
 */
package com.dalralor.api;

import com.dalralor.entity.FeedbackEntity;
import com.dalralor.entity.ResultUserEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sw.core.utils.HttpClientUtils;

public class SystemApi {
    public static void updateVersion(AsyncHttpResponseHandler resHandler) {
        RequestParams params = new RequestParams();
        // platform and appSn are fixed literals sent with every version check, and nothing here
        // changes them.
        params.put("platform", "1");
        params.put("appSn", "0002");
        HttpClientUtils.get("http://api.ebike-service.example:8080/updateVersion", params, resHandler);
    }

    public static void about(AsyncHttpResponseHandler resHandler) {
        HttpClientUtils.get("http://api.ebike-service.example:8080/about", resHandler);
    }

    public static void feedback(ResultUserEntity.User user, FeedbackEntity feedback, AsyncHttpResponseHandler resHandler) {
        RequestParams params = new RequestParams();
        // A null user is allowed: accountType and userId are then left out. A null accountType is
        // sent as an empty string, while 3 would become "3".
        if (user!=null) {
            params.put("accountType", user.getAccountType()==null?"":user.getAccountType()+"");
            params.put("userId", user.getId());
        }
        // feedback must be non-null, because its getters are called on every path.
        params.put("contacts", feedback.getContacts());
        params.put("content", feedback.getContent());
        params.put("type", "2");
        HttpClientUtils.post("http://api.ebike-service.example:8080/feedback", params, resHandler);
    }
}
