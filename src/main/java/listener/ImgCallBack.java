/*
 * Callback that delivers a loaded bitmap with its target ImageView.
 */
package listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {

	void resultImgCall(ImageView imgView, Bitmap bitmap);
}
