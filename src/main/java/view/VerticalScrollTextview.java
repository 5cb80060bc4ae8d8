/*
 * A TextView subclass that adds nothing beyond the two-argument constructor, so it can be inflated
 * from layouts.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 公告栏里竖向滚动的文字；现在的页面只把它隐藏，公告由 AlwaysMarqueeScrollView 显示
 */
public class VerticalScrollTextview extends TextView {

    public VerticalScrollTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
