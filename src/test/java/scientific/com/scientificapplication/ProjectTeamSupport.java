package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import static android.app.Activity.RESULT_OK;
import static org.robolectric.Shadows.shadowOf;

/** What the project and team job tests share: two users, and projects and teams made through their screens. */
public abstract class ProjectTeamSupport extends AppTestSupport {
    protected static final String PHONE_A = "13800000001";
    protected static final String PHONE_B = "13800000002";
    protected static final byte[] PDF = "%PDF-1.4 计划书".getBytes(StandardCharsets.UTF_8);
    /** A (张三) creates projects and teams; B (李四) applies and is settled. */
    protected String a;
    protected String b;
    private int projects;
    private int teams;

    @Before
    public void twoUsers() throws Exception {
        b = registerAndLogIn(PHONE_B, "李四", false);
        a = registerAndLogIn(PHONE_A, "张三", false);
    }

    protected static ControlActivity workbench() {
        return Robolectric.buildActivity(ControlActivity.class).setup().get();
    }

    /** Clicks the view, and builds the activity it starts, which must be next. */
    protected static <T extends Activity> T click(Activity from, int id, Class<T> next) throws Exception {
        from.findViewById(id).performClick();
        return open(next);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Row i of the list as the list shows it. */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    protected static void waitForRows(final ListView list, final int count) throws Exception {
        waitFor(count + " rows", () -> list.getAdapter().getCount() == count);
    }

    /** Picks the spinner's entry at position, as a user would. */
    protected static void choose(Activity activity, int id, int position) {
        Spinner spinner = (Spinner) activity.findViewById(id);
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture picked in the gallery and cropped, as the system's pickers answer. */
    protected static void pickCover(Activity activity, int id, int color) throws Exception {
        activity.findViewById(id).performClick();
        shadowOf(activity).receiveResult(nextStartedActivity(), RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = nextStartedActivity();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath());
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(activity).receiveResult(crop, RESULT_OK, null);
    }

    /** A PDF chosen in the system's file picker, which answers with a file:// address. */
    protected static void pickPdf(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        File pdf = new File(activity.getCacheDir(), "计划书.pdf");
        Files.write(pdf.toPath(), PDF);
        shadowOf(activity).receiveResult(nextStartedActivity(), RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        waitForToast("上传成功");
    }

    /** Fills EstablishActivity: title, brief, 需求 (need) or else 成果, industry and role (positions), a cover. */
    protected static void fillProject(EstablishActivity ea, String title, String brief, boolean need, int trade, int role)
            throws Exception {
        type(ea, R.id.establisjh_name_id_, title);
        type(ea, R.id.establish_xiangmujianjie_id, brief);
        if (need) {
            ea.findViewById(R.id.establisjh_xuqiu_id_2).performClick();
        }
        choose(ea, R.id.establish_spinner_hangye_id2, trade);
        choose(ea, R.id.establish_spinner_juese_id, role);
        pickCover(ea, R.id.establish_image_fengmian_id, Color.RED);
    }

    /** The logged-in user's new project through EstablishActivity, published or saved; gives its id. */
    protected String establish(String title, boolean need, boolean publish) throws Exception {
        EstablishActivity ea = Robolectric.buildActivity(EstablishActivity.class).setup().get();
        fillProject(ea, title, title + "的简介", need, 0, 0);
        ea.findViewById(publish ? R.id.establish_btn_fabu_id : R.id.back_TV_establish).performClick();
        waitFor("the project to be sent", ea::isFinishing);
        return String.valueOf(++projects);
    }

    /** A published project of the logged-in user that an administrator approved. */
    protected String approvedProject(String title, boolean need) throws Exception {
        String id = establish(title, need, true);
        server.setProjectStatus(id, "2");
        return id;
    }

    /** The logged-in user's new team through ActivityCreateTeam; party is the answer to "是否需要组件团队". */
    protected String buildTeam(String title, boolean party) throws Exception {
        ActivityCreateTeam act = Robolectric.buildActivity(ActivityCreateTeam.class).setup().get();
        type(act, R.id.project_name, title);
        type(act, R.id.description11, title + "的简介");
        act.findViewById(R.id.btn_publish).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(party ? AlertDialog.BUTTON_POSITIVE
                : AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the team to be built", act::isFinishing);
        return String.valueOf(++teams);
    }
}
