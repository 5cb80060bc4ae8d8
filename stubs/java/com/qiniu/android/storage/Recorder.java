// Part of the replacement for the Qiniu upload SDK (com.qiniu.android), whose served build dials fixed
// public addresses of Qiniu's cloud: a store of resumable-upload records. The replacement uploads each
// file in one form post and keeps no records.
package com.qiniu.android.storage;

public interface Recorder {
}
