package scientific.com.scientificapplication;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import fragment.DynamicStateFragment;
import fragment.FriendFragment;
import fragment.MessageMyFragment;
import fragment.MyFragment;
import fragment.RoadShowFragment;

import static org.junit.Assert.assertNotNull;

/** 可以点的图片都显示一张图（没有自己的图的，占位图上写着它做什么）：首页四个 tab、动态的一行、留言的一行。 */
@RunWith(RobolectricTestRunner.class)
public class ImageButtonsTest extends AppTestSupport {

    @Test
    public void everyClickableImageShowsAPicture() throws Exception {
        user("13900000001", "李四");
        post("13900000001", "Business/dyadd", "content", "李四的动态", "type", "1");
        String me = registerAndLogIn("13800000001", "小王", false);
        post("13900000001", "Business/leav", "userid", me, "content", "李四的留言");

        List<View> shown = new ArrayList<>();
        for (Class<? extends Fragment> cls : new Class[]{RoadShowFragment.class, FriendFragment.class}) {
            shown.add(tab(cls).getView());
        }
        final ListView feed = (ListView) tab(DynamicStateFragment.class).getView().findViewById(R.id.lv_dynamic_state);
        waitFor("a feed row", () -> feed.getAdapter().getCount() > feed.getHeaderViewsCount());
        shown.add(feed.getRootView());
        shown.add(feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed));
        final MyFragment my = tab(MyFragment.class);
        my.getView().findViewById(R.id.linear_Message_my).performClick();
        waitFor("my wall", () -> my.getChildFragmentManager().findFragmentById(R.id.fragment_touxiang_my) instanceof MessageMyFragment);
        final ListView wall = (ListView) my.getView().findViewById(R.id.lv_Message_view);
        waitFor("a message row", () -> wall != null && wall.getAdapter() != null && wall.getAdapter().getCount() == 1);
        shown.add(my.getView());
        shown.add(wall.getAdapter().getView(0, null, wall));

        for (View v : shown) {
            assertPictures(v);
        }
    }

    /** 树里布局中每个设了点击的 ImageView 都有图。 */
    private static void assertPictures(View v) {
        if (v instanceof ImageView && v.getId() != View.NO_ID && v.hasOnClickListeners()) {
            assertNotNull(v.getResources().getResourceEntryName(v.getId()) + " shows no picture", ((ImageView) v).getDrawable());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            assertPictures(((ViewGroup) v).getChildAt(i));
        }
    }
}
