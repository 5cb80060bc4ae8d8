/*
 * Tests for a user's own dynamics. They cover drafts saved and republished from the workbench list
 * in DynamicListActivity, the dynamics tab in MyFragment, the same tab on another person's
 * PersonDetailsActivity, and the refusal and network-failure paths of each. Data is posted
 * straight to the server under the ME and LI logins, then the screen is opened and polled with
 * loading() and rows(list). The fields mine and list hold the list activity and the ListView last
 * opened, and most helpers read list, so each test opens a screen before using them. Network
 * failures are made by pointing the app.server property at a port where nothing listens.
 */
package scientific.com.scientificapplication;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import appserver.AppServer;
import fragment.MyFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的动态：草稿的保存和再发表（工作台的我的动态），我的页面和别人主页的动态 tab。 */
@RunWith(RobolectricTestRunner.class)
public class MyDynamicsJobsTest extends DynamicsTestSupport {
    /**
     * Set by openMyDynamics, or directly by a test. IssueActivity results are handed back to it by
     * hand, which is what makes it reload.
     */
    private DynamicListActivity mine;
    /**
     * Whichever dynamics ListView the last open step found; row, rows, clickRow, contents and
     * republish all read it.
     */
    private ListView list;

    /**
     * Saves a draft with two pictures, reopens it, adds a third picture by camera and publishes.
     * The details screen must then list all three pictures.
     */
    @Test
    public void saveADraftAndPublishItLaterWithOneMorePicture() throws Exception {
        File a = picture("a.png", 40), b = picture("b.png", 50), c = picture("c.png", 60);
        me();
        openMyDynamics();
        // A new user starts with no dynamics.
        assertEquals(0, rows(list));
        mine.findViewById(R.id.image_project_chuangjianDynaimc).performClick();
        Intent create = assertStarted(IssueActivity.class);
        IssueActivity issue = issue(create);
        chooseType(issue, false);
        ((EditText) issue.findViewById(R.id.et_dynamic_issue)).setText("草稿");
        pickPictures(issue, a, b);
        submit(issue, R.id.tv_dynamic_baocun);
        // Robolectric does not pass results between activities, so the editor's result intent is
        // delivered to the list by hand, with result code 13.
        shadowOf(mine).receiveResult(create, 13, shadowOf(issue).getResultIntent());
        waitFor("the draft", () -> !loading() && rows(list) == 1);
        // "保存中" ("saving") is the status text of a draft row.
        assertEquals("保存中", text(row(list, 0), R.id.tv_dynamic_zhuangtai_id));
        assertEquals("草稿", text(row(list, 0), R.id.dynamic_photo_name_id));

        clickRow(list, 0);
        Intent edit = assertStarted(IssueActivity.class);
        // Opening a draft passes isDynamic "2" to the editor.
        assertEquals("2", edit.getStringExtra("isDynamic"));
        issue = issue(edit);
        assertEquals("草稿", text(issue, R.id.et_dynamic_issue));
        assertEquals("生活动态", text(issue, R.id.tv_dongtai_issue));
        // The second picture slot is visible, so both saved pictures were loaded back into the
        // editor; after the photo, the third slot appears too.
        assertEquals(View.VISIBLE, issue.findViewById(R.id.img_issue_2).getVisibility());
        takePhoto(issue, c);
        assertEquals(View.VISIBLE, issue.findViewById(R.id.img_issue_3).getVisibility());
        ((EditText) issue.findViewById(R.id.et_dynamic_issue)).setText("发表了");
        submit(issue, R.id.tv_Issue_publish);
        shadowOf(mine).receiveResult(edit, 13, shadowOf(issue).getResultIntent());
        // The wait covers both the reload and the status change to "已发布" ("published"), since the
        // row count stays at one throughout.
        waitFor("the published dynamic", () -> !loading() && rows(list) == 1
                && text(row(list, 0), R.id.tv_dynamic_zhuangtai_id).equals("已发布"));
        assertEquals("发表了", text(row(list, 0), R.id.dynamic_photo_name_id));
        clickRow(list, 0);
        assertServed((List<?>) assertStarted(DynamicDetailsActivity.class).getSerializableExtra("photopath"), a, b, c);
    }

