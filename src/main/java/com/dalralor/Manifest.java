/*
 * Holds a permission name constant for the Baidu location background service.
 */
package com.dalralor;

public final class Manifest {
    public static final class permission {
        /** 百度定位SDK后台定位服务权限 */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
