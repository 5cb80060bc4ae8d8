/*
 * Robolectric tests that start the app at SplashActivity with no saved login and drive it against
 * the in-process server at server.origin(). They cover the guest feed shown by MainActivity, and
 * the version check with its update dialog, Wi-Fi notice, forced-update rule and the
 * UpdateVersionService download. Feed data is posted over real HTTP through register, upload and
 * dyadd. All three go through form and post, so every request carries a PHPSESSID cookie equal to
 * the phone number. Update tests call splashWithNewerVersion, which raises the seeded version code
 * before the splash starts; updateDialog first makes the active network Wi-Fi.
 */
package scientific.com.scientificapplication;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import comment.Comm;
import modle.Modelhandler;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import version.UpdateVersionService;
import version.UpdateVersionUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 游客首页与版本更新：从闪屏开始，对着进程内的后台替身。 */
@RunWith(RobolectricTestRunner.class)
public class GuestAndUpdateJobsTest extends AppTestSupport {
    /**
     * Update notes the tests expect to see. They are compared with the text view of the Wi-Fi
     * update dialog and with the message of the off-Wi-Fi alert, so the seeded version data and
     * both screens must agree on this exact string.
     */
    private static final String COMMENT = "1.修复已知问题\n2.优化动态发布";
    /**
     * Application whose shadow records started activities and services. Each getNextStarted call
     * takes one entry off that record.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One client shared by all helper requests; cookies are set by hand on each request, so it
     * keeps no session of its own.
     */
    private final OkHttpClient http = new OkHttpClient();

    @After
    public void cleanUp() {
        // Splitting the literal gives the four keys, so the location.latitude, location.longitude,
        // location.province and location.city properties are all cleared. The feed test without a
        // fix depends on them being absent.
        for (String k : "latitude,longitude,province,city".split(",")) {
            System.clearProperty("location." + k);
        }
        // Removes any APK left by a download or written by hand. Otherwise the next service run
        // would find a file already there and go straight to the installer.
        apk().delete();
    }

