/*
 * A single-line TextView that keeps its text scrolling as a marquee without ever needing focus.
 */
package view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动的跑马灯文字（公告），不需要获得焦点
 */
public class AlwaysMarqueeScrollView extends TextView {

    public AlwaysMarqueeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat without end instead of stopping after a few passes.
        setMarqueeRepeatLimit(-1);
    }

    //跑马灯只在有焦点时滚动，这里始终当作有焦点
    @Override
    public boolean isFocused() {
        return true;
    }
}
