/*
 * Callbacks for comment events; despath also receives a SurfaceHolder and two flags.
 */
package listener;

import android.view.SurfaceHolder;

public interface OnCommentBlogListener {
    void onComment(String content,int position);
    void onPinglun(String ping);
    void despath(String pinlunStrs,SurfaceHolder surfaceHolder,Boolean showquikpath,String isoff);
}