    /**
     * Posts a picture dynamic and then a video dynamic by one user and fixes the location through
     * system properties. It then checks that the guest feed has two rows, takes its city from the
     * fixed location, and gives each row only the layout that fits its media.
     */
    @Test
    public void guestFeedWithFixListsPictureAndVideoRows() throws Exception {
        String sid = register("13800000001", "张三");
        // Real PNG bytes are uploaded; the returned key becomes the picture field of the dynamic.
        dyadd(sid, "图片动态", "picture", upload(sid, Files.readAllBytes(Paths.get("stubs/server/appserver/appinfo.png"))));
        // The video is only a few text bytes; the test only follows its key into the play intent.
        String video = upload(sid, "视频".getBytes(StandardCharsets.UTF_8));
        dyadd(sid, "视频动态", "video", video);
        // Set before openGuestFeed starts the splash, so the location the app reads while starting
        // is this fixed one; the Comm.mycity assertion checks the city came through.
        System.setProperty("location.latitude", "30.27");
        System.setProperty("location.longitude", "120.15");
        System.setProperty("location.province", "浙江省");
        System.setProperty("location.city", "杭州市");

        MainActivity main = openGuestFeed();
        assertEquals(2, list(main).getAdapter().getCount());
        assertEquals("杭州市", Comm.mycity);
        View videoRow = row(main, 0, "视频动态", "张三");   // 新的在前
        // Only the video layout is shown; the single-image and grid layouts are gone.
        assertShown(videoRow, R.id.voite_layout, R.id.one_img_id, R.id.more_img_id);
        // Tapping the play image must start VideoActivity with the full URL, origin plus "/" plus
        // the upload key.
        videoRow.findViewById(R.id.statr_img).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.origin() + "/" + video, play.getStringExtra("path"));
        // The picture row is the reverse case: single image shown, video and grid hidden.
        assertShown(row(main, 1, "图片动态", "张三"), R.id.one_img_id, R.id.voite_layout, R.id.more_img_id);
    }

    /**
     * Runs with no location properties set and checks that the feed still loads and that five
     * pictures use the grid.
     */
    @Test
    public void guestFeedWithoutFixStillListsAndShowsPictureGrid() throws Exception {
        String sid = register("13800000002", "李四");
        StringBuilder keys = new StringBuilder();
        // split("") yields the five characters one by one, so five uploads with distinct contents
        // and five distinct keys.
        for (String c : "一二三四五".split("")) {
            // The comma is added before every key except the first, giving a list like
            // "k1,k2,k3,k4,k5".
            keys.append(keys.length() > 0 ? "," : "").append(upload(sid, c.getBytes(StandardCharsets.UTF_8)));
        }
        dyadd(sid, "五张图", "picture", keys.toString());

        MainActivity main = openGuestFeed();
        View row = row(main, 0, "五张图", "李四");
        assertShown(row, R.id.more_img_id, R.id.one_img_id, R.id.voite_layout);
        // Cell five is visible and cell six hidden, so the grid shows as many cells as there are
        // pictures, at least up to the sixth.
        assertShown(row, R.id.img_5, R.id.img_6);
        // 列表上显示的这一行，五张图都看得到
        View shown = list(main).getChildAt(0);
        for (int id : new int[]{R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5}) {
            assertTrue(shown.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void guestFeedWithNothingHeldShowsEmptyText() throws Exception {
        MainActivity main = openGuestFeed();
        assertEquals(View.GONE, list(main).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_name_id).getVisibility());
    }

    /**
     * On Wi-Fi the OK button starts UpdateVersionService with the download URL. Running the
     * service writes the served bytes to apk() and then starts the installer.
     */
    @Test
    public void updateOnWifiDownloadsTheApkAndStartsTheInstaller() throws Exception {
        updateDialog().findViewById(R.id.btn_update_id_ok).performClick();
        Intent service = updateServiceStarted();
        // Robolectric does not run an IntentService by itself; handleIntent runs onHandleIntent
        // synchronously on the test thread.
        Robolectric.buildIntentService(UpdateVersionService.class, service).create().handleIntent();
        assertEquals("新版本安装包", new String(Files.readAllBytes(apk().toPath()), StandardCharsets.UTF_8));
        assertInstallerStarted();
    }

    @Test
    public void updateCancelGoesOnToLogIn() throws Exception {
        register("13800000003", "王五");
        // A saved username and password put into the shared store before the splash starts make
        // cancel lead to FirstActivity instead of the guest feed.
        Modelhandler store = Modelhandler.getInstance();
        store.setUsername("13800000003");
        store.setUserPass("123456");
        updateDialog().findViewById(R.id.btn_update_id_cancel).performClick();
        assertEquals(FirstActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Cancel must not start the download service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Off Wi-Fi the splash first shows a toast and a dialog. Its OK button opens an alert carrying
     * the update notes, and the alert's positive button starts the service.
     */
    @Test
    public void updateOffWifiAsksBeforeOfferingTheUpdate() throws Exception {
        splashWithNewerVersion();
        waitFor("the Wi-Fi notice", () -> "只有在wifi下更新！".equals(ShadowToast.getTextOfLatestToast()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(COMMENT, shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work posted by the click run before the started-service record is read.
        shadowOf(Looper.getMainLooper()).idle();
        updateServiceStarted();
    }

    @Test
    public void updateServiceInstallsOnlyAnApkItHas() throws Exception {
        Intent intent = new Intent(app, UpdateVersionService.class).putExtra("downloadUrl", server.origin() + "/none.apk");
        Robolectric.buildIntentService(UpdateVersionService.class, intent).create().handleIntent();
        // A failed download leaves no file and starts no installer.
        assertFalse(apk().exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        // 已下载过的安装包不再下载，直接安装
        apk().getParentFile().mkdirs();
        Files.write(apk().toPath(), "旧包".getBytes(StandardCharsets.UTF_8));
        // The URL still points at nothing, so the installer starting here shows the existing file
        // was used without downloading.
        Robolectric.buildIntentService(UpdateVersionService.class, intent).create().handleIntent();
        assertInstallerStarted();
    }

    @Test
    public void versionCheckFailureIsToldAndTheAppGoesOn() throws Exception {
        // Nothing listens on port 1 of the loopback address, so every request the app makes fails
        // to connect.
        System.setProperty("app.server", "http://127.0.0.1:1");
        // Both the version check and the following feed load must fail, yet the splash still moves
        // on to MainActivity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("the failure notice", () -> "检测失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // 首页的动态也拿不到：加载框关掉并提示
        Robolectric.buildActivity(MainActivity.class, next).setup();
        told("网络错误");
    }

    /** 没有保存登录的启动：闪屏 → MainActivity，定位后等首页动态加载完。 */
    private MainActivity openGuestFeed() throws Exception {
        // Coarse location is granted before the splash starts; the feed tests then reach
        // MainActivity through the splash, as a real start would.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before the feed is waited
        // on.
        return withGuestFeed(Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.lisetview_id);
    }

    /** 列表第 i 行（MainAdapter 给的视图），检查内容和发布人。 */
    private static View row(MainActivity main, int i, String content, String name) {
        // A null convertView makes the adapter inflate a fresh row on each call, so the returned
        // view is not the one on screen; that is enough for text and visibility checks.
        View row = list(main).getAdapter().getView(i, null, list(main));
        assertEquals(content, ((TextView) row.findViewById(R.id.content_id)).getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.name_id)).getText().toString());
        return row;
    }

    /** shown 可见，其余隐藏。 */
    private static void assertShown(View row, int shown, int... hidden) {
        // Hidden means GONE exactly; an INVISIBLE view would fail the check.
        assertEquals(View.VISIBLE, row.findViewById(shown).getVisibility());
        for (int id : hidden) {
            assertEquals(View.GONE, row.findViewById(id).getVisibility());
        }
    }

    private void splashWithNewerVersion() {
        // A seeded version code of 2 is what makes the splash find a newer version. The download
        // URL checked in updateServiceStarted ends in "-2.apk" with the same number.
        server.seed().getJSONObject("version").put("code", 2);
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** Wi-Fi 下有新版本：闪屏自己的更新对话框，显示更新说明。 */
    private Dialog updateDialog() throws Exception {
        // The active network is made a connected Wi-Fi network before the splash checks it;
        // without this the splash takes the off-Wi-Fi path.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        splashWithNewerVersion();
        // Both checks are needed: until the version answer arrives, the latest dialog can be null
        // or a dialog without the update-content view.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(COMMENT, ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        return dialog;
    }

    private Intent updateServiceStarted() {
        // Takes the next queued service start; if none was started, the null result fails on
        // getComponent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), service.getComponent().getClassName());
        assertEquals(server.origin() + "/app-release-2.apk", service.getStringExtra("downloadUrl"));
        return service;
    }

    private void assertInstallerStarted() {
        // The installer is an ACTION_VIEW on the file URI of apk() with the Android
        // package-archive MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk()), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Without the force flag, cancel in the off-Wi-Fi notice goes on to MainActivity. With force
     * set to 1, the same cancel starts nothing, and the Wi-Fi update dialog hides its cancel
     * button.
     */
    @Test
    public void aForcedUpdateCannotBeSkippedAndAnOtherCanOffWifi() throws Exception {
        splashWithNewerVersion();
        waitFor("the Wi-Fi notice", () -> "只有在wifi下更新！".equals(ShadowToast.getTextOfLatestToast()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        server.seed().getJSONObject("version").put("force", 1);
        // The second run shows a toast with the same text, so the old one is cleared; otherwise
        // the wait would pass at once.
        ShadowToast.reset();
        splashWithNewerVersion();
        waitFor("the Wi-Fi notice", () -> "只有在wifi下更新！".equals(ShadowToast.getTextOfLatestToast()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Runs anything the click posted, so the null check below is not passed merely because
        // navigation had not happened yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // updateDialog starts another splash on Wi-Fi with the force flag still set in the seed.
        assertEquals(View.GONE, updateDialog().findViewById(R.id.btn_update_id_cancel).getVisibility());
    }

    private static File apk() {
        // The same path the service downloads to and the installer intent points at.
        return new File(UpdateVersionUtil.DIRROOT + "/updateVersion/gdmsaec-app.apk");
    }

    // 像 app 那样经替身的 HTTP 发表动态；会话 cookie 由测试选定，每次都带上。
    private JSONObject post(String sid, String path, RequestBody body) throws IOException {
        // The session cookie is built from the id the test chose, so the server ties each request
        // to that login.
        Request request = new Request.Builder().url(server.origin() + path)
                .header("Cookie", "PHPSESSID=" + sid).post(body).build();
        try (Response response = http.newCall(request).execute()) {
            // try-with-resources closes the response. The body must be a JSON object, or
            // parseObject fails.
            return JSON.parseObject(response.body().string());
        }
    }

    private JSONObject form(String sid, String action, String... pairs) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // pairs are read two at a time as name, value; the array must have an even length, or the
        // last read runs past its end.
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        return post(sid, "/index.php/Mobile/" + action, form.build());
    }

    /** 注册并登录一个个人用户（密码 123456），返回其会话。 */
    private String register(String phone, String name) throws IOException {
        // The SMS code is read back from the server, registration uses it, and login as type "0"
        // must return success "0".
        form(phone, "Register/getMsgcode", "mobile", phone);
        form(phone, "Register/pregister", "mobile", phone, "code", server.smsCode(phone), "pass", "123456",
                "user_nicename", name);
        assertEquals("0", form(phone, "Register/login", "user_login", phone, "pass", "123456", "type", "0")
                .getString("success"));
        // The phone number is returned because it is also the cookie value every later request
        // uses.
        return phone;
    }

    /** 七牛表单上传，返回 key。 */
    private String upload(String sid, byte[] data) throws IOException {
        // The upload token is fetched first; the file then goes as a multipart form to the server
        // root with that token. The key in the answer is what dynamics refer to.
        String token = form(sid, "Business/get_upload_token").getString("uploadtoken");
        return post(sid, "/", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token)
                .addFormDataPart("file", "f", RequestBody.create(MediaType.parse("application/octet-stream"), data))
                .build()).getString("key");
    }

    private void dyadd(String sid, String content, String field, String key) throws IOException {
        // field is "picture" or "video", and key is the upload key or a comma-joined list of keys.
        // A success of "0" is required.
        assertEquals("0", form(sid, "Business/dyadd", "content", content, "type", "1", "operate", "1", field, key)
                .getString("success"));
    }
}
