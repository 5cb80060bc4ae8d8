/*
 * Drives the search screen in its dynamics, roadshow and contacts modes, and the recent-visitors
 * screen, end to end against the in-process backend. Each test seeds users, posts, roadshows or
 * visits through inherited helpers, logs one account in, opens a screen with Robolectric and waits
 * for its list adapter to reach an expected count before checking rows and the intents their
 * clicks start. The private helpers at the bottom share one pattern: search opens a SearchActivity
 * and seek reruns a query on it; row builds a fresh row view from the adapter so cells can be read
 * and clicked without layout.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import fragment.MyFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 搜索（动态、路演、人脉）和最近来访：从用户起步的页面走到底，对着进程内的后台替身。 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends AppTestSupport {
    /**
     * Four account phone numbers: ME is the one that logs in and searches or is visited, and the
     * others supply the content and visits.
     */
    private static final String ME = "13800000061", LI = "13800000062", WANG = "13800000063", ZHAO = "13800000064";

    /** 动态首页的搜索（"1"）：我看得到的、内容匹配的动态；视频行播放，点行看详情；没有匹配时提示。 */
    @Test
    public void searchDynamics() throws Exception {
        user(LI, "李华");
        user(WANG, "王五");
        user(ME, "王明");
        // Of the five dynamics, only this one and the video below should match for ME: the draft
        // (operate 0), the friends-only post by a non-friend (stranger 1) and the wheat post are
        // all expected to be left out.
        post(LI, "Business/dyadd", "content", "水稻新品种", "type", "1", "picture", "appinfo.png");
        post(LI, "Business/dyadd", "content", "水稻草稿", "type", "1", "operate", "0");
        post(WANG, "Business/dyadd", "content", "水稻只给好友看", "type", "1", "stranger", "1");
        post(LI, "Business/dyadd", "content", "小麦", "type", "1");
        post(LI, "Business/dyadd", "content", "水稻种植视频", "type", "0", "video", "v.mp4");
        logIn(ME, null);
        SearchActivity search = search("1", "水稻");
        final ListView list = list(search);
        waitFor("the dynamics", () -> list.getAdapter().getCount() == 2);
        // The video was posted last but is expected in row 0, ahead of the picture post made
        // first, so results come newest first.
        View video = row(list, 0);
        assertEquals("水稻种植视频", text(video, R.id.content_id));
        assertEquals("李华", text(video, R.id.name_id));
        assertEquals("生活动态", text(video, R.id.tv_type_main));
        assertEquals(View.VISIBLE, video.findViewById(R.id.voite_layout).getVisibility());
        video.findViewById(R.id.statr_img).performClick();
        // The video path is expected as the server origin joined with the stored key, e.g. origin
        // + "/v.mp4".
        assertEquals(server.origin() + "/v.mp4", assertStarted(VideoActivity.class).getStringExtra("path"));
        View picture = row(list, 1);
        assertEquals("水稻新品种", text(picture, R.id.content_id));
        assertEquals(View.VISIBLE, picture.findViewById(R.id.one_img_id).getVisibility());
        list.performItemClick(picture, 1, 1);
        Intent details = assertStarted(DynamicDetailsActivity.class);
        // dynid "1" is the id of the first dynamic posted in this test.
        assertEquals("1", details.getStringExtra("dynid"));
        assertEquals(Collections.singletonList(server.origin() + "/appinfo.png"), details.getSerializableExtra("photopath"));

        // Reuses the same activity, so this also checks that a second query with no hits hides the
        // list that still held the earlier results.
        seek(search, "玉米");
        waitForToast("没有匹配到玉米相关的动态");
        assertEquals(View.GONE, list.getVisibility());
    }

    /** 路演页的搜索（"2"）：审核通过的、标题匹配的路演；已结束的看回放，其余看路演详情；没有匹配时列表为空。 */
    @Test
    public void searchRoadshows() throws Exception {
        server.setUserStatus(user(LI, "李华"), "1");
        String[] titles = {"水稻路演回放", "水稻路演预告", "小麦路演", "水稻待审核"};
        // Seconds since the epoch for 1 June 2030; GregorianCalendar months start at 0, so 5 is
        // June, and the future date keeps the unended roadshows upcoming.
        long day = new GregorianCalendar(2030, 5, 1).getTimeInMillis() / 1000;
        for (int i = 0; i < titles.length; i++) {
            // Roadshows get numbers 1 to 4 in title order, so the titles map to ids "1" to "4".
            post(LI, "Business/showroad", "title", titles[i], "showtime", String.valueOf(day), "number", String.valueOf(i + 1),
                    "subjectname", "水稻项目", "type", "1");
            // Only the first three are approved; the fourth stays pending, so it must not appear
            // even though its title matches.
            if (i < 3) {
                server.reviewRoadshow(String.valueOf(i + 1), true, "通过");
            }
        }
        // Marks roadshow 1 as ended, which is what makes its row open the replay screen.
        server.setRoadshowGone("1");
        user(ME, "王明");
        logIn(ME, null);
        SearchActivity search = search("2", "水稻");
        final ListView list = list(search);
        // Two rows: the wheat roadshow fails the title match and the pending one fails review,
        // leaving the upcoming one in row 0 and the replay in row 1.
        waitFor("the roadshows", () -> list.getAdapter().getCount() == 2);
        assertEquals("水稻路演预告", text(row(list, 0), R.id.name_id_id));
        row(list, 1).findViewById(R.id.name_id_id).performClick();
        Intent replay = assertStarted(DemandLoadShow2Activity.class);
        // The replay room id is expected to be "roadshow" followed by the roadshow id, here 1.
        assertEquals("roadshow1", replay.getStringExtra("chat2_room_id"));
        assertEquals("1", replay.getStringExtra("key2_id"));
        row(list, 0).findViewById(R.id.time_id).performClick();
        Intent info = assertStarted(RoadshowInformationActivity.class);
        assertEquals("2", info.getStringExtra("isluyan"));
        // The info extra is a JSON array; its first object's roadshow title identifies which
        // roadshow was handed over.
        assertEquals("水稻路演预告", JSON.parseArray(info.getStringExtra("info")).getJSONObject(0)
                .getJSONObject("roadshow").getString("title"));

        seek(search, "玉米");
        waitFor("no roadshows", () -> list.getAdapter().getCount() == 0);
    }

    /** 通讯录的搜索（"3"）：点找到的好友与他聊天；没有匹配时提示。 */
    @Test
    public void searchPeople() throws Exception {
        String me = user(ME, "王明");
        // Only this user becomes ME's friend; the other user below also has "白" in the name but is
        // not a contact, so exactly one row is expected.
        befriend(ME, me, LI, user(LI, "白雪"));
        user(WANG, "白云");
        logIn(ME, null);
        SearchActivity search = search("3", "白");
        final ListView list = list(search);
        waitFor("the friend", () -> list.getAdapter().getCount() == 1);
        assertEquals("白雪", text(row(list, 0), R.id.contacts_namr_id));
        list.performItemClick(row(list, 0), 0, 0);
        Intent chat = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The chat is opened by a VIEW intent whose conversation URI carries the friend's phone as
        // targetId and the name URL-encoded in UTF-8 as title.
        assertEquals("rong://scientific.com.scientificapplication/conversation/private?targetId=" + LI + "&title="
                + URLEncoder.encode("白雪", "UTF-8"), chat.getData().toString());

        seek(search, "黑");
        waitForToast("没有查询到联系人，可以去试试别的！");
        assertEquals(0, list.getCount());
    }

    /** 最近来访：经主页来访过我的人（来两次的算一个），我的页面数出人数；列出身份、日期、头像，点头像看他的主页。 */
    @Test
    public void recentVisitors() throws Exception {
        String me = user(ME, "王明");
        String li = user(LI, "李华");
        perauth(LI, "2", "appinfo.png");
        server.setUserStatus(li, "1");
        user(WANG, "王五");
        // WANG records a visit straight through the backend, while LI visits below through the
        // app's profile page.
        post(WANG, "User/selfinfo", "userid", me);
        logIn(LI, null);
        // LI opens ME's page twice; together with WANG's visit the expected count is 2, so a
        // repeat visitor counts once.
        for (int i = 0; i < 2; i++) {
            Activity page = profile(me, "").get();
            assertEquals("王明", text(page.getWindow().getDecorView(), R.id.other_name));
        }
        logIn(ME, null);
        final View my = tab(MyFragment.class).getView();
        waitFor("the count", () -> text(my, R.id.recent_come).equals("最近来访2"));
        my.findViewById(R.id.recent_come).performClick();
        RecentVisitActivity visits = open(RecentVisitActivity.class);
        final ListView list = (ListView) visits.findViewById(R.id.recent_visit_list);
        waitFor("the visitors", () -> list.getAdapter().getCount() == 2);
        View row = rows(list).get("李华");
        // LI's personal authentication above used identity "2", which the row is expected to label
        // 资方.
        assertEquals("资方", text(row, R.id.identity_id));
        // The visit date is today's date in yyyy/MM/dd, read from row 0, since both visits
        // happened during this test.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(row(list, 0), R.id.time_id));
        row.findViewById(R.id.avater_id).performClick();
        Intent page = assertStarted(PersonDetailsActivity.class);
        assertEquals(li, page.getStringExtra("id"));
        assertEquals("1", page.getStringExtra("userlogin"));
        visits.findViewById(R.id.back_img).performClick();
        assertTrue(visits.isFinishing());
    }

    /** 来访者的身份：认证过的个人按身份，未认证的个人为未认证；认证过的机构按机构类型，未通过的机构为未验证；没有头像的用默认头像。 */
    @Test
    public void visitorLabels() throws Exception {
        String me = user(ME, "王明");
        String li = user(LI, "李华");
        perauth(LI, "0", "appinfo.png");
        server.setUserStatus(li, "1");
        user(WANG, "王五");
        server.setUserStatus(org(ZHAO, "西安市科技局", "3"), "1");
        org("13800000065", "西北大学", "1");
        // Each of the four accounts visits ME once, so the list should hold four rows, one per
        // label case.
        for (String phone : new String[]{LI, WANG, ZHAO, "13800000065"}) {
            post(phone, "User/selfinfo", "userid", me);
        }
        logIn(ME, null);
        RecentVisitActivity visits = Robolectric.buildActivity(RecentVisitActivity.class).setup().get();
        final ListView list = (ListView) visits.findViewById(R.id.recent_visit_list);
        waitFor("the visitors", () -> list.getAdapter().getCount() == 4);
        Map<String, View> rows = rows(list);
        assertEquals("供方", text(rows.get("李华"), R.id.identity_id));
        assertEquals("未认证", text(rows.get("王五"), R.id.identity_id));
        assertEquals("政府", text(rows.get("西安市科技局"), R.id.identity_id));
        assertEquals("未验证", text(rows.get("西北大学"), R.id.identity_id));
        // WANG never uploaded an avatar, so the row should fall back to img_22; LI's
        // authentication set one, so its row must not.
        assertEquals(R.mipmap.img_22, createdFrom(rows.get("王五")));
        assertNotEquals(R.mipmap.img_22, createdFrom(rows.get("李华")));
    }

    /** 搜索和最近来访拿不到答复（未登录、断网）：加载框关掉并提示。 */
    @Test
    public void failedSearchesAndVisitsCloseTheDialogAndTell() throws Exception {
        server.setUserStatus(user(LI, "李华"), "1");
        post(LI, "Business/showroad", "title", "水稻路演", "showtime", String.valueOf(new GregorianCalendar(2030, 5, 1)
                .getTimeInMillis() / 1000), "number", "1", "subjectname", "水稻项目", "type", "1");
        server.reviewRoadshow("1", true, "通过");
        // No account is logged in yet, so this search is expected to stop with a log-in prompt.
        search("3", "李");
        told("请先登录");
        user(ME, "王明");
        logIn(ME, null);
        final ListView roadshows = list(search("2", "水稻"));
        waitFor("the roadshow", () -> roadshows.getAdapter().getCount() == 1);

        // Points the app.server property at port 1 on the loopback address, where every later
        // request is expected to fail with a network error.
        System.setProperty("app.server", "http://127.0.0.1:1");
        // The roadshow list was loaded before the switch, so this click exercises the failing
        // detail request rather than the search.
        row(roadshows, 0).findViewById(R.id.time_id).performClick();
        told("加载失败,网络错误");
        search("1", "水稻");
        told("加载失败,网络错误");
        search("3", "李");
        told("加载失败,网络错误");
        // The visitors screen loads on setup, so building it is enough to trigger the failing
        // request.
        Robolectric.buildActivity(RecentVisitActivity.class).setup();
        told("网络错误");
    }


    /** 以 chat2_room_id 打开搜索页（动态首页 "1"、路演页 "2"、通讯录 "3" 这样打开它），搜 text。 */
    private static SearchActivity search(String kind, String text) {
        // The search kind goes in the KEY_Search_ID extra, and setup runs the activity through its
        // lifecycle so its views exist before the query is typed.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra(SearchActivity.KEY_Search_ID, kind)).setup().get();
        seek(search, text);
        return search;
    }

    /**
     * Types the query and presses the search button; tests call it again on the same activity to
     * run a second search.
     */
    private static void seek(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.et_seek)).setText(text);
        search.findViewById(R.id.btn_seek).performClick();
    }

    private static ListView list(SearchActivity search) {
        return (ListView) search.findViewById(R.id.ptrlv_main1);
    }

    private static View row(ListView list, int i) {
        // Passing null as the convert view makes the adapter build a new row on each call, so
        // every call returns an independent view.
        return list.getAdapter().getView(i, null, list);
    }

    /** 来访列表的行，按名字。 */
    private static Map<String, View> rows(ListView list) {
        // Keyed by the name cell, so rows with the same name overwrite one another; row is called
        // twice per index, and the map keeps the second view.
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.put(text(row(list, i), R.id.name_id), row(list, i));
        }
        return rows;
    }

    private static String text(View view, int id) {
        // The cell must be a TextView, otherwise the cast throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int createdFrom(View row) {
        Drawable avatar = ((ImageView) row.findViewById(R.id.avater_id)).getDrawable();
        // Returns 0 when the avatar has no drawable, so a not-equals check against a resource id
        // also passes for an empty image.
        return avatar == null ? 0 : shadowOf(avatar).getCreatedFromResId();
    }

    /** phone 的个人提交认证，身份 identity，头像 avatar（七牛 key）。 */
    private void perauth(String phone, String identity, String avatar) throws IOException {
        // The name and id-card fields are fixed; only identity and avatar vary between tests.
        post(phone, "User/perauth", "name", "李华", "idcard", "61010019900101001X", "idcardpic", "appinfo.png",
                "identity", identity, "avatar", avatar);
    }
}
