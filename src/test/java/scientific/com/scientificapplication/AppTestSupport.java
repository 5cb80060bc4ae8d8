/*
 * Base class for the app's end-to-end tests. Before each test it starts an AppServer, points the
 * app at it through the app.server property and resets the preference singleton to what a new
 * install has; after each test it clears the property and stops the server. waitFor is the single
 * waiting loop: it idles the main looper, checks a condition and sleeps, and fails after ten
 * seconds. The other helpers build on it to wait for started activities, toasts, loaded feeds and
 * closed progress dialogs, while the setup helpers post straight to the backend with OkHttp under
 * a session cookie for each phone, without going through the UI.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import appserver.AppServer;
import comment.Comm;
import fragment.MyFragment;
import modle.Modelhandler;
import okhttp.OkHttpManager;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the app's jobs share: the backend stand-in in-process with the app pointed at it, a store as a
 * new install has it, and waiting on the main looper for what the network brings.
 */
public abstract class AppTestSupport {
    protected static final String PASS = "mima123";
    protected AppServer server;

    @Before
    public void startServer() {
        server = AppServer.start(0);
        // The app reads its backend address from this property, so its requests go to this server.
        System.setProperty("app.server", server.origin());
        // The preference singletons outlive one test's application: put back what a new install has.
        Modelhandler store = Modelhandler.getInstance();
        store.setUsername("");
        store.setUserPass("");
        store.setCompanyname("");
        store.setispersionLogin(true);
        store.setFirstLogin(true);
        store.setPhpSessionId("");
    }

