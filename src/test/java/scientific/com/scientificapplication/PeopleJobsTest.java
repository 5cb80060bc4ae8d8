/*
 * Drives the contacts side of the app end to end under Robolectric. Each test seeds users and
 * friendships through the inherited helpers, logs one user in, clicks through real activities and
 * fragments, and checks list adapters, toasts and started intents. Some tests also read backend
 * state back with post, to confirm what a click actually sent. The static helpers at the bottom
 * read a row's name or letter header, fire the pull-to-refresh listener and simulate a finger on
 * the letter bar. The tag-picker test reuses them, so they must not depend on any single screen.
 */
package scientific.com.scientificapplication;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;

import entity.ContactsEntity;
import fragment.FriendFragment;
import view.SideBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 人脉：通讯录、聊天、加好友、好友请求。从用户起步的页面走到底，对着进程内的后台替身。 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest extends AppTestSupport {
    /**
     * Phone-style account keys: the first is the user who logs in, the second is the one found,
     * asked or accepted as a friend.
     */
    static final String ME = "13800000011";
    static final String LI = "13800000012";

    @Test
    public void contactsAreSortedWithLettersFilterJumpAndChat() throws Exception {
        fourteenFriends();
        FriendFragment friends = tab(FriendFragment.class);
        final ListView list = friends.getView().findViewById(R.id.contacts_list_friend_id);
        // Fourteen rows are expected because fourteenFriends creates exactly fourteen friends;
        // waitFor polls because the list fills only after its load returns.
        waitFor("the contacts", () -> list.getAdapter().getCount() == 14);
        // 按拼音排序，每组第一行带字母
        assertEquals("安然", name(list, 0));
        assertEquals("A", header(list, 0));
        assertEquals("张伟", name(list, 12));
        assertEquals("Z", header(list, 12));
        assertEquals("赵六", name(list, 13));
        // Row 13 shows no header because it shares the initial Z with row 12, and header returns
        // an empty string for a hidden header.
        assertEquals("", header(list, 13));
        // 字母索引跳到该字母的第一个人
        SideBar bar = friends.getView().findViewById(R.id.sider_bar);
        touch(bar, "H");
        // Position 6 is expected because the sorted initials A, B, C, D, F and G come before H, so
        // H's first row is the seventh.
        waitFor("the jump to H", () -> list.getFirstVisiblePosition() == 6);
        // 搜索框按名字过滤
        EditText search = friends.getView().findViewById(R.id.et_Search33);
        // This one character matches exactly one of the fourteen names, so the adapter shrinks to
        // a single row.
        search.setText("李");
        waitFor("the filter", () -> list.getAdapter().getCount() == 1);
        assertEquals("李华", name(list, 0));
        // 点联系人与他聊天
        list.performItemClick(null, 0, 0);
        Intent chat = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The target id traces back to fourteenFriends: the matched name sits at index 9 of its
        // array, so its phone suffix is 10 + 9 = 19. The title must be UTF-8 URL-encoded.
        assertEquals("rong://scientific.com.scientificapplication/conversation/private?targetId=13900000019&title="
                + URLEncoder.encode("李华", "UTF-8"), chat.getData().toString());
        // 点搜索框去搜索联系人
        search.performClick();
        SearchActivity found = open(SearchActivity.class);
        // Checks the extra that the contacts search box puts on the intent it starts.
        assertEquals("3", found.getIntent().getStringExtra("chat2_room_id"));
        ((EditText) found.findViewById(R.id.et_seek)).setText("白");
        found.findViewById(R.id.btn_seek).performClick();
        final ListView hits = found.findViewById(R.id.ptrlv_main1);
        waitFor("the found contact", () -> hits.getAdapter().getCount() == 1);
        assertEquals("白雪", name(hits, 0));
    }

    /** 标签选人页的字母索引也跳到该字母的第一个人。 */
    @Test
    public void theTagPickersLetterBar() throws Exception {
        fourteenFriends();
        TagPersionActivity pick = Robolectric.buildActivity(TagPersionActivity.class,
                new Intent().putExtra("useid", new ArrayList<String>()).putExtra("groupid", "1")).setup().get();
        final ListView list = pick.findViewById(R.id.contacts_list_id);
        waitFor("the contacts", () -> list.getAdapter().getCount() == 14);
        touch(pick.findViewById(R.id.sider_bar), "H");
        waitFor("the jump to H", () -> list.getFirstVisiblePosition() == 6);
    }

    /** 我（王明）有十四个好友，名字的拼音首字母从 A 到 Z；我已登录。 */
    private void fourteenFriends() throws Exception {
        String me = user(ME, "王明");
        // The initials are distinct except for the two Z names, which is what the header and jump
        // assertions rely on.
        String[] names = {"张伟", "安然", "白雪", "陈晨", "丁一", "范文", "高山", "黄河", "金星", "李华", "马力", "孙立", "吴迪", "赵六"};
        for (int i = 0; i < names.length; i++) {
            // Phones get suffixes 10 through 23 by array index; for example, index 9 gives suffix
            // 19, which the chat intent assertion expects.
            String phone = "139000000" + (10 + i);
            befriend(ME, me, phone, user(phone, names[i]));
        }
        // Logging in last means the first load of the contacts tab sees every friendship already
        // in place.
        logIn(ME, null);
    }

    @Test
    public void findAFriendAndSendARequest() throws Exception {
        user(ME, "王明");
        user(LI, "李华");
        logIn(ME, null);
        View friends = tab(FriendFragment.class).getView();
        // With no friends yet, the contacts tab announces the empty list with this toast; waiting
        // for it also lets the first load finish before the next click.
        waitForToast("当前没有联系人，可以去添加哦！");
        friends.findViewById(R.id.image_publish).performClick();
        AddNewFriendActivity search = open(AddNewFriendActivity.class);
        final ListView hits = search.findViewById(R.id.new_friend_list);
        ((EditText) search.findViewById(R.id.name_id)).setText("李华");
        search.findViewById(R.id.serch_id).performClick();
        waitFor("the search", () -> hits.getAdapter().getCount() == 1);
        hits.performItemClick(null, 0, 0);
        AddFriendActivity add = open(AddFriendActivity.class);
        assertEquals("李华", ((TextView) add.findViewById(R.id.name_id)).getText().toString());
        ((EditText) add.findViewById(R.id.validation_message)).setText("我是王明");
        add.findViewById(R.id.determine_id_add_friend).performClick();
        waitForToast("好友请求发送成功");
        assertTrue(add.isFinishing());
        // Reads the second user's incoming requests from the backend, proving that the name and
        // validation message reached it rather than only that the toast appeared.
        JSONObject asking = post(LI, "User/askfriendinfo").getJSONArray("friends").getJSONObject(0);
        assertEquals("王明", asking.getString("name"));
        assertEquals("我是王明", asking.getString("msg"));
    }

    /** 搜不到人时显示“没有”；再搜一次不重复列出；再发一次请求仍是一条请求，验证消息换成新的。 */
    @Test
    public void searchesAndARepeatedRequest() throws Exception {
        String me = user(ME, "王明");
        user(LI, "李华");
        logIn(ME, null);
        AddNewFriendActivity search = Robolectric.buildActivity(AddNewFriendActivity.class).setup().get();
        EditText name = search.findViewById(R.id.name_id);
        final ListView hits = search.findViewById(R.id.new_friend_list);
        name.setText("赵");
        search.findViewById(R.id.serch_id).performClick();
        waitForToast("没有找到相关用户");
        // A miss shows the "none" view and hides the result list.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_persion).getVisibility());
        assertEquals(View.GONE, hits.getVisibility());
        name.setText(LI);
        for (int i = 0; i < 2; i++) {
            // Resetting the shadow toasts on each pass makes waitForToast see this search's toast
            // rather than the one left by the previous pass.
            ShadowToast.reset();
            search.findViewById(R.id.serch_id).performClick();
            waitForToast("找到1位用户");
        }
        // Two identical searches still leave one row, so a new search replaces the results instead
        // of appending to them.
        assertEquals(1, hits.getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.no_persion).getVisibility());
        hits.performItemClick(null, 0, 0);
        Intent profile = assertStarted(AddFriendActivity.class);
        for (String msg : new String[]{"你好", "我是王明"}) {
            // Each pass builds a fresh AddFriendActivity from the same captured intent, which
            // sends a second request to the same person.
            AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, profile).setup().get();
            ((EditText) add.findViewById(R.id.validation_message)).setText(msg);
            add.findViewById(R.id.determine_id_add_friend).performClick();
            waitFor("the request", add::isFinishing);
        }
        JSONObject answer = post(LI, "User/askfriendinfo");
        assertEquals(1, answer.getJSONArray("friends").size());
        assertEquals(me, answer.getJSONArray("friends").getJSONObject(0).getString("id"));
        assertEquals("我是王明", answer.getJSONArray("friends").getJSONObject(0).getString("msg"));
    }

    @Test
    public void acceptARequestAndBothSeeEachOther() throws Exception {
        String me = user(ME, "王明");
        user(LI, "李华");
        // The second user sends the request through the backend directly, so only the receiving
        // side goes through the UI.
        post(LI, "User/addfriend", "userid", me, "type", "1", "msg", "你好");
        logIn(ME, null);
        FriendFragment friends = tab(FriendFragment.class);
        waitForToast("当前没有联系人，可以去添加哦！");
        // 工作台的“消息” → 消息通知 → 好友通知
        friends.getView().findViewById(R.id.more_id).performClick();
        open(ControlActivity.class).findViewById(R.id.message_notice_text).performClick();
        open(Activity_message_notice.class).findViewById(R.id.friends_notice).performClick();
        Activity_friendsnotice notice = open(Activity_friendsnotice.class);
        final ListView asking = notice.findViewById(R.id.list_friends);
        // getChildCount counts laid-out rows, not adapter items, so the row fetched next is the
        // one on screen and its button runs the real adapter code.
        waitFor("the request", () -> asking.getChildCount() == 1);
        View row = asking.getChildAt(0);
        assertEquals("李华", ((TextView) row.findViewById(R.id.friends_name)).getText().toString());
        row.findViewById(R.id.agree).performClick();
        waitForToast("添加成功");
        // After acceptance, the clicked row swaps its agree button for the added label.
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_yitianjia).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.agree).getVisibility());
        // 下拉刷新通讯录
        final ListView mine = friends.getView().findViewById(R.id.contacts_list_friend_id);
        // Acceptance happened on another screen, so the test pulls to refresh to reload the
        // contacts.
        pull(friends.getView().findViewById(R.id.srl_refresh_friend));
        waitFor("the new friend", () -> mine.getAdapter().getCount() == 1);
        assertEquals("李华", name(mine, 0));
        // Logging in as the other user and opening the tab again checks that the friendship exists
        // from both sides.
        logIn(LI, null);
        final ListView theirs = tab(FriendFragment.class).getView().findViewById(R.id.contacts_list_friend_id);
        waitFor("the new friend", () -> theirs.getAdapter().getCount() == 1);
        assertEquals("王明", name(theirs, 0));
    }

    /** 下拉刷新：转圈的动画走完时通知的那个监听（动画要真的绘制才走，这里不绘制）。 */
    static void pull(SwipeRefreshLayout refresh) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
    }

    /**
     * Reads the adapter item rather than a row view, so it also works for rows that are not laid
     * out; the adapter must hold ContactsEntity items.
     */
    static String name(ListView list, int i) {
        return ((ContactsEntity) list.getAdapter().getItem(i)).getName();
    }

    /** 第 i 行的字母头，不显示时为 ""。 */
    static String header(ListView list, int i) {
        // A null convertView makes the adapter inflate a new row, so the header reflects only row
        // i's own data.
        TextView bar = list.getAdapter().getView(i, null, list).findViewById(R.id.textzimu);
        return bar.getVisibility() == View.VISIBLE ? bar.getText().toString() : "";
    }

    /** 手指按在字母索引的某个字母上。 */
    static void touch(SideBar bar, String letter) {
        // Letters occupy 27 slots, A to Z followed by #. Any other string gives -1, which would
        // put the touch half a slot above the top.
        int index = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter);
        // The touch lands at the centre of the slot: for H, index 7, y is 7.5 / 27 of the bar
        // height.
        float y = (index + 0.5f) * bar.getHeight() / 27;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap; both events go straight to the
        // bar, not through its parent.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
    }

    /** 下拉刷新通讯录：会话已结束（回答不成功）时列表清空、转圈停下；断网时转圈停下并提示。 */
    @Test
    public void contactsRefreshWithoutASessionAndOffline() throws Exception {
        String me = user(ME, "王明");
        befriend(ME, me, LI, user(LI, "李华"));
        logIn(ME, null);
        View friends = tab(FriendFragment.class).getView();
        final ListView mine = friends.findViewById(R.id.contacts_list_friend_id);
        final SwipeRefreshLayout refresh = friends.findViewById(R.id.srl_refresh_friend);
        waitFor("the contacts", () -> mine.getChildCount() == 1);
        // Ending the session on the backend makes the next contacts request come back
        // unsuccessful.
        ask("Register/loginout");
        // Setting refreshing first means the later false shows that the app itself stopped the
        // spinner.
        refresh.setRefreshing(true);
        pull(refresh);
        waitFor("the emptied list", () -> !refresh.isRefreshing() && mine.getChildCount() == 0);
        // Pointing the app's server property at a port that refuses connections makes the next
        // request fail as it would offline.
        System.setProperty("app.server", "http://127.0.0.1:1");
        refresh.setRefreshing(true);
        pull(refresh);
        waitForToast("网络错误");
        assertFalse(refresh.isRefreshing());
    }

    /** 同意一条好友请求后，滚动的列表拿那一行的视图显示别的请求：那条仍可同意；滚回来同意过的那条仍是“已添加”。 */
    @Test
    public void anAcceptedRequestMarksOnlyItsRow() throws Exception {
        String me = user(ME, "王明");
        for (String phone : new String[]{LI, "13800000013"}) {
            user(phone, "好友" + phone);
            // Two users each send a request with an empty message, which gives two rows.
            post(phone, "User/addfriend", "userid", me, "type", "1", "msg", "");
        }
        logIn(ME, null);
        Activity_friendsnotice notice = Robolectric.buildActivity(Activity_friendsnotice.class).setup().get();
        final ListView asking = notice.findViewById(R.id.list_friends);
        waitFor("the requests", () -> asking.getChildCount() == 2);
        View accepted = asking.getChildAt(0), other = asking.getChildAt(1);
        accepted.findViewById(R.id.agree).performClick();
        waitForToast("添加成功");
        // Passing the accepted row's view as convertView imitates the list recycling it for row 1;
        // the reused view must drop the added state.
        View reused = asking.getAdapter().getView(1, accepted, asking);
        assertEquals(View.GONE, reused.findViewById(R.id.text_yitianjia).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.agree).getVisibility());
        // The other row's view, reused for row 0, must show the added state again, so that state
        // has to come from the request and not from the view.
        View back = asking.getAdapter().getView(0, other, asking);
        assertEquals(View.VISIBLE, back.findViewById(R.id.text_yitianjia).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.agree).getVisibility());
    }
}