    @Test
    public void aDraftsPicturesKeptAsTheyAreOrOneRemoved() throws Exception {
        me();
        post(ME, "Business/dyadd", "content", "原样", "type", "1", "operate", "0", "picture", "k1.png,k2.png");
        post(ME, "Business/dyadd", "content", "去掉一张", "type", "1", "operate", "0", "picture", "k1.png,k2.png");
        openMyDynamics();
        assertEquals(2, rows(list));

        republish(1, null);
        // Untouched, both keys come back as full served URLs, in order.
        assertEquals(Arrays.asList(url("k1.png"), url("k2.png")), publishedPictures("原样"));
        republish(1, issue -> {
            // A long press on the first picture opens a dialog whose first item removes it, so
            // only the second key is published.
            issue.findViewById(R.id.img_issue_1).performLongClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        });
        assertEquals(Arrays.asList(url("k2.png")), publishedPictures("去掉一张"));
    }

    @Test
    public void aDraftsVideoReplacedThenKept() throws Exception {
        Uri video = video("new.mp4", 5000);
        me();
        post(ME, "Business/dyadd", "content", "视频草稿", "type", "1", "operate", "0", "video", "old.mp4", "picture", "old.png");
        openMyDynamics();
        clickRow(list, 0);
        Intent edit = assertStarted(IssueActivity.class);
        IssueActivity issue = issue(edit);
        assertEquals(View.VISIBLE, issue.findViewById(R.id.image_vidio_xiao).getVisibility());
        // Long press on the small video image, then the first dialog item, removes the old video
        // before the new one is picked.
        issue.findViewById(R.id.image_vidio_xiao).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pickVideo(issue, video);
        submit(issue, R.id.tv_dynamic_baocun);
        shadowOf(mine).receiveResult(edit, 13, shadowOf(issue).getResultIntent());
        waitFor("the draft again", () -> !loading() && rows(list) == 1);
        assertEquals("保存中", text(row(list, 0), R.id.tv_dynamic_zhuangtai_id));

        republish(0, null);
        clickRow(list, 0);
        Intent details = assertStarted(DynamicDetailsActivity.class);
        assertServed(Arrays.asList(details.getStringExtra("video")), file(video));
        assertServed((List<?>) details.getSerializableExtra("photopath"),
                new File(Environment.getExternalStorageDirectory(), "zxing_image/zxing_image.png"));
    }

