/*
 * Shows the settings screen: the user's avatar from Comm.myavater, loaded with Universal Image
 * Loader, the installed app's version name, and entries that open AppGongActivity and
 * ShezhiMyActivity.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import comment.Comm;

import view.CircleImageView;

/**
 * 设置界面
 */
public class SettingActivity extends Activity {
    private Intent intent;
    private TextView versioncode;
    private LinearLayout applayout;
    private CircleImageView touxiang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        touxiang = (CircleImageView) findViewById(R.id.setting_touxiang);
        // The loader is set up with default settings before displayImage, which needs an
        // initialised loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ImageLoader.getInstance().displayImage(Comm.myavater, touxiang);
        initview();
    }

    private void initview() {
        versioncode = (TextView) findViewById(R.id.version_code_id);
        applayout = (LinearLayout) findViewById(R.id.app_access_id);
        applayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AppGongActivity.class);
                startActivity(intent);
            }
        });
        // getAppInfo can return null; TextView shows null as empty text.
        versioncode.setText(getAppInfo());
    }

    /**
     * 获取版本号
     */
    private String getAppInfo() {
        // Looks up this app's own package with no extra flags; any exception is swallowed and the
        // method returns null.
        try {
            String pkName = this.getPackageName();
            return this.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
        } catch (Exception e) {
        }
        return null;
    }

    // 账户管理
    public void account_manage(View v) {
        // Public with a View parameter, the form needed for a method named in a layout's
        // android:onClick.
        Intent intent = new Intent(this, ShezhiMyActivity.class);
        startActivity(intent);
    }

    public void return_click(View v) {
        // Also bound from the layout; it closes this screen and returns to the previous one.
        finish();
    }
}
