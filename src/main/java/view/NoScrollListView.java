/*
 * A ListView that measures itself tall enough to show all of its rows, for use inside another
 * scrolling container.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在列表的一行里或滚动的页面里的 ListView：高度量出全部的行，自己不滚动
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can carry (its top two bits hold the mode)
        // makes ListView measure every row rather than just one.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
