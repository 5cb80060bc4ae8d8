/*
 * Runs the project features from the screens a user would start on: the workbench, the my tab and
 * person pages. A test acts on a screen, takes the recorded intent with assertStarted, and builds
 * the next activity from it. When an editor closes, it feeds RESULT_CANCELED back with
 * receiveResult, and the list screen must still show the change. Projects, teams and requests are
 * set up with the support helpers and the server field, and results are checked both on list rows
 * and through ask queries. The last test sends app.server to a closed local port to check the
 * failure toasts.
 */
package scientific.com.scientificapplication;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import entity.ProjectManagement;
import fragment.MyFragment;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 项目：列表、详情与申请、创建与编辑、处理请求、经纪人撮合，从用户起步的页面走到底，对着进程内的后台替身。 */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest extends ProjectTeamSupport {

    @Test
    public void createAProjectFromProjectManagement() throws Exception {
        // With no projects yet, opening project management shows the empty-list toast.
        ProjectManagementActivity pma = click(workbench(), R.id.image_control1, ProjectManagementActivity.class);
        waitForToast("暂无项目,请先创建!");
        pma.findViewById(R.id.image_project_chuanjianxiangmu).performClick();
        Intent create = assertStarted(EstablishActivity.class);
        EstablishActivity ea = Robolectric.buildActivity(EstablishActivity.class, create).setup().get();
        // Publishing an empty form is refused. The back arrow, which saves a draft elsewhere, is
        // refused here because no cover image is chosen.
        ea.findViewById(R.id.establish_btn_fabu_id).performClick();
        assertEquals("请填写完整!!", ShadowToast.getTextOfLatestToast());
        ea.findViewById(R.id.back_TV_establish).performClick();
        assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());
        // new String(new char[501]) gives 501 NUL characters, each replaced by one character. That
        // is one over the 500-character limit checked on publish.
        fillProject(ea, "智能灌溉", new String(new char[501]).replace('\0', '水'), false, 1, 2);
        ea.findViewById(R.id.establish_btn_fabu_id).performClick();
        assertEquals("最多输入五百字", ShadowToast.getTextOfLatestToast());
        type(ea, R.id.establish_xiangmujianjie_id, "节水灌溉系统");
        pickPdf(ea, R.id.xiangmuziliao_name_id_11);
        assertEquals("计划书.pdf", text(ea.getWindow().getDecorView(), R.id.xiangmuziliao_name_id_11));
        ea.findViewById(R.id.establish_btn_fabu_id).performClick();
        waitFor("the project to be published", ea::isFinishing);

        // The result code is RESULT_CANCELED. The list must reload anyway, so the refresh cannot
        // depend on the result code.
        shadowOf(pma).receiveResult(create, RESULT_CANCELED, null);
        ListView list = (ListView) pma.findViewById(R.id.lv_Project_management);
        waitForRows(list, 1);
        View row = row(list, 0);
        assertEquals("智能灌溉", text(row, R.id.project_name2));
        assertEquals("发布未审核", text(row, R.id.tv_zhuangtai));
        assertEquals("投资方", text(row, R.id.project_name3));
        // The row shows the creation date in yyyy-MM-dd, which is today's date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.project_date2));
        // This is the first project created, queried as subject "1". A published project has type
        // "1".
        JSONObject subject = ask("Business/subjectinfo", "subjectid", "1").getJSONArray("info").getJSONObject(0)
                .getJSONObject("subject");
        assertEquals("节水灌溉系统", subject.getString("content"));
        assertEquals("2", subject.getString("tradeid"));
        assertEquals("2", subject.getString("styleid"));
        assertEquals("1", subject.getString("type"));
        // The stored reference must download byte for byte equal to the picked PDF.
        assertArrayEquals(PDF, download(subject.getString("reference")));
    }

    @Test
    public void myProjectsTabShowsEachReviewStatus() throws Exception {
        // The third argument decides between a saved draft and a published project. The list shows
        // the newest, "2", first.
        establish("草稿", false, false);
        establish("新项目", false, true);
        Fragment my = tab(MyFragment.class);
        my.getView().findViewById(R.id.linear_Project_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = my.getChildFragmentManager().findFragmentById(R.id.fragment_touxiang_my);
        final ListView list = (ListView) tab.getView().findViewById(R.id.lv_dynamic_project_my);
        waitForRows(list, 2);
        assertEquals("新项目", text(row(list, 0), R.id.project_name2));
        assertEquals("发布未审核", text(row(list, 0), R.id.tv_zhuangtai));
        assertEquals("保存未发布", text(row(list, 1), R.id.tv_zhuangtai));
        assertEquals("技术供给方", text(row(list, 1), R.id.project_name3));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) tab.getView().findViewById(R.id.srl_refresh);
        // The listener is read from a private field because SwipeRefreshLayout has no getter for
        // it.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(refresh, "mListener");
        // Back-end status codes 2, 3 and 4 map to the shown labels. Each pull must redraw row 0
        // with its label.
        String[][] reviews = {{"2", "审核通过"}, {"3", "审核不通过"}, {"4", "已关闭"}};
        for (final String[] review : reviews) {
            server.setProjectStatus("2", review[0]);
            pull.onRefresh();
            waitFor(review[1], () -> text(row(list, 0), R.id.tv_zhuangtai).equals(review[1]));
        }
        // The project is returned to approved so the click opens details with isshenqing "p",
        // meaning it is the viewer's own project.
        server.setProjectStatus("2", "2");
        pull.onRefresh();
        waitFor("审核通过", () -> text(row(list, 0), R.id.tv_zhuangtai).equals("审核通过"));
        list.performItemClick(row(list, 0), 0, 0);
        Intent details = assertStarted(ProjectDetails2Activity.class);
        assertEquals("2", details.getStringExtra("id"));
        assertEquals("p", details.getStringExtra("isshenqing"));

        // a draft opens the editor, and the list shows what was saved there
        list.performItemClick(row(list, 1), 1, 1);
        Intent edit = assertStarted(Establish2Activity.class);
        Establish2Activity e2 = Robolectric.buildActivity(Establish2Activity.class, edit).setup().get();
        waitFor("the draft in the editor", () -> text(e2.getWindow().getDecorView(), R.id.establisjh_name_id_2).equals("草稿"));
        type(e2, R.id.establisjh_name_id_2, "草稿二");
        e2.findViewById(R.id.back_TV_establish2).performClick();
        waitFor("the draft to be saved", e2::isFinishing);
        // The result goes to the fragment's host activity, which must refresh the my-projects
        // list.
        shadowOf(my.getActivity()).receiveResult(edit, RESULT_CANCELED, null);
        waitFor("the list to show the new name", () -> text(row(list, 1), R.id.project_name2).equals("草稿二"));
    }

    @Test
    public void editOrPublishASavedProject() throws Exception {
        // Saving through back leaves a draft, which becomes subject "1".
        EstablishActivity ea = Robolectric.buildActivity(EstablishActivity.class).setup().get();
        fillProject(ea, "旧名", "旧简介", true, 1, 2);
        ea.findViewById(R.id.back_TV_establish).performClick();
        waitFor("the draft to be saved", ea::isFinishing);
        ProjectManagementActivity pma = click(workbench(), R.id.image_control1, ProjectManagementActivity.class);
        ListView list = (ListView) pma.findViewById(R.id.lv_Project_management);
        waitForRows(list, 1);
        // The cover path is kept so the test can check that editing keeps it and that publishing
        // with a new cover changes it.
        String cover = ((ProjectManagement) list.getAdapter().getItem(0)).getImgpathPM();

        // the form is filled from the project, and the cover is kept
        list.performItemClick(row(list, 0), 0, 0);
        Intent edit = assertStarted(Establish2Activity.class);
        // The existing cover travels to the editor in the "imgVideo" extra.
        assertEquals(cover, edit.getStringExtra("imgVideo"));
        final Establish2Activity e2 = Robolectric.buildActivity(Establish2Activity.class, edit).setup().get();
        waitFor("the draft in the editor", () -> text(e2.getWindow().getDecorView(), R.id.establisjh_name_id_2).equals("旧名"));
        // waitFor only confirmed the name. Draining the main looper lets the other fields settle
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("旧简介", text(e2.getWindow().getDecorView(), R.id.establish_xiangmujianjie_id2));
        // The requirement image must be the resource drawn as chosen.
        assertEquals(R.mipmap.chose_true, drawableOf(e2, R.id.establisjh_xuqiu_id_22));
        assertEquals("生物医药", ((Spinner) e2.findViewById(R.id.establish_spinner_hangye_id22)).getSelectedItem());
        assertEquals("投资方", ((Spinner) e2.findViewById(R.id.establish_spinner_juese_id2)).getSelectedItem());
        type(e2, R.id.establisjh_name_id_2, "新名");
        e2.findViewById(R.id.back_TV_establish2).performClick();
        waitFor("the draft to be saved", e2::isFinishing);
        shadowOf(pma).receiveResult(edit, RESULT_CANCELED, null);
        waitFor("the new name", () -> list.getAdapter().getCount() == 1 && text(row(list, 0), R.id.project_name2).equals("新名"));
        assertEquals("保存未发布", text(row(list, 0), R.id.tv_zhuangtai));
        assertEquals("投资方", text(row(list, 0), R.id.project_name3));
        assertEquals(cover, ((ProjectManagement) list.getAdapter().getItem(0)).getImgpathPM());
        JSONObject subject = ask("Business/subjectinfo", "subjectid", "1").getJSONArray("info").getJSONObject(0)
                .getJSONObject("subject");
        assertEquals("2", subject.getString("tradeid"));
        // A saved draft keeps type "0", against "1" for a published project.
        assertEquals("0", subject.getString("type"));

        // a new cover, published
        list.performItemClick(row(list, 0), 0, 0);
        edit = assertStarted(Establish2Activity.class);
        final Establish2Activity again = Robolectric.buildActivity(Establish2Activity.class, edit).setup().get();
        waitFor("the draft in the editor", () -> text(again.getWindow().getDecorView(), R.id.establisjh_name_id_2).equals("新名"));
        // A new blue cover replaces the old one before publishing.
        pickCover(again, R.id.establish_image_fengmian_id2, Color.BLUE);
        again.findViewById(R.id.establish_btn_fabu_id2).performClick();
        waitFor("the project to be published", again::isFinishing);
        shadowOf(pma).receiveResult(edit, RESULT_CANCELED, null);
        waitFor("发布未审核", () -> list.getAdapter().getCount() == 1 && text(row(list, 0), R.id.tv_zhuangtai).equals("发布未审核"));
        assertNotEquals(cover, ((ProjectManagement) list.getAdapter().getItem(0)).getImgpathPM());

        // Reopening the editor and using the back image finishes it at once.
        Establish2Activity back = Robolectric.buildActivity(Establish2Activity.class, edit).setup().get();
        waitFor("the project in the editor", () -> text(back.getWindow().getDecorView(), R.id.establisjh_name_id_2).equals("新名"));
        back.findViewById(R.id.back_img_establish2).performClick();
        assertTrue(back.isFinishing());
    }

    @Test
    public void applyToJoinAProjectFromAPersonPage() throws Exception {
        // An approved project and an unreviewed one are set up. Only the approved one appears to
        // the other user, so there is one row.
        approvedProject("智能灌溉", false);
        establish("未审核", false, true);
        logIn(PHONE_B, null);
        ListView list = projectsOf(a);
        waitForRows(list, 1);
        assertEquals("智能灌溉", text(row(list, 0), R.id.project_name2));
        assertEquals("可以申请", text(row(list, 0), R.id.tv_zhuangtai));
        assertEquals("技术供给方", text(row(list, 0), R.id.project_name3));
        list.performItemClick(row(list, 0), 0, 0);
        Intent intent = assertStarted(ProjectDetails2Activity.class);
        // "2" in isshenqing marks a project the viewer may apply to.
        assertEquals("2", intent.getStringExtra("isshenqing"));
        final ProjectDetails2Activity details = Robolectric.buildActivity(ProjectDetails2Activity.class, intent).setup().get();
        waitFor("the project's details", () -> text(details.getWindow().getDecorView(), R.id.project_name_details).equals("智能灌溉"));
        View page = details.getWindow().getDecorView();
        assertEquals("智能灌溉的简介", text(page, R.id.project_jianjie));
        assertEquals("电子信息", text(page, R.id.project_hangye));
        assertEquals("张三", text(page, R.id.tv_name));
        // Only one of the two owner-avatar views is shown, and it opens the owner's person page.
        assertEquals(View.VISIBLE, details.findViewById(R.id.project_tou1).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.project_tou2).getVisibility());
        details.findViewById(R.id.project_tou1).performClick();
        assertEquals(a, assertStarted(PersonDetailsActivity.class).getStringExtra("id"));

        details.findViewById(R.id.image_project_shenqingjiaru).performClick();
        AlertDialog roles = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the role dialog is the investor role, as the resulting message text shows.
        shadowOf(roles).clickOnItem(2);
        roles.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Applying starts the request screen with an empty "Logo" extra and closes the details
        // page.
        assertEquals("", assertStarted(RequestActivity.class).getStringExtra("Logo"));
        assertTrue(details.isFinishing());
        JSONObject request = onlyMessageOf(PHONE_A);
        assertEquals("2", request.getString("type"));
        assertEquals("申请以投资方身份加入项目「智能灌溉」", request.getString("msg"));

        // Logging in again as B shows the application as pending, and clicking the row starts
        // nothing.
        logIn(PHONE_B, null);
        list = projectsOf(a);
        waitForRows(list, 1);
        assertEquals("申请中", text(row(list, 0), R.id.tv_zhuangtai));
        list.performItemClick(row(list, 0), 0, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The 项目 tab of the person page of user id. */
    private static ListView projectsOf(String id) throws Exception {
        PersonDetailsActivity page = profile(id, "").get();
        page.findViewById(R.id.linear_Project).performClick();
        // Draining the looper commits the fragment transaction the click started, so the child
        // fragment and its list exist.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = page.getSupportFragmentManager().findFragmentById(R.id.fragment_touxiang);
        return (ListView) tab.getView().findViewById(R.id.lv_dynamic_project);
    }

    /** Logs in as phone and gives the one request addressed to that user. */
    private JSONObject onlyMessageOf(String phone) throws Exception {
        // Logging in switches the acting user for every later ask.
        logIn(phone, null);
        JSONArray info = ask("Manage/get_msg_all/p/1").getJSONArray("info");
        // Exactly one message must exist for this user.
        assertEquals(1, info.size());
        return info.getJSONObject(0);
    }

    @Test
    public void settleRequestsFromTheWorkbench() throws Exception {
        // The first user owns a need project, a supply project and a team. Each call returns its
        // id.
        String need = approvedProject("节水需求", true);
        String supply = approvedProject("滴灌成果", false);
        String team = buildTeam("灌溉团队", true);
        // B sends four requests: a project join, a team join, a match and a friend request. Each
        // must be accepted with success "0".
        logIn(PHONE_B, null);
        assertEquals("0", ask("Business/joinmsg", "subjectid", supply, "styleid", "2").getString("success"));
        assertEquals("0", ask("Business/jointeammsg", "teamid", team).getString("success"));
        assertEquals("0", ask("Manage/agent_post", "needsubjectid", need, "supplysubjectid", supply).getString("success"));
        assertEquals("0", ask("User/addfriend", "userid", a, "type", "1", "msg", "我是李四").getString("success"));

        logIn(PHONE_A, null);
        final ControlActivity control = workbench();
        // The badge counts all four pending requests.
        waitFor("the badge", () -> text(control.getWindow().getDecorView(), R.id.num_id).equals("4"));
        assertEquals(View.VISIBLE, control.findViewById(R.id.message_red).getVisibility());
        ProjectMessageActivity messages = click(control, R.id.message_layout, ProjectMessageActivity.class);
        final ListView list = (ListView) messages.findViewById(R.id.lv_project_m);
        waitForRows(list, 4);
        // 好友请求只有同意
        View friend = row(list, 0);
        assertEquals("我是李四", text(friend, R.id.tv_jiaru_project));
        assertEquals(View.INVISIBLE, friend.findViewById(R.id.btn_reject).getVisibility());
        friend.findViewById(R.id.btn_consent).performClick();
        waitFor("已同意", () -> text(row(list, 0), R.id.statue_tv).equals("已同意"));
        // After consenting, B is the first user's first contact.
        assertEquals(b, ask("User/contacts").getJSONArray("friends").getJSONObject(0).getString("id"));
        // These are parallel arrays for rows 1 to 3: the expected text, the button to press, and
        // the resulting status.
        String[] shown = {"撮合需求「节水需求」与成果「滴灌成果」", "申请加入团队「灌溉团队」", "申请以投资方身份加入项目「滴灌成果」"};
        int[] buttons = {R.id.btn_consent, R.id.btn_reject, R.id.btn_consent};
        String[] outcomes = {"已同意", "已拒接", "已同意"};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i + 1);
            assertEquals("李四", text(row, R.id.tv_name_project));
            assertEquals(shown[i], text(row, R.id.tv_jiaru_project));
            assertEquals(View.VISIBLE, row.findViewById(R.id.btn_reject).getVisibility());
            row.findViewById(buttons[i]).performClick();
            // at is a final copy for the lambda. outcomes[at - 1] is the same entry as
            // outcomes[i].
            final int at = i + 1;
            waitFor(outcomes[i], () -> text(row(list, at), R.id.statue_tv).equals(outcomes[at - 1]));
            // A settled request hides its buttons.
            assertEquals(View.GONE, row(list, at).findViewById(R.id.btn_layout_id).getVisibility());
        }
        final ControlActivity after = workbench();
        // With every request settled, a new workbench shows no badge.
        waitFor("no badge", () -> after.findViewById(R.id.message_red).getVisibility() == View.GONE);
        // The team join was rejected, so the team's partner list has one entry.
        assertEquals(1, ask("Business/teaminfo", "teamid", team).getJSONArray("info").getJSONObject(0)
                .getJSONArray("parters").size());

        // B takes part (the last joined first) in the supply project as 投资方 and in the need project as 技术经纪人
        logIn(PHONE_B, null);
        ProjectManagementActivity pma = click(workbench(), R.id.image_control1, ProjectManagementActivity.class);
        waitForToast("暂无项目,请先创建!");   // 打开时列的是自己建的
        pma.findViewById(R.id.tv_project_canyu).performClick();
        ListView parts = (ListView) pma.findViewById(R.id.lv_Project_management);
        // B takes part in two projects. The supply project, joined last, is listed first.
        waitForRows(parts, 2);
        assertEquals("投资方", text(row(parts, 0), R.id.project_name3));
        assertEquals("审核通过", text(row(parts, 0), R.id.tv_zhuangtai));
        assertEquals("技术经纪人", text(row(parts, 1), R.id.project_name3));
        parts.performItemClick(row(parts, 0), 0, 0);
        assertEquals(supply, assertStarted(ProjectDetails2Activity.class).getStringExtra("id"));
        ListView ofA = projectsOf(a);
        waitForRows(ofA, 2);
        // On the owner's page, B now sees the project as joined.
        assertEquals("已加入", text(row(ofA, 0), R.id.tv_zhuangtai));
    }

    @Test
    public void closingAProjectDeletesItsPendingRequests() throws Exception {
        String project = approvedProject("滴灌成果", false);
        logIn(PHONE_B, null);
        ask("Business/joinmsg", "subjectid", project, "styleid", "0");
        // Status "4" is the closed label seen earlier. The pending join then shows as deleted.
        server.setProjectStatus(project, "4");
        logIn(PHONE_A, null);
        ProjectMessageActivity messages = Robolectric.buildActivity(ProjectMessageActivity.class).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.lv_project_m);
        waitForRows(list, 1);
        assertEquals("已删除", text(row(list, 0), R.id.statue_tv));
    }

    @Test
    public void brokerMatching() throws Exception {
        // The unreviewed need is not offered to the broker, so each list has one entry.
        approvedProject("节水需求", true);
        approvedProject("滴灌成果", false);
        establish("未审核的需求", true, true);
        logIn(PHONE_B, null);
        MatchingActivity matching = click(workbench(), R.id.jjr_text, MatchingActivity.class);
        ListView needs = (ListView) matching.findViewById(R.id.lv_demand);
        ListView supplys = (ListView) matching.findViewById(R.id.lv_project);
        // Both lists load together. Waiting on the supply list and then reading the needs adapter
        // directly relies on that.
        waitForRows(supplys, 1);
        assertEquals(1, needs.getAdapter().getCount());
        assertEquals("节水需求", needs.getAdapter().getItem(0));
        assertEquals("滴灌成果", supplys.getAdapter().getItem(0));
        // Submitting needs a selection in both lists. A need alone is still refused.
        matching.findViewById(R.id.match_submit).performClick();
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
        needs.performItemClick(row(needs, 0), 0, 0);
        matching.findViewById(R.id.match_submit).performClick();
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
        supplys.performItemClick(row(supplys, 0), 0, 0);
        matching.findViewById(R.id.match_submit).performClick();
        // A match opens the second request screen with "Logo" "2".
        assertEquals("2", assertStarted(Request2Activity.class).getStringExtra("Logo"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Submitting the same pair again is refused by the back end as already submitted.
        matching.findViewById(R.id.match_submit).performClick();
        waitForToast("操作失败:该撮合已提交，请等待处理");

        // the broker's schedule
        ScheduleActivity schedule = click(workbench(), R.id.jin_du_message, ScheduleActivity.class);
        // The broker's schedule lists the match as need then supply.
        BrokerActivity broker = click(schedule, R.id.linear_Broker, BrokerActivity.class);
        ListView list = (ListView) broker.findViewById(R.id.lv_broker);
        waitForRows(list, 1);
        assertEquals("节水需求", text(row(list, 0), R.id.tv_Team_Name11));
        assertEquals("滴灌成果", text(row(list, 0), R.id.tv_broker_name));
    }

    private static int drawableOf(android.app.Activity activity, int id) {
        // Returns the resource id the image's drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void projectScreensCloseTheirDialogsAndTellWhenAnUploadOrRequestFails() throws Exception {
        // The draft, my-projects list and person page are created while the network still works,
        // so later clicks exercise their failure paths.
        establish("草稿", false, false);
        Fragment my = tab(MyFragment.class);
        my.getView().findViewById(R.id.linear_Project_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = my.getChildFragmentManager().findFragmentById(R.id.fragment_touxiang_my);
        ListView list = (ListView) tab.getView().findViewById(R.id.lv_dynamic_project_my);
        waitForRows(list, 1);
        PersonDetailsActivity page = profile(a, "").get();

        // a picked cover that is gone from the phone when the project is sent: new, and a draft in the editor
        EstablishActivity ea = Robolectric.buildActivity(EstablishActivity.class).setup().get();
        fillProject(ea, "智能灌溉", "节水灌溉系统", false, 0, 0);
        pickPdf(ea, R.id.xiangmuziliao_name_id_11);
        // The file at the private "photopath" field is deleted, so sending the chosen cover fails
        // and the screen stays open.
        new File(ReflectionHelpers.<String>getField(ea, "photopath")).delete();
        ea.findViewById(R.id.establish_btn_fabu_id).performClick();
        told("上传失败");
        assertFalse(ea.isFinishing());
        list.performItemClick(row(list, 0), 0, 0);
        Intent edit = assertStarted(Establish2Activity.class);
        Establish2Activity e2 = Robolectric.buildActivity(Establish2Activity.class, edit).setup().get();
        waitFor("the draft in the editor", () -> text(e2.getWindow().getDecorView(), R.id.establisjh_name_id_2).equals("草稿"));
        pickCover(e2, R.id.establish_image_fengmian_id2, Color.BLUE);
        new File(ReflectionHelpers.<String>getField(e2, "photopath")).delete();
        e2.findViewById(R.id.establish_btn_fabu_id2).performClick();
        told("上传失败");

        // the network down: a PDF chosen again, sending, and every list
        System.setProperty("app.server", "http://127.0.0.1:1");
        ea.findViewById(R.id.xiangmuziliao_name_id_11).performClick();
        // The next started activity is the file chooser. Handing it a PDF makes the upload fail at
        // once.
        shadowOf(ea).receiveResult(nextStartedActivity(), RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(ea.getCacheDir(), "计划书.pdf"))));
        told("上传失败");
        ea.findViewById(R.id.establish_btn_fabu_id).performClick();
        told("网络错误");
        e2.findViewById(R.id.establish_btn_fabu_id2).performClick();
        told("网络错误");
        // Just opening the editor loads the project and reports the failure.
        Robolectric.buildActivity(Establish2Activity.class, edit).setup();
        told("网络错误");
        ProjectManagementActivity pma = Robolectric.buildActivity(ProjectManagementActivity.class).setup().get();
        told("网络错误");
        pma.findViewById(R.id.tv_project_canyu).performClick();
        told("网络错误");
        page.findViewById(R.id.linear_Project).performClick();
        told("网络错误");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) tab.getView().findViewById(R.id.srl_refresh);
        // Refreshing is set first, so the final assertion proves the failure path turns the
        // spinner off.
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        told("网络错误");
        assertFalse(refresh.isRefreshing());
    }
}
