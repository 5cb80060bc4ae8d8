/*
 * Exercises the team features, namely creating a team, listing teams and their details, tracking a
 * join request, quick join, and the team and matching message lists, by clicking through the app's
 * screens as a user would. Setup goes through inherited helpers (buildTeam, approvedProject, ask,
 * logIn with PHONE_A as the creator and PHONE_B as the joiner), while backend state changes are
 * made through direct requests between log-ins. startupItem reaches screens through the
 * workbench's popup, joinedTeam prepares a team with one accepted member, industry drives the
 * quick-join filter popup, and assertDefaultAvatar checks the empty-avatar fallback. The last test
 * points the server at an unreachable address to check that each screen reports the failure.
 */
package scientific.com.scientificapplication;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import entity.ProjectMessage;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 团队：创建、信息、我的团队、进度、快速加入，以及团队和撮合的消息，从用户起步的页面走到底，对着进程内的后台替身。 */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest extends ProjectTeamSupport {

    /** The item of the workbench's 创业 popup. */
    private static void startupItem(int id) {
        // Clicking this control shows a popup window; the latest popup the application recorded is
        // assumed to be that one, so nothing else may open a popup in between.
        workbench().findViewById(R.id.image_control_chuangye).performClick();
        Application app = RuntimeEnvironment.getApplication();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    @Test
    public void createATeamFromTheWorkbench() throws Exception {
        startupItem(R.id.linear_establish);
        ActivityCreateTeam act = open(ActivityCreateTeam.class);
        act.findViewById(R.id.btn_publish).performClick();
        // The checks run in order: empty name first, then empty description, then description
        // length, so each fix reveals the next message.
        assertEquals("团队名称不能为空", ShadowToast.getTextOfLatestToast());
        type(act, R.id.project_name, "灌溉团队");
        act.findViewById(R.id.btn_publish).performClick();
        assertEquals("简介不能为空", ShadowToast.getTextOfLatestToast());
        // Builds a 501-character string by replacing every NUL of a fresh char array, one past the
        // 500-character limit.
        type(act, R.id.description11, new String(new char[501]).replace('\0', '水'));
        act.findViewById(R.id.btn_publish).performClick();
        assertEquals("简介至多填写五百字", ShadowToast.getTextOfLatestToast());
        type(act, R.id.description11, "做节水灌溉");
        // Spinner position 2 is expected to be stored as tradeid "3".
        choose(act, R.id.spinner, 2);
        pickPdf(act, R.id.date_text);
        act.findViewById(R.id.btn_publish).performClick();
        AlertDialog party = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否需要组件团队", shadowOf(party).getMessage());
        // Confirming the party dialog is what sets isparty to "1" on the stored team.
        party.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("操作成功");
        assertTrue(act.isFinishing());
        // Team id "1" is the first team created in this test.
        JSONObject team = ask("Business/teaminfo", "teamid", "1").getJSONArray("info").getJSONObject(0).getJSONObject("team");
        assertEquals("灌溉团队", team.getString("title"));
        assertEquals("做节水灌溉", team.getString("content"));
        assertEquals("3", team.getString("tradeid"));
        assertEquals("1", team.getString("isparty"));
        // The stored reference must download to exactly the PDF bytes that were picked.
        assertArrayEquals(PDF, download(team.getString("reference")));
    }

    @Test
    public void myTeamsAndTeamInformation() throws Exception {
        joinedTeam(false);

        // the workbench shows 团队管理 to organisations of the upstream kind; its screen takes no extras
        MangeTeamActivity mine = Robolectric.buildActivity(MangeTeamActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.team_list);
        waitForRows(list, 1);
        assertEquals("灌溉团队", text(row(list, 0), R.id.text_name));
        // The list shows today's date as M月d日, since the team was created during the test.
        assertEquals(new SimpleDateFormat("M月d日").format(new Date()), text(row(list, 0), R.id.text_time));
        list.performItemClick(row(list, 0), 0, 0);
        final TeamInfoActivity info = open(TeamInfoActivity.class);
        final View page = info.getWindow().getDecorView();
        waitFor("the team", () -> text(page, R.id.team_name).equals("灌溉团队"));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(page, R.id.tv_details_Time));
        assertEquals("电子信息", text(page, R.id.hanye_text));
        assertEquals("灌溉团队的简介", text(page, R.id.description));
        assertEquals("张三", text(page, R.id.tv_name));
        // Two members are expected in the grid: the creator and the accepted joiner.
        assertEquals(2, ((GridView) info.findViewById(R.id.gridlist)).getAdapter().getCount());

        logIn(PHONE_B, null);
        MangeTeamActivity joined = Robolectric.buildActivity(MangeTeamActivity.class).setup().get();
        list = (ListView) joined.findViewById(R.id.team_list);
        // Waits for the first tab's load to finish before switching tabs, so the rows checked
        // below come from the joined-teams tab.
        waitFor("my own teams", () -> !anyLoading());
        joined.findViewById(R.id.tab_2).performClick();
        waitForRows(list, 1);
        assertEquals("灌溉团队", text(row(list, 0), R.id.text_name));
        assertEquals(View.VISIBLE, joined.findViewById(R.id.line_2).getVisibility());
    }

    @Test
    public void scheduleShowsTheProgressOfATeamRequest() throws Exception {
        String team = buildTeam("灌溉团队", true);
        logIn(PHONE_B, null);
        ask("Business/jointeammsg", "teamid", team);
        ScheduleActivity schedule = click(workbench(), R.id.jin_du_message, ScheduleActivity.class);
        TeamActivity teams = click(schedule, R.id.linear_Team, TeamActivity.class);
        ListView list = (ListView) teams.findViewById(R.id.lv_Team);
        waitForRows(list, 1);
        assertEquals("灌溉团队", text(row(list, 0), R.id.tv_Team_Name));
        list.performItemClick(row(list, 0), 0, 0);
        final RequestActivity pending = open(RequestActivity.class);
        waitFor("the team's title", () -> text(pending.getWindow().getDecorView(), R.id.request_title).equals("加入团队申请：灌溉团队"));
        assertEquals("审核结果", text(pending.getWindow().getDecorView(), R.id.request_result_text));

        logIn(PHONE_A, null);
        // Request id "1" is the only join request; operate "1" approves it, and the reopened
        // request page should then read 审核通过.
        ask("Business/setteamquest", "id", "1", "operate", "1");
        logIn(PHONE_B, null);
        // Clicking the same row again opens a fresh request page that reloads the result after the
        // approval.
        list.performItemClick(row(list, 0), 0, 0);
        final RequestActivity agreed = open(RequestActivity.class);
        waitFor("审核通过", () -> text(agreed.getWindow().getDecorView(), R.id.request_result_text).equals("审核通过"));
        schedule.findViewById(R.id.Schedule_return).performClick();
        assertTrue(schedule.isFinishing());
    }

    @Test
    public void quickJoinATeam() throws Exception {
        String team = buildTeam("灌溉团队", true);
        buildTeam("不招人的团队", false);
        startupItem(R.id.linear_Participate);
        open(SpeedinessActivity.class);
        // The creator is still logged in here and is expected to get the empty-list toast.
        waitForToast("暂没有可加入的团队");

        logIn(PHONE_B, null);
        startupItem(R.id.linear_Participate);
        SpeedinessActivity quick = open(SpeedinessActivity.class);
        ListView list = (ListView) quick.findViewById(R.id.lv_speediness);
        // Only the team built as recruiting is listed for PHONE_B; the non-recruiting one is left
        // out.
        waitForRows(list, 1);
        assertEquals("灌溉团队", text(row(list, 0), R.id.project_name));
        assertEquals("张三", text(row(list, 0), R.id.name_1));
        // Clears the earlier toasts so waitForToast below can only match one raised by the filter.
        ShadowToast.reset();
        // Industry 1 (生物医药) matches no team; industry 0 brings the team back, and a reset with no
        // pick restores the label 行业.
        industry(quick, 1, R.id.determine_speediness_id);
        waitForToast("暂没有可加入的团队");
        assertEquals("生物医药", text(quick.getWindow().getDecorView(), R.id.quickjoin_industry));
        industry(quick, 0, R.id.determine_speediness_id);
        waitForRows(list, 1);
        industry(quick, -1, R.id.reset_speediness_id);
        waitForRows(list, 1);
        assertEquals("行业", text(quick.getWindow().getDecorView(), R.id.quickjoin_industry));

        row(list, 0).findViewById(R.id.linear_gengduo).performClick();
        assertEquals(team, assertStarted(TeamInfoActivity.class).getStringExtra("id"));
        row(list, 0).findViewById(R.id.btn_join).performClick();
        // A successful join opens the request page with Logo "2" and toasts success.
        assertEquals("2", assertStarted(RequestActivity.class).getStringExtra("Logo"));
        assertEquals("加入团队申请发送成功", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.btn_join).performClick();
        // A second join of the same team is rejected by the backend as already applied.
        waitForToast("加入团队失败:已申请，请等待审核");
    }

    /** 快速加入的一行复用上一行的视图时，只显示自己的成员。 */
    @Test
    public void aReusedQuickJoinRowShowsOnlyItsOwnMembers() throws Exception {
        joinedTeam(true);
        buildTeam("育种团队", true);
        user("13800000003", "王五");
        logIn("13800000003", null);
        startupItem(R.id.linear_Participate);
        SpeedinessActivity quick = open(SpeedinessActivity.class);
        ListView list = (ListView) quick.findViewById(R.id.lv_speediness);
        waitForRows(list, 2);
        // Builds row 1, the team that has a second member, so its view holds that member's name
        // before being reused.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("李四", text(row, R.id.name_2));
        // Hands row 1's view back as the convert view for row 0, whose team has only its creator;
        // the second-member cells must come back empty, not keep the earlier name.
        row = list.getAdapter().getView(0, row, list);
        assertEquals("育种团队", text(row, R.id.project_name));
        assertEquals("张三", text(row, R.id.name_1));
        assertEquals("", text(row, R.id.name_2));
        assertEquals("", text(row, R.id.role_2));
    }

    /** Picks industry i (none for -1) in the filter popup, and confirms or resets with button. */
    /** 张三建灌溉团队，李四申请加入，张三同意。 */
    private void joinedTeam(boolean party) throws Exception {
        // Request id "1" below assumes this is the first join request, so callers must call this
        // before making any other requests.
        String team = buildTeam("灌溉团队", party);
        logIn(PHONE_B, null);
        ask("Business/jointeammsg", "teamid", team);
        logIn(PHONE_A, null);
        ask("Business/setteamquest", "id", "1", "operate", "1");
    }

    /**
     * Opens the popup by clicking the industry label and takes the application's latest popup
     * window as its content.
     */
    private static void industry(SpeedinessActivity quick, int i, int button) {
        quick.findViewById(R.id.quickjoin_industry).performClick();
        View popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView grid = (GridView) popup.findViewById(R.id.gridlist);
        // A negative index skips the pick so the button acts on the current selection alone.
        if (i >= 0) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        popup.findViewById(button).performClick();
    }

    @Test
    public void teamMessagesAndMatchRequests() throws Exception {
        String team = buildTeam("灌溉团队", true);
        String need = approvedProject("节水需求", true);
        String supply = approvedProject("滴灌成果", false);
        logIn(PHONE_B, null);
        ask("Business/jointeammsg", "teamid", team);
        ask("Manage/agent_post", "needsubjectid", need, "supplysubjectid", supply);
        logIn(PHONE_A, null);
        // Operate "2" rejects the join request, which the team message row below shows as 已拒绝,
        // while the matching request stays pending.
        ask("Business/setteamquest", "id", "1", "operate", "2");
        // Built before the team message screen so its team-request entry can be clicked below.
        Activity_message_notice notice = Robolectric.buildActivity(Activity_message_notice.class).setup().get();

        // the entry to team messages shows to organisations; its screen takes no extras
        ProjectMessage2Activity teamMessages = Robolectric.buildActivity(ProjectMessage2Activity.class).setup().get();
        ListView list = (ListView) teamMessages.findViewById(R.id.lv_project_mm);
        waitForRows(list, 1);
        assertEquals("李四", text(row(list, 0), R.id.tv_name_project));
        assertEquals("申请加入团队「灌溉团队」（已拒绝）", text(row(list, 0), R.id.tv_jiaru_project));
        assertDefaultAvatar(list);

        ProjectMessage3Activity matches = click(notice, R.id.linear_tuandui_request, ProjectMessage3Activity.class);
        list = (ListView) matches.findViewById(R.id.lv_project_jinjiren);
        waitForRows(list, 1);
        assertEquals("李四", text(row(list, 0), R.id.tv_name_project));
        assertEquals("撮合需求「节水需求」与成果「滴灌成果」（待处理）", text(row(list, 0), R.id.tv_jiaru_project));
        assertDefaultAvatar(list);
    }

    /** A user without a picture is kept as "", which the row shows as the default picture. */
    private static void assertDefaultAvatar(ListView list) {
        // The stored avatar must be the empty string, and the row must show persion_defint for it.
        assertEquals("", ((ProjectMessage) list.getAdapter().getItem(0)).getAvater());
        ImageView avatar = (ImageView) row(list, 0).findViewById(R.id.image_avatar_project);
        assertEquals(R.mipmap.persion_defint, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void teamScreensCloseTheirDialogsAndTellWhenAnUploadOrRequestFails() throws Exception {
        ActivityCreateTeam act = Robolectric.buildActivity(ActivityCreateTeam.class).setup().get();
        // The PDF is picked once while the server is still reachable, before the address is
        // switched.
        pickPdf(act, R.id.date_text);
        System.setProperty("app.server", "http://127.0.0.1:1");
        act.findViewById(R.id.date_text).performClick();
        // Feeds the picker a result pointing at 计划书.pdf in the cache directory, so the upload is
        // attempted against the unreachable server.
        shadowOf(act).receiveResult(nextStartedActivity(), RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(act.getCacheDir(), "计划书.pdf"))));
        told("上传失败");
        // Each of these screens loads on setup or on a tab click, so building or clicking it is
        // enough to trigger the failing request and its toast.
        MangeTeamActivity teams = Robolectric.buildActivity(MangeTeamActivity.class).setup().get();
        told("网络错误");
        teams.findViewById(R.id.tab_2).performClick();
        told("网络错误");
        Robolectric.buildActivity(ProjectMessage2Activity.class).setup();
        told("网络错误");
        Robolectric.buildActivity(ProjectMessage3Activity.class).setup();
        told("网络错误");
    }
}
