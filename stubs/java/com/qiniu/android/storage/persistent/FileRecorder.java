// Part of the replacement for the Qiniu upload SDK (com.qiniu.android), whose served build dials fixed
// public addresses of Qiniu's cloud: a record store in a directory. The one-post upload writes no records.
package com.qiniu.android.storage.persistent;

import com.qiniu.android.storage.Recorder;

public final class FileRecorder implements Recorder {

    public FileRecorder(String directory) {
    }
}
