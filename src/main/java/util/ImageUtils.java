/*
 * Image helpers. The path lookup delegates to GetPathFromUri4kitkat, and getImageThumbnail decodes
 * a file at reduced size, then crops and scales it to exactly width by height.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

/**
 * 图片工具
 */
public class ImageUtils {

    public static String getFilePathByFileUri(Context context, Uri uri) {
        return GetPathFromUri4kitkat.getPath(context, uri);
    }

    /**
     * 取图片的缩略图，宽高为 width、height
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        // Uses the smaller of the two ratios, at least 1; for example, 4000x3000 to 200x200 gives
        // min(20,15)=15, which the decoder rounds down to 8.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        // The recycle option frees the intermediate bitmap, leaving only the thumbnail.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
