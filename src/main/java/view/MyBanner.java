/*
 * Builds a list header that shows a ViewPager of carousel entries made from the shared image and
 * URL lists in Comm, with a "close" label in the top-right corner. Entry i pairs image i+1 with
 * URL i, so the first image is skipped. When no entries are built the header's height is zero;
 * otherwise it is 150dp. Tapping close only calls the listener set through
 * setOnCloseBannerListener, so hiding the banner is up to that listener.
 */
package view;

import adapter.TestNormalAdapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comment.Comm;

import entity.carouselfigureentity;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表头部的 banner：显示 Comm.mybannerimagelist 里的图片，右上角可以关闭
 */
public class MyBanner extends RelativeLayout {
    private OnCloseBannerListener onCloseBannerListener;

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        //mybannerimagelist 首尾各多放了一张，中间的才对应 mybannerurllist
        List<carouselfigureentity> list = new ArrayList<>();
        // Both lists must be present, and the image list needs at least one more item than the URL
        // list for get(i + 1) to stay in range.
        if (Comm.mybannerimagelist != null && Comm.mybannerurllist != null) {
            for (int i = 0; i < Comm.mybannerurllist.size(); i++) {
                carouselfigureentity entity = new carouselfigureentity();
                entity.setImgpath(Comm.mybannerimagelist.get(i + 1));
                entity.setPath(Comm.mybannerurllist.get(i));
                list.add(entity);
            }
        }
        // 150dp converted to pixels, e.g. 450px at density 3; zero height keeps an empty banner
        // from taking any room.
        int height = list.isEmpty() ? 0 : (int) (150 * getResources().getDisplayMetrics().density);
        // AbsListView layout params, because the banner's parent is a list it sits in as a header.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new TestNormalAdapter(context, list));
        // The pager fills the whole layout; the close label is added after it, so it draws on top.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x66000000);
        close.setGravity(Gravity.CENTER);
        close.setPadding(16, 8, 16, 8);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(close, params);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks on close do nothing.
                if (onCloseBannerListener != null) {
                    onCloseBannerListener.onClose();
                }
            }
        });
    }

    public void setOnCloseBannerListener(OnCloseBannerListener onCloseBannerListener) {
        this.onCloseBannerListener = onCloseBannerListener;
    }

    public interface OnCloseBannerListener {
        void onClose();
    }
}
