/*
 * A vertical index strip of A–Z plus "#" that draws the letters evenly spaced and reports the
 * letter under the finger. onTouchEvent maps the touch's y to a letter index, keeps it in choose
 * and redraws; onDraw then highlights that index. Lifting or cancelling the touch clears the
 * selection. The listener is told only when the index changes to a different valid letter.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引 A-Z 和 #，手指按到哪个字母就通知哪个
 */
public class SideBar extends View {
    private static final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private int choose = -1;//当前按下的字母
    private Paint paint = new Paint();

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each of the 27 letters gets an equal slot, e.g. a 540px tall view gives 20px per letter.
        float singleHeight = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#00a0e9") : Color.parseColor("#666666"));
            float x = (getWidth() - paint.measureText(letters[i])) / 2;
            // The baseline sits a quarter of a slot above the slot's bottom, e.g. letter 0 is
            // drawn at y = 15 with 20px slots.
            canvas.drawText(letters[i], x, singleHeight * (i + 1) - singleHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            return true;
        }
        // y is taken as a fraction of the height and scaled to the letter count: y = 270 in a
        // 540px view gives 13, "N". A touch below the view gives 27 or more, which the next check
        // drops.
        int c = (int) (event.getY() / getHeight() * letters.length);
        // Only a change fires the listener, so sliding within one letter's slot reports that
        // letter once.
        if (c != choose && c >= 0 && c < letters.length) {
            choose = c;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
            }
            invalidate();
        }
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
