// Replacement for the Qiniu upload SDK's UploadManager (com.qiniu.android), whose served build dials
// fixed public addresses of Qiniu's cloud. put posts Qiniu's upload form (token, key when not null,
// file) with okhttp3 to the upload host: the origin of the app.server system property when it is set,
// else the zone's host. The handler is called on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UploadManager {

    private static final OkHttpClient client = new OkHttpClient();

    private final Configuration config;

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /**
     * On success the handler gets the answer's key, an OK info and the answer; otherwise the given key, a
     * non-OK info (the HTTP status, or -1 when no answer came) and null.
     */
    public void put(String filePath, final String key, String token, final UpCompletionHandler handler, UploadOptions options) {
        File file = new File(filePath);
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token);
        if (key != null) {
            form.addFormDataPart("key", key);
        }
        form.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Request request = new Request.Builder().url(upHost()).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(handler, key, new ResponseInfo(-1, e.toString()), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                JSONObject answer = null;
                try {
                    answer = new JSONObject(body);
                } catch (JSONException e) {
                    // not JSON: a failed upload
                }
                String error = null;
                if (answer == null) {
                    error = "the answer is not JSON";
                } else if (response.code() != 200) {
                    error = answer.optString("error", response.message());
                }
                if (error == null) {
                    complete(handler, answer.optString("key", key), new ResponseInfo(200, null), answer);
                } else {
                    complete(handler, key, new ResponseInfo(response.code(), error), null);
                }
            }
        });
    }

    private HttpUrl upHost() {
        String server = System.getProperty("app.server");
        String host = server != null && !server.isEmpty() ? server : config.zone.upHost;
        return HttpUrl.parse(host).resolve("/");
    }

    private static void complete(final UpCompletionHandler handler, final String key, final ResponseInfo info, final JSONObject answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, answer);
            }
        });
    }
}
