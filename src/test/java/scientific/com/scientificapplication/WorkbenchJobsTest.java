/*
 * Exercises the workbench (`ControlActivity`) and the screens it leads to, announcements, settings
 * and about, and JPush broadcasts. Accounts are created with `user`/`org`, then logged in, and the
 * workbench is built for them. Each entry's visibility is checked against `ENTRIES` in order, and
 * each button is tapped to check which activity or popup follows. The push tests send broadcasts
 * addressed to the app's own package and run the main looper. They then read the posted
 * notification and the list of numbers kept in `Modelhandler.getNewMessage()`.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.jpush.android.api.JPushInterface;
import fragment.MyFragment;
import modle.Modelhandler;
import version.UpdateVersionService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 工作台、公告、设置与关于、推送消息：从用户起步的页面走到底，对着进程内的后台替身。 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchJobsTest extends AppTestSupport {
    /**
     * Two personal accounts; `eachOrganisationTypeSeesItsEntries` builds its own numbers instead.
     */
    private static final String ME = "13800000041", LI = "13800000042";
    /** 按这个次序：运维人员、政策落实、统计信息、申请公告、团队管理、经纪人、创业团队 */
    private static final int[] ENTRIES = {R.id.linear_Yunwei, R.id.linear_zhengce, R.id.linear_tongji, R.id.linear_shengqing,
            R.id.manage_team, R.id.image_control_jishu, R.id.image_control_chuangye};
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPersonsWorkbenchOpensEachOfItsScreens() throws Exception {
        String me = user(ME, "王明");
        user(LI, "李华");
        // The other account sends this user a friend request, which produces the pending count "1"
        // on the workbench badge.
        post(LI, "User/addfriend", "userid", me, "type", "1", "msg", "我是李华");
        logIn(ME, null);
        tab(MyFragment.class).getView().findViewById(R.id.to_control).performClick();
        final ControlActivity control = open(ControlActivity.class);
        waitFor("the badge", () -> control.findViewById(R.id.message_red).getVisibility() == View.VISIBLE);
        assertEquals("1", text(control, R.id.num_id));
        assertEquals(View.GONE, control.findViewById(R.id.image_control7).getVisibility());
        // A personal account sees only the last two of `ENTRIES`: 经纪人 and 创业团队.
        assertEntries(control, false, false, false, false, false, true, true);
        // Pairs of a view id and the activity it must start; several screens are reached from both
        // an icon and a text label.
        Object[][] screens = {{R.id.image_control1, ProjectManagementActivity.class},
                {R.id.project_manage_text, ProjectManagementActivity.class}, {R.id.image_control_jishu, MatchingActivity.class},
                {R.id.jjr_text, MatchingActivity.class}, {R.id.image_control6, MyRoadSahowActivity.class},
                {R.id.jin_du_message, ScheduleActivity.class}, {R.id.message_layout, ProjectMessageActivity.class},
                {R.id.message_notice_text, Activity_message_notice.class}, {R.id.image_control9, DynamicListActivity.class}};
        for (Object[] screen : screens) {
            control.findViewById((Integer) screen[0]).performClick();
            open((Class<? extends Activity>) screen[1]);
            // Lets each screen's first requests finish before the next tap starts another screen.
            waitFor("the screen's first answers", () -> !anyLoading());
        }
        // 创业团队：参与或建立
        int[] choices = {R.id.linear_Participate, R.id.linear_establish};
        Class<?>[] started = {SpeedinessActivity.class, ActivityCreateTeam.class};
        for (int i = 0; i < 2; i++) {
            control.findViewById(R.id.image_control_chuangye).performClick();
            // The 创业团队 popup offers two choices; tapping one starts its activity and closes the
            // popup, as checked below.
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(choices[i]).performClick();
            open((Class<? extends Activity>) started[i]);
            waitFor("the screen's first answers", () -> !anyLoading());
            assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        }
        // `image_control2` opens a popup rather than an activity.
        control.findViewById(R.id.image_control2).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        control.findViewById(R.id.image_Control_Back).performClick();
        assertTrue(control.isFinishing());
    }

    /** 机构的入口按机构类型（未认证的 "0" 和 seed 的 "1"-"4"）；没有待处理的请求时消息是原来的图标。 */
    @Test
    public void eachOrganisationTypeSeesItsEntries() throws Exception {
        // One row for each organisation type "0"–"4", with columns in `ENTRIES` order. For
        // example, type 2 shows the first four entries and hides 团队管理, 经纪人 and 创业团队.
        boolean[][] shown = {{false, false, false, false, false, false, false}, {true, false, true, false, false, false, false},
                {true, true, true, true, false, false, false}, {true, true, true, true, false, false, false},
                {true, false, false, true, true, false, false}};
        for (int type = 0; type < shown.length; type++) {
            // Gives the numbers "13800000050" to "13800000054", one account for each type.
            String phone = "1380000005" + type;
            org(phone, "机构" + type, String.valueOf(type));
            logIn(phone, "机构" + type);
            ControlActivity control = Robolectric.buildActivity(ControlActivity.class).setup().get();
            assertEntries(control, shown[type]);
            // The organisation has no pending requests, so the plain icon appears and the red
            // badge stays hidden.
            waitFor("the plain message icon", () -> control.findViewById(R.id.image_control7).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, control.findViewById(R.id.message_red).getVisibility());
        }
    }

    @Test
    public void announcementsShowTheTitleOfTheirEntry() throws Exception {
        // Type "3" shows the first four entries, as row 3 of the table in
        // `eachOrganisationTypeSeesItsEntries` requires.
        org(ME, "西安市科技局", "3");
        logIn(ME, "西安市科技局");
        ControlActivity control = Robolectric.buildActivity(ControlActivity.class).setup().get();
        String[] titles = {"运维人员", "政策落实", "统计信息", "申请公告"};
        for (int i = 0; i < titles.length; i++) {
            // Each of the first four entries opens `AnnouncementActivity` titled as that entry.
            control.findViewById(ENTRIES[i]).performClick();
            AnnouncementActivity announcement = open(AnnouncementActivity.class);
            assertEquals(titles[i], text(announcement, R.id.tv_announcement_title));
            announcement.findViewById(R.id.announcement_back).performClick();
            assertTrue(announcement.isFinishing());
        }
    }

    /** 个人资料按账号状态：封号提示，未认证或已认证去认证页，审核中提示，驳回后确认再去认证页；机构去机构认证页。 */
    @Test
    public void personalDetailsFollowTheAccountStatus() throws Exception {
        String me = user(ME, "王明");
        logIn(ME, null);
        ControlActivity control = Robolectric.buildActivity(ControlActivity.class).setup().get();
        for (String status : new String[]{"2", "1"}) {
            // The status is changed only on the server; each tap on the personal-details text is
            // expected to read it anew.
            server.setUserStatus(me, status);
            control.findViewById(R.id.personal_detail_text).performClick();
            assertStarted(PersionAttestationActivity.class);
        }
        server.setUserStatus(me, "0");
        control.findViewById(R.id.personal_detail_text).performClick();
        waitForToast("您的账号已经被封,请联系管理员!");
        server.setUserStatus(me, "3");
        control.findViewById(R.id.personal_detail_text).performClick();
        waitForDialog("正在进行认证中...请稍等");
        server.setUserStatus(me, "4");
        control.findViewById(R.id.personal_detail_text).performClick();
        waitForDialog("您的实名认证未通过,请核实后重新提交").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertStarted(PersionAttestationActivity.class);

        // `org` returns the organisation's id for `setUserStatus`.
        String org = org(LI, "西北大学", "1");
        logIn(LI, "西北大学");
        control = Robolectric.buildActivity(ControlActivity.class).setup().get();
        server.setUserStatus(org, "2");
        control.findViewById(R.id.personal_detail_text).performClick();
        assertStarted(CompanyAttestationActivity.class);
        server.setUserStatus(org, "4");
        control.findViewById(R.id.personal_detail_text).performClick();
        waitForDialog("您的实名认证未通过,请核实后重新提交").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertStarted(CompanyAttestationActivity.class);
    }

    @Test
    public void settingsAndAbout() throws Exception {
        user(ME, "王明");
        // Submits personal verification with an avatar, so the settings page has a picture to
        // load.
        post(ME, "User/perauth", "name", "王明", "idcard", "61010019900101001X", "idcardpic", "appinfo.png", "avatar", "appinfo.png");
        logIn(ME, null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final ImageView avatar = (ImageView) settings.findViewById(R.id.setting_touxiang);
        // Done only once a drawable exists that did not come from the default `persion_defint`
        // resource, meaning the downloaded avatar has replaced it.
        waitFor("my avatar", () -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.persion_defint);
        assertEquals("1.0", text(settings, R.id.version_code_id));
        settings.findViewById(R.id.app_access_id).performClick();
        final AppGongActivity about = open(AppGongActivity.class);
        // The seeded version is not newer than the app's, so the "no new version" view shows.
        waitFor("the version check", () -> about.findViewById(R.id.no_new_version).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, about.findViewById(R.id.new_version_id).getVisibility());
        about.findViewById(R.id.version_update_id).performClick();
        waitForToast("已是最新版本");
        about.findViewById(R.id.gongneng_id).performClick();
        GongNengImgActivity intro = open(GongNengImgActivity.class);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.gongneng_img).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.gongneng_text).getVisibility());
        about.findViewById(R.id.back_img_project_details).performClick();
        assertTrue(about.isFinishing());
        // The settings back control is found by its visible text "返回", searching the whole decor
        // view.
        labelled(settings.getWindow().getDecorView(), "返回").performClick();
        assertTrue(settings.isFinishing());
    }

    /** 有新版本（Wi-Fi 下）：关于页显示新版本，版本更新给出更新对话框并下载；管理员没有功能介绍时提示暂无。 */
    @Test
    public void aboutWithANewVersionAndNoFeatureIntroduction() throws Exception {
        // Raising the seeded version code to 2 makes an update available; an empty `appinfo`
        // leaves no feature introduction.
        server.seed().getJSONObject("version").put("code", 2);
        server.seed().put("appinfo", "");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set before the about page is built.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        user(ME, "王明");
        logIn(ME, null);
        final AppGongActivity about = Robolectric.buildActivity(AppGongActivity.class).setup().get();
        waitFor("the version check", () -> about.findViewById(R.id.new_version_id).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, about.findViewById(R.id.no_new_version).getVisibility());
        about.findViewById(R.id.version_update_id).performClick();
        waitForDialog("发现新版本").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click so the download service has been started before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), download.getComponent().getClassName());
        // The download URL is built from the server's origin and version code 2.
        assertEquals(server.origin() + "/app-release-2.apk", download.getStringExtra("downloadUrl"));
        about.findViewById(R.id.gongneng_id).performClick();
        waitForToast("暂无功能介绍");
    }

    /** JPush 服务送来的广播：自定义消息发出通知并记下 servicenum，收到的通知也记下它的 servicenum。 */
    @Test
    public void pushMessagesPostANotificationAndKeepTheirNumbers() {
        // A custom message whose JSON carries the text and a `servicenum`.
        app.sendBroadcast(jpush(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"msg\":\"您的项目已通过审核\",\"servicenum\":\"1001\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 3 is the one read here, with the title "科技转换".
        Notification n = shadowOf(nm).getNotification(3);
        assertEquals("科技转换", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("您的项目已通过审核", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The kept numbers form a string with a comma before each number, so this one ends with
        // ",1001".
        assertTrue(Modelhandler.getInstance().getNewMessage().endsWith(",1001"));
        app.sendBroadcast(jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "科技转换").putExtra(JPushInterface.EXTRA_ALERT, "李华申请加入项目")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"servicenum\":\"1002\",\"type\":\"1\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The notification broadcast appends its number after the message's, giving ",1001,1002".
        assertTrue(Modelhandler.getInstance().getNewMessage().endsWith(",1001,1002"));
    }

    /** 记下的 servicenum 至多二十个：满了丢最早的，留下新的。 */
    @Test
    public void pushNumbersKeepTheNewestTwenty() {
        // Starts from an empty list so the expected string is fully known.
        Modelhandler.getInstance().setNewMessage("");
        StringBuilder kept = new StringBuilder();
        for (int i = 1; i <= 22; i++) {
            app.sendBroadcast(jpush(JPushInterface.ACTION_MESSAGE_RECEIVED)
                    .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"msg\":\"消息\",\"servicenum\":\"" + i + "\"}"));
            shadowOf(Looper.getMainLooper()).idle();
            // Builds the expected list: after 22 messages only ",4" to ",22" remain, 19 numbers.
            // Number 23 then brings the list to twenty.
            kept.append(i > 3 ? "," + i : "");
        }
        app.sendBroadcast(jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"servicenum\":\"23\",\"type\":\"1\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(kept + ",23", Modelhandler.getInstance().getNewMessage());
    }

    private Intent jpush(String action) {
        // Both the category and the target package are the app's own, so the broadcast reaches the
        // app's receiver.
        return new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
    }

    private static void assertEntries(Activity control, boolean... shown) {
        for (int i = 0; i < ENTRIES.length; i++) {
            // `shown` needs at least `ENTRIES.length` values; the failure message names the
            // failing entry's index.
            assertEquals("entry " + i, shown[i] ? View.VISIBLE : View.GONE, control.findViewById(ENTRIES[i]).getVisibility());
        }
    }

    private static AlertDialog waitForDialog(final String title) throws Exception {
        // Polls until the latest alert dialog has exactly this title; `String.valueOf` turns a
        // missing title into "null", which never matches.
        waitFor(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(Activity activity, int id) {
        // Casts the view to `TextView`, so the id must belong to a text view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 显示 label 这几个字的视图。 */
    private static View labelled(View view, String label) {
        // Depth-first search in child order; the first view whose text equals the label wins.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = labelled(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        // Reached when neither this view nor any descendant shows the label.
        return null;
    }
}
