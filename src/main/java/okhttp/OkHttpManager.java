/*
 * Lazily created singleton that sends form-encoded POST requests through one shared OkHttpClient
 * and delivers results and failures to an HttpCallBack on the main thread. postData builds the
 * form, rewrites the URL through serverUrl, adds caller headers and the stored PHPSESSID cookie,
 * then enqueues the call. The response handler records any new session id before checking the
 * status and parsing the body as one JSON object. Each failure becomes a text message routed
 * through fail. download reuses the client and URL rewrite but runs synchronously.
 */
package okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import modle.Modelhandler;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：表单POST，回调在主线程
 */
public class OkHttpManager {
    /** 超时时 onFailure 收到的消息 */
    public static final String TIMEOUT = "连接超时";
    /**
     * init stores the application context rather than the caller's, so holding it statically does
     * not keep an Activity alive.
     */
    public static Context context;
    private static OkHttpManager manager;
    private OkHttpClient client;
    private Handler handler;

    private OkHttpManager() {
        // A connect attempt times out after 15 s, and reads and writes after 30 s each. A timeout
        // surfaces as SocketTimeoutException and is reported as TIMEOUT.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Bound to the main looper, so callbacks run on the UI thread whichever thread OkHttp
        // completes on.
        handler = new Handler(Looper.getMainLooper());
    }

    public static void init(Context context) {
        OkHttpManager.context = context.getApplicationContext();
    }

    /**
     * synchronized, so two threads making the first call at once cannot create two clients.
     */
    public static synchronized OkHttpManager getInstance() {
        if (manager == null) {
            manager = new OkHttpManager();
        }
        return manager;
    }

    public void post(List<Param> params, String url, HttpCallBack callBack) {
        postData(params, null, url, callBack);
    }

    public void postData(List<Param> params, Map<String, String> headers, String url, final HttpCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        // params must not be null: iterating a null list throws here, before any callback is
        // scheduled.
        for (Param param : params) {
            // Null values are sent as empty strings. Example: a=1 and b=null encode as a=1&b=.
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        Request.Builder builder;
        try {
            // A malformed url makes HttpUrl.get throw IllegalArgumentException. That is reported
            // through fail with the raw url, and no request is sent.
            builder = new Request.Builder().url(serverUrl(url)).post(form.build());
        } catch (IllegalArgumentException e) {
            fail(callBack, "地址错误：" + url);
            return;
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value with the same name rather than adding a
                // second one.
                builder.header(header.getKey(), header.getValue());
            }
        }
        String session = Modelhandler.getInstance().getSessionId();
        if (!TextUtils.isEmpty(session)) {
            // The session cookie is set after the caller's headers, so it replaces any Cookie
            // header the caller passed.
            builder.header("Cookie", "PHPSESSID=" + session);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, e instanceof SocketTimeoutException ? TIMEOUT : "网络错误：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The session is stored before the status check, so even an error response can
                    // update the session id.
                    keepSession(response);
                    if (!response.isSuccessful()) {
                        fail(callBack, "服务器错误：" + response.code());
                        return;
                    }
                    // Malformed text or a top-level array makes parsing throw a RuntimeException,
                    // which is caught below and reported as a format error.
                    final JSONObject json = JSON.parseObject(response.body().string());
                    if (json == null) {
                        fail(callBack, "返回数据为空");
                        return;
                    }
                    // Only the parsed object crosses to the main thread. The response is closed in
                    // finally, possibly before this Runnable runs, and json does not depend on it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(json);
                        }
                    });
                } catch (IOException e) {
                    // Reading the body can still time out after the headers arrive, and that case
                    // gets the same TIMEOUT message as onFailure.
                    fail(callBack, e instanceof SocketTimeoutException ? TIMEOUT : "网络错误：" + e.getMessage());
                } catch (RuntimeException e) {
                    fail(callBack, "返回数据格式错误");
                } finally {
                    // Runs on every path, including the early returns, so the connection is always
                    // released.
                    response.close();
                }
            }
        });
    }

    /**
     * 下载文件（同步，在子线程调用）
     */
    public Response download(String url) throws IOException {
        // execute blocks the calling thread, and the caller owns the returned Response and must
        // close it. No session cookie is attached and no callback is used.
        return client.newCall(new Request.Builder().url(serverUrl(url)).build()).execute();
    }

    //设置了 app.server 时，请求发往该地址，保留原地址的路径和参数
    private static HttpUrl serverUrl(String url) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, and download lets that
        // reach its caller.
        HttpUrl httpUrl = HttpUrl.get(url);
        // When the property is missing or not a full http or https URL, parse returns null and the
        // original url is kept.
        HttpUrl server = HttpUrl.parse(System.getProperty("app.server", ""));
        if (server == null) {
            return httpUrl;
        }
        // Only scheme, host and port come from the server value; path and query stay the
        // original's, and any path in app.server is ignored. port() gives the scheme's default,
        // such as 443 for https, when none is written.
        return httpUrl.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    //保存服务器返回的 PHPSESSID
    private static void keepSession(Response response) {
        // Each matching Set-Cookie is stored in turn, so the last one in the response wins.
        for (String cookie : response.headers("Set-Cookie")) {
            if (cookie.startsWith("PHPSESSID=")) {
                // Example: "PHPSESSID=abc; path=/" yields abc, skipping the 10-character prefix.
                // Without a ';' the rest of the string is taken.
                int end = cookie.indexOf(';');
                Modelhandler.getInstance().setPhpSessionId(cookie.substring(10, end < 0 ? cookie.length() : end));
            }
        }
    }

    /**
     * Failures found on the calling thread, such as a bad URL, are posted too, so onFailure runs
     * later on the main thread and never inside postData.
     */
    private void fail(final HttpCallBack callBack, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(msg);
            }
        });
    }

    public interface HttpCallBack {
        void onResponse(JSONObject jsonObject);

        void onFailure(String errorMsg);
    }
}
