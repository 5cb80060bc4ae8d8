// Part of the replacement for the Qiniu upload SDK (com.qiniu.android), whose served build dials fixed
// public addresses of Qiniu's cloud: names a file's resumable-upload record (unused by the one-post upload).
package com.qiniu.android.storage;

import java.io.File;

public interface KeyGenerator {
    String gen(String key, File file);
}
