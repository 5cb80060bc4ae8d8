// Part of the replacement for the Qiniu upload SDK (com.qiniu.android), whose served build dials fixed
// public addresses of Qiniu's cloud: a zone names its upload host.
package com.qiniu.android.common;

public final class Zone {

    /** 华北 */
    public static final Zone zone1 = new Zone("http://upload-z1.qiniu.com");

    public final String upHost;

    private Zone(String upHost) {
        this.upHost = upHost;
    }
}
