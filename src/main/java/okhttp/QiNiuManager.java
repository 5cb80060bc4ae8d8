/*
 * Wraps a Qiniu UploadManager configured with zone1 and a FileRecorder so upload progress can be
 * recorded and resumed. The constructor finds a writable directory by creating a temporary file
 * and using its parent. It also supplies a key generator that builds each record id from the
 * upload key plus the reversed local file path. uploadManager forwards single uploads to the
 * configured manager.
 */
package okhttp;

import android.util.Log;

import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.utils.UrlSafeBase64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class QiNiuManager {

    //上传管理器
    UploadManager uploadManager;
    private static final String MAC_NAME = "HmacSHA1";
    private static final String ENCODING = "UTF-8";

    public QiNiuManager() {
        // Fallback directory kept only if temp-file creation throws; in that case recorder also
        // stays null.
        String dir = "/storage/emulated/0/Download";
        Recorder recorder = null;
        try {
            // The temporary file is created only so its parent directory can hold the upload
            // records.
            File f = File.createTempFile("qiniu_xxxx", ".tmp");
            Log.v("wang", f.getAbsolutePath());
            dir = f.getParent();
            recorder = new FileRecorder(dir);
        }catch (Exception e) {
            e.printStackTrace();
        }
        final String dirPath = dir;
        KeyGenerator keyGen = new KeyGenerator() {
            public String gen(String key, File file) {
                // The record id joins the key and the reversed absolute path; key "a.jpg" with
                // file "/x/y.jpg" gives "a.jpg_._gpj.y/x/".
                String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                Log.v("wang", path);
                // Opens the file in dirPath named by the URL-safe Base64 of that id, only to log
                // its lines; a missing file is printed and ignored.
                File f = new File(dirPath, UrlSafeBase64.encodeToString(path));
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(f)); //显示行号
                    String tempString = null;
                    int line = 1;
                    try {
                        while ((tempString = reader.readLine()) != null) {
                            Log.v("wang", "line " + line + ": " + tempString);
                            line++;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The raw id is returned, not its Base64 form.
                return path;
            }
        };
        // If directory setup failed, recorder is null here and is passed through as is.
        Configuration config = new Configuration.Builder().zone(Zone.zone1).recorder(recorder, keyGen).build();
        uploadManager = new UploadManager(config);
    }

    public void uploadManager(String file_url, String key, String token,
                              UpCompletionHandler upCompletionHandler,
                              UploadOptions uploadOptions) {
        // Starts an upload of the file at file_url under the given key and token; the outcome
        // arrives through upCompletionHandler.
        uploadManager.put(file_url, key, token, upCompletionHandler, uploadOptions);
    }
}
