package scientific.com.scientificapplication;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 发布动态：从动态首页的发布进去，选类型、写字、加图片或视频、位置、谁不可见，发表后回到首页看到它。 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest extends DynamicsTestSupport {
    private FirstActivity first;
    private ListView feed;

    @Test
    public void publishPicturesWithAPlaceFromTheFeed() throws Exception {
        File a = picture("a.png", 40), b = picture("b.png", 50), shot = picture("shot.png", 60);
        verified(registerAndLogIn(ME, "张三", false));
        openFeed();
        Intent intent = publishButton();
        IssueActivity issue = issue(intent);
        chooseType(issue, true);
        assertEquals("科技动态", text(issue, R.id.tv_dongtai_issue));
        ((EditText) issue.findViewById(R.id.et_dynamic_issue)).setText("三张图");
        pickPictures(issue, b, a);
        takePhoto(issue, shot);
        assertEquals(View.VISIBLE, issue.findViewById(R.id.img_issue_3).getVisibility());
        assertEquals(View.GONE, issue.findViewById(R.id.img_issue_4).getVisibility());
        submit(issue, R.id.tv_Issue_publish);

        shadowOf(first).receiveResult(intent, 13, shadowOf(issue).getResultIntent());
        waitFor("the reloaded feed", () -> !loading() && rows(feed) == 1);
        assertEquals("三张图", text(row(feed, 0), R.id.tv_Dynamic_cotnent));
        assertEquals("科技动态", text(row(feed, 0), R.id.tv_Dynamic_Type));
        clickRow(feed, 0);
        List<?> urls = (List<?>) assertStarted(DynamicDetailsActivity.class).getSerializableExtra("photopath");
        assertEquals(3, urls.size());
        assertServed(b, (String) urls.get(0));
        assertServed(a, (String) urls.get(1));
        assertServed(shot, (String) urls.get(2));
    }

    // —— 动态首页

    private void verified(String id) {
        server.setUserStatus(id, "1");
    }

    private void openFeed() throws Exception {
        first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        feed = (ListView) first.findViewById(R.id.lv_dynamic_state);
        waitFor("the feed", () -> !loading());
    }

    /** 点发布，过了认证的检查，打开 IssueActivity。 */
    private Intent publishButton() throws Exception {
        first.findViewById(R.id.image_publish).performClick();
        Intent intent = assertStarted(IssueActivity.class);
        assertEquals("1", intent.getStringExtra("isDynamic"));
        return intent;
    }
}
