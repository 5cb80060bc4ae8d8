// Part of the replacement for the Qiniu upload SDK (com.qiniu.android), whose served build dials fixed
// public addresses of Qiniu's cloud: URL-safe Base64 of a text's UTF-8 bytes.
package com.qiniu.android.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public final class UrlSafeBase64 {

    public static String encodeToString(String data) {
        return Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
