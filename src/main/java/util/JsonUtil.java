/*
 * Reads a whole asset file into memory through a 4096-byte buffer and returns it decoded as UTF-8.
 */
package util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 下的 json 文件
 */
public class JsonUtil {

    public static String getJson(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any IOException, such as a missing asset, yields an empty string instead of an
            // exception.
            e.printStackTrace();
            return "";
        }
    }
}
