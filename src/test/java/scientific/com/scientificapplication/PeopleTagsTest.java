/*
 * Drives the contact-tag screens and the contact picker under Robolectric, with set-up and checks
 * done through the post helper. Every test starts with friends(), which fills b, c and d, so those
 * fields are only usable after it runs. Screens are chained by hand. A click records a started
 * intent, the test builds the next activity from that intent, and it passes picker results back
 * with receiveResult. The private helpers read list and grid adapters, so assertions compare tag
 * entities and member names rather than views.
 */
package scientific.com.scientificapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import entity.LoadShowLeadEntity;
import entity.TagEntity;
import fragment.FriendFragment;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 人脉：标签和选联系人（谁不可见、选择留位）。 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTagsTest extends AppTestSupport {
    /**
     * ME is the phone the tests log in with. B, C and D are the three friends' phones.
     */
    static final String ME = "13800000011", B = "13800000012", C = "13800000013", D = "13800000014";
    /**
     * User ids returned by user for B, C and D. They are assigned only inside friends() and stay
     * null until it has run.
     */
    private String b, c, d;

    /** 我和白雪、陈晨、丁一互为好友，我已登录。 */
    private void friends() throws Exception {
        String me = user(ME, "王明");
        // Each befriend call pairs a phone with its user id. The assignment inside the argument
        // stores the friend's id as a side effect.
        befriend(ME, me, B, b = user(B, "白雪"));
        befriend(ME, me, C, c = user(C, "陈晨"));
        befriend(ME, me, D, d = user(D, "丁一"));
        // Logging in comes after all three friendships exist, so screens opened later list three
        // contacts, which is the count the tests wait for.
        logIn(ME, null);
    }

    /**
     * One custom tag goes through create, rename, add two members, remove one before saving, save
     * and delete. The two fixed tags hold positions 0 and 1, so the new tag is always at index 2.
     */
    @Test
    public void tags() throws Exception {
        friends();
        View friendsTab = tab(FriendFragment.class).getView();
        final ListView mine = friendsTab.findViewById(R.id.contacts_list_friend_id);
        // The list fills asynchronously, so the test polls instead of reading the count once.
        waitFor("my contacts", () -> mine.getAdapter().getCount() == 3);
        friendsTab.findViewById(R.id.label_id).performClick();
        // The label click only records an intent. assertStarted returns it, and building the
        // settings screen from it gives the screen the extras the friends tab sent.
        ActivityController<TagySettingsWidgetActivity> settings = Robolectric.buildActivity(TagySettingsWidgetActivity.class,
                assertStarted(TagySettingsWidgetActivity.class)).setup();
        final ListView tags = settings.get().findViewById(R.id.table_list_id);
        waitFor("the fixed tags", () -> tags.getAdapter().getCount() == 2);
        // 新建
        settings.get().findViewById(R.id.publish_id).performClick();
        // The latest dialog is the one the publish click opened, and its content view is the name
        // field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("客户");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the new tag", () -> tags.getAdapter().getCount() == 3);
        assertEquals("客户", tag(tags, 2).getName());
        // 改名
        tags.performItemClick(null, 2, 2);
        EditTagActivity edit = open(EditTagActivity.class);
        edit.findViewById(R.id.add_tag_id).performClick();
        ((EditText) edit.findViewById(R.id.tag_name_id)).setText("大客户");
        edit.findViewById(R.id.sure_id).performClick();
        waitForToast("修改成功");
        assertEquals("大客户", ((TextView) edit.findViewById(R.id.tag_name_id_1)).getText().toString());
        // 加成员
        GridView grid = edit.findViewById(R.id.fiend_list);
        // Rows 0 and 1 of the picker are the first two friends. Once returned, they appear ahead
        // of the add and del cells.
        TagPersionActivity pick = pickFrom(edit, grid);
        ListView contacts = pick.findViewById(R.id.contacts_list_id);
        contacts.performItemClick(null, 0, 0);
        contacts.performItemClick(null, 1, 1);
        returnPicked(edit, pick);
        assertEquals(Arrays.asList("白雪", "陈晨", "add", "del"), names(grid));
        // 移出一个成员，保存
        grid.performItemClick(null, 3, 3);
        grid.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("陈晨", "add", "del"), names(grid));
        edit.findViewById(R.id.publish_id).performClick();
        // The edit screen finishing is the sign that the save went through.
        waitFor("the save", edit::isFinishing);
        // The settings screen is cycled through pause and resume so it reloads. The wait then
        // requires the member count to have dropped to 1.
        settings.pause().resume();
        waitFor("the saved tag", () -> tags.getAdapter().getCount() == 3 && tag(tags, 2).getNumber() == 1);
        assertEquals("大客户", tag(tags, 2).getName());
        // 删除标签
        tags.performItemClick(null, 2, 2);
        edit = open(EditTagActivity.class);
        edit.findViewById(R.id.detle_tag_img).performClick();
        // The delete asks for confirmation, and the positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the delete", edit::isFinishing);
        settings.pause().resume();
        // Only the two fixed tags remain.
        waitFor("the tag gone", () -> tags.getAdapter().getCount() == 2);
    }

    /** 两个固定标签（groupid "1" "2"）不能改名、删除，也没有加减成员的格子。 */
    @Test
    public void fixedTags() throws Exception {
        friends();
        ActivityController<TagySettingsWidgetActivity> settings = Robolectric.buildActivity(TagySettingsWidgetActivity.class).setup();
        final ListView tags = settings.get().findViewById(R.id.table_list_id);
        waitFor("the fixed tags", () -> tags.getAdapter().getCount() == 2);
        // The fixed tags carry group ids "1" and "2", in that order.
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(tag(tags, 0).getId(), tag(tags, 1).getId()));
        tags.performItemClick(null, 0, 0);
        EditTagActivity edit = open(EditTagActivity.class);
        // A fixed tag hides the delete button and has no cells at all, not even add and del.
        assertEquals(View.GONE, edit.findViewById(R.id.detle_tag_img).getVisibility());
        assertEquals(0, ((GridView) edit.findViewById(R.id.fiend_list)).getAdapter().getCount());
        edit.findViewById(R.id.add_tag_id).performClick();
        // The rename click does not reveal the name field for a fixed tag.
        assertEquals(View.GONE, edit.findViewById(R.id.tag_name_id).getVisibility());
        // The back end refuses too. Renaming group 1 and creating a tag named like a fixed one
        // both answer success "1", where accepted calls in these tests answer "0".
        assertEquals("1", post(ME, "User/modgroup", "groupid", "1", "name", "家人").getString("success"));
        assertEquals("1", post(ME, "User/setgroup", "type", "0", "name", tag(tags, 0).getName()).getString("success"));
    }

    /** 移出（还没保存）的成员在加人之后不回来，也不算已在标签里；选人页的返回键关掉它。 */
    @Test
    public void aRemovedMemberStaysRemoved() throws Exception {
        friends();
        post(ME, "User/setgroup", "type", "1", "name", "客户");
        // The tag is given two members through the back end, so the screen opens with [B, C, add,
        // del]. Group id "3" is the tag created just before, after the two fixed ones.
        post(ME, "User/setusergroup", "type", "1", "groupid", "3", "userids", b + ", " + c);
        ActivityController<TagySettingsWidgetActivity> settings = Robolectric.buildActivity(TagySettingsWidgetActivity.class).setup();
        final ListView tags = settings.get().findViewById(R.id.table_list_id);
        waitFor("the tags", () -> tags.getAdapter().getCount() == 3);
        tags.performItemClick(null, 2, 2);
        EditTagActivity edit = open(EditTagActivity.class);
        GridView grid = edit.findViewById(R.id.fiend_list);
        grid.performItemClick(null, 3, 3);
        // Removing the first member leaves [C, add, del] before any save.
        grid.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("陈晨", "add", "del"), names(grid));
        TagPersionActivity back = pickFrom(edit, grid);
        // The first picker is closed with its back button without returning anything, and must
        // finish.
        back.findViewById(R.id.back_id).performClick();
        assertTrue(back.isFinishing());
        TagPersionActivity pick = pickFrom(edit, grid);
        // The "useid" extra lists only the members still shown, so the removed friend does not
        // count as already in the tag.
        assertEquals(Arrays.asList(c), pick.getIntent().getStringArrayListExtra("useid"));
        ((ListView) pick.findViewById(R.id.contacts_list_id)).performItemClick(null, 2, 2);
        returnPicked(edit, pick);
        assertEquals(Arrays.asList("陈晨", "丁一", "add", "del"), names(grid));
    }

    /**
     * The "indexes" extra picks the mode. "1" is hide-from with a stranger switch, and "2" is
     * choose-seats, which has no guest section.
     */
    @Test
    public void pickContacts() throws Exception {
        friends();
        // 谁不可见：过滤后点的是显示的那一行，陌生人不可见
        PartlyVisibleActivity hide = Robolectric.buildActivity(PartlyVisibleActivity.class, new Intent().putExtra("indexes", "1")).setup().get();
        final ListView list = hide.findViewById(R.id.contacts_list_id);
        waitFor("the contacts", () -> list.getAdapter().getCount() == 3);
        assertEquals("谁不可见", ((TextView) hide.findViewById(R.id.tv_title_shezhi)).getText().toString());
        ((EditText) hide.findViewById(R.id.et_Search)).setText("丁");
        // The filter leaves one row. Clicking position 0 must therefore select the shown friend,
        // not the first friend of the unfiltered list.
        waitFor("the filter", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        hide.findViewById(R.id.moshengren_true_id).performClick();
        assertEquals("陌生人不可见", ((TextView) hide.findViewById(R.id.label_id_partly)).getText().toString());
        hide.findViewById(R.id.determine_id).performClick();
        Intent result = result(hide);
        assertEquals(d, result.getStringExtra("userid"));
        assertEquals("丁一", result.getStringExtra("username"));
        // The stranger switch was turned on, so "1" comes back. In the seats mode it is never
        // touched and "0" comes back.
        assertEquals("1", result.getStringExtra("stranger"));
        // 选择留位：没有陌生人一栏，全选
        PartlyVisibleActivity seats = Robolectric.buildActivity(PartlyVisibleActivity.class, new Intent().putExtra("indexes", "2")).setup().get();
        final ListView all = seats.findViewById(R.id.contacts_list_id);
        waitFor("the contacts", () -> all.getAdapter().getCount() == 3);
        assertEquals("选择留位", ((TextView) seats.findViewById(R.id.tv_title_shezhi)).getText().toString());
        assertEquals(View.GONE, seats.findViewById(R.id.guest_container).getVisibility());
        // Select-all takes every friend. Ids and names are joined with ", " in friend order.
        seats.findViewById(R.id.chose_true_id).performClick();
        seats.findViewById(R.id.determine_id).performClick();
        result = result(seats);
        assertEquals(b + ", " + c + ", " + d, result.getStringExtra("userid"));
        assertEquals("白雪, 陈晨, 丁一", result.getStringExtra("username"));
        assertEquals("0", result.getStringExtra("stranger"));
    }

    private static Intent result(android.app.Activity a) {
        assertTrue(a.isFinishing());
        // 19 is the result code this picker sets on confirm, and the picker must be finishing when
        // it does.
        assertEquals(19, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    /** 点标签编辑页的“加”格子，打开选人页，等它的联系人列出来。 */
    private static TagPersionActivity pickFrom(EditTagActivity edit, GridView grid) throws Exception {
        // Add and del are the last two cells, so count - 2 is the add cell. For [C, D, add, del]
        // that is 2.
        grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0);
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(TagPersionActivity.class.getName(), request.intent.getComponent().getClassName());
        // Building the picker from the recorded intent passes it the "useid" extra.
        TagPersionActivity pick = Robolectric.buildActivity(TagPersionActivity.class, request.intent).setup().get();
        final ListView contacts = pick.findViewById(R.id.contacts_list_id);
        waitFor("the contacts", () -> contacts.getAdapter().getCount() == 3);
        return pick;
    }

    /** 选人页点“完成”，把它的结果交回标签编辑页。 */
    private static void returnPicked(EditTagActivity edit, TagPersionActivity pick) throws Exception {
        pick.findViewById(R.id.publish_id).performClick();
        waitFor("the picked contacts", pick::isFinishing);
        // The picker finishes with result code 100. The result is handed to the edit screen with
        // the picker's own intent as the request.
        assertEquals(100, shadowOf(pick).getResultCode());
        shadowOf(edit).receiveResult(pick.getIntent(), 100, shadowOf(pick).getResultIntent());
    }

    private static TagEntity tag(ListView tags, int i) {
        return (TagEntity) tags.getAdapter().getItem(i);
    }

    /** 格子里的成员名字，加、减两个格子记作 add、del。 */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            LoadShowLeadEntity e = (LoadShowLeadEntity) grid.getAdapter().getItem(i);
            // The add and del cells are entities whose user id is the marker text, so the marker
            // is recorded instead of a name.
            names.add(e.getUserid().equals("add") || e.getUserid().equals("del") ? e.getUserid() : e.getName());
        }
        return names;
    }

    /** 移出一个成员（还没保存）又从选人页把他选回来：保存后他仍在标签里。 */
    @Test
    public void aRemovedMemberPickedAgainStays() throws Exception {
        friends();
        post(ME, "User/setgroup", "type", "1", "name", "客户");
        post(ME, "User/setusergroup", "type", "1", "groupid", "3", "userids", b + ", " + c);
        EditTagActivity edit = Robolectric.buildActivity(EditTagActivity.class, new Intent().putExtra("id", "3").putExtra("name", "客户")
                .putExtra("object", members())).setup().get();
        GridView grid = edit.findViewById(R.id.fiend_list);
        grid.performItemClick(null, 3, 3);
        grid.performItemClick(null, 0, 0);
        TagPersionActivity pick = pickFrom(edit, grid);
        ((ListView) pick.findViewById(R.id.contacts_list_id)).performItemClick(null, 0, 0);
        returnPicked(edit, pick);
        assertEquals(Arrays.asList("陈晨", "白雪", "add", "del"), names(grid));
        edit.findViewById(R.id.publish_id).performClick();
        waitFor("the save", edit::isFinishing);
        assertEquals(2, new org.json.JSONArray(members()).length());
    }

    /** 标签“客户”（第三个）的成员，如标签列表交给编辑页的。 */
    private String members() throws Exception {
        // Index 2 is the custom tag after the two fixed ones. Its "user" field is the members JSON
        // string.
        return post(ME, "User/groupusers").getJSONArray("groups").getJSONObject(2).getString("user");
    }

    /** 标签列表重新加载时没有标签或回答不成功：旧的行不留。通讯录的“我的标签”和联系人资料的“设置标签”。 */
    @Test
    public void aReloadWithoutTagsEmptiesTheList() throws Exception {
        MockWebServer backend = new MockWebServer();
        backend.start();
        try {
            // The app is pointed at a mock server for this test. Each screen then consumes exactly
            // three queued answers.
            System.setProperty("app.server", backend.url("/").toString());
            // The first reload answers success "0" with an empty group array. The second answers
            // success "1" with a message and no groups.
            addTagThenReload(backend, TagySettingsWidgetActivity.class, new Intent(), R.id.publish_id, "{\"success\":\"0\",\"groups\":[]}");
            addTagThenReload(backend, SettingsTabActivity.class, new Intent().putExtra("id", "7").putExtra("name", "李华"),
                    R.id.add_tag_id, "{\"success\":\"1\",\"message\":\"请先登录\"}");
        } finally {
            backend.shutdown();
        }
    }

    /** 打开 cls 的标签列表（两个标签），新建一个标签，之后重新加载的回答是 reload。 */
    private static void addTagThenReload(MockWebServer backend, Class<? extends android.app.Activity> cls, Intent intent, int add,
            String reload) throws Exception {
        // Answers are queued in the order the screen asks: the initial two-tag list, the add
        // reply, then the reload.
        backend.enqueue(new MockResponse().setBody("{\"success\":\"0\",\"groups\":[{\"groupid\":\"1\",\"name\":\"家人\",\"count\":0,"
                + "\"user\":[]},{\"groupid\":\"2\",\"name\":\"同事\",\"count\":0,\"user\":[]}]}"));
        backend.enqueue(new MockResponse().setBody("{\"success\":\"0\",\"message\":\"添加成功\"}"));
        backend.enqueue(new MockResponse().setBody(reload));
        // The request count is taken before the screen opens, so the wait can require exactly
        // three new requests.
        int asked = backend.getRequestCount();
        android.app.Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        final ListView tags = a.findViewById(R.id.table_list_id);
        // getChildCount counts drawn rows, so the check covers what is on screen, not only the
        // adapter.
        waitFor("the tags", () -> tags.getChildCount() == 2 && !anyLoading());
        a.findViewById(add).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("客户");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once all three answers are consumed and loading has stopped, no stale row may remain
        // drawn.
        waitFor("the reload", () -> backend.getRequestCount() == asked + 3 && !anyLoading() && tags.getChildCount() == 0);
    }
}
