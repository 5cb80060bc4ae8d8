/*
 * Shrinks an image file in place and returns the same path. Files whose longer side is at most
 * 1280 and whose size is at most 300 KB are left untouched. Otherwise the image is decoded with a
 * power-of-two sample size and rotated to match its EXIF orientation. It is then written back as
 * PNG if it was PNG, or as JPEG at quality 80 otherwise.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：在原文件上压缩，返回原路径；不是图片的文件不动
 */
public class BitmapUtil {
    private static final int MAX_SIDE = 1280;
    private static final long MAX_SIZE = 300 * 1024;

    public static String compressImage(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A non-image or missing file decodes no bounds, so side is not positive and the file is
        // returned untouched.
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= 0 || (side <= MAX_SIDE && file.length() <= MAX_SIZE)) {
            return path;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the halved side would still reach 1280. A 5000 px side
        // stops at 2, giving about 2500 px, so the result stays between 1280 and just under 2560.
        // An image already within 1280 but over 300 KB keeps sample 1 and is only re-encoded.
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        int degree = readDegree(path);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // Any format other than PNG is written as JPEG.
        boolean png = "image/png".equals(options.outMimeType);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        return path;
    }

    //读取照片的旋转角度，压缩后的文件不带 EXIF，要先转正
    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped; other orientations and read failures give
            // 0, so no rotation is applied.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
