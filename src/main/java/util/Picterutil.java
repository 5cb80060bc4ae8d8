/*
 * Decodes an image file at reduced size by reading its bounds first, then decoding with a
 * power-of-two sample size.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按比例缩小读取图片
 */
public class Picterutil {

    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = 1;
        // Doubling continues while both halved sides stay at least 480 by 800; a 2000x3000 image
        // stops at 2, since 4 would leave a height of 750.
        while (options.outWidth / (options.inSampleSize * 2) >= 480
                && options.outHeight / (options.inSampleSize * 2) >= 800) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
