// Part of the replacement for the Qiniu upload SDK (com.qiniu.android), whose served build dials fixed
// public addresses of Qiniu's cloud: how an upload went. statusCode is the HTTP status, -1 when no answer came.
package com.qiniu.android.http;

public final class ResponseInfo {

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
