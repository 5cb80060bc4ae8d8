/*
 * About screen that asks the server whether a newer version exists and offers the update. initview
 * reads the installed versionCode, then showdate posts it to the appversion endpoint; the reply's
 * force_update flag sets isupdate and decides which of the two version labels is visible. Tapping
 * the version row runs the update flow only when isupdate is true. Tapping the features row opens
 * a picture screen unless Comm.appinfo is empty.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import comment.Comm;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import version.DialogUtils;
import version.ToastUtils;
import version.UpdateStatus;
import version.UpdateVersionUtil;
import version.VersionInfo;

/**
 * 关于我们
 */
public class AppGongActivity extends Activity {
    private RelativeLayout gongneng, newversion;
    private ImageView back;
    private TextView havenewversion, nonewversion;
    /**
     * Written only by the version reply; until it arrives, or if the request fails, it stays false
     * and the version row reports the app as current.
     */
    private Boolean isupdate = false;
    /**
     * Stays 0 if the package lookup throws, and 0 is then sent as the version.
     */
    private int versionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_gong);
        initview();
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back_img_project_details);
        gongneng = (RelativeLayout) findViewById(R.id.gongneng_id);
        newversion = (RelativeLayout) findViewById(R.id.version_update_id);
        havenewversion = (TextView) findViewById(R.id.new_version_id);
        nonewversion = (TextView) findViewById(R.id.no_new_version);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 获取app当前版本号
        String pkName = this.getPackageName();
        try {
            versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs after versionCode is read, because the request sends it.
        showdate();
    }

    private void showdate() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在检测，请稍等。。。");
        pd.show();

        List<Param> params = new ArrayList<>();
        String url = "https://www.app-server.example/index.php/Mobile/Register/appversion";
        // 检查更新
        params.add(new Param("version", String.valueOf(versionCode)));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // Only the exact string "1" counts as a newer version; "0", a missing key or a
                    // null value all show the up-to-date label.
                    if (jsonObject.containsKey("force_update") && jsonObject.getString("force_update") != null
                            && jsonObject.getString("force_update").equals("1")) {
                        isupdate = true;
                        havenewversion.setVisibility(View.VISIBLE);
                        nonewversion.setVisibility(View.GONE);
                    } else {
                        isupdate = false;
                        havenewversion.setVisibility(View.GONE);
                        nonewversion.setVisibility(View.VISIBLE);
                    }
                }
                // On a null reply the labels keep their layout state and isupdate is unchanged.
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
            }
        });


        // The listeners are set right after the request starts, not in its callback, so the rows
        // respond while the check is still running.
        gongneng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comm.appinfo is read at tap time and must be non-null, because equals is called
                // on it.
                if (Comm.appinfo.equals("")) {
                    Toast.makeText(AppGongActivity.this, "暂无功能介绍", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(AppGongActivity.this, GongNengImgActivity.class);
                    startActivity(intent);
                }
            }
        });
        newversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isupdate) {
                    checkVersion();
                } else {
                    Toast.makeText(AppGongActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void checkVersion() {
        // UpdateVersionUtil runs its own detailed check and reports a single status; statuses not
        // listed below are ignored.
        UpdateVersionUtil.checkVersion(this, new UpdateVersionUtil.UpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, final VersionInfo versionInfo) {
                switch (updateStatus) {
                    case UpdateStatus.ERROR:
                        ToastUtils.showToast(getApplicationContext(), "检测失败，请稍后重试！");
                        break;
                    case UpdateStatus.YES:
                        UpdateVersionUtil.showDialog(AppGongActivity.this, versionInfo);
                        break;
                    case UpdateStatus.TIMEOUT:
                        ToastUtils.showToast(getApplicationContext(), "链接超时，请检查网络设置!");
                        break;
                    // Without Wi-Fi the user is warned and then asked; confirming opens the same
                    // update dialog as the YES case, and cancelling only closes the prompt.
                    case UpdateStatus.NOWIFI:
                        ToastUtils.showToast(getApplicationContext(), "只有在wifi下更新！");
                        DialogUtils.showDialog(AppGongActivity.this, new DialogUtils.DialogOnClickListenner() {
                            @Override
                            public void btnConfirmClick(Dialog dialog) {
                                dialog.dismiss();
                                UpdateVersionUtil.showDialog(AppGongActivity.this, versionInfo);
                            }

                            @Override
                            public void btnCancelClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