    @Test
    public void myDynamicsTab() throws Exception {
        user(LI, "李四");
        me();
        post(ME, "Business/dyadd", "content", "视频", "type", "0", "video", "v.mp4", "picture", "cover.png");
        post(ME, "Business/dyadd", "content", "两张图", "type", "1", "picture", "p1.png,p2.png");
        String said = post(ME, "Business/dyadd", "content", "说说", "type", "1").getString("id");
        for (int i = 1; i <= 7; i++) {
            post(LI, "Business/dydiscuss", "dynid", said, "thumbs_up", "0", "content", "评论" + i);
        }
        View tab = openMyTab();
        assertEquals(Arrays.asList("说说", "两张图", "视频"), contents());
        // With seven comments, the row reports 2 hidden, so five are shown before expanding.
        assertEquals("2条评论已隐藏", text(row(list, 0), R.id.tv_comment_number));

        // 展开全部评论
        View row = list.getAdapter().getView(0, null, list);
        // The expand control loads all seven comments into this detached row's own comment list.
        row.findViewById(R.id.image_comment_xiala).performClick();
        ListView comments = (ListView) row.findViewById(R.id.lv_comment_layout);
        waitFor("all comments", () -> comments.getAdapter().getCount() == 7);
        // 评论（先过认证的检查）
        row(list, 0).findViewById(R.id.tv_item_blog_comment).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_find_commentcontainer_my).getVisibility());
        ((EditText) tab.findViewById(R.id.et_comment_my)).setText("自己评论");
        tab.findViewById(R.id.btn_find_send_my).performClick();
        waitFor("my comment", () -> comments(row(list, 0)).contains("张三:自己评论"));
        // Seven earlier comments plus this one make 8 on the server.
        assertEquals(8, post(ME, "Business/discussinfo", "dynid", said).getJSONObject("info").getJSONArray("contents").size());
        // 图片、视频、转发
        row(list, 1).findViewById(R.id.img_Dynamic_2).performClick();
        // The second image of a two-picture row opens the pager at index 1, zero-based, with both
        // full URLs.
        Intent pager = assertStarted(ImagePagerActivity.class);
        assertEquals(Arrays.asList(url("p1.png"), url("p2.png")), pager.getSerializableExtra("image_urls"));
        assertEquals(1, pager.getIntExtra("image_index", -1));
        row(list, 2).findViewById(R.id.DynamicStatr_img).performClick();
        assertEquals(url("v.mp4"), assertStarted(VideoActivity.class).getStringExtra("path"));
        row(list, 1).findViewById(R.id.tv_item_blog_share).performClick();
        assertEquals("两张图", assertStarted(IssueForwardActivity.class).getStringExtra("content"));

        // 删除：行的菜单里删掉，别人的首页里也没有了
        assertEquals(3, post(LI, "Business/dyindex").getJSONArray("info").size());
        row(list, 1).findViewById(R.id.dynamic_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the delete item; the row must disappear
        // here and from the other user's feed.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        waitFor("the row to go", () -> rows(list) == 2);
        assertEquals(Arrays.asList("说说", "视频"), contents());
        JSONArray feed = post(LI, "Business/dyindex").getJSONArray("info");
        assertEquals(2, feed.size());
        assertFalse(feed.toJSONString().contains("两张图"));
    }

    @Test
    public void aLikeRedrawsTheRowLikedAndMyHeartShowsAmongOtherLikers() throws Exception {
        user(LI, "李四");
        me();
        String liked = post(ME, "Business/dyadd", "content", "甲", "type", "1").getString("id");
        post(ME, "Business/dyadd", "content", "乙", "type", "1");
        post(ME, "Business/dyadd", "content", "丙", "type", "1");
        post(ME, "Business/dydiscuss", "dynid", liked, "thumbs_up", "1");
        post(LI, "Business/dydiscuss", "dynid", liked, "thumbs_up", "1");   // 我之后又有人赞
        openMyTab();
        // Rows are newest first, so index 2 is the first dynamic posted, the liked one.
        assertEquals(R.mipmap.ic_love_pressed, heart(row(list, 2)));
        // Likers are listed in the order they liked, followed by the count 2.
        assertEquals("张三,李四等2人觉得很赞", text(row(list, 2), R.id.tv_thumbslike));

        row(list, 1).findViewById(R.id.tv_Dynamic_blog_love).performClick();
        waitFor("the heart of 乙", () -> heart(row(list, 1)) == R.mipmap.ic_love_pressed);
        assertEquals("张三觉得很赞", text(row(list, 1), R.id.tv_thumbslike));
        assertEquals(R.mipmap.ic_love_normal, heart(row(list, 0)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_thumbslike).getVisibility());
    }

    @Test
    public void aPersonsDynamicsTab() throws Exception {
        String li = user(LI, "李四");
        String me = me();
        post(LI, "Business/dyadd", "content", "李四的动态", "type", "1", "picture", "p1.png");
        // The logged-in home is opened and its feed waited on before the profile.
        withFeed(Robolectric.buildActivity(FirstActivity.class).setup().get());   // 登录后的主页，底部的 tab
        PersonDetailsActivity person = profile(li, LI).get();
        person.findViewById(R.id.linear_Data_Dyanmic_Condition).performClick();
        // The tab click commits a fragment change; idling the main looper lets it run before the
        // list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) person.findViewById(R.id.lv_dynamic_state_my);
        waitFor("李四的动态", () -> !loading() && rows(list) == 1);
        assertEquals("李四的动态", text(row(list, 0), R.id.tv_Dynamic_cotnent));

        row(list, 0).findViewById(R.id.tv_Dynamic_blog_love).performClick();
        waitFor("my like", () -> text(row(list, 0), R.id.tv_thumbslike).equals("张三觉得很赞"));
        // 评论要先认证
        server.setUserStatus(me, "2");
        row(list, 0).findViewById(R.id.tv_item_blog_comment).performClick();
        ((EditText) person.findViewById(R.id.et_comment_my)).setText("你好");
        person.findViewById(R.id.btn_find_send_my).performClick();
        dialog("您当前状态为未认证,是否进行认证");
        server.setUserStatus(me, "1");
        person.findViewById(R.id.btn_find_send_my).performClick();
        waitFor("my comment", () -> comments(row(list, 0)).contains("张三:你好"));

        clickRow(list, 0);
        // The details intent carries the id of this dynamic as the server lists it.
        assertEquals(post(LI, "Business/dyindex").getJSONArray("info").getJSONObject(0).getJSONObject("dynamic").getString("id"),
                assertStarted(DynamicDetailsActivity.class).getStringExtra("dynid"));
        row(list, 0).findViewById(R.id.iv_item_blog_avatar).performClick();
        Intent page = assertStarted(PersonDetailsActivity.class);
        assertEquals(li, page.getStringExtra("id"));
        assertEquals(LI, page.getStringExtra("userlogin"));

        // 转发后重新加载：李四这时又发了一条
        row(list, 0).findViewById(R.id.tv_item_blog_share).performClick();
        Intent forward = assertStarted(IssueForwardActivity.class);
        // Posted while the forward screen is open, so only a reload after the result can show it;
        // the newer dynamic is then row 0.
        post(LI, "Business/dyadd", "content", "又一条", "type", "0");
        shadowOf(person).receiveResult(forward, 13, new Intent());
        waitFor("the reloaded tab", () -> !loading() && rows(list) == 2);
        assertEquals("又一条", text(row(list, 0), R.id.tv_Dynamic_cotnent));
    }

    // —— 工作台的我的动态，我的页面的动态 tab

    private String url(String key) {
        // Full URL of an uploaded key as the server serves it.
        return server.origin() + "/" + key;
    }

    /** 工作台 → 我的动态，等它加载完。 */
    private void openMyDynamics() throws Exception {
        ControlActivity control = Robolectric.buildActivity(ControlActivity.class).setup().get();
        // The workbench tile for my dynamics opens DynamicListActivity.
        control.findViewById(R.id.image_control9).performClick();
        mine = open(DynamicListActivity.class);
        list = (ListView) mine.findViewById(R.id.Dynamic_list);
        waitFor("my dynamics", () -> !loading());
    }

    /**
     * Lets republish change the editor before publishing; it may throw, as the editor calls do.
     */
    private interface Edit {
        void on(IssueActivity issue) throws Exception;
    }

    /** 点我的动态的第 i 条（草稿），照 edit 改过后发表，等列表重新加载。 */
    private void republish(int i, Edit edit) throws Exception {
        // Publishes draft i and waits for the reload. The wait counts drafts, because a plain
        // not-loading check could pass before the reload starts. For example, with two drafts
        // shown, left is 1, and the wait ends once one draft row remains and loading has stopped.
        clickRow(list, i);
        Intent intent = assertStarted(IssueActivity.class);
        IssueActivity issue = issue(intent);
        if (edit != null) {
            edit.on(issue);
        }
        int drafts = 0;
        for (int r = 0; r < rows(list); r++) {
            drafts += text(row(list, r), R.id.tv_dynamic_zhuangtai_id).equals("保存中") ? 1 : 0;
        }
        final int left = drafts - 1;
        submit(issue, R.id.tv_Issue_publish);
        shadowOf(mine).receiveResult(intent, 13, shadowOf(issue).getResultIntent());
        waitFor("the list again", () -> {
            int n = 0;
            for (int r = 0; r < rows(list); r++) {
                n += text(row(list, r), R.id.tv_dynamic_zhuangtai_id).equals("保存中") ? 1 : 0;
            }
            return !loading() && n == left;
        });
    }

    /** 我的动态里已发布的那条 content，点开详情给出的图片。 */
    private List<?> publishedPictures(String content) throws Exception {
        // Finds the row by content, requires it to be published, and opens its details; no match
        // throws an AssertionError naming the content.
        for (int r = 0; r < rows(list); r++) {
            if (text(row(list, r), R.id.dynamic_photo_name_id).equals(content)) {
                assertEquals("已发布", text(row(list, r), R.id.tv_dynamic_zhuangtai_id));
                clickRow(list, r);
                return (List<?>) assertStarted(DynamicDetailsActivity.class).getSerializableExtra("photopath");
            }
        }
        throw new AssertionError("no " + content);
    }

    /** 我的页面，点动态 tab，等它加载完；给出 tab 的页面。 */
    private View openMyTab() throws Exception {
        MyFragment my = tab(MyFragment.class);
        // Clicking the tab loads the dynamics; the wait needs at least one row, so a user with no
        // dynamics never satisfies it.
        my.getView().findViewById(R.id.linear_Data_Dyanmic_Condition_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) my.getView().findViewById(R.id.lv_dynamic_state_my);
        waitFor("my dynamics tab", () -> !loading() && rows(list) > 0);
        return my.getView();
    }

    /**
     * Row contents from top to bottom, newest first.
     */
    private List<String> contents() {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            found.add(text(row(list, i), R.id.tv_Dynamic_cotnent));
        }
        return found;
    }

    /** 一行的评论："名字:内容"。 */
    private static List<String> comments(View row) {
        ListView lv = (ListView) row.findViewById(R.id.lv_comment_layout);
        List<String> found = new ArrayList<>();
        // A row whose comment list has no adapter yet gives an empty list.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Map<?, ?> item = (Map<?, ?>) lv.getAdapter().getItem(i);
            // The adapter items are maps; the comment text is read from their "id" entry.
            found.add(item.get("name") + ":" + item.get("id"));
        }
        return found;
    }

    private static int heart(View row) {
        // The heart's drawable is identified by the resource it was created from, to compare with
        // the pressed and normal mipmaps.
        return shadowOf(((ImageView) row.findViewById(R.id.tv_Dynamic_blog_love)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myDynamicsSkipPicturesTheyCannotReadAndTellOfANetworkFailure() throws Exception {
        me();
        String plain = post(ME, "Business/dyadd", "content", "平文", "type", "1", "picture", "k1.png").getString("id");
        String word = post(ME, "Business/dyadd", "content", "非对象", "type", "1", "picture", "k2.png").getString("id");
        // The server's stored field is overwritten after the post, so the list gets these raw
        // values back.
        storedPicture(plain, "k1.png");            // 图片字段不是 JSON 数组
        storedPicture(word, "[\"k2.png\"]");     // 数组的一项不是对象
        openMyDynamics();
        assertEquals(2, rows(list));
        assertEquals("非对象", text(row(list, 0), R.id.dynamic_photo_name_id));
        assertEquals("平文", text(row(list, 1), R.id.dynamic_photo_name_id));

        System.setProperty("app.server", "http://127.0.0.1:1");
        // A new list activity is built after the property change, so its first load fails.
        mine = Robolectric.buildActivity(DynamicListActivity.class).setup().get();
        told("网络错误");
        mine.findViewById(R.id.image_project_chuangjianDynaimc).performClick();
        told("网络错误");
    }

    /** 后台替身里动态 id 的图片字段改成 value，如同后台原样存下的。 */
    @SuppressWarnings("unchecked")
    private void storedPicture(String id, String value) throws Exception {
        // Reaches the server's private dynamics list by reflection and edits the matching entries
        // in place; every entry with the id changes, so the server answers with the new value from
        // then on.
        Field f = AppServer.class.getDeclaredField("dynamics");
        f.setAccessible(true);
        for (JSONObject d : (List<JSONObject>) f.get(server)) {
            if (d.getString("id").equals(id)) {
                d.put("picture", value);
            }
        }
    }

    @Test
    public void theDynamicsTabsTellOfARefusalOrANetworkDown() throws Exception {
        String li = user(LI, "李四");
        me();
        String mine = post(ME, "Business/dyadd", "content", "我的", "type", "1").getString("id");
        post(ME, "Business/dydiscuss", "dynid", mine, "thumbs_up", "1");
        String his = post(LI, "Business/dyadd", "content", "李四的", "type", "1").getString("id");
        View tab = openMyTab();
        // 再点已赞过的心：后台不收，我的名字不再添一次
        row(list, 0).findViewById(R.id.tv_Dynamic_blog_love).performClick();
        waitForToast("您已经点过赞了");
        assertEquals("张三觉得很赞", text(row(list, 0), R.id.tv_thumbslike));
        // 动态在别处删掉了，再评论：后台不收，不添到行上
        post(ME, "Business/deldyn", "dynid", mine);
        refusedThenDown(tab);
        tab.findViewById(R.id.linear_Data_Dyanmic_Condition_my).performClick();
        told("网络错误");

        // 别人主页的动态 tab
        System.setProperty("app.server", server.origin());
        PersonDetailsActivity person = profile(li, LI).get();
        person.findViewById(R.id.linear_Data_Dyanmic_Condition).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) person.findViewById(R.id.lv_dynamic_state_my);
        waitFor("李四的动态", () -> !loading() && rows(list) == 1);
        post(LI, "Business/deldyn", "dynid", his);
        refusedThenDown(person.findViewById(R.id.fragment_touxiang));
        person.findViewById(R.id.linear_Data_Dyanmic_Condition).performClick();
        told("网络错误");
    }

    /** 在 list 第一行评论：后台说动态不存在，不添到行上；断网后再发，对话框关掉、说网络错误（网络保持断开）。 */
    private void refusedThenDown(View page) throws Exception {
        // Two rounds on the first row: the first is refused because the dynamic is gone, and it
        // then switches app.server to the dead port; the second therefore fails with a network
        // error.
        for (String said : new String[]{"还在吗", "断网了"}) {
            // Toasts are cleared before each round and at the end, so no wait matches a toast from
            // an earlier step.
            ShadowToast.reset();
            row(list, 0).findViewById(R.id.tv_item_blog_comment).performClick();
            ((EditText) page.findViewById(R.id.et_comment_my)).setText(said);
            page.findViewById(R.id.btn_find_send_my).performClick();
            if (said.equals("还在吗")) {
                waitForToast("动态不存在");
                assertFalse(comments(row(list, 0)).contains("张三:还在吗"));
                System.setProperty("app.server", "http://127.0.0.1:1");
            } else {
                told("网络错误");
            }
        }
        ShadowToast.reset();
    }

    @Test
    public void commentsComingForARecycledRowStayOutOfIt() throws Exception {
        user(LI, "李四");
        me();
        String said = post(ME, "Business/dyadd", "content", "说说", "type", "1").getString("id");
        for (int i = 1; i <= 7; i++) {
            post(LI, "Business/dydiscuss", "dynid", said, "thumbs_up", "0", "content", "评论" + i);
        }
        String other = post(ME, "Business/dyadd", "content", "新的", "type", "1").getString("id");
        post(LI, "Business/dydiscuss", "dynid", other, "thumbs_up", "0", "content", "新评论");
        openMyTab();
        // 展开说说的全部评论，回答来之前这一行滚出去、被拿来显示新的
        View row = row(list, 1);
        row.findViewById(R.id.image_comment_xiala).performClick();
        // Passing the row as convertView makes the adapter rebind the same view object to position
        // 0.
        list.getAdapter().getView(0, row, list);
        answered();
        assertEquals("新的", text(row, R.id.tv_Dynamic_cotnent));
        assertEquals(Arrays.asList("李四:新评论"), comments(row));
    }


    @Test
    public void aPictureThatFailedToUploadIsSentAgain() throws Exception {
        File c = picture("c.png", 60);
        me();
        post(ME, "Business/dyadd", "content", "草稿", "type", "1", "operate", "0", "picture", "k1.png");
        openMyDynamics();
        clickRow(list, 0);
        IssueActivity issue = issue(assertStarted(IssueActivity.class));
        takePhoto(issue, c);
        // 拍的照片在发表前读不到了：上传失败
        File shot = new File(Environment.getExternalStorageDirectory(), "download").listFiles()[0];
        assertTrue(shot.delete());
        issue.findViewById(R.id.tv_Issue_publish).performClick();
        told("上传失败");
        // The editor must not finish after a failed upload, so the same screen can publish again.
        assertFalse(issue.isFinishing());
        // 照片又在了，再发表
        Files.copy(c.toPath(), shot.toPath());
        submit(issue, R.id.tv_Issue_publish);
        // The stored picture field is a JSON array of objects with a "url" entry: the kept key
        // first, then the new upload.
        List<?> sent = (List<?>) com.alibaba.fastjson.JSON.parseArray(post(ME, "Business/dyindex").getJSONArray("info")
                .getJSONObject(0).getJSONObject("dynamic").getString("picture"));
        assertEquals(2, sent.size());
        assertEquals(url("k1.png"), ((Map<?, ?>) sent.get(0)).get("url"));
        assertServed(Arrays.asList(((Map<?, ?>) sent.get(1)).get("url")), c);
    }
}
