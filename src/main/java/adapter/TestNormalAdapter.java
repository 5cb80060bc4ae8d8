/*
 * Carousel pager adapter that builds one full-size, centre-cropped ImageView per page and hands
 * that entry's imgpath to BitmapUtils to display. The page count and item lookups read the
 * caller's list directly, so the list must stay in step with what the pager was last told.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.lidroid.xutils.BitmapUtils;

import entity.carouselfigureentity;

import java.util.List;

/**
 * 轮播图的适配器：每页一张 banner 图片
 */
public class TestNormalAdapter extends StaticPagerAdapter {
    private Context context;
    private List<carouselfigureentity> list;
    private BitmapUtils bitmapUtils;

    public TestNormalAdapter(Context context, List<carouselfigureentity> list) {
        this.context = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // A fresh view is built on each call, because this adapter never reuses earlier views.
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bitmapUtils.display(view, list.get(position).getImgpath());
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the entry at a page position. Like getView, it throws for positions outside the
     * list.
     */
    public carouselfigureentity getItem(int position) {
        return list.get(position);
    }
}
