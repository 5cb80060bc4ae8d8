/*
 * Holds only the tap-listener interface that PhotoView calls with the tapped view and the tap's
 * relative coordinates.
 */
package com.view.photopicture.photoview;

import android.view.View;

/**
 * 图片点击回调的所在类
 */
public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /**
         * 点击图片时回调，x、y 为点击处在控件宽高中所占的比例（0~1）
         */
        void onPhotoTap(View view, float x, float y);
    }
}
