/*
 * Holds one shared instance that builds the thumbnail folder under the external storage root and
 * keeps it as a File; init must run first, or getThumbnail returns null.
 */
package util;

import android.os.Environment;

import java.io.File;

public class PathUtils {
    public static final String DIRROOT = Environment.getExternalStorageDirectory().getPath() + "/keji/";
    public static final  String THUMBNAIL = "thumbnail/";
    private static PathUtils instance;

    private File thumbnail;

    public synchronized static PathUtils getInstance(){
        if(instance==null) {
            instance = new PathUtils();
        }
        return instance;
    }

    public void init() {
        thumbnail = creatThumbnail();
        // mkdirs also creates the missing parent folders.
        if (!thumbnail.exists()) {
            thumbnail.mkdirs();
        }
    }

    private File creatThumbnail() {
        return new File(DIRROOT + THUMBNAIL);
    }

    public File getThumbnail() {
        return thumbnail;
    }
}
