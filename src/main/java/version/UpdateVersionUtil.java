/*
 * Checks with the server whether a newer build exists and offers it. checkVersion posts the
 * installed versionCode and maps the reply to an UpdateStatus for the listener, attaching the
 * parsed VersionInfo only when an update exists. showDialog then shows the release note and, on
 * confirmation, starts UpdateVersionService with the file URL. DIRROOT is the base folder that
 * service downloads into.
 */
package version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import comment.CommentUrl;
import okhttp.OkHttpManager;
import okhttp.Param;

/**
 * 检查新版本，提示更新
 */
public class UpdateVersionUtil {
    /**
     * Evaluated once, when the class loads.
     */
    public static final String DIRROOT = Environment.getExternalStorageDirectory().getPath() + "/keji";

    /**
     * Receives the status, with version details only for YES or NOWIFI; every other status gets
     * null.
     */
    public interface UpdateListener {
        void onUpdateReturned(int updateStatus, VersionInfo versionInfo);
    }

    /**
     * 把本机 versionCode 发给服务器，结果按 UpdateStatus 回调
     */
    public static void checkVersion(final Context context, final UpdateListener listener) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("version", String.valueOf(getVersionCode(context))));
        OkHttpManager.getInstance().post(params, CommentUrl.Checkvision, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A success of "0" means an update exists, "1" means there is none, and anything
                // else counts as an error.
                String success = jsonObject.getString("success");
                if ("0".equals(success)) {
                    VersionInfo info = JSON.toJavaObject(jsonObject, VersionInfo.class);
                    // The whole reply is mapped onto VersionInfo by field name; without Wi-Fi the
                    // same update is reported as NOWIFI instead of YES.
                    listener.onUpdateReturned(isWifi(context) ? UpdateStatus.YES : UpdateStatus.NOWIFI, info);
                } else if ("1".equals(success)) {
                    listener.onUpdateReturned(UpdateStatus.NO, null);
                } else {
                    listener.onUpdateReturned(UpdateStatus.ERROR, null);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Only the manager's TIMEOUT message maps to TIMEOUT; any other failure is ERROR.
                listener.onUpdateReturned(OkHttpManager.TIMEOUT.equals(errorMsg) ? UpdateStatus.TIMEOUT : UpdateStatus.ERROR, null);
            }
        });
    }

    /**
     * 更新提示框，确定后下载安装
     */
    public static void showDialog(final Context context, final VersionInfo versionInfo) {
        // The message is the version comment; when the force flag equals 1 the dialog cannot be
        // cancelled with Back or an outside touch.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(versionInfo.getVersion_comment())
                .setCancelable(versionInfo.getFroce_update() != 1)
                .setNegativeButton("取消", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download runs in the service, independent of this dialog's lifetime.
                        Intent intent = new Intent(context, UpdateVersionService.class);
                        intent.putExtra("downloadUrl", versionInfo.getVer_file());
                        context.startService(intent);
                    }
                })
                .show();
    }

    /**
     * Falls back to 0 if the app's own package info cannot be found.
     */
    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // True only for a connected active network of Wi-Fi type; no active network counts as not
        // Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
