package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import appserver.AppServer;
import comment.Comm;
import fragment.DynamicStateFragment;
import view.MyBanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 动态首页：浏览、筛选、详情、点赞、评论、分享和转发，从用户起步的页面走到底，对着进程内的后台替身。 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest extends AppTestSupport {
    private static final String ME = "13800000001", LI = "13900000001", WANG = "13900000002";
    private static final String PIC = "appinfo.png";
    private final Application app = RuntimeEnvironment.getApplication();
    private FirstActivity first;
    private ListView list;

    @Before
    public void grantPermissions() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void forgetLocation() {
        for (String k : "latitude,longitude,province,city".split(",")) {
            System.clearProperty("location." + k);
        }
    }

    @Test
    public void browseTheFeedWithBannerNoticeRefreshAndPaging() throws Exception {
        user(LI, "李四");
        user(WANG, "王五");
        dyadd(LI, "content", "视频", "type", "0", "video", "v.mp4", "picture", PIC);
        for (int i = 1; i <= 10; i++) {
            dyadd(LI, "content", "第" + i + "条", "type", "1");
        }
        dyadd(LI, "content", "三张图", "type", "0", "picture", PIC + "," + PIC + "," + PIC);
        String one = dyadd(WANG, "content", "一张图", "type", "1", "picture", PIC, "isshow", "1", "address", "钟楼");
        post(WANG, "Business/dydiscuss", "dynid", one, "thumbs_up", "1");
        sevenComments(one);
        registerAndLogIn(ME, "张三", false);
        openFeed();

        assertEquals(10, rows());
        View top = row(0);
        assertRow(top, "一张图", "王五", "科技动态");
        assertTrue(text(top, R.id.tv_Dynamic_Time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("钟楼", text(top, R.id.tv_address));
        assertShown(top, R.id.relative_Dynamic_One, R.id.image_Dynamic_more_layout, R.id.voite_Dynamic_layout);
        assertEquals("王五觉得很赞", text(top, R.id.tv_thumbslike));
        ListView comments = (ListView) top.findViewById(R.id.lv_comment_layout);
        assertEquals(5, comments.getAdapter().getCount());
        assertEquals("评论3", ((Map<?, ?>) comments.getAdapter().getItem(0)).get("id"));
        assertEquals("2条评论已隐藏", text(top, R.id.tv_comment_number));
        assertEquals(View.VISIBLE, top.findViewById(R.id.linear_comment_item).getVisibility());
        View three = row(1);
        assertRow(three, "三张图", "李四", "生活动态");
        assertShown(three, R.id.image_Dynamic_more_layout, R.id.relative_Dynamic_One, R.id.voite_Dynamic_layout);
        assertShown(three, R.id.img_Dynamic_3, R.id.img_Dynamic_4);
        assertEquals(View.GONE, three.findViewById(R.id.linear_address).getVisibility());
        assertEquals(View.GONE, three.findViewById(R.id.ll_item_blog_commentcontainer).getVisibility());
        // 管理员维护的公告和 banner；banner 可关闭
        TextView notice = (TextView) first.findViewById(R.id.myTextView);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("欢迎来到科技成果转化平台", notice.getText().toString());
        assertEquals(1, list.getHeaderViewsCount());

        // 下拉刷新从第一页重新加载，新的在前
        dyadd(WANG, "content", "刚发的", "type", "1");
        refreshListener().onRefresh();
        waitFor("the refreshed feed", () -> rows() == 10 && text(row(0), R.id.tv_Dynamic_cotnent).equals("刚发的"));

        // 滑到底加载下一页，接在后面；再往后没有了，已加载的不消失
        scrollToEnd();
        waitFor("the second page", () -> rows() == 14);
        assertRow(row(13), "视频", "李四", "生活动态");
        assertShown(row(13), R.id.voite_Dynamic_layout, R.id.relative_Dynamic_One, R.id.image_Dynamic_more_layout);
        row(13).findViewById(R.id.DynamicStatr_img).performClick();
        assertEquals(server.origin() + "/v.mp4", assertStarted(VideoActivity.class).getStringExtra("path"));
        scrollToEnd();
        waitFor("the empty third page", () -> !loading());
        assertEquals(14, rows());
        assertEquals(View.VISIBLE, list.getVisibility());

        closeBanner();
        assertEquals(0, list.getHeaderViewsCount());
        assertEquals(14, rows());
    }

    @Test
    public void bannerPadsWithTheLastPictureFirst() throws Exception {
        JSONArray appad = server.seed().getJSONArray("appad");
        appad.add(new JSONObject().fluentPut("slide_pic", "b.png").fluentPut("slide_url", "b.html"));
        registerAndLogIn(ME, "张三", false);
        openFeed();
        String a = server.origin() + "/" + PIC, b = server.origin() + "/b.png";
        assertEquals(Arrays.asList(b, a, b, a), Comm.mybannerimagelist);
        assertEquals(Arrays.asList(a, server.origin() + "/b.html"), Comm.mybannerurllist);
    }

    @Test
    public void filterByTypeThenResetShowsAll() throws Exception {
        user(LI, "李四");
        dyadd(LI, "content", "生活", "type", "0");
        dyadd(LI, "content", "科技", "type", "1");
        registerAndLogIn(ME, "张三", false);
        perauth(LI, "李四", "1", "0");
        openFeed();
        assertEquals(2, rows());

        PopupWindow popup = openFilter();
        assertEquals("全部动态", text(first, R.id.tv_dynamic_state));
        tick(popup, R.id.check_dongtan2);
        confirm(popup);
        waitFor("the tech feed", () -> !loading() && rows() == 1);
        assertEquals("科技动态", text(first, R.id.tv_dynamic_state));
        assertRow(row(0), "科技", "李四", "科技动态");

        popup = openFilter();
        tick(popup, R.id.check_dongtan1);
        confirm(popup);
        waitFor("the life feed", () -> !loading() && rows() == 1 && text(row(0), R.id.tv_Dynamic_cotnent).equals("生活"));
        assertEquals("生活动态", text(first, R.id.tv_dynamic_state));

        // 重置、各组的全部：都不勾，全部类型
        popup = openFilter();
        tick(popup, R.id.check_dongtan1);
        tick(popup, R.id.check_duixiang1);
        popup.getContentView().findViewById(R.id.btn_chongzhi).performClick();
        tick(popup, R.id.check_dongtan2);
        popup.getContentView().findViewById(R.id.tv_dongtai_quanbu).performClick();
        assertFalse(checked(popup, R.id.check_dongtan2));
        confirm(popup);
        waitFor("the whole feed", () -> !loading() && rows() == 2);
    }

    @Test
    public void filterByIndustryIdentityOrgTypeAndFriends() throws Exception {
        user(LI, "李四");
        String wang = user(WANG, "王五");
        org("13900000003", "西北大学", "1", "tradeid", "2");   // 管理员的第一种机构类型：高校
        dyadd(LI, "content", "李四的", "type", "1");
        dyadd(WANG, "content", "王五的", "type", "1");
        dyadd("13900000003", "content", "大学的", "type", "1");
        registerAndLogIn(ME, "张三", false);
        perauth(LI, "李四", "1", "0");
        perauth(WANG, "王五", "2", "1");
        befriendMe(WANG, wang);
        openFeed();
        assertEquals(3, rows());

        // 勾第二个行业：发的是它的 id "2"
        PopupWindow popup = openFilter();
        assertEquals("生物医药", ((TextView) popup.getContentView().findViewById(R.id.check_hangye2)).getText().toString());
        tick(popup, R.id.check_hangye2);
        confirm(popup);
        waitFor("the industry feed", () -> !loading() && contents().equals(Arrays.asList("大学的", "王五的")));

        // 身份只筛个人，机构类型只筛机构
        popup = openFilter();
        tick(popup, R.id.check_laiyuan2);
        tick(popup, R.id.check_jigou2);
        confirm(popup);
        waitFor("the identity feed", () -> !loading() && contents().equals(Arrays.asList("王五的")));
        popup = openFilter();
        tick(popup, R.id.check_jigou1);
        confirm(popup);
        waitFor("the org type feed", () -> !loading() && rows() == 3);

        popup = openFilter();
        tick(popup, R.id.check_duixiang1);
        confirm(popup);
        waitFor("the friends feed", () -> !loading() && contents().equals(Arrays.asList("王五的")));
    }

    @Test
    public void filterPopupShowsEachIndustryOnceAndConfirmStartsAtPageOne() throws Exception {
        server.seed().put("tradeinfo", JSON.parseArray("[{\"id\":\"7\",\"name\":\"现代农业\"},{\"id\":\"9\",\"name\":\"海洋\"}]"));
        user(LI, "李四");
        perauth(LI, "李四", "9", "0");
        for (int i = 1; i <= 11; i++) {
            dyadd(LI, "content", "第" + i + "条", "type", "1");
        }
        registerAndLogIn(ME, "张三", false);
        openFeed();
        scrollToEnd();
        waitFor("the second page", () -> rows() == 11);

        openFilter().dismiss();
        PopupWindow popup = openFilter();
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.check_hangye2).getVisibility());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.check_hangye3).getVisibility());
        tick(popup, R.id.check_hangye2);
        confirm(popup);
        waitFor("the first page again", () -> !loading() && rows() == 10 && text(row(0), R.id.tv_Dynamic_cotnent).equals("第11条"));
    }

    @Test
    public void detailsShowTheDynamicAndOpenPicturesVideoAndPoster() throws Exception {
        String li = user(LI, "李四");
        dyadd(LI, "content", "视频动态", "type", "0", "video", "v.mp4", "picture", PIC);
        dyadd(LI, "content", "两张图", "type", "1", "picture", PIC + ",b.png", "isshow", "1", "address", "鼓楼");
        registerAndLogIn(ME, "张三", false);
        openFeed();

        DynamicDetailsActivity details = openDetails(0);
        assertEquals("李四", text(details, R.id.tv_details_Name));
        assertEquals("两张图", text(details, R.id.tv_details_cotnent));
        assertEquals("科技动态", text(details, R.id.tv_details_Type));
        assertEquals("鼓楼", text(details, R.id.tv_address_details));
        assertEquals(View.VISIBLE, details.findViewById(R.id.image_details_more_layout).getVisibility());
        details.findViewById(R.id.img_details_2).performClick();
        Intent pager = assertStarted(ImagePagerActivity.class);
        assertEquals(Arrays.asList(server.origin() + "/" + PIC, server.origin() + "/b.png"), pager.getSerializableExtra("image_urls"));
        assertEquals(1, pager.getIntExtra("image_index", -1));
        details.findViewById(R.id.iv_details_blog_avatar).performClick();
        Intent person = assertStarted(PersonDetailsActivity.class);
        assertEquals(li, person.getStringExtra("id"));
        assertEquals(LI, person.getStringExtra("userlogin"));

        DynamicDetailsActivity video = openDetails(1);
        assertEquals("视频动态", text(video, R.id.tv_details_cotnent));
        assertEquals(View.VISIBLE, video.findViewById(R.id.voite_details_layout).getVisibility());
        video.findViewById(R.id.DynamicStatr_img_details).performClick();
        assertEquals(server.origin() + "/v.mp4", assertStarted(VideoActivity.class).getStringExtra("path"));
    }

    @Test
    public void likeFromARowOnceAndFromDetails() throws Exception {
        user(LI, "李四");
        dyadd(LI, "content", "甲", "type", "1");
        dyadd(LI, "content", "乙", "type", "1");
        registerAndLogIn(ME, "张三", false);
        openFeed();
        assertEquals(R.mipmap.ic_love_normal, heart(row(0).findViewById(R.id.tv_Dynamic_blog_love)));

        row(0).findViewById(R.id.tv_Dynamic_blog_love).performClick();
        waitFor("the likers line", () -> text(row(0), R.id.tv_thumbslike).equals("张三觉得很赞"));
        assertEquals(R.mipmap.ic_love_pressed, heart(row(0).findViewById(R.id.tv_Dynamic_blog_love)));
        row(0).findViewById(R.id.tv_Dynamic_blog_love).performClick();
        waitForToast("您已经点过赞了");
        assertEquals("张三觉得很赞", text(row(0), R.id.tv_thumbslike));

        DynamicDetailsActivity details = openDetails(1);
        assertEquals("甲", text(details, R.id.tv_details_cotnent));
        assertEquals(R.mipmap.ic_love_normal, heart(details.findViewById(R.id.tv_details_blog_love)));
        details.findViewById(R.id.tv_details_blog_love).performClick();
        waitFor("the pressed heart", () -> heart(details.findViewById(R.id.tv_details_blog_love)) == R.mipmap.ic_love_pressed);
        refreshListener().onRefresh();
        waitFor("the feed with the like", () -> !loading() && text(row(1), R.id.tv_thumbslike).equals("张三觉得很赞"));
    }

    @Test
    public void detailsHeartShowsMyLikeAmongOthers() throws Exception {
        user(LI, "李四");
        String id = dyadd(LI, "content", "甲", "type", "1");
        registerAndLogIn(ME, "张三", false);
        openFeed();
        row(0).findViewById(R.id.tv_Dynamic_blog_love).performClick();
        waitFor("my like", () -> text(row(0), R.id.tv_thumbslike).equals("张三觉得很赞"));
        post(LI, "Business/dydiscuss", "dynid", id, "thumbs_up", "1");   // 我之后又有人赞
        DynamicDetailsActivity details = openDetails(0);
        assertEquals("张三, 李四等2人觉得很赞", text(details, R.id.tv_thumbslike_details));
        assertEquals(R.mipmap.ic_love_pressed, heart(details.findViewById(R.id.tv_details_blog_love)));
    }

    @Test
    public void commentFromARowAndFromDetailsWhenVerified() throws Exception {
        user(LI, "李四");
        dyadd(LI, "content", "甲", "type", "1");
        String me = registerAndLogIn(ME, "张三", false);
        server.setUserStatus(me, "1");
        openFeed();

        row(0).findViewById(R.id.tv_item_blog_comment).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_find_commentcontainer).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.first_radiogroup).getVisibility());
        send("   ");
        waitForToast("内容不能为空");
        send("写得好");
        waitFor("the comment", () -> comments(row(0)).equals(Arrays.asList("张三:写得好")));
        assertEquals(View.GONE, first.findViewById(R.id.ll_find_commentcontainer).getVisibility());

        DynamicDetailsActivity details = openDetails(0);
        assertEquals(1, comments(details.findViewById(R.id.lv_comment_details_layout)).size());
        details.findViewById(R.id.tv_details_blog_comment).performClick();
        details.findViewById(R.id.btn_find_send_details).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.et_comment_details)).setText("同意");
        details.findViewById(R.id.btn_find_send_details).performClick();
        waitFor("the new comment", () -> comments(details.findViewById(R.id.lv_comment_details_layout))
                .equals(Arrays.asList("张三:写得好", "张三:同意")));
        assertEquals("", text(details, R.id.et_comment_details));
    }

    @Test
    public void commentGateByAccountStatus() throws Exception {
        user(LI, "李四");
        String id = dyadd(LI, "content", "甲", "type", "1");
        String me = registerAndLogIn(ME, "张三", false);
        openFeed();
        row(0).findViewById(R.id.et_item_blog_comment).performClick();

        send("未认证");   // 新账号 "2"
        gateDialog("您当前状态为未认证,是否进行认证").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertStarted(PersionAttestationActivity.class);
        server.setUserStatus(me, "3");
        send("审核中");
        gateDialog("正在进行认证中...请稍等").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        server.setUserStatus(me, "4");
        send("被驳回");
        gateDialog("您的实名认证未通过,请核实后重新提交").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertStarted(PersionAttestationActivity.class);
        server.setUserStatus(me, "0");
        send("封号");
        waitForToast("您的账号已经被封,请联系管理员!");
        assertEquals("0", post(LI, "Business/discussinfo", "dynid", id).getJSONObject("info").getString("contents_cnt"));

        // 机构账号去机构认证
        registerAndLogIn("13800000002", "西北科技", true);
        openFeed();
        row(0).findViewById(R.id.tv_item_blog_comment).performClick();
        send("机构");
        gateDialog("您当前状态为未认证,是否进行认证").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertStarted(CompanyAttestationActivity.class);
    }

    @Test
    public void allCommentsOfARowReplaceTheHiddenBar() throws Exception {
        user(LI, "李四");
        String id = dyadd(LI, "content", "甲", "type", "1");
        sevenComments(id);
        registerAndLogIn(ME, "张三", false);
        openFeed();
        View row = list.getChildAt(list.getHeaderViewsCount());   // 列表上显示的这一条
        assertEquals("2条评论已隐藏", text(row, R.id.tv_comment_number));
        final ListView shown = (ListView) row.findViewById(R.id.lv_comment_layout);
        waitFor("five comment rows", () -> shown.getChildCount() == 5 && allRowsShown(shown));
        row.findViewById(R.id.image_comment_xiala).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.linear_comment_item).getVisibility());
        waitFor("all comments", () -> comments(row).size() == 7 && allRowsShown(shown));
        assertEquals("李四:评论1", comments(row).get(0));
    }

    @Test
    public void shareOutOffersTheDynamicsUrl() throws Exception {
        user(LI, "李四");
        String id = dyadd(LI, "content", "甲", "type", "1");
        registerAndLogIn(ME, "张三", false);
        openFeed();
        row(0).findViewById(R.id.dynamic_more).performClick();
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String url = server.origin() + "/index.php/Mobile/Business/dyinfo/dynid/" + id;
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("科技动态:" + url));
    }

    @Test
    public void forwardWithPlaceAndHiddenFromOneFriendReloadsTheFeed() throws Exception {
        user(LI, "李四");
        String wang = user(WANG, "王五");
        for (int i = 1; i <= 10; i++) {
            dyadd(LI, "content", "第" + i + "条", "type", "0");
        }
        dyadd(LI, "content", "两张图", "type", "1", "picture", PIC + ",b.png");
        registerAndLogIn(ME, "张三", false);
        openFeed();
        scrollToEnd();
        waitFor("the second page", () -> rows() == 11);

        row(0).findViewById(R.id.tv_item_blog_share).performClick();
        Intent forwardIntent = assertStarted(IssueForwardActivity.class);
        IssueForwardActivity forward = Robolectric.buildActivity(IssueForwardActivity.class, forwardIntent).setup().get();
        assertEquals("两张图", text(forward, R.id.et_dynamic_issueforward));
        assertEquals("科技动态", text(forward, R.id.tv_dongtaiforward_issue));
        assertEquals(View.VISIBLE, forward.findViewById(R.id.img_issueforward_2).getVisibility());
        assertEquals(View.GONE, forward.findViewById(R.id.img_issueforward_3).getVisibility());

        // 位置：定位的替身在北京中关村
        System.setProperty("location.latitude", "39.9896");
        System.setProperty("location.longitude", "116.3176");
        System.setProperty("location.province", "北京市");
        System.setProperty("location.city", "北京市");
        forward.findViewById(R.id.image_Locationforward).performClick();
        Intent locationIntent = assertStarted(LocationActivity.class);
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, locationIntent).setup().get();
        ListView places = (ListView) location.findViewById(R.id.lv_location_nearby);
        waitFor("the places", () -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        String place = (String) places.getAdapter().getItem(0);
        places.performItemClick(null, 0, 0);
        assertEquals(20, shadowOf(location).getResultCode());
        shadowOf(forward).receiveResult(locationIntent, 20, shadowOf(location).getResultIntent());
        assertEquals(place, text(forward, R.id.tv_lacationforward));

        // 谁不可见：PartlyVisibleActivity 选了王五后交回的结果
        forward.findViewById(R.id.image_See11).performClick();
        Intent visibleIntent = assertStarted(PartlyVisibleActivity.class);
        assertEquals("1", visibleIntent.getStringExtra("indexes"));
        shadowOf(forward).receiveResult(visibleIntent, 19,
                new Intent().putExtra("userid", wang).putExtra("username", "王五").putExtra("stranger", "0"));
        assertEquals("王五等不可见", text(forward, R.id.tv_Issue_bukejian1));

        forward.findViewById(R.id.tv_Issueforward_publish).performClick();
        waitFor("the forward to finish", forward::isFinishing);
        assertEquals(13, shadowOf(forward).getResultCode());
        shadowOf(first).receiveResult(forwardIntent, 13, shadowOf(forward).getResultIntent());
        waitFor("the reloaded feed", () -> !loading() && rows() == 10);
        View top = row(0);
        assertRow(top, "两张图", "张三", "科技动态");
        assertEquals(place, text(top, R.id.tv_address));
        assertShown(top, R.id.image_Dynamic_more_layout, R.id.relative_Dynamic_One, R.id.voite_Dynamic_layout);

        // 王五看不到，李四看得到
        assertFalse(feedOf(WANG).contains("两张图\u0000张三"));
        assertTrue(feedOf(LI).contains("两张图\u0000张三"));
    }

    @Test
    public void forwardATextFromDetailsWithoutPlace() throws Exception {
        user(LI, "李四");
        String id = dyadd(LI, "content", "只有字", "type", "0");
        registerAndLogIn(ME, "张三", false);
        openFeed();
        // 我的动态列表那样打开的详情：没有图片的集合
        DynamicDetailsActivity details = loaded(Robolectric.buildActivity(DynamicDetailsActivity.class,
                new Intent(app, DynamicDetailsActivity.class).putExtra("dynid", id).putExtra("islike", "1").putExtra("video", ""))
                .setup().get());
        assertEquals("只有字", text(details, R.id.tv_details_cotnent));
        details.findViewById(R.id.tv_details_blog_share).performClick();
        IssueForwardActivity forward = open(IssueForwardActivity.class);
        assertEquals("只有字", text(forward, R.id.et_dynamic_issueforward));
        assertEquals("生活动态", text(forward, R.id.tv_dongtaiforward_issue));
        assertEquals(View.GONE, forward.findViewById(R.id.six_layoutforward).getVisibility());

        forward.findViewById(R.id.image_Locationforward).performClick();
        Intent locationIntent = assertStarted(LocationActivity.class);
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, locationIntent).setup().get();
        location.findViewById(R.id.linear_No_Location).performClick();
        shadowOf(forward).receiveResult(locationIntent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        assertEquals("不显示", text(forward, R.id.tv_lacationforward));
        forward.findViewById(R.id.tv_Issueforward_publish).performClick();
        waitFor("the forward to finish", forward::isFinishing);
        refreshListener().onRefresh();
        waitFor("the forwarded text", () -> !loading() && rows() == 2);
        assertRow(row(0), "只有字", "张三", "生活动态");
        assertEquals(View.GONE, row(0).findViewById(R.id.linear_address).getVisibility());
    }

    @Test
    public void feedShowsOnlyPublishedDynamicsTheUserMaySee() throws Exception {
        String li = user(LI, "李四");
        String wang = user(WANG, "王五");
        String me = registerAndLogIn(ME, "张三", false);
        befriendMe(WANG, wang);
        dyadd(LI, "content", "公开", "type", "1");
        dyadd(LI, "content", "草稿", "type", "1", "operate", "0");
        dyadd(LI, "content", "不给张三看", "type", "1", "friendlist", wang + ", " + me);
        dyadd(LI, "content", "李四的好友才能看", "type", "1", "stranger", "1");
        dyadd(WANG, "content", "王五的好友才能看", "type", "1", "stranger", "1");
        dyadd(WANG, "content", "不给李四看", "type", "1", "friendlist", li);
        openFeed();
        assertEquals(Arrays.asList("不给李四看", "王五的好友才能看", "公开"), contents());
    }

    @Test
    public void headerOpensSearchAndTheWorkbench() throws Exception {
        registerAndLogIn(ME, "张三", false);
        openFeed();
        first.findViewById(R.id.et_Search11).performClick();
        assertEquals("1", assertStarted(SearchActivity.class).getStringExtra("chat2_room_id"));
        first.findViewById(R.id.image_control_first).performClick();
        assertStarted(ControlActivity.class);
    }

    // —— 动态首页

    /** 登录后的主页，等动态首页加载完。 */
    private void openFeed() throws Exception {
        first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        list = (ListView) first.findViewById(R.id.lv_dynamic_state);
        waitFor("the feed", () -> !loading() && (rows() > 0 || list.getVisibility() == View.GONE));
    }

    private DynamicStateFragment fragment() {
        for (Fragment f : first.getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicStateFragment) {
                return (DynamicStateFragment) f;
            }
        }
        throw new AssertionError("no feed");
    }

    private boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    private int rows() {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** 第 i 条动态的行，由列表的适配器给出。 */
    private View row(int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private List<String> contents() {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < rows(); i++) {
            found.add(text(row(i), R.id.tv_Dynamic_cotnent));
        }
        return found;
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener() throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(first.findViewById(R.id.Dynamic_refresh));
    }

    /** 滑到最后一行并停下。 */
    private void scrollToEnd() throws Exception {
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor("the list to scroll", () -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        fragment().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** 点 banner 的关闭。 */
    private void closeBanner() {
        ViewGroup banner = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertTrue(banner instanceof MyBanner);
        banner.getChildAt(1).performClick();
    }

    private PopupWindow openFilter() {
        first.findViewById(R.id.image_dynamic_state).performClick();
        return shadowOf(app).getLatestPopupWindow();
    }

    private static void tick(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
    }

    private static boolean checked(PopupWindow popup, int id) {
        return ((CheckBox) popup.getContentView().findViewById(id)).isChecked();
    }

    private static void confirm(PopupWindow popup) {
        popup.getContentView().findViewById(R.id.btn_queding).performClick();
    }

    /** 在底部评论框里写下 text 并发送。 */
    private void send(String text) {
        ((EditText) first.findViewById(R.id.et_comment)).setText(text);
        first.findViewById(R.id.btn_find_send).performClick();
    }

    private AlertDialog gateDialog(String title) throws Exception {
        waitFor(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();   // 下一个对话框才算
        return dialog;
    }

    /** 点第 i 条动态，打开它的详情。 */
    private DynamicDetailsActivity openDetails(int i) throws Exception {
        int position = list.getHeaderViewsCount() + i;
        list.performItemClick(row(i), position, list.getAdapter().getItemId(position));
        return loaded(open(DynamicDetailsActivity.class));
    }

    /** 等详情页打开时的请求都回来：dyinfo，它回来后再发的 discussinfo 给评论列表设上适配器（并按点赞的人设好心）。 */
    private static DynamicDetailsActivity loaded(DynamicDetailsActivity details) throws Exception {
        ListView comments = (ListView) details.findViewById(R.id.lv_comment_details_layout);
        waitFor("the details with their likers and comments", () -> comments.getAdapter() != null);
        return details;
    }

    /** 一个用户登录后的动态首页里 "内容\0发布人" 的列表。 */
    private List<String> feedOf(String phone) throws Exception {
        logIn(phone, null);
        openFeed();
        List<String> found = new ArrayList<>();
        for (int i = 0; i < rows(); i++) {
            found.add(text(row(i), R.id.tv_Dynamic_cotnent) + "\u0000" + text(row(i), R.id.tv_Dynamic_Name));
        }
        return found;
    }

    private static void assertRow(View row, String content, String name, String type) {
        assertEquals(content, text(row, R.id.tv_Dynamic_cotnent));
        assertEquals(name, text(row, R.id.tv_Dynamic_Name));
        assertEquals(type, text(row, R.id.tv_Dynamic_Type));
    }

    /** shown 可见，其余隐藏。 */
    private static void assertShown(View row, int shown, int... hidden) {
        assertEquals(View.VISIBLE, row.findViewById(shown).getVisibility());
        for (int id : hidden) {
            assertEquals(View.GONE, row.findViewById(id).getVisibility());
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int heart(View love) {
        return shadowOf(((ImageView) love).getDrawable()).getCreatedFromResId();
    }

    /** 一行（或详情）的评论列表："名字:内容"。 */
    private static List<String> comments(View v) {
        ListView lv = v instanceof ListView ? (ListView) v : (ListView) v.findViewById(R.id.lv_comment_layout);
        List<String> found = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Map<?, ?> item = (Map<?, ?>) lv.getAdapter().getItem(i);
            found.add(item.get("name") + ":" + item.get("id"));
        }
        return found;
    }

    // —— 别的用户经替身的 HTTP 做的事（会话即手机号），和别的业务区填的表




    /** phone 的用户提交个人认证：行业 tradeid、身份 identity（动态按它们筛选）。 */
    private void perauth(String phone, String name, String tradeid, String identity) throws IOException {
        post(phone, "User/perauth", "name", name, "idcard", "61010019900101001X", "idcardpic", PIC, "tradeid", tradeid,
                "identity", identity);
    }

    /** phone 的用户 id 向应用里登录的用户发好友请求，登录的用户同意。 */
    private void befriendMe(String phone, String id) throws IOException {
        post(phone, "User/addfriend", "userid", Comm.myid, "type", "1", "msg", "");
        ask("User/agree", "userid", id);
    }

    /** 李四评论七次：评论1 … 评论7。 */
    private void sevenComments(String dynid) throws IOException {
        for (int i = 1; i <= 7; i++) {
            post(LI, "Business/dydiscuss", "dynid", dynid, "thumbs_up", "0", "content", "评论" + i);
        }
    }

    private String dyadd(String sid, String... pairs) throws IOException {
        JSONObject a = post(sid, "Business/dyadd", pairs);
        assertEquals("0", a.getString("success"));
        return a.getString("id");
    }


    @Test
    public void aFilterHoldsForTheNextPages() throws Exception {
        user(LI, "李四");
        for (int i = 1; i <= 11; i++) {
            dyadd(LI, "content", "科技" + i, "type", "1");
        }
        for (int i = 1; i <= 10; i++) {
            dyadd(LI, "content", "生活" + i, "type", "0");
        }
        registerAndLogIn(ME, "张三", false);
        perauth(LI, "李四", "1", "0");
        openFeed();
        PopupWindow popup = openFilter();
        tick(popup, R.id.check_dongtan2);
        confirm(popup);
        waitFor("the tech feed", () -> !loading() && rows() == 10 && text(row(0), R.id.tv_Dynamic_cotnent).equals("科技11"));
        scrollToEnd();
        waitFor("the second tech page", () -> !loading() && rows() > 10);
        assertEquals(11, rows());
        assertRow(row(10), "科技1", "李四", "科技动态");
    }

    @Test
    public void expandedCommentsStayWithTheirDynamicWhenItsRowIsReused() throws Exception {
        user(LI, "李四");
        String a = dyadd(LI, "content", "甲", "type", "1");
        sevenComments(a);
        String b = dyadd(LI, "content", "乙", "type", "1");
        post(LI, "Business/dydiscuss", "dynid", b, "thumbs_up", "0", "content", "乙的评论");
        registerAndLogIn(ME, "张三", false);
        openFeed();
        View row = row(1);
        assertEquals("甲", text(row, R.id.tv_Dynamic_cotnent));
        row.findViewById(R.id.image_comment_xiala).performClick();
        list.getAdapter().getView(list.getHeaderViewsCount(), row, list);   // 回答到来前，这一行滚出去又给了乙
        answered();
        assertEquals("乙", text(row, R.id.tv_Dynamic_cotnent));
        assertEquals(Arrays.asList("李四:乙的评论"), comments(row));
    }

    @Test
    public void networkFailuresCloseTheFeedsDialogsAndTellTheUser() throws Exception {
        user(LI, "李四");
        dyadd(LI, "content", "甲", "type", "1");
        registerAndLogIn(ME, "张三", false);
        openFeed();
        row(0).findViewById(R.id.tv_item_blog_share).performClick();
        IssueForwardActivity forward = open(IssueForwardActivity.class);

        System.setProperty("app.server", "http://127.0.0.1:1");
        first.findViewById(R.id.image_publish).performClick();
        told("网络错误");
        row(0).findViewById(R.id.tv_item_blog_comment).performClick();
        send("写得好");
        told("网络错误");
        forward.findViewById(R.id.tv_Issueforward_publish).performClick();
        told("网络错误");
        assertFalse(forward.isFinishing());
        int position = list.getHeaderViewsCount();
        list.performItemClick(row(0), position, list.getAdapter().getItemId(position));
        open(DynamicDetailsActivity.class);
        told("网络错误");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) first.findViewById(R.id.Dynamic_refresh);
        swipe.setRefreshing(true);
        refreshListener().onRefresh();
        told("网络错误");
        assertFalse(swipe.isRefreshing());
    }
}
