/*
 * Drives registration, login, automatic login and logout through the app's own screens, starting
 * each flow from the guest home page, against the in-process backend started by AppTestSupport.
 * Before each test it grants the permissions the manifest requests and clears the user fields kept
 * in Comm, so no login state carries over. register and login walk the screens and leave the
 * activity they start for the test to check with assertStarted, while waitForToast and the feed
 * helpers wait on the main looper for network answers. Verification codes are read from the
 * backend's smsCode, and every account uses the shared PASS.
 */
package scientific.com.scientificapplication;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.TreeMap;

import comment.Comm;
import fragment.MyFragment;
import modle.Modelhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 注册、登录、自动登录、退出登录：从用户起步的页面走到底，对着进程内的后台替身。 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {
    private static final String PHONE = "13800000001";

    @Before
    public void grantPermissions() throws Exception {
        // 用户在游客首页允许了应用要的权限
        Application app = RuntimeEnvironment.getApplication();
        // Granting everything the manifest requests keeps permission prompts out of the flows.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Comm's static fields outlive a test; clearing them makes each test start logged out.
        forgetUser();
    }

    private static void forgetUser() {
        Comm.myUser = null;
        Comm.myPerson = null;
        Comm.myProject = null;
        Comm.mylogin = "";
        Comm.myid = "";
        Comm.indentmap = new TreeMap<>();
        Comm.orgtypemap = new HashMap<>();
        Comm.xiangmujjuesemap = new HashMap<>();
    }

    @Test
    public void registerAsPersonAndAsOrganisation() throws Exception {
        // The same phone registers once as a person and once as an organisation, and both must
        // succeed.
        register(true, PHONE, "小王");
        register(false, PHONE, "西北科技");
    }

    @Test
    public void registerMistakesShowAndRegisterNothing() throws Exception {
        RegistActivity r = openRegist();
        // Asking for a code with an empty phone is turned down on the page with a toast, so the
        // toast is read at once.
        r.findViewById(R.id.regist_getcode).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // An empty code stops registration before any request is sent.
        fillRegist(r, PHONE, "", PASS, "小王");
        assertEquals("请填写完整的注册信息", ShadowToast.getTextOfLatestToast());
        fillRegist(r, PHONE, "000000", PASS, "小王");
        // A wrong code is refused by the backend, so this toast has to be waited for rather than
        // read at once.
        waitForToast("验证码错误");
        // No activity has started: the failed registration did not move on to the login page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Logging in with a phone that has no account gets its own message from the backend.
        login(true, PHONE, "", PASS);
        waitForToast("账号不存在");
    }

    @Test
    public void logInAsPersonAndAsOrganisation() throws Exception {
        register(true, PHONE, "小王");
        login(true, PHONE, "", PASS);
        // A successful login starts FirstActivity and fills Comm with the user, the profile and
        // the lookup tables.
        Intent first = assertStarted(FirstActivity.class);
        assertEquals(PHONE, Comm.mylogin);
        assertEquals("1", Comm.myid);
        assertEquals("0", Comm.myUser.getType());
        assertEquals("小王", Comm.myUser.getUser_nicename());
        assertEquals("1", Comm.myPerson.getUserid());
        // The three maps hold lookup tables from the backend, keyed by id strings.
        assertEquals("电子信息", Comm.indentmap.get("1"));
        assertEquals("高校", Comm.orgtypemap.get("1"));
        assertEquals("技术需求方", Comm.xiangmujjuesemap.get("1"));
        FirstActivity f = withFeed(Robolectric.buildActivity(FirstActivity.class, first).setup().get());
        // The logged-in home has four tabs and four pager pages once its feed has loaded.
        assertEquals(4, ((RadioGroup) f.findViewById(R.id.first_radiogroup)).getChildCount());
        assertEquals(4, ((ViewPager) f.findViewById(R.id.first_viewpager)).getAdapter().getCount());

        // The organisation uses a different phone, and its login needs the phone, the organisation
        // name and the password.
        register(false, "13800000002", "西北科技");
        login(false, "13800000002", "西北科技", PASS);
        assertStarted(FirstActivity.class);
        assertEquals("2", Comm.myid);
        // type "1" here and "0" above separate the organisation login from the person login, and
        // only the organisation fills myProject.
        assertEquals("1", Comm.myUser.getType());
        assertEquals("2", Comm.myProject.getId());
        assertEquals("西北科技", Comm.myProject.getOrgname());
    }

    @Test
    public void logInMistakes() throws Exception {
        register(true, PHONE, "小王");
        // A wrong password is turned down by the backend; the organisation case below has no
        // organisation name and is turned down on the page.
        login(true, PHONE, "", "cuowu");
        waitForToast("密码错误");
        login(false, PHONE, "", PASS);
        assertEquals("请填写完整的登录信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Failed logins leave no username stored.
        assertEquals("", Modelhandler.getInstance().getUsername());
    }

    @Test
    public void stayLoggedInAsPersonAndAsOrganisation() throws Exception {
        register(true, PHONE, "小王");
        register(false, PHONE, "西北科技");
        // The first pass logs in as the person (empty organisation name), the second as the
        // organisation.
        for (String org : new String[]{"", "西北科技"}) {
            login(org.isEmpty(), PHONE, org, PASS);
            assertStarted(FirstActivity.class);
            // Clearing Comm and then launching SplashActivity checks that the stored credentials
            // alone log the user back in.
            forgetUser();
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertStarted(FirstActivity.class);
            assertEquals(PHONE, Comm.mylogin);
            assertEquals(org.isEmpty() ? "0" : "1", Comm.myUser.getType());
        }
    }

    @Test
    public void logOut() throws Exception {
        register(true, PHONE, "小王");
        login(true, PHONE, "", PASS);
        assertStarted(FirstActivity.class);
        MyFragment my = tab(MyFragment.class);
        my.getView().findViewById(R.id.image_publish_my).performClick();
        SettingActivity setting = open(SettingActivity.class);
        // 账户管理一栏（XML 里的 onClick）
        ((View) setting.findViewById(R.id.setting_touxiang).getParent()).performClick();
        ShezhiMyActivity shezhi = open(ShezhiMyActivity.class);
        assertEquals(PHONE, ((TextView) shezhi.findViewById(R.id.tv_userLogin_denglutuichu)).getText().toString());
        shezhi.findViewById(R.id.btn_denglutuichu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout returns to the guest home and clears the stored username and password.
        assertStarted(MainActivity.class);
        assertEquals("", Modelhandler.getInstance().getUsername());
        assertEquals("", Modelhandler.getInstance().getUserPass());
        // With the credentials gone, the splash screen now sends the user to the guest home
        // instead of logging in.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertStarted(MainActivity.class);
    }

    /** 游客首页的“注册”打开注册页。 */
    private RegistActivity openRegist() throws Exception {
        // Waits for the guest feed so the page's startup requests have answered before the click.
        withGuestFeed(Robolectric.buildActivity(MainActivity.class).setup().get()).findViewById(R.id.regist_id).performClick();
        return open(RegistActivity.class);
    }

    /** 注册一个账号：取验证码，填写，注册成功后去登录页。 */
    private void register(boolean person, String phone, String name) throws Exception {
        RegistActivity r = openRegist();
        // The organisation option switches the form, after which the name field takes the
        // organisation's name.
        if (!person) {
            r.findViewById(R.id.regist_org).performClick();
        }
        ((EditText) r.findViewById(R.id.regist_phone)).setText(phone);
        r.findViewById(R.id.regist_getcode).performClick();
        waitForToast("验证码已发送");
        // The code is the one the backend recorded for the SMS sent to this phone.
        fillRegist(r, phone, server.smsCode(phone), PASS, name);
        // A successful registration opens LoginActivity with tag "0".
        assertEquals("0", assertStarted(LoginActivity.class).getStringExtra("tag"));
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills all four fields and submits without waiting, so callers either read a toast at once or
     * wait for the outcome.
     */
    private static void fillRegist(RegistActivity r, String phone, String code, String pass, String name) {
        ((EditText) r.findViewById(R.id.regist_phone)).setText(phone);
        ((EditText) r.findViewById(R.id.regist_code)).setText(code);
        ((EditText) r.findViewById(R.id.regist_password)).setText(pass);
        ((EditText) r.findViewById(R.id.regist_name)).setText(name);
        r.findViewById(R.id.regist_btn).performClick();
    }

    /** 从游客首页的“登录”进入登录页并登录。 */
    private static void login(boolean person, String account, String org, String pass) throws Exception {
        withGuestFeed(Robolectric.buildActivity(MainActivity.class).setup().get()).findViewById(R.id.login_id).performClick();
        LoginActivity l = open(LoginActivity.class);
        if (!person) {
            // An organisation login needs the organisation toggle and the organisation name field.
            l.findViewById(R.id.login_org).performClick();
            ((EditText) l.findViewById(R.id.login_orgname)).setText(org);
        }
        ((EditText) l.findViewById(R.id.login_account)).setText(account);
        ((EditText) l.findViewById(R.id.login_password)).setText(pass);
        l.findViewById(R.id.login_btn).performClick();
    }
}
