// Replacement for the RollViewPager library's RollPagerView (com.jude.rollviewpager), which no registry
// here serves: a ViewPager banner that moves on to the next page every play delay (back to the first
// after the last), shows its HintView at the bottom, and reports a tap on a page through
// OnItemClickListener.onItemClick(position).
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RollPagerView extends RelativeLayout {

    private final ViewPager pager;
    private HintView hintView;
    private OnItemClickListener onItemClickListener;
    private int playDelay;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
            }
        }
    };

    /**
     * attrs only reach RelativeLayout, so no play delay or hint is read from XML. The library
     * reads attributes such as rollviewpager_play_delay, so set these through the setters here.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
                schedule();
            }
        });
        // Every page the adapter adds reports a tap as a tap on the current page.
        pager.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(pager.getCurrentItem());
                        }
                    }
                });
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /** Milliseconds each page stays before the next. */
    public void setPlayDelay(int playDelay) {
        this.playDelay = playDelay;
        schedule();
    }

    // The page change uses ViewPager's own smooth scroll, whatever the duration.
    public void setAnimationDurtion(int duration) {
    }

    public void setHintView(HintView hintView) {
        if (this.hintView != null) {
            removeView((View) this.hintView);
        }
        this.hintView = hintView;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView((View) hintView, params);
        initHint();
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                initHint();
                schedule();
            }
        });
        initHint();
        schedule();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void initHint() {
        if (hintView != null && pager.getAdapter() != null) {
            hintView.initView(pager.getAdapter().getCount());
            hintView.setCurrent(pager.getCurrentItem());
        }
    }

    private void schedule() {
        removeCallbacks(next);
        if (playDelay > 0 && pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
            postDelayed(next, playDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
