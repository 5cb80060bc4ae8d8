/*
 * Draws drawables with native graphics so their pixels can be read, then checks that clickable
 * ImageViews on the home tabs, feed rows, message row, live page and a profile header draw real
 * pictures. assertPictures walks a view tree recursively and tests each ImageView that has an id
 * and a click listener and is not a CircleImageView. Each one must have a drawable that word
 * accepts, or that was created from the default-avatar mipmap. word renders the drawable at its
 * intrinsic size and counts colours in its centre; a flat shape has only one colour there and
 * fails.
 */
package scientific.com.scientificapplication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fragment.DynamicStateFragment;
import fragment.FriendFragment;
import fragment.MessageMyFragment;
import fragment.MyFragment;
import fragment.RoadShowFragment;
import view.CircleImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scientific.com.scientificapplication.RoadshowJobsTest.text;

/**
 * 可以点的图片都显示一张图，没有自己的图的，占位图上写着它做什么（不是一块纯色的图形）：首页四个 tab、动态的行（赞过和没赞过的、
 * 视频的）、留言的一行、直播页（返回，信息栏收起和展开）。头像除外。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageButtonsTest extends AppTestSupport {

    @Test
    public void everyClickableImageShowsAPicture() throws Exception {
        // Data is set up first: one user's plain dynamic and video dynamic, a second logged-in
        // user who likes the plain one, and a message to that second user. This gives a liked row,
        // an unliked video row and one message row.
        user("13900000001", "李四");
        String liked = post("13900000001", "Business/dyadd", "content", "李四的动态", "type", "1").getString("id");
        post("13900000001", "Business/dyadd", "content", "李四的视频", "type", "1", "video", "v.mp4", "picture", "appinfo.png");
        String me = registerAndLogIn("13800000001", "小王", false);
        ask("Business/dydiscuss", "dynid", liked, "thumbs_up", "1");
        post("13900000001", "Business/leav", "userid", me, "content", "李四的留言");

        List<View> shown = new ArrayList<>();
        // The raw Class array needs no cast for each entry; each tab's root view goes into the
        // list of trees to check.
        for (Class<? extends Fragment> cls : new Class[]{RoadShowFragment.class, FriendFragment.class}) {
            shown.add(tab(cls).getView());
        }
        final ListView feed = (ListView) tab(DynamicStateFragment.class).getView().findViewById(R.id.lv_dynamic_state);
        // The adapter count includes header views, so two dynamics means the header count plus
        // two.
        waitFor("the feed rows", () -> feed.getAdapter().getCount() == feed.getHeaderViewsCount() + 2);
        // The window's root view covers the whole screen, including the tab bar.
        shown.add(feed.getRootView());
        // Adapter positions start after the headers, so the rows are fetched at header count and
        // header count plus one.
        shown.add(feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed));
        shown.add(feed.getAdapter().getView(feed.getHeaderViewsCount() + 1, null, feed));
        final MyFragment my = tab(MyFragment.class);
        my.getView().findViewById(R.id.linear_Message_my).performClick();
        // The click swaps a child fragment in; findFragmentById returns MessageMyFragment only
        // once that transaction has run.
        waitFor("my wall", () -> my.getChildFragmentManager().findFragmentById(R.id.fragment_touxiang_my) instanceof MessageMyFragment);
        final ListView wall = (ListView) my.getView().findViewById(R.id.lv_Message_view);
        // The wall ListView and its adapter may not exist until the child fragment's view is
        // built, hence the null checks.
        waitFor("a message row", () -> wall != null && wall.getAdapter() != null && wall.getAdapter().getCount() == 1);
        shown.add(my.getView());
        shown.add(wall.getAdapter().getView(0, null, wall));

        for (View v : shown) {
            assertPictures(v);
        }
    }

    @Test
    public void theLiveScreensBackAndPanelToggleShowTheirWords() throws Exception {
        // A user status of "1" is set before the roadshow is posted and the live screen opened.
        server.setUserStatus(user("13900000001", "李四"), "1");
        post("13900000001", "Business/showroad", "title", "路演", "subjectname", "项目", "type", "0", "showtime", "1590000000", "number", "1");
        // The live screen is opened with a chat room id, a video URL under the server origin and
        // key id "1", matching the roadshow just posted.
        DemandLoadShowActivity live = Robolectric.buildActivity(DemandLoadShowActivity.class, new Intent()
                .putExtra("chat_room_id", "1").putExtra("video_path", server.origin() + "/1.flv").putExtra("key_id", "1")).setup().get();
        AdapterView<?> guests = (AdapterView<?>) live.findViewById(R.id.leader_id);
        // Waits for the roadshow title and its one guest, so the panel shows real data before
        // pixels are read.
        waitFor("the roadshow and its guests", () -> text(live, R.id.apellation_id).equals("路演") && guests.getAdapter().getCount() == 1);
        assertPictures(live.getWindow().getDecorView());
        // Toggling the information panel changes its images, so the tree is checked again in the
        // other state.
        live.findViewById(R.id.infor_id).performClick();
        assertPictures(live.getWindow().getDecorView());
    }

    /** 没有设背景的机构主页：头部的底是一块纯色，不写字；标题栏的返回写着字。 */
    @Test
    public void aProfileWithNoBackgroundHasAPlainHeader() throws Exception {
        String org = org("13900000001", "西北大学", "2");
        user("13800000001", "小王");
        logIn("13800000001", null);
        PersonDetailsActivity p = profile(org, "").get();
        // The profile must have loaded before its images are read.
        assertEquals("西北大学", text(p, R.id.other_name));
        // The header background is expected to be flat, so word must reject it, while the back
        // button's image must pass.
        assertFalse(word(((ImageView) p.findViewById(R.id.relative_beijing_layout)).getDrawable()));
        assertTrue(word(((ImageView) p.findViewById(R.id.back_img_person_details)).getDrawable()));
    }

    /** 树里布局中每个设了点击的 ImageView 都有图，图的中间不止一种颜色（头像和头像的占位图除外）。 */
    private static void assertPictures(View v) {
        // The id is checked first because getResourceEntryName needs a real resource id; the entry
        // name is only used in failure messages.
        if (v instanceof ImageView && !(v instanceof CircleImageView) && v.getId() != View.NO_ID && v.hasOnClickListeners()) {
            String name = v.getResources().getResourceEntryName(v.getId());
            Drawable d = ((ImageView) v).getDrawable();
            assertNotNull(name + " shows no picture", d);
            // A drawable created from the default-avatar mipmap passes even if word rejects it.
            assertTrue(name + " is a bare shape with no word", word(d) || shadowOf(d).getCreatedFromResId() == R.mipmap.persion_defint);
        }
        // The instanceof test is in the loop condition, so a plain view runs no iterations.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            assertPictures(((ViewGroup) v).getChildAt(i));
        }
    }

    /** 图的中间一块（宽高各一半）里，第二多的颜色也占到二十分之一：纯色的图形只有一种。 */
    private static boolean word(Drawable d) {
        // Drawables with no intrinsic size report -1, so both sides are at least 1. For a 1x1
        // bitmap both loops run from 0 to below 0, no pixels are counted, and the result is false.
        int w = Math.max(d.getIntrinsicWidth(), 1), h = Math.max(d.getIntrinsicHeight(), 1);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(b));
        Map<Integer, Integer> counts = new HashMap<>();
        for (int x = w / 4; x < w * 3 / 4; x++) {
            for (int y = h / 4; y < h * 3 / 4; y++) {
                // Masking each ARGB channel to its top four bits merges near-identical shades, so
                // anti-aliased edges of one flat colour still count as one colour.
                counts.merge(b.getPixel(x, y) & 0xf0f0f0f0, 1, Integer::sum);
            }
        }
        List<Integer> sizes = new ArrayList<>(counts.values());
        sizes.sort(null);
        // After the ascending sort, the second-to-last entry is the second most common colour. For
        // 48x48 the centre is 24x24 = 576 pixels, so that colour needs at least 29 pixels, since
        // 29 times 20 = 580 is at least 576.
        return sizes.size() > 1 && sizes.get(sizes.size() - 2) * 20 >= (w / 2) * (h / 2);
    }
}