    @After
    public void stopServer() {
        System.clearProperty("app.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds, and fails when it does not within ten seconds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The looper is idled before each check so callbacks it has posted can make the condition
        // true.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that turns true on the
            // last idle still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity the app starts, and gives its intent. */
    protected static Intent nextStartedActivity() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // A one-element array, because the anonymous Callable can only write through a final
        // reference.
        final Intent[] next = new Intent[1];
        waitFor("an activity to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each started activity
                // is handed out once.
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Waits for the next activity the app starts, which must be cls, and builds it as the system would. */
    protected static <T extends Activity> T open(Class<T> cls) throws Exception {
        // The recorded intent is passed to buildActivity so the activity sees the extras the app
        // put in it.
        return Robolectric.buildActivity(cls, assertStarted(cls)).setup().get();
    }

    protected static Intent assertStarted(Class<? extends Activity> cls) throws Exception {
        Intent next = nextStartedActivity();
        // Fails when the app started some other activity; that intent has been consumed either
        // way.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static void waitForToast(final String text) throws Exception {
        // Only the latest toast is compared, so an older toast with the same text does not count.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Registers through RegistActivity (name is the nickname, or the organisation's name when org) and logs in through
     * LoginActivity, which leaves FirstActivity started; gives the new user's id.
     */
    protected String registerAndLogIn(String phone, String name, boolean org) throws Exception {
        // Drops activities already recorded so that assertStarted below sees the one this
        // registration starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        if (org) {
            regist.findViewById(R.id.regist_org).performClick();
        }
        ((EditText) regist.findViewById(R.id.regist_phone)).setText(phone);
        regist.findViewById(R.id.regist_getcode).performClick();
        // The code request must be answered before the code can be read from the server.
        waitForToast("验证码已发送");
        ((EditText) regist.findViewById(R.id.regist_code)).setText(server.smsCode(phone));
        ((EditText) regist.findViewById(R.id.regist_password)).setText(PASS);
        ((EditText) regist.findViewById(R.id.regist_name)).setText(name);
        regist.findViewById(R.id.regist_btn).performClick();
        assertStarted(LoginActivity.class);
        // An organisation logs in with its name; a person passes null.
        logIn(phone, org ? name : null);
        // Comm.myid was filled by the login that logIn waited for.
        return Comm.myid;
    }

    /** Logs in through LoginActivity as a person (org null) or an organisation, and waits for FirstActivity to start. */
    protected static void logIn(String phone, String org) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Built directly with tag "0", the extra registration passes when it opens the login page.
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("tag", "0")).setup().get();
        if (org != null) {
            login.findViewById(R.id.login_org).performClick();
            ((EditText) login.findViewById(R.id.login_orgname)).setText(org);
        }
        ((EditText) login.findViewById(R.id.login_account)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASS);
        login.findViewById(R.id.login_btn).performClick();
        assertStarted(FirstActivity.class);
    }

    /** 以 phone 自己的会话（不经过界面）向后台替身发一个请求，route 如 "User/agree"；给出回答。布置测试用。 */
    protected JSONObject post(String phone, String route, String... params) throws IOException {
        // Each phone gets the session id "s" plus the phone, so several users can be logged in at
        // once, each in its own session.
        return send("s" + phone, route, params);
    }

    /** 以应用里登录用户的会话发一个请求（布置或查看界面上没有的）。 */
    protected JSONObject ask(String route, String... params) throws IOException {
        // Uses the session id the app stored at login, so the request acts as the logged-in user.
        return send(Modelhandler.getInstance().getSessionId(), route, params);
    }

    private JSONObject send(String sid, String route, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // params alternate key and value, so two strings make one form field; an odd count runs
        // past the array at params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // Same path scheme the app uses: the server origin, then /index.php/Mobile/, then the
        // route.
        Request request = new Request.Builder().url(server.origin() + "/index.php/Mobile/" + route)
                .header("Cookie", "PHPSESSID=" + sid).post(form.build()).build();
        // try-with-resources closes the response once its body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** 不经过界面注册一个个人账号，并在 phone 的会话里登录；给出 id。 */
    protected String user(String phone, String name) throws IOException {
        // Each step posts in phone's own session: request a code, register with the code the
        // server recorded, then log in as type "0" and take the id from info.
        post(phone, "Register/getMsgcode", "mobile", phone);
        post(phone, "Register/pregister", "mobile", phone, "code", server.smsCode(phone), "pass", PASS, "user_nicename", name);
        return post(phone, "Register/login", "type", "0", "user_login", phone, "pass", PASS).getJSONObject("info").getString("id");
    }

    /** 不经过界面注册一个机构账号，在 phone 的会话里登录，提交机构认证：机构类型 orgType 和 auth 的字段（键、值…）；给出 id。 */
    protected String org(String phone, String name, String orgType, String... auth) throws IOException {
        post(phone, "Register/getMsgcode", "mobile", phone);
        post(phone, "Register/oregister", "mobile", phone, "code", server.smsCode(phone), "pass", PASS, "org_name", name);
        String id = post(phone, "Register/login", "type", "1", "user_login", phone, "org_name", name, "pass", PASS)
                .getJSONObject("info").getString("id");
        // The organisation id field is a fixed prefix followed by the phone, so each phone gives a
        // distinct value.
        List<String> form = new ArrayList<>(Arrays.asList("orgfullname", name, "org_id", "91610000" + phone, "org_typeid", orgType));
        // auth supplies further key and value pairs after the required ones.
        form.addAll(Arrays.asList(auth));
        post(phone, "User/orgauth", form.toArray(new String[0]));
        return id;
    }

    /** a（phoneA 的会话）向 b 发好友请求，b 同意。 */
    protected void befriend(String phoneA, String idA, String phoneB, String idB) throws IOException {
        // The request is sent in a's session naming b; b then agrees in its own session, naming a.
        post(phoneA, "User/addfriend", "userid", idB, "type", "1", "msg", "");
        post(phoneB, "User/agree", "userid", idA);
    }

    /** 后台替身在 url 给出的内容。 */
    protected static byte[] download(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** 游客首页打开时（定位之后）加载的动态回来了：列出了动态，或没有动态时显示“暂无”。 */
    protected static MainActivity withGuestFeed(MainActivity main) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.lisetview_id);
        waitFor("the guest feed", () -> list.getAdapter().getCount() > 0
                || main.findViewById(R.id.text_name_id).getVisibility() == View.VISIBLE);
        return main;
    }

    /** 登录后的首页打开时加载的动态首页回来了：列出了动态，或没有动态时列表隐去。 */
    protected static FirstActivity withFeed(FirstActivity first) throws Exception {
        ListView feed = (ListView) first.findViewById(R.id.lv_dynamic_state);
        // GONE means the feed is empty; otherwise the rows must outnumber the headers, since the
        // headers alone already make the adapter non-empty.
        waitFor("the feed", () -> feed.getVisibility() == View.GONE
                || feed.getAdapter() != null && feed.getAdapter().getCount() > feed.getHeaderViewsCount());
        return first;
    }

    /** 登录后的首页（等它的动态首页），点开 cls 那个 tab（动态、路演、通讯录或我的），给出它（我的：等它的最近来访）。 */
    protected static <T extends Fragment> T tab(Class<T> cls) throws Exception {
        // Builds a new FirstActivity on every call rather than reusing one.
        FirstActivity first = withFeed(Robolectric.buildActivity(FirstActivity.class).setup().get());
        ViewPager pager = (ViewPager) first.findViewById(R.id.first_viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            if (cls.isInstance(f)) {
                ((RadioButton) ((RadioGroup) first.findViewById(R.id.first_radiogroup)).getChildAt(i)).setChecked(true);
                if (f instanceof MyFragment) {   // 我的：等它打开时问的最近来访
                    TextView recent = (TextView) f.getView().findViewById(R.id.recent_come);
                    // The recent-visits label leaves its starting text once the answer has
                    // arrived.
                    waitFor("my page", () -> !recent.getText().toString().equals("最近来访"));
                }
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** 这个人的主页，等它打开时的请求回来：名字（selfinfo），接着问的共同好友数（samefriend），资料 tab 的“正在加载”关掉。 */
    protected static ActivityController<PersonDetailsActivity> profile(String id, String login) throws Exception {
        return profile(new Intent().putExtra("id", id).putExtra("userlogin", login));
    }

    protected static ActivityController<PersonDetailsActivity> profile(Intent intent) throws Exception {
        ActivityController<PersonDetailsActivity> page = Robolectric.buildActivity(PersonDetailsActivity.class, intent).setup();
        TextView same = (TextView) page.get().findViewById(R.id.tv_gongtonghaoyou);
        // Ready when the mutual-friends count has text and no progress dialog is still showing.
        waitFor("the profile", () -> same.getText().length() > 0 && !anyLoading());
        return page;
    }

    /** 请求失败或被拒后：“正在加载”都关掉了，最后的提示是 text。 */
    protected static void told(String text) throws Exception {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()) && !anyLoading());
        // Clears toasts so a later told or waitForToast cannot match this one.
        ShadowToast.reset();
    }

    /** 等应用发出的请求都回来，回调都跑完。 */
    protected static void answered() throws Exception {
        // OkHttpManager's client is private, so it is read through reflection to count running
        // calls.
        Field f = OkHttpManager.class.getDeclaredField("client");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(OkHttpManager.getInstance());
        // Waits for zero running calls, then idles once more so callbacks posted on completion
        // run.
        waitFor("every answer", () -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 还有“正在加载”的对话框开着：页面的请求还没回来。 */
    protected static boolean anyLoading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, since the shadow's list also keeps dialogs that
            // were dismissed.
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** 列表的每一行都摆了出来，整行在列表里：不用在列表里滚动就都看得到。 */
    protected static boolean allRowsShown(ListView list) {
        int n = list.getChildCount();
        // Every adapter item has a child view and the last one ends within the list's height; an
        // empty adapter counts as all shown.
        return list.getAdapter() != null && n == list.getAdapter().getCount()
                && (n == 0 || list.getChildAt(n - 1).getBottom() <= list.getHeight());
    }

    /** 回应页面在等的选择器（相册、文件）：选中 file，等到“上传成功”；给出那个选择器的 intent。 */
    protected static Intent answerPicker(Activity activity, File file) throws Exception {
        // Takes the latest startActivityForResult the page made and answers it with file's URI as
        // RESULT_OK.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Reset first so the "upload succeeded" toast must come from this answer.
        ShadowToast.reset();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitForToast("上传成功");
        return request.intent;
    }
}
