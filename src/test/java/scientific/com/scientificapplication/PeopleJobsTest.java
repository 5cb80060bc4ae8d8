package scientific.com.scientificapplication;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import entity.ContactsEntity;
import fragment.FriendFragment;
import view.SideBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 人脉：通讯录、聊天、加好友、好友请求。从用户起步的页面走到底，对着进程内的后台替身。 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest extends PeopleTestSupport {
    static final String ME = "13800000011";

    @Test
    public void contactsAreSortedWithLettersFilterJumpAndChat() throws Exception {
        String me = user(ME, "王明");
        String[] names = {"张伟", "安然", "白雪", "陈晨", "丁一", "范文", "高山", "黄河", "金星", "李华", "马力", "孙立", "吴迪", "赵六"};
        for (int i = 0; i < names.length; i++) {
            String phone = "139000000" + (10 + i);
            befriend(ME, me, phone, user(phone, names[i]));
        }
        logIn(ME, null);
        FriendFragment friends = tab(FriendFragment.class);
        final ListView list = friends.getView().findViewById(R.id.contacts_list_friend_id);
        waitFor("the contacts", () -> list.getAdapter().getCount() == names.length);
        // 按拼音排序，每组第一行带字母
        assertEquals("安然", name(list, 0));
        assertEquals("A", header(list, 0));
        assertEquals("张伟", name(list, 12));
        assertEquals("Z", header(list, 12));
        assertEquals("赵六", name(list, 13));
        assertEquals("", header(list, 13));
        // 字母索引跳到该字母的第一个人
        SideBar bar = friends.getView().findViewById(R.id.sider_bar);
        touch(bar, "H");
        waitFor("the jump to H", () -> list.getFirstVisiblePosition() == 6);
        // 搜索框按名字过滤
        EditText search = friends.getView().findViewById(R.id.et_Search33);
        search.setText("李");
        waitFor("the filter", () -> list.getAdapter().getCount() == 1);
        assertEquals("李华", name(list, 0));
        // 点联系人与他聊天
        list.performItemClick(null, 0, 0);
        Intent chat = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("rong://scientific.com.scientificapplication/conversation/private?targetId=13900000019&title="
                + URLEncoder.encode("李华", "UTF-8"), chat.getData().toString());
    }

    static String name(ListView list, int i) {
        return ((ContactsEntity) list.getAdapter().getItem(i)).getName();
    }

    /** 第 i 行的字母头，不显示时为 ""。 */
    static String header(ListView list, int i) {
        TextView bar = list.getAdapter().getView(i, null, list).findViewById(R.id.textzimu);
        return bar.getVisibility() == View.VISIBLE ? bar.getText().toString() : "";
    }

    /** 手指按在字母索引的某个字母上。 */
    static void touch(SideBar bar, String letter) {
        int index = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter);
        float y = (index + 0.5f) * bar.getHeight() / 27;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
    }
}
