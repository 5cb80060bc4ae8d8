package scientific.com.scientificapplication;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import comment.Comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scientific.com.scientificapplication.RoadshowJobsTest.roadshowTab;
import static scientific.com.scientificapplication.RoadshowJobsTest.select;
import static scientific.com.scientificapplication.RoadshowJobsTest.tapUntilDialog;
import static scientific.com.scientificapplication.RoadshowJobsTest.text;

/** Personal and organisation verification (issue 14) through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VerificationJobsTest extends AppTestSupport {
    /**
     * Phone number of the personal account; tests that also register an organisation use a second
     * number, "13800000022".
     */
    private static final String PHONE = "13800000021";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new temporary directory for each test, created in `permissions()`; pictures for the
     * gallery and the crop are written under it.
     */
    private File dir;

    @Before
    public void permissions() throws Exception {
        // With storage granted, tapping an image opens the gallery; `theFormsChecks` denies it on
        // purpose to get the permission request instead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        dir = Files.createTempDirectory("picked").toFile();
    }

    @After
    public void noFix() {
        // System properties are global to the JVM, so the location set by
        // `personalVerificationUntilReviewed` would otherwise reach later tests.
        for (String key : new String[]{"location.latitude", "location.longitude", "location.province", "location.city"}) {
            System.clearProperty(key);
        }
    }

    @Test
    public void personalVerificationUntilReviewed() throws Exception {
        // 游客首页定位到了（经度 108.9531，纬度 34.2671），之后注册登录
        System.setProperty("location.latitude", "34.2671");
        // The properties must be set before `MainActivity` is built, because the guest feed reads
        // the location while it sets up.
        System.setProperty("location.longitude", "108.9531");
        System.setProperty("location.province", "陕西省");
        System.setProperty("location.city", "西安市");
        withGuestFeed(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The assertion expects `Comm.lat` to hold the longitude string "108.9531", not the
        // latitude.
        assertEquals("108.9531", Comm.lat);
        // Returns the new user's id, which is used below to change the status on the server;
        // `false` here, `true` in `organisationVerification` for the organisation account.
        String id = registerAndLogIn(PHONE, "王五", false);
        View plus = roadshowTab().getView().findViewById(R.id.image_publish);
        // Confirming the unverified-status dialog is what starts `PersionAttestationActivity`,
        // which `open` then picks up.
        tapUntilDialog(plus, "您当前状态为未认证,是否进行认证").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final PersionAttestationActivity pa = open(PersionAttestationActivity.class);
        // The name field fills in only after the form's first load, so the test waits before
        // touching the form.
        waitFor("the form", () -> "王五".equals(text(pa, R.id.name_id)));
        pa.findViewById(R.id.avater_id).performClick();
        // `pickAndCrop` waits for the upload dialog to close, so the ID-card tap below starts only
        // after the avatar has uploaded.
        pickAndCrop(pa, "avatar.png");
        pa.findViewById(R.id.certificatecs_id).performClick();
        pickAndCrop(pa, "idcard.png");
        pa.findViewById(R.id.chose_shenfen_id).performClick();
        // `chose_shenfen_id` shows the panel `layout_min_3`; picking `buye_layout` and confirming
        // with `determine_id` hides it again.
        assertEquals(View.VISIBLE, pa.findViewById(R.id.layout_min_3).getVisibility());
        pa.findViewById(R.id.buye_layout).performClick();
        pa.findViewById(R.id.determine_id).performClick();
        assertEquals(View.GONE, pa.findViewById(R.id.layout_min_3).getVisibility());
        Spinner industry = (Spinner) pa.findViewById(R.id.industry_id);
        // Selects by the label's index in the spinner's items, so the test does not depend on the
        // item order.
        select(industry, RoadshowJobsTest.items(industry).indexOf("新材料"));
        fillAndSubmit(pa);
        // The activity finishes itself only after the submission is accepted.
        waitFor("the submission", pa::isFinishing);
        // 审核中；驳回后可以改了再提交，通过后能路演
        tapUntilDialog(plus, "正在进行认证中...请稍等");
        // The new status "4" shows up only on a later tap, so the loop taps again on each check
        // until the toast "未知的用户状态!" appears.
        server.setUserStatus(id, "4");
        waitFor("the rejection", () -> {
            plus.performClick();
            return "未知的用户状态!".equals(ShadowToast.getTextOfLatestToast());
        });
        // Built directly rather than through the publish button, so that only the server's stored
        // answers can fill the form.
        final PersionAttestationActivity again = Robolectric.buildActivity(PersionAttestationActivity.class).setup().get();
        waitFor("the form filled from the server", () -> "西北大学".equals(text(again, R.id.Company_id)));
        assertEquals("610102199001011234", text(again, R.id.certificatecs_num_id));
        assertEquals("复合材料", text(again, R.id.direction_id));
        assertEquals("十年的研究", text(again, R.id.understand_id));
        assertEquals("新材料", ((Spinner) again.findViewById(R.id.industry_id)).getSelectedItem());
        ((EditText) again.findViewById(R.id.understand_id)).setText("二十年的研究");
        // Resubmits with only the understanding text changed; the other fields keep what came back
        // from the server.
        again.findViewById(R.id.accomplish_id).performClick();
        waitFor("the second submission", again::isFinishing);
        tapUntilDialog(plus, "正在进行认证中...请稍等");
        // With status "1" the publish button starts an activity. Clearing the queue first means
        // `peekNextStartedActivity` sees only what a tap in the loop started.
        server.setUserStatus(id, "1");
        shadowOf(app).clearNextStartedActivities();
        waitFor("the editor", () -> {
            plus.performClick();
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        assertStarted(IWantRoadShowActivity.class);
        // 他主页的资料页
        PersonDetailsActivity page = profile(id, "").get();
        waitFor("the 资料 tab", () -> "西北大学".equals(text(page, R.id.work_unit_id)));
        assertEquals("复合材料", text(page, R.id.research_area));
        // 再登录时带回的资料：身份、头像，以及经度在 lng、纬度在 lat
        logIn(PHONE, null);
        // The identity is "1" once the account has been approved.
        assertEquals("1", Comm.getMyPerson().getIdentity());
        // The avatar comes back as a URL under the server's origin.
        assertTrue(Comm.myavater.startsWith(server.origin() + "/"));
        // Coordinates are doubles, compared within 1e-9.
        assertEquals(108.9531, Comm.getMyPerson().getLng(), 1e-9);
        assertEquals(34.2671, Comm.getMyPerson().getLat(), 1e-9);
    }

    @Test
    public void organisationVerification() throws Exception {
        // `true` registers an organisation account under the name "科技公司".
        registerAndLogIn(PHONE, "科技公司", true);
        tapUntilDialog(roadshowTab().getView().findViewById(R.id.image_publish), "您当前状态为未认证,是否进行认证")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Built from the intent the dialog actually started, and only created, so the name copied
        // at login can be read before `start()`/`resume()` trigger the server load.
        ActivityController<CompanyAttestationActivity> controller =
                Robolectric.buildActivity(CompanyAttestationActivity.class, assertStarted(CompanyAttestationActivity.class)).create();
        final CompanyAttestationActivity ca = controller.get();
        // 登录时的机构名先填上，服务器的资料（还没有机构全称）到了再换
        assertEquals("科技公司", text(ca, R.id.user_name_id));
        controller.start().postCreate(null).resume().visible();
        // The server's record has no full name yet, so the field empties once its answer arrives.
        // Typing the name before this wait would be wiped.
        waitFor("the form", () -> text(ca, R.id.user_name_id).isEmpty());
        ((EditText) ca.findViewById(R.id.user_name_id)).setText("陕西科技有限公司");
        // These four images go through the gallery only, with no crop. Each file is named after
        // its view id plus ".png".
        for (int image : new int[]{R.id.logo_id, R.id.license_id, R.id.ID_id, R.id.certificate_id}) {
            ca.findViewById(image).performClick();
            pick(ca, image + ".png");
        }
        ca.findViewById(R.id.select_2).performClick();
        Spinner industry = (Spinner) ca.findViewById(R.id.industry_id);
        select(industry, RoadshowJobsTest.items(industry).indexOf("新能源"));
        ((EditText) ca.findViewById(R.id.credit_code_id)).setText("91610000MA6TG1234X");
        ((EditText) ca.findViewById(R.id.address_id)).setText("高新路 1 号");
        ((EditText) ca.findViewById(R.id.post_id)).setText("经理");
        ((EditText) ca.findViewById(R.id.understand_id)).setText("新能源企业");
        // 地区：第二次打开时省份不重复
        ca.findViewById(R.id.address_id1).performClick();
        // The province count from the first opening is kept so the second opening can be checked
        // for repeated provinces.
        PopupWindow region = shadowOf(app).getLatestPopupWindow();
        int provinces = ((ListView) region.getContentView().findViewById(R.id.lv_province)).getAdapter().getCount();
        region.dismiss();
        ca.findViewById(R.id.address_id1).performClick();
        region = shadowOf(app).getLatestPopupWindow();
        View content = region.getContentView();
        assertEquals(provinces, ((ListView) content.findViewById(R.id.lv_province)).getAdapter().getCount());
        ((ListView) content.findViewById(R.id.lv_province)).performItemClick(null, 0, 0);
        ((ListView) content.findViewById(R.id.lv_city)).performItemClick(null, 0, 0);
        ((ListView) content.findViewById(R.id.lv_district)).performItemClick(null, 5, 0);
        // Confirming writes province, city and district separated by single spaces; district index
        // 5 of this list is the one asserted below.
        content.findViewById(R.id.btn_confirm).performClick();
        assertEquals("北京市 北京市 海淀区", text(ca, R.id.address_id1));
        // Reset so that `waitForToast` matches only the toast from this submission.
        ShadowToast.reset();
        ca.findViewById(R.id.accomplish_id).performClick();
        waitForToast("实名认证已提交，请等待审核");
        assertTrue(ca.isFinishing());
        // 服务器存下了：再打开时填上，再登录时带回机构类型和 logo
        final CompanyAttestationActivity again = Robolectric.buildActivity(CompanyAttestationActivity.class).setup().get();
        waitFor("the form filled from the server", () -> "陕西科技有限公司".equals(text(again, R.id.user_name_id)));
        assertEquals("91610000MA6TG1234X", text(again, R.id.credit_code_id));
        assertEquals("高新路 1 号", text(again, R.id.address_id));
        assertEquals("新能源", ((Spinner) again.findViewById(R.id.industry_id)).getSelectedItem());
        logIn(PHONE, "科技公司");
        // Logging in again returns the organisation type "1" and a logo URL under the server's
        // origin.
        assertEquals("1", Comm.getMyProject().getOrg_typeid());
        assertTrue(Comm.myavater.startsWith(server.origin() + "/"));
    }

    @Test
    public void theFormsChecks() throws Exception {
        String id = registerAndLogIn(PHONE, "王五", false);
        final PersionAttestationActivity pa = Robolectric.buildActivity(PersionAttestationActivity.class).setup().get();
        waitFor("the form", () -> "王五".equals(text(pa, R.id.name_id)));
        // With every field empty, the submission is refused on the device with "请完善相关信息".
        pa.findViewById(R.id.accomplish_id).performClick();
        assertEquals("请完善相关信息", ShadowToast.getTextOfLatestToast());
        // 没有身份证照片时服务器不收，页面照样说已提交（它对任何不成功的回答都这样说），账号仍未认证
        fillAndSubmit(pa);
        waitForToast("认证信息已经提交!请耐心等待");
        // The account is still unverified, so the publish button again offers verification.
        tapUntilDialog(roadshowTab().getView().findViewById(R.id.image_publish), "您当前状态为未认证,是否进行认证");

        registerAndLogIn("13800000022", "科技公司", true);
        // Denied before the company form is built, so its image taps can only ask for the
        // permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final CompanyAttestationActivity ca = Robolectric.buildActivity(CompanyAttestationActivity.class).setup().get();
        waitFor("the form", () -> text(ca, R.id.user_name_id).isEmpty());
        // 没有读取权限时点图片只请求权限
        while (shadowOf(ca).getNextStartedActivityForResult() != null) {
            // 之前的页面打开的
        }
        // The empty loop above drains activities started for result by earlier screens, so the
        // next one read comes from this tap. The following null check shows that no gallery was
        // opened.
        ca.findViewById(R.id.logo_id).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(ca).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(ca).getNextStartedActivityForResult());
        // Granted again so that the image taps at the end open the gallery.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each refusal is cleared by filling the named field, which exposes the next check: name,
        // subject type, credit code, address, post, introduction, length, then the four images.
        refused(ca, "用户名不能为空");
        ((EditText) ca.findViewById(R.id.user_name_id)).setText("陕西科技有限公司");
        refused(ca, "你还没有选择主体类型");
        ca.findViewById(R.id.select_1).performClick();
        refused(ca, "统一信用代码不能为空");
        ((EditText) ca.findViewById(R.id.credit_code_id)).setText("91610000MA6TG1234X");
        refused(ca, "机构地址不能为空");
        ((EditText) ca.findViewById(R.id.address_id)).setText("高新路 1 号");
        refused(ca, "联系人职务不能为空");
        ((EditText) ca.findViewById(R.id.post_id)).setText("经理");
        refused(ca, "简介不能为空");
        // 501 characters, one over the five-hundred limit that the toast names.
        char[] long501 = new char[501];
        Arrays.fill(long501, '字');
        ((EditText) ca.findViewById(R.id.understand_id)).setText(new String(long501));
        refused(ca, "最多输入五百字");
        ((EditText) ca.findViewById(R.id.understand_id)).setText("新能源企业");
        String[] missing = {"头像不能为空", "营业执照不能为空", "联系人身份证不能为空", "联系人机构授权书不能为空"};
        int[] images = {R.id.logo_id, R.id.license_id, R.id.ID_id, R.id.certificate_id};
        // Image `i` is refused first, then picked, which moves the refusal on to image `i + 1`.
        // The last pick is not followed by a refusal.
        for (int i = 0; i < images.length; i++) {
            refused(ca, missing[i]);
            ca.findViewById(images[i]).performClick();
            pick(ca, images[i] + ".png");
        }
    }

    /** 填好证件号、单位、方向和了解程度，点提交。 */
    private static void fillAndSubmit(Activity pa) {
        ((EditText) pa.findViewById(R.id.certificatecs_num_id)).setText("610102199001011234");
        ((EditText) pa.findViewById(R.id.Company_id)).setText("西北大学");
        ((EditText) pa.findViewById(R.id.direction_id)).setText("复合材料");
        ((EditText) pa.findViewById(R.id.understand_id)).setText("十年的研究");
        pa.findViewById(R.id.accomplish_id).performClick();
    }

    /**
     * Expects the toast immediately after the click, without waiting, so these checks must run
     * before any request is sent.
     */
    private static void refused(Activity activity, String toast) {
        activity.findViewById(R.id.accomplish_id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Answers the gallery the activity started with a picture, and waits for its upload. */
    private void pick(Activity activity, String name) throws Exception {
        // Writes the picture first; the answered intent must be a gallery pick (`ACTION_PICK`).
        assertEquals(Intent.ACTION_PICK, answerPicker(activity, picture(new File(dir, name))).getAction());
    }

    /** Answers the gallery, then the crop it starts (which writes the cropped picture where asked), and waits for the upload. */
    private void pickAndCrop(Activity activity, String name) throws Exception {
        galleryAndCrop(activity, name);
        // The latest dialog after the crop result is taken as the upload's progress dialog, and
        // the wait lasts until it closes.
        final Dialog uploading = ShadowDialog.getLatestDialog();
        waitFor("the upload", () -> !uploading.isShowing());
    }

    /** Answers the gallery, then the crop it starts (which writes the cropped picture where asked). */
    private void galleryAndCrop(Activity activity, String name) throws Exception {
        // The gallery must be the next activity the form started for result; anything queued
        // earlier would fail this check.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Answers the gallery with a `file:` URI to a picture that has just been written.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(new File(dir, name)))));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Writes the picture at the crop's `EXTRA_OUTPUT` path, then reports success with an empty
        // intent, so the activity reads the cropped file from that path.
        picture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private static File picture(File file) throws Exception {
        // Creates parent directories because the crop's output path can lie outside `dir`.
        file.getParentFile().mkdirs();
        // The file holds the UTF-8 text "图片 " followed by its own name.
        Files.write(file.toPath(), ("图片 " + file.getName()).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void failedUploadsAndSubmissionsSaySo() throws Exception {
        registerAndLogIn(PHONE, "王五", false);
        final PersionAttestationActivity pa = Robolectric.buildActivity(PersionAttestationActivity.class).setup().get();
        waitFor("the form", () -> "王五".equals(text(pa, R.id.name_id)));
        // 取到上传 token 之后断了网：头像没有传上去
        pa.findViewById(R.id.avater_id).performClick();
        galleryAndCrop(pa, "avatar.png");
        // Set after the token has been obtained, so only the upload itself fails.
        System.setProperty("app.server", "http://127.0.0.1:1");
        waitForToast("上传失败");
        // A failed upload must also close its loading dialog.
        assertFalse(anyLoading());
        // 断网时取不到 token：身份证照片、头像
        for (int image : new int[]{R.id.certificatecs_id, R.id.avater_id}) {
            // Reset so that each image waits for its own failure toast.
            ShadowToast.reset();
            pa.findViewById(image).performClick();
            galleryAndCrop(pa, image + ".png");
            waitForToast("获取token失败,请重新上传");
            assertFalse(anyLoading());
        }
        // 断网时提交
        fillAndSubmit(pa);
        waitForToast("网络错误");
        assertFalse(anyLoading());
        // A failed submission leaves the form open.
        assertFalse(pa.isFinishing());

        // 机构：上传过一张（有了 token）之后断网，营业执照没传上去就不算有
        System.setProperty("app.server", server.origin());
        registerAndLogIn("13800000022", "科技公司", true);
        final CompanyAttestationActivity ca = Robolectric.buildActivity(CompanyAttestationActivity.class).setup().get();
        waitFor("the form", () -> text(ca, R.id.user_name_id).isEmpty());
        ((EditText) ca.findViewById(R.id.user_name_id)).setText("陕西科技有限公司");
        ca.findViewById(R.id.select_1).performClick();
        ((EditText) ca.findViewById(R.id.credit_code_id)).setText("91610000MA6TG1234X");
        ((EditText) ca.findViewById(R.id.address_id)).setText("高新路 1 号");
        ((EditText) ca.findViewById(R.id.post_id)).setText("经理");
        ((EditText) ca.findViewById(R.id.understand_id)).setText("新能源企业");
        ca.findViewById(R.id.logo_id).performClick();
        pick(ca, "logo.png");
        // The logo upload has already fetched a token, so the licence reaches the upload step
        // before the request fails.
        System.setProperty("app.server", "http://127.0.0.1:1");
        ca.findViewById(R.id.license_id).performClick();
        // The licence is answered with the gallery result only, with no crop.
        shadowOf(ca).receiveResult(shadowOf(ca).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(new File(dir, "license.png")))));
        waitForToast("上传失败");
        assertFalse(anyLoading());
        // The licence whose upload failed does not count as supplied.
        refused(ca, "营业执照不能为空");
    }
}
