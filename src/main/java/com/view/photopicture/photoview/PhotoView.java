/*
 * ImageView, fit-centred, that passes every touch to a GestureDetector and reports a single tap to
 * the registered OnPhotoTapListener as fractions of its width and height. A touch the detector
 * consumes never reaches ImageView's own handling.
 */
package com.view.photopicture.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 全屏看图用的 ImageView，单击时通过 OnPhotoTapListener 回调
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouchEvent claim ACTION_DOWN. Otherwise a non-clickable
                // ImageView would decline the down event, the later up event would never arrive
                // and no tap would fire.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (photoTapListener != null) {
                    // Example: a tap at x=540 on a 1080-pixel-wide view reports 0.5. With zero
                    // width, float division gives a non-finite value rather than throwing.
                    photoTapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        // Passing null turns tap reporting off, because of the null check in onSingleTapUp.
        photoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
