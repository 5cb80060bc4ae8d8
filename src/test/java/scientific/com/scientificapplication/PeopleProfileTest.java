/*
 * Exercises the profile pages end to end. It covers another user's profile with its common
 * friends, partners, follow mark and tabs; the message wall and its replies; the logged-in user's
 * own page, including a background upload; and the rules or policy tabs, which depend on the kind
 * of organisation. Tests seed accounts and records through the inherited helpers and post, open
 * screens with profile, wait for tab fragments with shown, and then check both the views and what
 * the backend now holds. Several tests cut the network by changing the app.server system property,
 * and the last one swaps in a MockWebServer to feed null and empty fields.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import comment.Comm;
import entity.Comment;
import entity.ExpertEntity;
import fragment.DataMyFragment;
import fragment.MessageFragment;
import fragment.MessageMyFragment;
import fragment.MyFragment;
import fragment.PolicyFragment;
import fragment.PolicyMyFragment;
import fragment.zhengceFragment;
import fragment.zhengceFragment_2;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 人脉：别人的主页、留言板、我的页面、制度和政策。 */
@RunWith(RobolectricTestRunner.class)
public class PeopleProfileTest extends AppTestSupport {
    /**
     * Four account keys; B and C act as people or as organisations depending on the test.
     */
    static final String ME = "13800000011", B = "13800000012", C = "13800000013", D = "13800000014";

