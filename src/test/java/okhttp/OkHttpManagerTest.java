/*
 * Tests OkHttpManager's form posts against a MockWebServer, with the app.server system property
 * pointing the manager at that server. Requests are written with a fixed absolute URL, and the
 * recorded path shows the manager keeps its path and query but sends them to the app.server
 * origin. The shared callback stores either the parsed JSON or the error text and records whether
 * it ran on the main looper. post and await enqueue one response, send one request and poll until
 * either result arrives.
 */
package okhttp;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import modle.Modelhandler;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OkHttpManagerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();
    private JSONObject json;
    private String error;
    private boolean onMainThread;
    private final OkHttpManager.HttpCallBack callBack = new OkHttpManager.HttpCallBack() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            json = jsonObject;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure(String errorMsg) {
            error = errorMsg;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("app.server", server.url("/").toString());
        // Clears any session id an earlier test left in the preference singleton, so the first
        // request goes out without a cookie.
        Modelhandler.getInstance().setPhpSessionId("");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("app.server");
        server.shutdown();
    }

    private void post(MockResponse response) throws InterruptedException {
        server.enqueue(response);
        // Both are reset so await waits for this call's result rather than the previous one's.
        json = null;
        error = null;
        OkHttpManager.getInstance().post(new ArrayList<Param>(), "https://www.app-server.example/index.php/Mobile/Register/selfinfo", callBack);
        await();
    }

    private void await() throws InterruptedException {
        // Up to 500 rounds of 10ms, about five seconds; each round idles the main looper so
        // callbacks posted there can run. If nothing arrives the loop just ends and the caller's
        // assertions fail.
        for (int i = 0; i < 500 && json == null && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sendsFormAndHeadersToAppServerAndAnswersOnMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":\"0\"}"));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Test", "1");
        OkHttpManager.getInstance().postData(Arrays.asList(new Param("name", "张三"), new Param("city", null)), headers,
                "https://www.app-server.example/index.php/Mobile/Register/login?a=1", callBack);
        // Still null right after the call, because the callback cannot run until the main looper
        // is idled.
        assertNull(json);
        await();
        assertEquals("0", json.getString("success"));
        assertTrue(onMainThread);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/index.php/Mobile/Register/login?a=1", request.getPath());
        // The form is URL-encoded as UTF-8, and a null value goes out as an empty string.
        assertEquals("name=%E5%BC%A0%E4%B8%89&city=", request.getBody().readUtf8());
        assertEquals("1", request.getHeader("X-Test"));
    }

    @Test
    public void keepsAndResendsSessionCookie() throws Exception {
        // The first response sets a session cookie; the second request must send it back, and the
        // manager must store the session id.
        post(new MockResponse().addHeader("Set-Cookie", "PHPSESSID=abc123; path=/").setBody("{\"success\":0}"));
        post(new MockResponse().setBody("{\"success\":0}"));
        // takeRequest gives requests in the order they were sent, so the first has no cookie yet.
        assertNull(server.takeRequest().getHeader("Cookie"));
        assertEquals("PHPSESSID=abc123", server.takeRequest().getHeader("Cookie"));
        assertEquals("abc123", Modelhandler.getInstance().getSessionId());
    }

    @Test
    public void httpErrorAndNonJsonBodyGoToOnFailure() throws Exception {
        // A 500 status counts as a failure even with a valid JSON body; the second case is a 200
        // whose body is not JSON.
        post(new MockResponse().setResponseCode(500).setBody("{\"success\":0}"));
        assertNotNull(error);
        assertNull(json);
        assertTrue(onMainThread);
        post(new MockResponse().setBody("<html>出错了</html>"));
        assertNotNull(error);
        assertNull(json);
    }
}
