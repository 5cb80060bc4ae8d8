/*
 * Robolectric tests of publishing a post: FirstActivity's publish button starts IssueActivity, the
 * test fills in the type, text, media, place and who may not see it, then submits and checks the
 * feed, the detail screen and the server. Each screen that IssueActivity starts is built from the
 * intent it actually started. That screen's result code and intent go back through receiveResult,
 * the same round trip the system makes. The fields first and feed are set only by openFeed, which
 * must run before publishButton or gate. The location and the server address come in through
 * system properties.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import entity.ContactsEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 发布动态：从动态首页的发布进去，选类型、写字、加图片或视频、位置、谁不可见，发表后回到首页看到它。 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest extends DynamicsTestSupport {
    /**
     * Set by openFeed. publishButton, gate and the result handoff to FirstActivity all use it, so
     * they need openFeed to have run first.
     */
    private FirstActivity first;
    private ListView feed;

    @Test
    public void publishPicturesWithAPlaceFromTheFeed() throws Exception {
        // Three picture files. The detail screen must later serve all three: b and a picked from
        // the gallery, and shot from the camera.
        File a = picture("a.png", 40), b = picture("b.png", 50), shot = picture("shot.png", 60);
        me();
        openFeed();
        // The started intent is kept because FirstActivity's result at request code 13 has to be
        // delivered against this same intent.
        Intent intent = publishButton();
        IssueActivity issue = issue(intent);
        // true gives 科技动态, as checked below. publishAVideoPickedOnTheDevice shows that false gives
        // 生活动态.
        chooseType(issue, true);
        assertEquals("科技动态", text(issue, R.id.tv_dongtai_issue));
        ((EditText) issue.findViewById(R.id.et_dynamic_issue)).setText("三张图");
        pickPictures(issue, b, a);
        takePhoto(issue, shot);
        // With three pictures, the third slot is shown and the fourth stays hidden.
        assertEquals(View.VISIBLE, issue.findViewById(R.id.img_issue_3).getVisibility());
        assertEquals(View.GONE, issue.findViewById(R.id.img_issue_4).getVisibility());
        // 位置：定位在陕西信息大厦以北，附近只找到它一处
        fix("34.30", "108.9535");
        issue.findViewById(R.id.image_Location).performClick();
        // LocationActivity is built from the started intent, so its result can be fed back to
        // IssueActivity against that intent.
        Intent where = assertStarted(LocationActivity.class);
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, where).setup().get();
        ListView places = (ListView) location.findViewById(R.id.lv_location_nearby);
        waitFor("the places", () -> places.getAdapter() != null);
        // The fixed position yields exactly one nearby place, so row 0 is the only choice.
        assertEquals(1, places.getAdapter().getCount());
        places.performItemClick(null, 0, 0);
        Intent place = shadowOf(location).getResultIntent();
        // A chosen place comes back with result code 20. Leaving without a place gives 21, as the
        // next test shows.
        assertEquals(20, shadowOf(location).getResultCode());
        assertEquals("陕西信息大厦", place.getStringExtra("location"));
        assertEquals(34.30, place.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(108.9535, place.getDoubleExtra("lng", 0), 1e-9);
        // These match the city and province that fix writes, not values derived from the
        // coordinates.
        assertEquals("西安市", place.getStringExtra("City"));
        assertEquals("陕西省", place.getStringExtra("Province"));
        shadowOf(issue).receiveResult(where, 20, place);
        assertEquals("陕西信息大厦", text(issue, R.id.tv_lacation));
        submit(issue, R.id.tv_Issue_publish);

        // The post only shows in the feed after IssueActivity's result reaches FirstActivity with
        // request code 13. The wait then needs both loading finished and one row.
        shadowOf(first).receiveResult(intent, 13, shadowOf(issue).getResultIntent());
        waitFor("the reloaded feed", () -> !loading() && rows(feed) == 1);
        View row = row(feed, 0);
        assertEquals("三张图", text(row, R.id.tv_Dynamic_cotnent));
        assertEquals("科技动态", text(row, R.id.tv_Dynamic_Type));
        assertEquals("陕西信息大厦", text(row, R.id.tv_address));
        // A row with several pictures shows this layout. The video row in
        // publishAVideoPickedOnTheDevice shows voite_Dynamic_layout instead.
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_Dynamic_more_layout).getVisibility());
        clickRow(feed, 0);
        assertServed((List<?>) assertStarted(DynamicDetailsActivity.class).getSerializableExtra("photopath"), a, b, shot);
    }

    @Test
    public void noPlaceFromTheNoLocationRowTheBackIconOrBack() throws Exception {
        // Near this point two places are found, and the waitFor below requires both of them.
        fix("34.2671", "108.9531");
        me();
        IssueActivity issue = issue(newDynamic());
        // The same IssueActivity is reused for each way of leaving without a place. Iteration 0
        // taps the no-location row, 1 taps the back icon and 2 presses system back. Each one must
        // give code 21 and set the label to 不显示.
        for (int how = 0; how < 3; how++) {
            issue.findViewById(R.id.image_Location).performClick();
            Intent where = assertStarted(LocationActivity.class);
            LocationActivity location = Robolectric.buildActivity(LocationActivity.class, where).setup().get();
            ListView places = (ListView) location.findViewById(R.id.lv_location_nearby);
            // The adapter is null until the places load, so it is checked before its count.
            waitFor("the places near 钟楼", () -> places.getAdapter() != null && places.getAdapter().getCount() == 2);
            if (how == 0) {
                location.findViewById(R.id.linear_No_Location).performClick();
            } else if (how == 1) {
                location.findViewById(R.id.back_location_img).performClick();
            } else {
                location.onBackPressed();
            }
            assertEquals(21, shadowOf(location).getResultCode());
            shadowOf(issue).receiveResult(where, 21, shadowOf(location).getResultIntent());
            assertEquals("不显示", text(issue, R.id.tv_lacation));
        }
    }

    @Test
    public void publishAVideoPickedOnTheDevice() throws Exception {
        // 8000 is accepted here, like 6000 and 5000 elsewhere, while 12000 in
        // theChecksBeforeSendingAndLeaving is refused as too large.
        Uri video = video("v.mp4", 8000);
        me();
        openFeed();
        Intent intent = publishButton();
        IssueActivity issue = issue(intent);
        chooseType(issue, false);
        pickVideo(issue, video);
        // Once a video is picked, its thumbnail replaces the picture button, so a post carries a
        // video or pictures, not both.
        assertEquals(View.VISIBLE, issue.findViewById(R.id.image_vidio_xiao).getVisibility());
        assertEquals(View.GONE, issue.findViewById(R.id.image_Btn_tupian).getVisibility());
        issue.findViewById(R.id.image_vidio_xiao).performClick();
        assertEquals(file(video).getPath(), assertStarted(VideoActivity.class).getStringExtra("path"));
        ((EditText) issue.findViewById(R.id.et_dynamic_issue)).setText("水稻种植");
        submit(issue, R.id.tv_Issue_publish);

        shadowOf(first).receiveResult(intent, 13, shadowOf(issue).getResultIntent());
        waitFor("the reloaded feed", () -> !loading() && rows(feed) == 1);
        assertEquals("生活动态", text(row(feed, 0), R.id.tv_Dynamic_Type));
        assertEquals(View.VISIBLE, row(feed, 0).findViewById(R.id.voite_Dynamic_layout).getVisibility());
        clickRow(feed, 0);
        Intent details = assertStarted(DynamicDetailsActivity.class);
        // The single video address is wrapped in a list so it can go through the same served-file
        // check as the pictures.
        assertServed(Arrays.asList(details.getStringExtra("video")), file(video));
        // 封面：视频的第一帧，先于视频传完
        File cover = new File(Environment.getExternalStorageDirectory(), "zxing_image/zxing_image.png");
        assertServed((List<?>) details.getSerializableExtra("photopath"), cover);

        // 搜索到它、游客首页上看到它：行上是播放按钮，点它播放这段视频
        String served = details.getStringExtra("video");
        first.findViewById(R.id.et_Search11).performClick();
        SearchActivity search = open(SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_seek)).setText("水稻");
        search.findViewById(R.id.btn_seek).performClick();
        ListView found = (ListView) search.findViewById(R.id.ptrlv_main1);
        waitFor("the search", () -> rows(found) == 1);
        assertEquals(served, played(row(found, 0)));
        // MainActivity's list is checked as the guest feed, and it must also hold exactly the one
        // new post.
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView guestFeed = (ListView) guest.findViewById(R.id.lisetview_id);
        waitFor("the guest feed", () -> rows(guestFeed) == 1);
        assertEquals(served, played(row(guestFeed, 0)));
    }

    /** 搜索和游客首页的一行：只显示视频块，点播放打开的视频。 */
    private static String played(View row) throws Exception {
        assertEquals(View.GONE, row.findViewById(R.id.one_img_id).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.more_img_id).getVisibility());
        row.findViewById(R.id.statr_img).performClick();
        return assertStarted(VideoActivity.class).getStringExtra("path");
    }

    @Test
    public void publishingAsksForAVerifiedAccount() throws Exception {
        String me = me();
        openFeed();
        // Each server status is set before the next click on publish, because the check is made on
        // every click. Status 0 gives the blocked-account toast, 2 unverified, 3 in progress and 4
        // rejected. The positive button of the 2 and 4 dialogs opens PersionAttestationActivity,
        // while the 3 dialog is only checked by its title.
        server.setUserStatus(me, "0");
        first.findViewById(R.id.image_publish).performClick();
        waitForToast("您的账号已经被封,请联系管理员!");
        server.setUserStatus(me, "2");
        gate("您当前状态为未认证,是否进行认证").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertStarted(PersionAttestationActivity.class);
        server.setUserStatus(me, "3");
        gate("正在进行认证中...请稍等");
        server.setUserStatus(me, "4");
        gate("您的实名认证未通过,请核实后重新提交").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertStarted(PersionAttestationActivity.class);
    }

    @Test
    public void theChecksBeforeSendingAndLeaving() throws Exception {
        File a = picture("a.png", 40);
        Uri tooLong = video("long.mp4", 12000);
        me();
        IssueActivity issue = issue(newDynamic());
        ((EditText) issue.findViewById(R.id.et_dynamic_issue)).setText("还没有类型");
        // Publishing with text but no type is refused first.
        issue.findViewById(R.id.tv_Issue_publish).performClick();
        waitForToast("请选择动态类型!");
        chooseType(issue, true);
        ((EditText) issue.findViewById(R.id.et_dynamic_issue)).setText(" ");
        // A single space counts as no content, and the save button checks it as well.
        issue.findViewById(R.id.tv_dynamic_baocun).performClick();
        waitForToast("请输入内容!");

        // A video that is refused leaves the recording layout hidden, so the picture that follows
        // can still be added.
        pickVideo(issue, tooLong);
        waitForToast("您选择的视频文件过大!!");
        assertEquals(View.GONE, issue.findViewById(R.id.linear_Recording).getVisibility());
        pickPictures(issue, a);
        // With a picture already present, this add is refused with a toast.
        add(issue, 1, 1);
        waitForToast("您已经选择图片!若要选择视频,请先删除图片!");
        // 长按删掉图片
        issue.findViewById(R.id.img_issue_1).performLongClick();
        // Item 0 of the long-press dialog deletes the picture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(View.GONE, issue.findViewById(R.id.img_issue_1).getVisibility());
        // With the picture gone and only a space as text, publishing again asks for content.
        issue.findViewById(R.id.tv_Issue_publish).performClick();
        waitForToast("请输入内容!");

        issue.onBackPressed();
        dialog("退出此次编辑？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The main looper is drained so that the dialog's negative button has taken effect before
        // checking that the activity stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(issue.isFinishing());
        // The back icon asks the same question as system back. Only the positive answer closes the
        // screen.
        issue.findViewById(R.id.image_Issue_Back).performClick();
        dialog("退出此次编辑？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("leaving", issue::isFinishing);
    }

    @Test
    public void aCancelledRecordingLeavesNoVideoAndALongPressOnTheVideoOnlyDeletes() throws Exception {
        Uri video = video("rec.mp4", 6000);
        // A camera activity with a default-category filter for ACTION_VIDEO_CAPTURE is registered,
        // so the capture intent resolves under Robolectric.
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.VideoCamera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter records = new IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE);
        records.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, records);
        me();
        IssueActivity issue = issue(newDynamic());
        chooseType(issue, true);
        ((EditText) issue.findViewById(R.id.et_dynamic_issue)).setText("没录成");
        add(issue, 1, 0);
        Intent recording = nextStartedActivity();
        // The recording intent limits the capture to 10.
        assertEquals(10, recording.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // A cancelled recording leaves no video layout, and the picture area stays shown. The post
        // is still sent with its text only, which the server's first entry confirms.
        shadowOf(issue).receiveResult(recording, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, issue.findViewById(R.id.linear_Recording).getVisibility());
        assertEquals(View.VISIBLE, issue.findViewById(R.id.six_layout).getVisibility());
        submit(issue, R.id.tv_Issue_publish);
        assertEquals("没录成", post(ME, "Business/dyindex").getJSONArray("info").getJSONObject(0)
                .getJSONObject("dynamic").getString("content"));

        // A fresh IssueActivity without a chosen type, used only for the thumbnail's touch
        // handling.
        issue = issue(newDynamic());
        add(issue, 1, 0);
        shadowOf(issue).receiveResult(nextStartedActivity(), Activity.RESULT_OK, new Intent().setData(video));
        View thumb = issue.findViewById(R.id.image_vidio_xiao);
        // Idling first lets the thumbnail be set up before touch events arrive.
        shadowOf(Looper.getMainLooper()).idle();
        // 按住不放，长按的删除框弹出后松开：不再打开播放
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding for one second lets the long-press fire before the up event. Because the press
        // was long, the up event must start no player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Item 0 removes the video, and the picture button comes back.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(View.GONE, issue.findViewById(R.id.linear_Recording).getVisibility());
        assertEquals(View.VISIBLE, issue.findViewById(R.id.image_Btn_tupian).getVisibility());
    }

    @Test
    public void whoCannotSeeAndStrangersReachTheOtherFeeds() throws Exception {
        File a = picture("a.png", 40);
        String li = user(LI, "李四"), wang = user(WANG, "王五");
        // A third user who is not a friend serves as the stranger.
        user("13900000003", "赵六");
        String me = me();
        befriend(LI, li, ME, me);
        befriend(WANG, wang, ME, me);
        IssueActivity issue = issue(newDynamic());
        chooseType(issue, true);
        pickPictures(issue, a);
        issue.findViewById(R.id.image_See).performClick();
        Intent who = assertStarted(PartlyVisibleActivity.class);
        PartlyVisibleActivity visible = Robolectric.buildActivity(PartlyVisibleActivity.class, who).setup().get();
        ListView friends = (ListView) visible.findViewById(R.id.contacts_list_id);
        waitFor("the friends", () -> friends.getAdapter().getCount() == 2);
        // The row is picked by name, because the order of the two friends is not fixed.
        for (int i = 0; i < 2; i++) {
            if (((ContactsEntity) friends.getAdapter().getItem(i)).getName().equals("王五")) {
                friends.performItemClick(null, i, i);
            }
        }
        visible.findViewById(R.id.moshengren_true_id).performClick();
        visible.findViewById(R.id.determine_id).performClick();
        // PartlyVisibleActivity's own result code and intent are passed on unchanged.
        shadowOf(issue).receiveResult(who, shadowOf(visible).getResultCode(), shadowOf(visible).getResultIntent());
        assertEquals("王五等不可见", text(issue, R.id.tv_Issue_bukejian));
        submit(issue, R.id.tv_Issue_publish);

        // After submitting, the friend who was not picked sees the post. The hidden friend and the
        // stranger see nothing.
        assertEquals(1, post(LI, "Business/dyindex").getJSONArray("info").size());
        assertEquals(0, post(WANG, "Business/dyindex").getJSONArray("info").size());
        assertEquals(0, post("13900000003", "Business/dyindex").getJSONArray("info").size());
    }

    // —— 动态首页

    private static void fix(String latitude, String longitude) {
        // The province and city are always 陕西省 and 西安市, and only the coordinates vary between
        // tests.
        System.setProperty("location.latitude", latitude);
        System.setProperty("location.longitude", longitude);
        System.setProperty("location.province", "陕西省");
        System.setProperty("location.city", "西安市");
    }

    /** 动态首页或我的动态给 IssueActivity 的：发一条新的。 */
    private Intent newDynamic() {
        // Opens IssueActivity directly, without FirstActivity's account check, with the same
        // isDynamic value that publishButton checks for.
        return new Intent(app, IssueActivity.class).putExtra("type", "9").putExtra("isDynamic", "1");
    }

    private AlertDialog gate(String title) throws Exception {
        // This clicks publish again, so the user status must already be set on the server.
        first.findViewById(R.id.image_publish).performClick();
        return dialog(title);
    }

    private void openFeed() throws Exception {
        // Sets both fields that the later helpers read, and waits only for loading to end, not for
        // any row count.
        first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        feed = (ListView) first.findViewById(R.id.lv_dynamic_state);
        waitFor("the feed", () -> !loading());
    }

    /** 点发布，过了认证的检查，打开 IssueActivity。 */
    private Intent publishButton() throws Exception {
        first.findViewById(R.id.image_publish).performClick();
        Intent intent = assertStarted(IssueActivity.class);
        // The account check passed and IssueActivity was started in dynamic mode.
        assertEquals("1", intent.getStringExtra("isDynamic"));
        return intent;
    }

    @Test
    public void aNetworkDownOrAFailedUploadClosesTheDialogAndTells() throws Exception {
        Uri video = video("v.mp4", 5000);
        me();
        IssueActivity issue = issue(newDynamic());
        chooseType(issue, true);
        ((EditText) issue.findViewById(R.id.et_dynamic_issue)).setText("断网了");
        // A server address on port 1 of the loopback interface cannot be reached, so sending fails
        // with 网络错误 and the screen stays open.
        System.setProperty("app.server", "http://127.0.0.1:1");
        issue.findViewById(R.id.tv_Issue_publish).performClick();
        told("网络错误");
        assertFalse(issue.isFinishing());
        // 网络又通了；选的视频在发表前读不到了：封面传上去，视频传不上去，不发表
        System.setProperty("app.server", server.origin());
        pickVideo(issue, video);
        // The delete must succeed, otherwise the failed upload would not be tested.
        assertTrue(file(video).delete());
        issue.findViewById(R.id.tv_Issue_publish).performClick();
        told("上传失败");
        assertFalse(issue.isFinishing());
        // A failed upload publishes nothing: the server holds no post for this user.
        assertEquals(0, post(ME, "Business/dyindex").getJSONArray("info").size());
    }
}
