/*
 * Opens every activity in the manifest under Robolectric and fails with the activity's name on the
 * first one that throws. The test grants the requested permissions, fills Comm's project lists and
 * builds the extras map with callerExtras. It then registers and logs in as a person and runs
 * open() with org false, and logs in again as an organisation and runs it with org true. Each
 * activity therefore runs under exactly one of the two accounts. After each screen starts, the
 * main looper runs for about 300 ms, so early server answers are handled while the test is still
 * running.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import comment.Comm;

import static org.robolectric.Shadows.shadowOf;

/** Every activity of the manifest opens, with the extras its callers pass, for a user logged in as the app logs in. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest extends AppTestSupport {
    /**
     * One phone number is registered twice: first as a person, then as an organisation.
     */
    private static final String PHONE = "13800000001";

    /** The screens only an organisation reaches. */
    private static final Set<String> ORG_ONLY = new HashSet<>(Arrays.asList("CompanyAttestationActivity"));

    /** Activity simple name -> the extras (key, value, ...) its main caller passes; files are on the stand-in. */
    private static Map<String, Object[]> callerExtras(String origin) {
        // One list object holding a single picture URL is shared by the three screens that take
        // picture lists.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(origin + "/appinfo.png"));
        // Keys are simple class names; a screen without an entry opens with no extras.
        Map<String, Object[]> extras = new HashMap<>();
        extras.put("AddFriendActivity", new Object[]{"object", "{}"});
        extras.put("AnnouncementActivity", new Object[]{"announcementTitle", "运维人员"});
        extras.put("CommonFriendActivity", new Object[]{"comm", "[]"});
        extras.put("ContactDetailsActivity", new Object[]{"phone", PHONE, "numid", "1"});
        extras.put("DemandLoadShow2Activity", new Object[]{"chat2_room_id", "1", "key2_id", "1"});
        extras.put("DemandLoadShowActivity", new Object[]{"chat_room_id", "1", "video_path", origin + "/1.flv", "key_id", "1"});
        extras.put("DynamicDetailsActivity", new Object[]{"dynid", "1", "islike", "0", "video", "", "photopath", urls});
        extras.put("EditTagActivity", new Object[]{"object", "[]", "id", "3", "name", "同事", "size", 0});
        extras.put("Establish2Activity", new Object[]{"id", "1", "imgVideo", ""});
        extras.put("ImagePagerActivity", new Object[]{"image_urls", urls, "image_index", 0});
        extras.put("IssueActivity", new Object[]{"type", "9", "isDynamic", "1"});
        extras.put("IssueForwardActivity", new Object[]{"content", "动态", "videopath", "", "photopathlist", urls, "Type", "1"});
        extras.put("LoginActivity", new Object[]{"tag", "0"});
        extras.put("MorePersionActivity", new Object[]{"list", "[]", "type", "2"});
        extras.put("PartlyVisibleActivity", new Object[]{"indexes", "1"});
        extras.put("PersonDetailsActivity", new Object[]{"id", "1", "userlogin", ""});
        extras.put("ProjectDetails2Activity", new Object[]{"id", "1", "isshenqing", "p"});
        extras.put("ProjectDetailsActivity", new Object[]{"position", "0"});
        extras.put("RemarksActivity", new Object[]{"name", "张三", "userid", "1"});
        extras.put("RequestActivity", new Object[]{"teamid", "1", "Logo", "1"});
        extras.put("Request2Activity", new Object[]{"Logo", "2"});
        extras.put("RoadShowDetailsActivity", new Object[]{"name", "路演", "id", "1", "photo", ""});
        extras.put("RoadshowInformationActivity", new Object[]{"info", "[]", "isluyan", "2"});
        extras.put("SearchActivity", new Object[]{"chat2_room_id", "1"});
        extras.put("SettingsTabActivity", new Object[]{"id", "1", "name", "张三"});
        extras.put("TagPersionActivity", new Object[]{"useid", new ArrayList<String>(), "groupid", "3"});
        extras.put("TeamInfoActivity", new Object[]{"id", "1"});
        extras.put("VideoActivity", new Object[]{"path", origin + "/1.mp4"});
        extras.put("WebViweActivity", new Object[]{"title", "政策", "path", origin + "/"});
        return extras;
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Both flags are combined so that one lookup gives the requested permissions and the
        // declared activities.
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // Nothing in the app starts ProjectDetailsActivity or fills the lists it shows: set them as its caller would.
        Comm.project_name = Comm.project_brief = Comm.project_hangye = Comm.project_cover = new ArrayList<>(Arrays.asList(""));
        Map<String, Object[]> extras = callerExtras(server.origin());
        // The last argument picks a personal (false) or organisation (true) account; each login is
        // followed by one pass of open().
        registerAndLogIn(PHONE, "张三", false);
        open(info.activities, extras, false);
        registerAndLogIn(PHONE, "科技公司", true);
        open(info.activities, extras, true);
    }

    /** Opens the activities that only an organisation reaches (org) or the others, and fails on the first that can't. */
    private static void open(ActivityInfo[] activities, Map<String, Object[]> extras, boolean org) throws Exception {
        for (ActivityInfo activity : activities) {
            // The simple name after the last dot matches the keys of ORG_ONLY and of the extras
            // map.
            String name = activity.name.substring(activity.name.lastIndexOf('.') + 1);
            // Skips a screen when its membership differs from org: CompanyAttestationActivity
            // gives true != false and is skipped in the personal pass, then runs in the
            // organisation pass.
            if (ORG_ONLY.contains(name) != org) {
                continue;
            }
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity.name);
            Object[] pairs = extras.get(name);
            // Pairs are read two at a time as key, value; a null entry adds nothing.
            for (int i = 0; pairs != null && i < pairs.length; i += 2) {
                put(intent, (String) pairs[i], pairs[i + 1]);
            }
            try {
                // asSubclass throws for a class that is not an Activity, and the catch below
                // reports that as a screen that does not open.
                Robolectric.buildActivity(Class.forName(activity.name).asSubclass(Activity.class), intent).setup();
                // let the screen's first answers from the stand-in arrive
                long end = System.currentTimeMillis() + 300;
                while (System.currentTimeMillis() < end) {
                    // Each round runs the tasks queued on the main looper, then sleeps 20 ms so
                    // background work can post more, which gives about 15 rounds.
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
            } catch (Throwable e) {
                throw new AssertionError(activity.name + " does not open", e);
            }
        }
    }

    /**
     * Picks the putExtra overload by value type: an Integer is unboxed so the screen can read it
     * with getIntExtra, and anything else, such as the URL lists, goes in as Serializable.
     */
    private static void put(Intent intent, String key, Object value) {
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else {
            intent.putExtra(key, (Serializable) value);
        }
    }
}
