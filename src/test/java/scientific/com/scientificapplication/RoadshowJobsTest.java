/*
 * Drives the app's roadshow screens under Robolectric by tapping views as a user would, while each
 * test seeds and adjusts the `server` object: the tab's lists and showcase, live viewing and
 * replay, material download, the editor's checks, drafts, reviews and the paging of one's own
 * roadshows. Usually two accounts take part. A publishes and B watches, and the assertions expect
 * the first account registered in a test to get user id "1" and roadshows to get ids in publish
 * order. Shared fixtures fill the editor field by field, answer its pickers with files written to
 * a per-test temporary folder, and wait on asynchronous loads. The main looper is idled between
 * taps so that selection and layout events settle. Media players are captured as the shadow
 * creates them, so surface callbacks can be replayed to start new playback and to inspect
 * positions and release.
 */
package scientific.com.scientificapplication;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fragment.RoadShowFragment;
import io.rong.imkit.fragment.ConversationFragment;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 路演 jobs (issue 14) through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoadshowJobsTest extends AppTestSupport {
    /**
     * Used only as sign-up phone numbers. Whichever registers first in a test is expected to get
     * user id "1", and the other "2".
     */
    private static final String PHONE_A = "13800000011", PHONE_B = "13800000012";
    /** A day long past: a roadshow of that day has run its whole hour, so the server gives 1 hour as its position. */
    private static final int[] PAST = {2020, 5, 20}, DAY = {2030, 6, 1};
    /**
     * SLOT_1 is the first slot the editor offers, at index 1 after the placeholder entry. Once
     * SLOT_2 is taken on a day, it no longer appears in that day's list, as
     * createAndPublishARoadshow asserts.
     */
    private static final String SLOT_1 = "9:30-10:30", SLOT_2 = "10:40-11:40";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer the shadow creates, in creation order. play() takes the last one as the
     * player its surface callbacks just built.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Fresh for each test. pick() writes the files it hands to pickers here.
     */
    private File dir;

    @Before
    public void pickerAndPlayer() throws Exception {
        // Storage and camera access are granted up front so the editor opens its pickers instead
        // of asking for permissions. theEditorsChecks revokes read access to test that other
        // branch.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        dir = Files.createTempDirectory("picked").toFile();
        // Every source reports a two-hour duration (7200000 ms) and no preparation delay. The
        // one-hour position the server gives (3600000) therefore lies inside the video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2 * 3600000, 0));
        // Records each new player so play() can hand it back.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void theRoadshowTab() throws Exception {
        verified(PHONE_A, "张三");
        // Publishes demand roadshow "1" and result roadshow "2", both approved.
        twoReviewedRoadshows();
        // Featuring "1" fills the demand showcase. No result roadshow is featured, so the result
        // title below stays empty, and marking "2" as over makes its row open the replay page.
        server.featureRoadshow("1");
        server.setRoadshowGone("2");
        registerAndLogIn(PHONE_B, "李四", false);
        View tab = roadshowTab().getView();
        ListView needs = (ListView) tab.findViewById(R.id.list_1), results = (ListView) tab.findViewById(R.id.list_2);
        // Each list should hold exactly its one approved roadshow.
        waitFor("the lists", () -> needs.getAdapter().getCount() == 1 && results.getAdapter().getCount() == 1);
        assertEquals("欢迎来到科技成果转化平台", text(tab, R.id.myTextView));
        assertEquals("需求路演一", text(tab, R.id.demand_show_title));
        assertEquals("", text(tab, R.id.result_show_title));
        // 轮播
        ViewGroup pager = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.roll_view_pager)).getChildAt(0);
        // The banner pager's first page opens the web page with the title and image path the
        // server supplied.
        pager.getChildAt(0).performClick();
        Intent web = assertStarted(WebViweActivity.class);
        assertEquals("功能介绍", web.getStringExtra("title"));
        assertEquals(server.origin() + "/appinfo.png", web.getStringExtra("path"));
        // 推荐的需求路演：直播
        tab.findViewById(R.id.play_demand).performClick();
        // The showcase's play button passes the chat room, the roadshow id and a video URL from
        // the server's origin.
        Intent live = assertStarted(DemandLoadShowActivity.class);
        assertEquals("roadshow1", live.getStringExtra("chat_room_id"));
        assertEquals("1", live.getStringExtra("key_id"));
        assertTrue(live.getStringExtra("video_path").startsWith(server.origin() + "/"));
        // 需求列表的一行：说明；成果列表里已结束的一行：回放
        clickRow(tab, R.id.list_1, 0, "需求路演一", "2020-05-20 " + SLOT_1);
        RoadshowInformationActivity info = open(RoadshowInformationActivity.class);
        assertEquals("需求路演一", text(info, R.id.tv_luyanXiangqing));
        // Opened from the list row, the description hides its download button. Opened from the
        // live page, as in descriptionAndMaterial, it shows it.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.down_load_id).getVisibility());
        clickRow(tab, R.id.list_2, 0, "成果路演二", "2020-05-20 " + SLOT_2);
        // A row for a roadshow that is over opens the replay page, whose extras carry the
        // "2"-suffixed keys.
        Intent replay = assertStarted(DemandLoadShow2Activity.class);
        assertEquals("roadshow2", replay.getStringExtra("chat2_room_id"));
        assertEquals("2", replay.getStringExtra("key2_id"));
        tab.findViewById(R.id.et_Search22).performClick();
        // The search entry passes "2" under the replay's chat-room key.
        assertEquals("2", assertStarted(SearchActivity.class).getStringExtra("chat2_room_id"));
        tab.findViewById(R.id.more_id).performClick();
        assertStarted(ControlActivity.class);
    }

    @Test
    public void withoutNoticeOrBannerBothHide() throws Exception {
        // With empty notice and banner arrays, the tab hides both. roadshowTab's wait accepts a
        // hidden notice for exactly this case.
        server.seed().put("notice", new JSONArray());
        server.seed().put("appad", new JSONArray());
        registerAndLogIn(PHONE_B, "李四", false);
        View tab = roadshowTab().getView();
        assertEquals(View.GONE, tab.findViewById(R.id.myTextView).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.banner_layout).getVisibility());
    }

    @Test
    public void plusFollowsTheAccountStatus() throws Exception {
        // B starts unverified, so the first tap gets the verification prompt.
        String b = registerAndLogIn(PHONE_B, "李四", false);
        View plus = roadshowTab().getView().findViewById(R.id.image_publish);
        // Status codes as this test exercises them: unset leads to the verify prompt, "3" to the
        // in-progress dialog, "0" to a ban toast and "1" to the editor.
        tapUntilDialog(plus, "您当前状态为未认证,是否进行认证").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStarted(PersionAttestationActivity.class);
        server.setUserStatus(b, "3");
        tapUntilDialog(plus, "正在进行认证中...请稍等");
        server.setUserStatus(b, "0");
        // The ban shows as a toast rather than a dialog, so tapUntilDialog cannot wait for it. The
        // tap is repeated until the toast text matches.
        waitFor("the ban", () -> {
            plus.performClick();
            return "您的账号已经被封,请联系管理员!".equals(ShadowToast.getTextOfLatestToast());
        });
        server.setUserStatus(b, "1");
        // Cleared so the wait below reacts only to an activity started by these taps.
        shadowOf(app).clearNextStartedActivities();
        waitFor("the editor", () -> {
            plus.performClick();
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        assertStarted(IWantRoadShowActivity.class);
        // 机构：我的路演页的“创建路演”是同一道门，未认证时去机构认证
        registerAndLogIn(PHONE_A, "科技公司", true);
        MyRoadSahowActivity mine = Robolectric.buildActivity(MyRoadSahowActivity.class).setup().get();
        tapUntilDialog(mine.findViewById(R.id.image_project_chuangjianluyan), "您当前状态为未认证,是否进行认证")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStarted(CompanyAttestationActivity.class);
    }

    @Test
    public void watchALiveRoadshow() throws Exception {
        DemandLoadShowActivity live = openLive();
        assertEquals("新材料项目", text(live, R.id.project_id));
        assertEquals("需求路演一", text(live, R.id.apellation_id));
        assertEquals("需求路演", text(live, R.id.name_11_id));
        assertEquals("路演的简介", text(live, R.id.introduction_id));
        assertEquals("张三", text(live, R.id.name_id));
        // The chat room is embedded as a conversation fragment in the live page.
        assertTrue(live.getSupportFragmentManager().findFragmentById(R.id.chat_room) instanceof ConversationFragment);
        // 嘉宾是路演人，观众是来看的我
        AdapterView<?> leaders = (AdapterView<?>) live.findViewById(R.id.leader_id);
        // The audience holds one entry, B watching.
        assertEquals(1, ((AdapterView<?>) live.findViewById(R.id.audience_id)).getAdapter().getCount());
        live.findViewById(R.id.audience_more_id).performClick();
        // The list passed on is JSON, and B's user id "2" appears in it.
        assertTrue(assertStarted(MorePersionActivity.class).getStringExtra("list").contains("\"userid\":\"2\""));
        leaders.performItemClick(null, 0, 0);
        // The single guest is the publisher, user "1".
        assertEquals("1", assertStarted(PersonDetailsActivity.class).getStringExtra("id"));
        // 从服务器给的位置播放；全屏从那里接着播，回来后从全屏播到的位置接着播
        MediaPlayer player = play(live, R.id.play_id);
        // One hour in: the position the server gives for a roadshow on the PAST day.
        assertEquals(3600000, player.getCurrentPosition());
        Intent full = fullScreen(live, R.id.full_screen);
        assertEquals(3600000, full.getIntExtra("position", -1));
        // Returning from full screen with 3700000 makes the next playback start there instead of
        // at the server's 3600000.
        shadowOf(live).receiveResult(full, Activity.RESULT_OK, new Intent().putExtra("position", 3700000));
        assertEquals(3700000, play(live, R.id.play_id).getCurrentPosition());
        // 信息栏的收起和展开，关闭
        live.findViewById(R.id.infor_id).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.name_layout).getVisibility());
        live.findViewById(R.id.infor_id).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.name_layout).getVisibility());
        live.findViewById(R.id.close_id).performClick();
        // Closing hides both the information panel and the views container.
        assertEquals(View.GONE, live.findViewById(R.id.information_id).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.views_container).getVisibility());
    }

    @Test
    public void watchAReplay() throws Exception {
        verified(PHONE_A, "张三");
        // Publishes a result roadshow (demand false), so the replay's type label below reads as a
        // result roadshow.
        publish("新材料项目", "成果路演二", false, PAST, SLOT_2);
        server.reviewRoadshow("1", true, "通过");
        // Marked over, so its row in the result list opens the replay page.
        server.setRoadshowGone("1");
        registerAndLogIn(PHONE_B, "李四", false);
        clickRow(roadshowTab().getView(), R.id.list_2, 0, "成果路演二", "2020-05-20 " + SLOT_2);
        final DemandLoadShow2Activity replay = open(DemandLoadShow2Activity.class);
        final AdapterView<?> guests = (AdapterView<?>) replay.findViewById(R.id.leader_id1);
        // The title and guests load asynchronously, so both are waited for before the cover state
        // is checked.
        waitFor("the roadshow and its guests", () -> text(replay, R.id.name_11_id1).equals("成果路演") && guests.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, replay.findViewById(R.id.image_play_id1).getVisibility());
        assertEquals(View.VISIBLE, replay.findViewById(R.id.DynamicStatr_img1).getVisibility());
        // The cover and start image stay visible until start is tapped, then give way to the video
        // surface.
        replay.findViewById(R.id.DynamicStatr_img1).performClick();
        assertEquals(View.GONE, replay.findViewById(R.id.image_play_id1).getVisibility());
        assertEquals(View.GONE, replay.findViewById(R.id.DynamicStatr_img1).getVisibility());
        assertEquals(View.VISIBLE, replay.findViewById(R.id.play_id1).getVisibility());
        MediaPlayer player = play(replay, R.id.play_id1);
        assertTrue(player.isPlaying());
        // The replay's full-screen button also hands on the server's one-hour position.
        assertEquals(3600000, fullScreen(replay, R.id.full_screen1).getIntExtra("position", -1));
        replay.findViewById(R.id.down_load_id1).performClick();
        assertTrue(assertStarted(DownMeansActivity.class).getStringExtra("path").startsWith(server.origin() + "/"));
    }

    @Test
    public void descriptionAndMaterial() throws Exception {
        DemandLoadShowActivity live = openLive();
        // Tapping the name area of the live page opens the description page.
        live.findViewById(R.id.name_layout).performClick();
        RoadshowInformationActivity info = open(RoadshowInformationActivity.class);
        assertEquals("需求路演一", text(info, R.id.tv_luyanXiangqing));
        assertEquals("新材料项目", text(info, R.id.project_id));
        assertEquals("需求路演", text(info, R.id.name_11_id));
        assertEquals("技术需求方", text(info, R.id.identity_id));
        assertEquals("张三", text(info, R.id.name_id));
        assertEquals(View.VISIBLE, info.findViewById(R.id.down_load_id).getVisibility());
        info.findViewById(R.id.down_load_id).performClick();
        DownMeansActivity down = open(DownMeansActivity.class);
        String path = down.getIntent().getStringExtra("path");
        // Reset so the request count covers only the tap below.
        ShadowDownloadManager.reset();
        down.findViewById(R.id.down_means_down).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(Uri.parse(path), shadowOf(shadowOf(manager).getRequest(0)).getUri());
        // Fetching the path returns what pick() wrote for the PDF, "内容 " plus the file name, so
        // the material link serves the uploaded file.
        assertEquals("内容 material.pdf", new OkHttpClient().newCall(new Request.Builder().url(path).build()).execute().body().string());
        // 直播页自己的“下载”也是这份资料
        live.findViewById(R.id.down_load_id).performClick();
        assertEquals(path, assertStarted(DownMeansActivity.class).getStringExtra("path"));
    }

    @Test
    public void createAndPublishARoadshow() throws Exception {
        // B registers first so that its id can be given a reserved seat later.
        String b = registerAndLogIn(PHONE_B, "李四", false);
        verified(PHONE_A, "张三");
        // A's earlier roadshow takes SLOT_2 on DAY, which is why the slot list below lacks it.
        publish("新材料项目", "早一些的路演", true, DAY, SLOT_2);
        // 新开的 App：登录后的路演页，“+”进编辑页
        shadowOf(app).clearNextStartedActivities();
        // A fresh start from the splash screen reaches FirstActivity with A's session, and the
        // publisher's name then shows in the editor.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertStarted(FirstActivity.class);
        View plus = roadshowTab().getView().findViewById(R.id.image_publish);
        waitFor("the editor", () -> {
            plus.performClick();
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        IWantRoadShowActivity iwr = withProjects(open(IWantRoadShowActivity.class));
        assertEquals("张三", text(iwr, R.id.name_id));
        assertEquals("供方", text(iwr, R.id.identity_id));
        project(iwr, "新能源项目");
        ((EditText) iwr.findViewById(R.id.title_edit)).setText("新能源路演");
        // 再点已选的一项不会换成另一项
        iwr.findViewById(R.id.xiangmu_chose).performClick();
        iwr.findViewById(R.id.xiangmu_chose).performClick();
        assertEquals(R.mipmap.chose_true, icon(iwr, R.id.xiangmu_chose));
        assertEquals(R.mipmap.chose_img, icon(iwr, R.id.xuqiu_chose));
        date(iwr, DAY);
        Spinner slots = (Spinner) iwr.findViewById(R.id.time_spinner);
        // Worked case: the placeholder plus four free slots, with SLOT_2 missing because it is
        // taken on DAY.
        assertEquals(Arrays.asList("请选择场次", SLOT_1, "14:30-15:30", "15:40-16:40", "19:00-20:00"), items(slots));
        select(slots, 1);
        ((EditText) iwr.findViewById(R.id.introduction_edit)).setText("路演的简介");
        media(iwr);
        // The seat picker is started for a result with indexes "2". Answering with result code 19
        // and B's id shows B's name in the field.
        iwr.findViewById(R.id.remain_text).performClick();
        ShadowActivity.IntentForResult seats = shadowOf(iwr).getNextStartedActivityForResult();
        assertEquals(PartlyVisibleActivity.class.getName(), seats.intent.getComponent().getClassName());
        assertEquals("2", seats.intent.getStringExtra("indexes"));
        shadowOf(iwr).receiveResult(seats.intent, 19, new Intent().putExtra("userid", b).putExtra("username", "李四"));
        assertEquals("李四", text(iwr, R.id.remain_text));
        iwr.findViewById(R.id.btn_publish).performClick();
        waitForToast("操作成功");
        // A successful publish closes the editor.
        assertTrue(iwr.isFinishing());
        // 我的路演里是待审核的它；它的项目新建了，嘉宾有留了席位的人
        MyRoadSahowActivity mine = Robolectric.buildActivity(MyRoadSahowActivity.class).setup().get();
        // Two roadshows plus the footer row: the new one sorts first.
        View row = firstRow(mine, 2);
        assertEquals("新能源路演", text(row, R.id.voide_name_id));
        assertEquals("2030-06-01 " + SLOT_1, text(row, R.id.time_id));
        // The draft marker is hidden because this one was published, not saved.
        assertEquals(View.GONE, row.findViewById(R.id.no_finish_id).getVisibility());
        // A newly opened editor's project list now includes the project created through the
        // dialog.
        Spinner projects = (Spinner) Robolectric.buildActivity(IWantRoadShowActivity.class).setup().get().findViewById(R.id.project_text);
        waitFor("my projects", () -> items(projects).contains("新能源项目"));
        // Opening roadshow "2" directly should list two guests: the publisher and B in the
        // reserved seat.
        DemandLoadShowActivity live = Robolectric.buildActivity(DemandLoadShowActivity.class, new Intent()
                .putExtra("key_id", "2").putExtra("video_path", "").putExtra("chat_room_id", "")).setup().get();
        waitFor("the guests", () -> ((AdapterView<?>) live.findViewById(R.id.leader_id)).getAdapter().getCount() == 2);
    }

    @Test
    public void theEditorsChecks() throws Exception {
        verified(PHONE_A, "张三");
        // Without read access, the editor asks for permissions on opening and the cover tap starts
        // nothing.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // 没有权限时打开就请求权限；点封面不打开相册
        IWantRoadShowActivity iwr = withProjects(Robolectric.buildActivity(IWantRoadShowActivity.class).setup().get());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(iwr).getNextStartedActivityForResult().intent.getAction());
        // Drains the remaining started-for-result intents so that the next check sees only the
        // cover tap.
        while (shadowOf(iwr).getNextStartedActivityForResult() != null) {
            // 之前的页面打开的
        }
        iwr.findViewById(R.id.picter_1).performClick();
        assertNull(shadowOf(iwr).getNextStartedActivityForResult());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each refusal names the first missing field in this order: title, project, date, slot,
        // description, description length, cover, video.
        refused(iwr, "标题不能为空");
        ((EditText) iwr.findViewById(R.id.title_edit)).setText("新材料路演");
        refused(iwr, "你还没有选择项目");
        project(iwr, "新材料项目");
        refused(iwr, "你还没有选择时间");
        date(iwr, DAY);
        refused(iwr, "你还没有选择场次");
        select((Spinner) iwr.findViewById(R.id.time_spinner), 1);
        refused(iwr, "简介不能为空");
        // 501 characters are refused and 500 pass the length check, so the limit is inclusive at
        // 500.
        char[] long501 = new char[501];
        Arrays.fill(long501, '字');
        ((EditText) iwr.findViewById(R.id.introduction_edit)).setText(new String(long501));
        refused(iwr, "简介至多填写五百字");
        ((EditText) iwr.findViewById(R.id.introduction_edit)).setText(new String(long501, 0, 500));
        refused(iwr, "你还没有选择封面");
        iwr.findViewById(R.id.picter_1).performClick();
        pick(iwr, "cover.png");
        refused(iwr, "你还没有选择视频");
        iwr.findViewById(R.id.video_picker).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pick(iwr, "show.mp4");
        // 这期间别人占了这个场次
        publish("新材料项目", "抢先的路演", true, DAY, SLOT_1);
        iwr.findViewById(R.id.btn_publish).performClick();
        waitForToast("操作失败:该场次已被占用，请另选场次");
        // The editor stays open after a refused publish.
        assertFalse(iwr.isFinishing());
    }

    @Test
    public void aDraftReopensAndPublishesAndItsReviewShows() throws Exception {
        verified(PHONE_A, "张三");
        IWantRoadShowActivity iwr = Robolectric.buildActivity(IWantRoadShowActivity.class).setup().get();
        fill(iwr, "新材料项目", "需求路演一", true, DAY, SLOT_2);
        ShadowToast.reset();
        // Saving keeps the roadshow as a draft, shown by the marker checked below.
        iwr.findViewById(R.id.btn_save).performClick();
        waitForToast("操作成功");
        iwr = withProjects(Robolectric.buildActivity(IWantRoadShowActivity.class).setup().get());
        iwr.findViewById(R.id.my_road_show_id).performClick();
        MyRoadSahowActivity mine = open(MyRoadSahowActivity.class);
        // One roadshow plus the footer row.
        View row = firstRow(mine, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.no_finish_id).getVisibility());
        ((ListView) mine.findViewById(R.id.road_show_list)).performItemClick(row, 0, 0);
        // Tapping a draft reopens the editor in update mode for roadshow "1".
        Intent edit = assertStarted(IWantRoadShowActivity.class);
        assertTrue(edit.getBooleanExtra("update", false));
        assertEquals("1", edit.getStringExtra("road_show_id"));
        IWantRoadShowActivity draft = Robolectric.buildActivity(IWantRoadShowActivity.class, edit).setup().get();
        waitFor("the draft", () -> "需求路演一".equals(text(draft, R.id.title_edit)));
        Spinner slots = (Spinner) draft.findViewById(R.id.time_spinner);
        // The saved slot is selected only after the editor loads the draft and that day's slots,
        // hence the wait.
        waitFor("its slot", () -> SLOT_2.equals(slots.getSelectedItem()));
        assertEquals("编辑路演", text(draft, R.id.my_road_show_id));
        // The date field shows the draft's day in year, month and day form with two-digit month
        // and day.
        assertEquals("2030年06月01日", text(draft, R.id.time_text));
        assertEquals("路演的简介", text(draft, R.id.introduction_edit));
        assertEquals("新材料项目", ((Spinner) draft.findViewById(R.id.project_text)).getSelectedItem());
        assertEquals(R.mipmap.chose_true, icon(draft, R.id.xuqiu_chose));
        ShadowToast.reset();
        // Publishing from update mode changes the same roadshow. The list below still holds one
        // row, now without the draft marker.
        draft.findViewById(R.id.btn_publish).performClick();
        waitForToast("操作成功");
        // 还是那一个路演，已提交；审核意见在它的详情里
        server.reviewRoadshow("1", false, "资料不全");
        mine = Robolectric.buildActivity(MyRoadSahowActivity.class).setup().get();
        row = firstRow(mine, 1);
        assertEquals(View.GONE, row.findViewById(R.id.no_finish_id).getVisibility());
        ((ListView) mine.findViewById(R.id.road_show_list)).performItemClick(row, 0, 0);
        final RoadShowDetailsActivity details = open(RoadShowDetailsActivity.class);
        waitFor("the opinion", () -> "资料不全".equals(text(details, R.id.opinion_id)));
        assertEquals("需求路演一", text(details, R.id.name_id));
        // A later review replaces the opinion, and the details page, opened again, shows the
        // newest one.
        server.reviewRoadshow("1", true, "通过");
        ((ListView) mine.findViewById(R.id.road_show_list)).performItemClick(row, 0, 0);
        final RoadShowDetailsActivity again = open(RoadShowDetailsActivity.class);
        waitFor("the last opinion", () -> "通过".equals(text(again, R.id.opinion_id)));
    }

    @Test
    public void myRoadshowsLoadTenMoreAtATime() throws Exception {
        verified(PHONE_A, "张三");
        // Eleven drafts on the same day and slot. Saving as a draft is accepted each time.
        for (int i = 1; i <= 11; i++) {
            IWantRoadShowActivity iwr = Robolectric.buildActivity(IWantRoadShowActivity.class).setup().get();
            project(iwr, "新材料项目");
            ((EditText) iwr.findViewById(R.id.title_edit)).setText("路演" + i);
            date(iwr, DAY);
            select((Spinner) iwr.findViewById(R.id.time_spinner), 1);
            ((EditText) iwr.findViewById(R.id.introduction_edit)).setText("路演的简介");
            media(iwr);
            ShadowToast.reset();
            iwr.findViewById(R.id.btn_save).performClick();
            waitForToast("操作成功");
        }
        MyRoadSahowActivity mine = Robolectric.buildActivity(MyRoadSahowActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.road_show_list);
        // The first page holds ten roadshows plus the footer, making eleven rows.
        waitFor("page 1", () -> list.getAdapter().getCount() == 11);
        assertEquals("点击加载更多...", text(row(mine, 10), R.id.load_more_text));
        // Tapping the footer at position 10 loads the next page. Only one roadshow remains, so the
        // count becomes twelve.
        list.performItemClick(null, 10, 0);
        waitFor("page 2", () -> list.getAdapter().getCount() == 12);
        // Newest first: the eleventh saved is row 0 and the first saved is row 10.
        assertEquals("路演11", text(row(mine, 0), R.id.voide_name_id));
        assertEquals("路演1", text(row(mine, 10), R.id.voide_name_id));
        // Another tap on the footer, now at position 11, finds nothing more. The count stays at
        // twelve and the footer text changes.
        list.performItemClick(null, 11, 0);
        waitFor("the end", () -> "暂无更多..".equals(text(row(mine, 11), R.id.load_more_text)));
        assertEquals(12, list.getAdapter().getCount());
    }

    // —— fixtures

    private String verified(String phone, String name) throws Exception {
        String id = registerAndLogIn(phone, name, false);
        // Status "1" is the verified state that lets "+" open the editor.
        server.setUserStatus(id, "1");
        return id;
    }

    /** A's demand roadshow of a past day, approved and featured; B logged in watches it from the 路演 tab. */
    private DemandLoadShowActivity openLive() throws Exception {
        verified(PHONE_A, "张三");
        // A demand roadshow on the PAST day, approved and featured so that the showcase image
        // opens it.
        publish("新材料项目", "需求路演一", true, PAST, SLOT_1);
        server.reviewRoadshow("1", true, "通过");
        server.featureRoadshow("1");
        registerAndLogIn(PHONE_B, "李四", false);
        View tab = roadshowTab().getView();
        ListView needs = (ListView) tab.findViewById(R.id.list_1);
        waitFor("the list", () -> needs.getAdapter().getCount() == 1);
        // The showcase image of the featured demand roadshow opens its live page.
        tab.findViewById(R.id.demand_img).performClick();
        final DemandLoadShowActivity live = open(DemandLoadShowActivity.class);
        final AdapterView<?> guests = (AdapterView<?>) live.findViewById(R.id.leader_id);
        final AdapterView<?> audience = (AdapterView<?>) live.findViewById(R.id.audience_id);
        // The title, guests and audience load separately, so all three are waited for.
        waitFor("the roadshow, its guests and audience", () -> "需求路演一".equals(text(live, R.id.apellation_id))
                && guests.getAdapter().getCount() == 1 && audience.getAdapter().getCount() == 1);
        return live;
    }

    /** The 路演 tab of FirstActivity, loaded. */
    static RoadShowFragment roadshowTab() throws Exception {
        // Cleared so that the caller's assertStarted sees only activities started from the tab.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        FirstActivity first = withFeed(Robolectric.buildActivity(FirstActivity.class).setup().get());
        first.findViewById(R.id.first_tab_roadshow).performClick();
        // After the tab is tapped, the roadshow fragment is taken as the manager's second
        // fragment.
        final RoadShowFragment tab = (RoadShowFragment) first.getSupportFragmentManager().getFragments().get(1);
        // Either the notice text or a hidden notice shows that the tab's first load has come back.
        waitFor("the roadshow tab", () -> !text(tab.getView(), R.id.myTextView).isEmpty()
                || tab.getView().findViewById(R.id.myTextView).getVisibility() == View.GONE);
        // Lets the lists lay out their rows before the caller reads them.
        idle();
        return tab;
    }

    /** 一个需求路演和一个成果路演，都已审核通过。 */
    private void twoReviewedRoadshows() throws Exception {
        publish("新材料项目", "需求路演一", true, PAST, SLOT_1);
        publish("新材料项目", "成果路演二", false, PAST, SLOT_2);
        server.reviewRoadshow("1", true, "通过");
        server.reviewRoadshow("2", true, "通过");
    }

    /** The editor, filled and published (or saved) by the logged-in user. */
    private void publish(String project, String title, boolean demand, int[] day, String slot) throws Exception {
        IWantRoadShowActivity iwr = Robolectric.buildActivity(IWantRoadShowActivity.class).setup().get();
        fill(iwr, project, title, demand, day, slot);
        // Reset so that waitForToast cannot match a success toast from an earlier step.
        ShadowToast.reset();
        iwr.findViewById(R.id.btn_publish).performClick();
        waitForToast("操作成功");
    }

    /** Fills the editor as a user would: the project (新建 when not listed), title, type, date, slot, description, cover, video, PDF. */
    private void fill(IWantRoadShowActivity iwr, String project, String title, boolean demand, int[] day, String slot) throws Exception {
        project(iwr, project);
        ((EditText) iwr.findViewById(R.id.title_edit)).setText(title);
        // A demand roadshow takes the xuqiu option, and otherwise the xiangmu option.
        iwr.findViewById(demand ? R.id.xuqiu_chose : R.id.xiangmu_chose).performClick();
        date(iwr, day);
        Spinner slots = (Spinner) iwr.findViewById(R.id.time_spinner);
        // The slot must be one offered for that day. Its index counts the placeholder at 0.
        select(slots, items(slots).indexOf(slot));
        ((EditText) iwr.findViewById(R.id.introduction_edit)).setText("路演的简介");
        media(iwr);
    }

    /** The editor, once the list of my projects it asks for on opening has come. */
    private static IWantRoadShowActivity withProjects(IWantRoadShowActivity iwr) throws Exception {
        final Spinner projects = (Spinner) iwr.findViewById(R.id.project_text);
        // Two or more entries are taken as the sign that the fetched project list has arrived.
        waitFor("the project list", () -> projects.getAdapter().getCount() >= 2);
        return iwr;
    }

    private void project(IWantRoadShowActivity iwr, String name) throws Exception {
        final Spinner projects = (Spinner) withProjects(iwr).findViewById(R.id.project_text);
        if (!items(projects).contains(name)) {
            // The last entry opens the dialog for naming a new project. Its view is an EditText.
            select(projects, projects.getAdapter().getCount() - 1);
            AlertDialog named = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(named).getView()).setText(name);
            named.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the spinner take the new name before it is looked up by name below.
            idle();
        }
        select(projects, items(projects).indexOf(name));
    }

    private void date(IWantRoadShowActivity iwr, int[] day) throws Exception {
        iwr.findViewById(R.id.time_text).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so {2030, 6, 1} becomes updateDate(2030, 5, 1),
        // which is June 1.
        date.updateDate(day[0], day[1] - 1, day[2]);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Spinner slots = (Spinner) iwr.findViewById(R.id.time_spinner);
        // More than the placeholder means the day's slots have come back.
        waitFor("the slots", () -> slots.getAdapter().getCount() > 1);
    }

    private void media(IWantRoadShowActivity iwr) throws Exception {
        iwr.findViewById(R.id.picter_1).performClick();
        pick(iwr, "cover.png");
        iwr.findViewById(R.id.video_picker).performClick();
        // The video picker first asks in a list dialog. Item 1 leads to the file picker answered
        // below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pick(iwr, "show.mp4");
        // The date_text view opens the picker for the PDF material.
        iwr.findViewById(R.id.date_text).performClick();
        pick(iwr, "material.pdf");
    }

    /** Answers the picker the activity started with a file of that name, and waits for its upload. */
    private void pick(Activity activity, String name) throws Exception {
        File file = new File(dir, name);
        // The content is "内容 " plus the file name, which descriptionAndMaterial reads back from
        // the download URL.
        Files.write(file.toPath(), ("内容 " + name).getBytes(StandardCharsets.UTF_8));
        answerPicker(activity, file);
    }

    private void refused(IWantRoadShowActivity iwr, String toast) throws Exception {
        // Lets pending selections and uploads settle so the refusal reflects the fields as set.
        idle();
        iwr.findViewById(R.id.btn_publish).performClick();
        // The toast is read right after the tap with no wait, since these checks give their
        // message before any request is sent.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Taps until the account status the tap acts on is the new one (each tap asks for it anew), and the dialog shows. */
    static AlertDialog tapUntilDialog(View plus, String title) throws Exception {
        waitFor(title, () -> {
            plus.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The latest dialog counts only while it is showing and its title matches. A prompt
            // left over from an earlier status does not match.
            return dialog != null && dialog.isShowing() && title.equals(shadowOf(dialog).getTitle().toString());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Starts playing as the surface appears, and gives the new player once it is prepared. */
    private MediaPlayer play(Activity activity, int surface) throws Exception {
        SurfaceHolder holder = ((SurfaceView) activity.findViewById(surface)).getHolder();
        // Destroying and recreating the surface for each registered callback makes the activity
        // drop its old player and build a new one. aPlayerIsReleasedWithItsSurface relies on this.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) activity.findViewById(surface)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(holder);
            callback.surfaceCreated(holder);
        }
        // The create listener puts the new player at the end of players.
        final MediaPlayer player = players.get(players.size() - 1);
        waitFor("the video", player::isPlaying);
        return player;
    }

    private Intent fullScreen(Activity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult full = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoActivity.class.getName(), full.intent.getComponent().getClassName());
        // Full screen is started for a result with request code 100. Its returned position is used
        // in watchALiveRoadshow.
        assertEquals(100, full.requestCode);
        return full.intent;
    }

    /** Taps the name of a row of the tab's list, after checking what it shows. */
    private void clickRow(View tab, int list, int position, String name, String date) throws Exception {
        ListView listView = (ListView) tab.findViewById(list);
        waitFor("the list", () -> listView.getAdapter().getCount() > position);
        // getView with no recycled view builds a fresh row bound to that item, with its own click
        // handlers.
        View row = listView.getAdapter().getView(position, null, listView);
        assertEquals(name, text(row, R.id.name_id_id));
        assertEquals(date, text(row, R.id.time_id));
        // Cleared so the caller's assertStarted sees only what this tap starts.
        shadowOf(app).clearNextStartedActivities();
        row.findViewById(R.id.name_id_id).performClick();
    }

    private static View row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.road_show_list);
        return list.getAdapter().getView(position, null, list);
    }

    /** The first row of my roadshows, once the list shows that many. */
    private static View firstRow(final MyRoadSahowActivity mine, final int rows) throws Exception {
        // The list has one footer row beyond the roadshows, so two roadshows show as three rows.
        waitFor(rows + " of my roadshows", () -> ((ListView) mine.findViewById(R.id.road_show_list)).getAdapter().getCount() == rows + 1);
        return row(mine, 0);
    }

    static void select(Spinner spinner, int position) {
        // Idling before lets adapter updates land. Idling after lets the selection listener run.
        idle();
        spinner.setSelection(position);
        idle();
    }

    /** Lets a frame pass (layout, selection events), as between two taps of a user. */
    private static void idle() {
        // Advances the main looper by 100 ms, running the tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // The spinners used here hold String items.
            items.add((String) spinner.getAdapter().getItem(i));
        }
        return items;
    }

    /** The resource the image view shows. */
    private static int icon(Activity activity, int id) {
        // Compares the resource id the drawable was created from with the chosen and unchosen
        // icons.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void failedLoadsAndUploadsSaySo() throws Exception {
        verified(PHONE_A, "张三");
        twoReviewedRoadshows();
        // A, still logged in, opens the tab, and its lists fill before the connection is cut.
        View tab = roadshowTab().getView();
        ListView needs = (ListView) tab.findViewById(R.id.list_1), results = (ListView) tab.findViewById(R.id.list_2);
        waitFor("the lists", () -> needs.getAdapter().getCount() == 1 && results.getAdapter().getCount() == 1);
        IWantRoadShowActivity iwr = Robolectric.buildActivity(IWantRoadShowActivity.class).setup().get();
        fill(iwr, "新材料项目", "需求路演三", true, DAY, SLOT_2);
        // Points the app.server property at port 1 on the local host, so requests made after this
        // are expected to fail to connect.
        System.setProperty("app.server", "http://127.0.0.1:1");
        // 断网时换封面：说上传失败，封面不算选了
        iwr.findViewById(R.id.picter_1).performClick();
        File cover = new File(dir, "cover2.png");
        Files.write(cover.toPath(), "内容 cover2.png".getBytes(StandardCharsets.UTF_8));
        // Answered by hand, because pick() waits for an upload that cannot succeed here.
        shadowOf(iwr).receiveResult(shadowOf(iwr).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(cover)));
        waitForToast("上传失败");
        assertFalse(anyLoading());
        // The failed upload also drops the cover chosen earlier by fill.
        refused(iwr, "你还没有选择封面");
        // 6.0 以下的系统点封面也打开相册
        int sdk = Build.VERSION.SDK_INT;
        // SDK 22 is below 6.0's level 23, so the cover tap opens the gallery without a permission
        // check. The finally block restores the real level for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            iwr.findViewById(R.id.picter_1).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(Intent.ACTION_PICK, shadowOf(iwr).getNextStartedActivityForResult().intent.getAction());
        // 断网时点两个列表里的路演：加载框关掉，说加载失败
        for (ListView list : new ListView[]{needs, results}) {
            ShadowToast.reset();
            // Each row is rebuilt from the adapter and its name tapped. The load fails, the toast
            // says so, and no loading dialog remains.
            list.getAdapter().getView(0, null, list).findViewById(R.id.name_id_id).performClick();
            waitForToast("加载失败");
            assertFalse(anyLoading());
        }
    }

    @Test
    public void aPlayerIsReleasedWithItsSurface() throws Exception {
        DemandLoadShowActivity live = openLive();
        MediaPlayer first = play(live, R.id.play_id);
        // The second play destroys the surface first, which must end the first player.
        play(live, R.id.play_id);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        server.setRoadshowGone("1");
        // Once roadshow "1" is marked over, its replay page is opened directly by the "2"-suffixed
        // id key.
        DemandLoadShow2Activity replay = Robolectric.buildActivity(DemandLoadShow2Activity.class,
                new Intent().putExtra("key2_id", "1")).setup().get();
        AdapterView<?> guests = (AdapterView<?>) replay.findViewById(R.id.leader_id1);
        waitFor("the replay and its guests", () -> text(replay, R.id.name_11_id1).equals("需求路演") && guests.getAdapter().getCount() == 1);
        replay.findViewById(R.id.DynamicStatr_img1).performClick();
        // The replay page releases its player with the surface in the same way.
        first = play(replay, R.id.play_id1);
        play(replay, R.id.play_id1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }
}
