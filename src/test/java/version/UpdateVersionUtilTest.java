/*
 * Runs UpdateVersionUtil.checkVersion under Robolectric against a MockWebServer whose base URL
 * setUp puts in the app.server system property. check fakes the active network type, queues one
 * JSON reply, calls checkVersion and spins the main looper until the listener stores a status and
 * VersionInfo. It then asserts the request path and the form body. A reply with success "1" must
 * give NO and no info, while a newer version must give YES on Wi-Fi and NOWIFI on mobile data.
 */
package version;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateVersionUtilTest {
    /**
     * Version 2 with a forced-update flag of 1 and a download URL, which the second test expects
     * to count as newer than the version=1 the app sends.
     */
    private static final String NEWER = "{\"success\":\"0\",\"version\":\"2\",\"version_comment\":\"修复若干问题\","
            + "\"froce_update\":1,\"ver_file\":\"http://www.app-server.example/app.apk\"}";
    private final MockWebServer server = new MockWebServer();
    /**
     * Set from the listener. 0 means no answer yet, so check resets it before each call and polls
     * it.
     */
    private int status;
    /**
     * Null at the start of each test, since JUnit makes a new instance for every test method.
     */
    private VersionInfo info;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("app.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so that the next test's setUp points the property at that test's freshly started
        // server.
        System.clearProperty("app.server");
        server.shutdown();
    }

    private void check(String answer, int networkType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the given type (TYPE_WIFI or TYPE_MOBILE) as connected and available. The tests
        // expect this type to turn a newer version into YES or NOWIFI.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        // One queued reply per check, matching the single request takeRequest reads below.
        server.enqueue(new MockResponse().setBody(answer));
        status = 0;
        UpdateVersionUtil.checkVersion(app, new UpdateVersionUtil.UpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, VersionInfo versionInfo) {
                status = updateStatus;
                info = versionInfo;
            }
        });
        // Waits at most 500 × 10 ms = 5 s and idles the main looper each round so that callbacks
        // posted there run. A status still 0 afterwards is left for the assertions to catch.
        for (int i = 0; i < 500 && status == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // takeRequest without a timeout blocks until the server has received a request.
        RecordedRequest request = server.takeRequest();
        assertEquals("/index.php/Mobile/Register/appversion", request.getPath());
        assertEquals("version=1", request.getBody().readUtf8());
    }

    @Test
    public void noWhenNothingNewer() throws Exception {
        check("{\"success\":\"1\",\"message\":\"已是最新版本\"}", ConnectivityManager.TYPE_WIFI);
        assertEquals(UpdateStatus.NO, status);
        assertNull(info);
    }

    @Test
    public void yesOnWifiAndNowifiOnMobile() throws Exception {
        check(NEWER, ConnectivityManager.TYPE_WIFI);
        assertEquals(UpdateStatus.YES, status);
        assertEquals("2", info.getVersion());
        assertEquals("修复若干问题", info.getVersion_comment());
        assertEquals(1, info.getFroce_update());
        assertEquals("http://www.app-server.example/app.apk", info.getVer_file());
        // Same reply, now on mobile data. Only the status is checked here.
        check(NEWER, ConnectivityManager.TYPE_MOBILE);
        assertEquals(UpdateStatus.NOWIFI, status);
    }
}
