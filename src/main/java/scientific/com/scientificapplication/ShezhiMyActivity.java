/*
 * Shows the signed-in user's avatar, nickname and login, read from static fields in Comm, and
 * handles sign-out. Sign-out asks for confirmation, clears the saved login data in Modelhandler,
 * then posts to the logout endpoint. It opens MainActivity in a fresh task only when the server
 * answers success 0.
 */
package scientific.com.scientificapplication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import comment.Comm;

import java.util.ArrayList;
import java.util.List;

import modle.Modelhandler;

import okhttp.OkHttpManager;
import okhttp.Param;

public class ShezhiMyActivity extends AppCompatActivity {

    private ImageView backImgDenglutuichu,imageAvatarDenglutuichu;
    private TextView tvNameDenglutuichu, tvUserLoginDenglutuichu;
    private Button btnDenglutuichu;
    /**
     * Kept as a field because the HTTP callback that starts it runs after the dialog's click
     * handler has returned.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_my);

        backImgDenglutuichu = (ImageView) findViewById(R.id.back_img_denglutuichu);
        imageAvatarDenglutuichu = (ImageView) findViewById(R.id.image_avatar_denglutuichu);
        tvNameDenglutuichu = (TextView) findViewById(R.id.tv_name_denglutuichu);
        tvUserLoginDenglutuichu = (TextView) findViewById(R.id.tv_userLogin_denglutuichu);
        btnDenglutuichu = (Button) findViewById(R.id.btn_denglutuichu);

        // The values are read once at creation, so later changes to Comm show only when this
        // screen is recreated.
        ImageLoader.getInstance().displayImage(Comm.myavater,imageAvatarDenglutuichu);
        tvNameDenglutuichu.setText(Comm.mynicname);
        tvUserLoginDenglutuichu.setText(Comm.mylogin);

        backImgDenglutuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShezhiMyActivity.this.finish();
            }
        });

        btnDenglutuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder Exit_builder = new AlertDialog.Builder(ShezhiMyActivity.this);
                Exit_builder.setTitle("退出登录");
                Exit_builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        intent = new Intent(ShezhiMyActivity.this,MainActivity.class);
                        // The stored state is reset before the request is sent. If the server
                        // refuses or the request fails, the username, password and company name
                        // are already cleared while this screen stays open.
                        Modelhandler.getInstance().setFirstLogin(true);
                        Modelhandler.getInstance().setUsername("");
                        Modelhandler.getInstance().setUserPass("");
                        Modelhandler.getInstance().setCompanyname("");
                        // 清空原有任务栈
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The logout request carries no parameters.
                        List<Param> params = new ArrayList<>();
                        OkHttpManager.getInstance().post(params, "https://www.research-app.example/index.php/Mobile/Register/loginout", new OkHttpManager.HttpCallBack() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                // success is read as an integer; 0 means signed out. Any other
                                // value shows a toast and leaves the user on this screen.
                                int success = jsonObject.getInteger("success");
                                if (success == 0) {
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(ShezhiMyActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                // A network failure only shows a toast; the cleared login data is
                                // not restored.
                                Toast.makeText(ShezhiMyActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                Exit_builder.setNegativeButton("取消", null);
                Exit_builder.setMessage("确定退出?");
                Exit_builder.show();
            }
        });
    }
}
