/*
 * Hosts the four main tabs in a ViewPager that is kept in step with a bottom RadioGroup. Selecting
 * a page checks the radio button at the same index, and checking a button moves the pager to that
 * button's index and recolors the labels, so the group's children must be RadioButtons in page
 * order. The pager adapter holds back the primary-item call for a fragment that is not yet added
 * and replays it in finishUpdate for the current page. The RadioGroup is also stored in
 * MyAplication.mainRG for other screens to reach.
 */
package scientific.com.scientificapplication;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import application.MyAplication;

import fragment.DynamicStateFragment;
import fragment.FriendFragment;
import fragment.MyFragment;
import fragment.RoadShowFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后的主页面：动态、路演、通讯录、我的四个 tab，点底部按钮翻页，翻页也选中对应按钮
 */
public class FirstActivity extends FragmentActivity {
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    /**
     * Order here defines the page indices and must match the RadioGroup's child order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        viewPager = (ViewPager) findViewById(R.id.first_viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.first_radiogroup);
        //各页面弹出评论框时隐藏底部 tab
        MyAplication.mainRG = radioGroup;
        fragments.add(new DynamicStateFragment());
        fragments.add(new RoadShowFragment());
        fragments.add(new FriendFragment());
        fragments.add(new MyFragment());
        // With four pages, an offscreen limit of three keeps every fragment alive once it is
        // created.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Holds at most one pending fragment; it is cleared before being replayed.
            private Fragment waiting;//还没有添加到页面上的当前页

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            //tab 页在 setUserVisibleHint(true) 时加载数据并用到 getActivity()，所以等它添加到页面后再通知它
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // Added fragments go straight through; the others are remembered and replayed
                // after super.finishUpdate has finished the adapter's transaction.
                if (((Fragment) object).isAdded()) {
                    super.setPrimaryItem(container, position, object);
                } else {
                    waiting = (Fragment) object;
                }
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                if (waiting != null) {
                    Fragment fragment = waiting;
                    waiting = null;
                    // The position comes from the pager's current item, and the fragment is the
                    // one saved by the deferred call, cleared first so it is replayed once.
                    super.setPrimaryItem(container, viewPager.getCurrentItem(), fragment);
                }
            }
        });
        // A swipe checks the matching button, which fires the RadioGroup listener; that listener
        // sets the same item again and recolors the tabs.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is turned into a child index, e.g. the third button moves to page
                // 2, with no scroll animation.
                viewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)), false);
                setTabColor();
            }
        });
        // Colors the tabs once for the initial check state, before any listener has fired.
        setTabColor();
    }

    //选中的 tab 文字用主题色
    private void setTabColor() {
        // Each child is cast to RadioButton; checked labels use colorPrimary and all others use
        // #666666.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) radioGroup.getChildAt(i);
            button.setTextColor(button.isChecked() ? getResources().getColor(R.color.colorPrimary) : Color.parseColor("#666666"));
        }
    }
}
