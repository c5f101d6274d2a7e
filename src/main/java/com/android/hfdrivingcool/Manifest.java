/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.android.hfdrivingcool;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.android.hfdrivingcool.permission.JPUSH_MESSAGE";
    }
}