    @Test
    public void anotherUsersProfile() throws Exception {
        String me = user(ME, "王明");
        String b = org(B, "西北大学", "2");
        String c = user(C, "陈晨");
        befriend(ME, me, C, c);
        // C is a friend of both the viewer and B, which makes up the one common friend expected
        // below.
        befriend(B, b, C, c);
        // 陈晨参加了西北大学的项目
        String project = post(B, "Business/establish", "operate", "1", "title", "水稻", "content", "新品种", "covers", "c.png",
                "styleid", "0").getString("id");
        server.setProjectStatus(project, "2");
        post(C, "Business/joinmsg", "subjectid", project, "styleid", "1");
        // B then handles C's join request, using the tableid of the first entry in B's message
        // list.
        post(B, "Business/setquest", "operate", "1",
                "id", post(B, "Manage/get_msg_all").getJSONArray("info").getJSONObject(0).getString("tableid"));
        logIn(ME, null);
        final PersonDetailsActivity p = profile(b).get();
        assertEquals("1位共同好友", text(p, R.id.tv_gongtonghaoyou));
        // 合作单位（共同好友之后问的）：项目的其他成员，不含它自己
        waitFor("the partners", () -> p.findViewById(R.id.image_hezuo_touxiang1).getVisibility() == View.VISIBLE);
        assertEquals("西北大学", text(p, R.id.other_name));
        // Only one partner exists, so the second avatar stays hidden.
        assertEquals(View.GONE, p.findViewById(R.id.image_hezuo_touxiang2).getVisibility());
        p.findViewById(R.id.image_hezuo_touxiang1).performClick();
        // Clicking a partner avatar starts another profile with that member's id.
        assertEquals(c, assertStarted(PersonDetailsActivity.class).getStringExtra("id"));
        assertEquals("最近来访1", text(p, R.id.recent_visit));
        // 关注机构
        assertEquals(View.GONE, p.findViewById(R.id.guanzhu).getVisibility());
        p.findViewById(R.id.guanzhukuang).performClick();
        waitFor("the follow mark", () -> p.findViewById(R.id.guanzhu).getVisibility() == View.VISIBLE);
        // 共同好友
        p.findViewById(R.id.tv_gongtonghaoyou).performClick();
        ListView same = open(CommonFriendActivity.class).findViewById(R.id.common_friend_list);
        assertEquals(1, same.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the name can be read without
        // relying on layout.
        assertEquals("陈晨", ((TextView) same.getAdapter().getView(0, null, same).findViewById(R.id.name_id)).getText().toString());
        // 加好友
        p.findViewById(R.id.image_add_friend).performClick();
        assertEquals("西北大学", text(open(AddFriendActivity.class), R.id.name_id));
        // 留言 tab
        p.findViewById(R.id.linear_Message).performClick();
        // The message tab replaces the fragment in the profile's container, and shown waits for
        // that swap.
        shown(p.getSupportFragmentManager(), R.id.fragment_touxiang, MessageFragment.class);
    }

    /** 关注的标记是那个主页的人的（selfinfo 的 focus），不是上一次点关注留下的。 */
    @Test
    public void theFollowMarkBelongsToTheProfile() throws Exception {
        user(ME, "王明");
        String b = org(B, "西北大学", "2");
        String d = org(D, "东方机构", "2");
        logIn(ME, null);
        final PersonDetailsActivity first = profile(b).get();
        assertEquals("西北大学", text(first, R.id.other_name));
        first.findViewById(R.id.guanzhukuang).performClick();
        waitFor("the follow mark", () -> first.findViewById(R.id.guanzhu).getVisibility() == View.VISIBLE);
        // A second profile opened right after following the first must start with its mark hidden,
        // so a follow result cannot carry over to another profile.
        final PersonDetailsActivity other = profile(d).get();
        assertEquals("东方机构", text(other, R.id.other_name));
        assertEquals(View.GONE, other.findViewById(R.id.guanzhu).getVisibility());
        // Reopening the first profile must show the mark again, taken from that profile's own
        // answer.
        final PersonDetailsActivity again = profile(b).get();
        waitFor("the follow mark", () -> again.findViewById(R.id.guanzhu).getVisibility() == View.VISIBLE);
    }

    /** 从主页打开另一个人的主页再返回，这个主页的 tab 仍是这个人的：留言留给他。 */
    @Test
    public void aNestedProfileAndBack() throws Exception {
        String me = user(ME, "王明");
        String b = user(B, "白雪");
        String c = user(C, "陈晨");
        befriend(ME, me, C, c);
        befriend(B, b, C, c);
        logIn(ME, null);
        ActivityController<PersonDetailsActivity> first = profile(b);
        final PersonDetailsActivity p = first.get();
        assertEquals("1位共同好友", text(p, R.id.tv_gongtonghaoyou));
        p.findViewById(R.id.tv_gongtonghaoyou).performClick();
        ListView same = open(CommonFriendActivity.class).findViewById(R.id.common_friend_list);
        same.performItemClick(null, 0, 0);
        // The lifecycle calls follow the order Android uses: the first profile is paused and
        // stopped before the nested one starts, and on return it restarts and resumes before the
        // nested one is stopped and destroyed.
        first.pause().stop();
        ActivityController<PersonDetailsActivity> nested = profile(assertStarted(PersonDetailsActivity.class));
        assertEquals("陈晨", text(nested.get(), R.id.other_name));
        nested.pause();
        first.restart().start().resume();
        nested.stop().destroy();
        p.findViewById(R.id.linear_Message).performClick();
        leaveMessage(p, "你好");
        // One message must land on B's wall and none on C's, proving that the first profile's tabs
        // still use B's id after the nested profile ran.
        assertEquals(1, post(ME, "Business/queryliuyan", "id", b).getJSONArray("info").size());
        assertEquals(0, post(ME, "Business/queryliuyan", "id", c).getJSONArray("info").size());
    }

    @Test
    public void theMessageWall() throws Exception {
        String me = user(ME, "王明");
        String b = user(B, "白雪");
        user(C, "陈晨");
        // C leaves one message on B's wall and B replies to it twice, so the message already has
        // two replies before the UI opens.
        post(C, "Business/leav", "userid", b, "content", "陈晨的留言");
        post(B, "Business/reply", "pid", "1", "content", "回复陈晨");
        post(B, "Business/reply", "pid", "1", "content", "再回复陈晨");
        logIn(ME, null);
        PersonDetailsActivity p = profile(b).get();
        p.findViewById(R.id.linear_Message).performClick();
        final ListView wallOfB = messages(shown(p.getSupportFragmentManager(), R.id.fragment_touxiang, MessageFragment.class));
        waitFor("陈晨的留言", () -> wallOfB.getAdapter().getCount() == 1);
        leaveMessage(p, "王明的留言");
        ListView mine = messages(shown(p.getSupportFragmentManager(), R.id.fragment_touxiang, MessageFragment.class));
        // After posting, the wall holds the earlier message plus the new one.
        assertEquals(2, mine.getAdapter().getCount());
        // 自己的留言板：回复、删除
        logIn(B, null);
        MyFragment my = tab(MyFragment.class);
        my.getView().findViewById(R.id.linear_Message_my).performClick();
        final View wall = shown(my.getChildFragmentManager(), R.id.fragment_touxiang_my, MessageMyFragment.class);
        final ListView list = messages(wall);
        // There are two rows, with the newest message in row 0, as the reply assertions below rely
        // on.
        waitFor("my wall", () -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.image_reply_delete).performClick();
        // The latest dialog is the row's action menu; this option opens the reply box instead of
        // deleting.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.linear_establish11).performClick();
        assertEquals(View.VISIBLE, wall.findViewById(R.id.Relative).getVisibility());
        ((EditText) wall.findViewById(R.id.content_liuyan)).setText("谢谢");
        // Sending the reply hides the box again once the request returns.
        wall.findViewById(R.id.liu_img).performClick();
        waitFor("the reply", () -> wall.findViewById(R.id.Relative).getVisibility() == View.GONE);
        // 每条留言显示自己的回复
        assertEquals("谢谢", reply(list, 0));
        assertEquals("回复陈晨", reply(list, 1));
        // Row 1's nested reply list must be tall enough to show both of its replies inside the
        // scrolling outer list.
        assertTrue(allRowsShown((ListView) list.getChildAt(1).findViewById(R.id.pinlun_list)));
        assertEquals("谢谢", post(B, "Business/queryliuyan", "id", b).getJSONArray("info").getJSONObject(0)
                .getJSONArray("huifu").getJSONObject(0).getString("content"));
        list.getChildAt(1).findViewById(R.id.image_reply_delete).performClick();
        // This dialog option deletes the older message.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.linear_Participate11).performClick();
        waitForToast("删除成功");
        assertEquals(1, list.getAdapter().getCount());
        // The backend count confirms that the delete reached the server and did not only change
        // the adapter.
        assertEquals(1, post(B, "Business/queryliuyan", "id", b).getJSONArray("info").size());
    }

    @Test
    public void myPage() throws Exception {
        String me = user(ME, "王明");
        user(B, "白雪");
        // B fetching my info is what the page is expected to count as one recent visit.
        post(B, "User/selfinfo", "userid", me);
        logIn(ME, null);
        MyFragment my = tab(MyFragment.class);
        final View v = my.getView();
        assertEquals("王明", ((TextView) v.findViewById(R.id.nicname)).getText().toString());
        waitFor("the visitors", () -> ((TextView) v.findViewById(R.id.recent_come)).getText().toString().equals("最近来访1"));
        v.findViewById(R.id.image_publish_my).performClick();
        assertStarted(SettingActivity.class);
        v.findViewById(R.id.to_control).performClick();
        assertStarted(ControlActivity.class);
        v.findViewById(R.id.recent_come).performClick();
        assertStarted(RecentVisitActivity.class);
        // 换背景：从图库选图，裁剪，上传，保存
        ShadowActivity first = shadowOf(my.getActivity());
        v.findViewById(R.id.relative_beijing_layout).performClick();
        // The background click starts a gallery pick for a result; the shadow captures it instead
        // of launching anything.
        ShadowActivity.IntentForResult pick = first.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning a content URI makes the fragment start a crop on it next.
        first.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = first.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Writes the test bytes to the file the crop intent names as its output, so the fragment
        // uploads exactly these bytes.
        Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), picture);
        first.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Polls the backend until the user's record holds a non-empty background.
        waitFor("the new background", () -> !post(ME, "User/selfinfo").getJSONObject("user").getString("bkground").isEmpty());
        // 下次登录还是这张
        logIn(ME, null);
        // After a fresh login, the stored user's background URL must serve back the same bytes.
        String url = Comm.getMyUser().getBkground();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(picture, readAll(in));
        }
    }

    @Test
    public void policiesOfAnOrganisation() throws Exception {
        user(ME, "王明");
        String b = org(B, "西北大学", "1");
        // The third argument sets the kind of organisation: kind 1 gets the rules tab and kind 3
        // the policy tab, as the assertions below expect.
        String g = org(C, "高新区管委会", "3");
        // Records kept for B's account fill the three lists of its rules tab; the one kept for G
        // fills its policy tab.
        server.keepForAccount(b, "expert", new JSONObject().fluentPut("name", "张教授").fluentPut("zhicheng", "教授"));
        server.keepForAccount(b, "department", new JSONObject().fluentPut("name", "科研处").fluentPut("jianjie", "管理科研项目"));
        server.keepForAccount(b, "system", new JSONObject().fluentPut("jianjie", "科研经费管理办法"));
        server.keepForAccount(g, "policy", new JSONObject().fluentPut("name", "科技成果转化奖励办法"));
        logIn(ME, null);
        // 高校的主页有“制度”，政府的有“政策”
        final PersonDetailsActivity university = profile(b).get();
        waitFor("the policy tab", () -> university.findViewById(R.id.linearlayout_zhidu).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, university.findViewById(R.id.linearlayout_zhengce).getVisibility());
        university.findViewById(R.id.linearlayout_zhidu).performClick();
        assertSystem(shown(university.getSupportFragmentManager(), R.id.fragment_touxiang, PolicyFragment.class));
        final PersonDetailsActivity government = profile(g).get();
        waitFor("the policy tab", () -> government.findViewById(R.id.linearlayout_zhengce).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, government.findViewById(R.id.linearlayout_zhidu).getVisibility());
        government.findViewById(R.id.linearlayout_zhengce).performClick();
        assertPolicy(shown(government.getSupportFragmentManager(), R.id.fragment_touxiang, zhengceFragment.class));
        // 自己的“我的”页面
        logIn(B, "西北大学");
        MyFragment my = tab(MyFragment.class);
        my.getView().findViewById(R.id.linearlayout_zhidu_my).performClick();
        assertSystem(shown(my.getChildFragmentManager(), R.id.fragment_touxiang_my, PolicyMyFragment.class));
        logIn(C, "高新区管委会");
        my = tab(MyFragment.class);
        my.getView().findViewById(R.id.linearlayout_zhengce_my).performClick();
        assertPolicy(shown(my.getChildFragmentManager(), R.id.fragment_touxiang_my, zhengceFragment_2.class));
    }

    /** 等 tab 容器 id 里换成 cls 的页面，给出它的视图。 */
    private static View shown(FragmentManager fm, int id, Class<? extends Fragment> cls) throws Exception {
        // Both checks are needed: the old fragment may still sit in the container, and a new one
        // has no view until it is created.
        waitFor(cls.getSimpleName(), () -> cls.isInstance(fm.findFragmentById(id)) && fm.findFragmentById(id).getView() != null);
        return fm.findFragmentById(id).getView();
    }

    private static void assertSystem(View tab) throws Exception {
        final ListView experts = tab.findViewById(R.id.lv_Expert_Policy_My);
        final ListView departments = tab.findViewById(R.id.lv_System_Policy_My);
        final ListView rules = tab.findViewById(R.id.zhiducontent);
        // Each list must hold exactly the one record stored for the account.
        waitFor("the experts, departments and rules", () -> experts.getAdapter().getCount() == 1
                && departments.getAdapter().getCount() == 1 && rules.getAdapter().getCount() == 1);
        assertEquals("张教授", ((ExpertEntity) experts.getAdapter().getItem(0)).getName());
        // 三个列表整个显示在能滚动的页面里
        waitFor("every row shown", () -> allRowsShown(experts) && allRowsShown(departments) && allRowsShown(rules));
    }

    private static void assertPolicy(View tab) throws Exception {
        final ListView policies = tab.findViewById(R.id.lv_zhengce);
        waitFor("the policies", () -> policies.getAdapter().getCount() == 1);
    }

    /** 打开 id 那个人的主页，如同点他的头像。 */
    private static ActivityController<PersonDetailsActivity> profile(String id) throws Exception {
        return profile(id, "");
    }

    /** 在主页的留言 tab 写一条留言提交。 */
    private static void leaveMessage(PersonDetailsActivity p, String content) throws Exception {
        View tab = shown(p.getSupportFragmentManager(), R.id.fragment_touxiang, MessageFragment.class);
        ((EditText) tab.findViewById(R.id.content_liuyan)).setText(content);
        tab.findViewById(R.id.liu_img).performClick();
        waitForToast("留言成功");
        final ListView list = messages(tab);
        // The new message must be item 0, so the wall lists newest first.
        waitFor("the wall", () -> list.getAdapter().getCount() > 0
                && content.equals(((entity.MessageEntity) list.getAdapter().getItem(0)).getContent()));
    }

    private static ListView messages(View tab) {
        return tab.findViewById(R.id.lv_Message_view);
    }

    /** 第 i 条留言下显示的第一条回复。 */
    private static String reply(ListView list, int i) {
        ListView replies = list.getChildAt(i).findViewById(R.id.pinlun_list);
        // Reads the first adapter item, so the row must have at least one reply.
        return ((Comment) replies.getAdapter().getItem(0)).getContent();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop; with a 4096-byte buffer
        // it never returns 0.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** 网络断了：我的留言板的回复和打开、我的制度、换背景、别人主页的制度，“正在加载”都关掉并提示网络错误。 */
    @Test
    public void aFailedRequestClosesItsDialog() throws Exception {
        String b = org(B, "西北大学", "1");
        user(C, "陈晨");
        post(C, "Business/leav", "userid", b, "content", "陈晨的留言");
        logIn(B, "西北大学");
        final PersonDetailsActivity p = profile(b).get();
        // This profile is opened and its tab shown before the network is cut, so its later click
        // fails on the request, not on the first load.
        waitFor("the policy tab", () -> p.findViewById(R.id.linearlayout_zhidu).getVisibility() == View.VISIBLE);
        MyFragment my = tab(MyFragment.class);
        View v = my.getView();
        final View wall = openMyWall(my);
        ((EditText) wall.findViewById(R.id.content_liuyan)).setText("谢谢");
        // From here on every request goes to a refusing port, and each of the following actions
        // must end with the network error message.
        System.setProperty("app.server", "http://127.0.0.1:1");
        wall.findViewById(R.id.liu_img).performClick();
        told("网络错误");
        v.findViewById(R.id.linear_Message_my).performClick();
        told("网络错误");
        v.findViewById(R.id.linearlayout_zhidu_my).performClick();
        told("网络错误");
        ShadowActivity first = shadowOf(my.getActivity());
        v.findViewById(R.id.relative_beijing_layout).performClick();
        // Same pick-and-crop sequence as in myPage, with two bytes for an upload that will fail.
        first.receiveResult(first.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = first.getNextStartedActivityForResult();
        Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[] {1, 2});
        first.receiveResult(crop.intent, Activity.RESULT_OK, null);
        told("网络错误");
        p.findViewById(R.id.linearlayout_zhidu).performClick();
        told("网络错误");
    }

    /** 我的留言板：后台不收的回复不显示，并说出原因；回复还没回来就换到资料 tab 也不出错。 */
    @Test
    public void aReplyAsTheServerTakesIt() throws Exception {
        String b = user(B, "白雪");
        user(C, "陈晨");
        post(C, "Business/leav", "userid", b, "content", "陈晨的留言");
        logIn(B, null);
        MyFragment my = tab(MyFragment.class);
        final View wall = openMyWall(my);
        ((EditText) wall.findViewById(R.id.content_liuyan)).setText("  ");
        wall.findViewById(R.id.liu_img).performClick();
        waitForToast("回复内容不能为空");
        assertEquals(View.GONE, messages(wall).getChildAt(0).findViewById(R.id.pinlun_list).getVisibility());
        ((EditText) wall.findViewById(R.id.content_liuyan)).setText("谢谢");
        wall.findViewById(R.id.liu_img).performClick();
        // Switching to the data tab right after sending checks that the late reply answer does no
        // harm; waiting until nothing is loading lets that answer arrive.
        my.getView().findViewById(R.id.linear_Data_my).performClick();
        waitFor("the reply", () -> !anyLoading());
        // The server still received exactly one reply.
        assertEquals(1, post(B, "Business/queryliuyan", "id", b).getJSONArray("info").getJSONObject(0).getJSONArray("huifu").size());
    }

    /** 打开我的留言板，等那一条留言出来，点它的“回复”。 */
    private static View openMyWall(MyFragment my) throws Exception {
        my.getView().findViewById(R.id.linear_Message_my).performClick();
        View wall = shown(my.getChildFragmentManager(), R.id.fragment_touxiang_my, MessageMyFragment.class);
        final ListView list = messages(wall);
        // Waiting until nothing is loading, as well as for the row, keeps the next click from
        // landing while a load is still open.
        waitFor("my wall", () -> list.getChildCount() == 1 && !anyLoading());
        list.getChildAt(0).findViewById(R.id.image_reply_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.linear_establish11).performClick();
        return wall;
    }


    /** 资料里空着或为 null 的身份、简介、名字、机构类型、auth（如未认证的人）：页面照样显示其余的。 */
    @Test
    public void profilesWithEmptyOrNullFields() throws Exception {
        // 我的资料：登录回答的 auth 里身份为空
        user(ME, "王明");
        logIn(ME, null);
        // Fetches a real login answer, blanks the identity in its auth and feeds it back to the
        // app as if it came from logging in.
        JSONObject login = post(ME, "Register/login", "type", "0", "user_login", ME, "pass", PASS);
        login.getJSONObject("auth").put("identity", "");
        SplashActivity.setLoginInfo(login, ME);
        View data = shown(tab(MyFragment.class).getChildFragmentManager(), R.id.fragment_touxiang_my, DataMyFragment.class);
        assertEquals("", ((TextView) data.findViewById(R.id.shenfen1)).getText().toString());
        // 别人的资料（selfinfo）：身份、简介、名字、机构类型为 null
        MockWebServer backend = new MockWebServer();
        backend.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request path is expected to begin with this prefix; the rest of the path
                // picks the answer.
                String route = request.getPath().substring("/index.php/Mobile/".length());
                // selfinfo answers with a null name, org type, identity and about-me; samefriend
                // with no friends; personziliao with a summary; every other route with success 1
                // and a message.
                return new MockResponse().setBody(route.equals("User/selfinfo") ? "{\"success\":\"0\",\"focus\":\"1\","
                        + "\"user\":{\"id\":\"7\",\"type\":\"1\",\"name\":null,\"org_typeid\":null,\"avatar\":\"\"},"
                        + "\"auth\":{\"identity\":null,\"aboutme\":null}}"
                        : route.equals("User/samefriend") ? "{\"success\":\"0\",\"friends\":[]}"
                        : route.equals("Business/personziliao") ? "{\"success\":\"0\",\"jianjie\":\"水稻育种\"}"
                        : "{\"success\":\"1\",\"message\":\"无\"}");
            }
        });
        backend.start();
        try {
            // Points the app at the mock server for the rest of the test.
            System.setProperty("app.server", backend.url("/").toString());
            final ContactDetailsActivity contact = Robolectric.buildActivity(ContactDetailsActivity.class,
                    new Intent().putExtra("phone", B)).setup().get();
            waitFor("the contact", () -> text(contact, R.id.common_friend).equals("0位共同好友") && !anyLoading());
            // A null identity and a null about-me show fixed fallback texts.
            assertEquals("未认证", text(contact, R.id.name_id));
            assertEquals("暂无介绍", text(contact, R.id.introduction_id));
            PersonDetailsActivity p = profile("7").get();
            // A focus value of 1 in selfinfo makes the follow mark show.
            assertEquals(View.VISIBLE, p.findViewById(R.id.guanzhu).getVisibility());
            // 加好友页收到的资料里 auth 为 null
            final AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, new Intent().putExtra("object",
                    "{\"success\":\"0\",\"user\":{\"id\":\"7\",\"name\":\"李华\",\"mobile\":\"" + B + "\"},\"auth\":null}")).setup().get();
            assertEquals("李华", text(add, R.id.name_id));
            assertEquals("未认证", text(add, R.id.identity_id));
            // The summary comes from the mock personziliao answer, which the page fetches after it
            // opens.
            waitFor("the profile of 7", () -> text(add, R.id.synopsis_id).equals("水稻育种"));
        } finally {
            // Shutting down in finally frees the mock server even when an assertion fails.
            backend.shutdown();
        }
    }
}
