/*
 * Holds one permission name string as a constant.
 */
package com.welsavio.move51;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
