/*
 * Video helpers. The path lookup delegates to GetPathFromUri4kitkat, and getVideoThumb returns a
 * frame to use as a cover, or null if the source cannot be read.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/**
 * 视频工具
 */
public class VideoUtils {

    public static String getFilePathByFileUri(Context context, Uri uri) {
        return GetPathFromUri4kitkat.getPath(context, uri);
    }

    /**
     * 取视频第一帧作封面
     */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // With no time given, the retriever picks a representative frame; release runs in
            // finally, on success and failure alike.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
