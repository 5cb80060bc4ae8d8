/*
 * Works on the IntentService worker thread. It reuses an APK already in the updateVersion folder
 * under DIRROOT, or downloads one from the "downloadUrl" extra, then starts the system installer
 * for that file. A failed download ends the work without opening the installer.
 */
package version;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp.OkHttpManager;
import okhttp3.Response;

/**
 * 下载新版本安装包（已下载则跳过），然后打开安装界面
 */
public class UpdateVersionService extends IntentService {

    public UpdateVersionService() {
        super("UpdateVersionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File apk = new File(UpdateVersionUtil.DIRROOT + "/updateVersion/gdmsaec-app.apk");
        // When the file already exists, it is installed as is and the URL is never read.
        if (!apk.exists() && !download(intent.getStringExtra("downloadUrl"), apk)) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }

    private boolean download(String url, File apk) {
        // Data goes to a .tmp sibling that is renamed only after the full body is copied. An
        // interrupted download therefore never leaves a partial file at the path the exists check
        // accepts.
        File temp = new File(apk.getPath() + ".tmp");
        try {
            Response response = OkHttpManager.getInstance().download(url);
            try {
                if (!response.isSuccessful()) {
                    Log.e("UpdateVersionService", "下载失败：" + response.code());
                    return false;
                }
                apk.getParentFile().mkdirs();
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(temp);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
            } finally {
                // The response is closed whether or not the copy succeeds; the rename result
                // becomes the return value.
                response.close();
            }
            return temp.renameTo(apk);
        } catch (IOException | RuntimeException e) {
            // Any I/O or runtime error is logged, the temporary file is deleted and failure is
            // reported.
            Log.e("UpdateVersionService", "下载失败", e);
            temp.delete();
            return false;
        }
    }
}
