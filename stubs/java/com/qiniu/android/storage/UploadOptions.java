// Part of the replacement for the Qiniu upload SDK (com.qiniu.android), whose served build dials fixed
// public addresses of Qiniu's cloud; the app passes none.
package com.qiniu.android.storage;

public final class UploadOptions {
}
