/*
 * Signs in a person or an organization through a chain of calls: login posts the credentials,
 * loginRongYun requests a token, and next leaves the screen. login copies the form into fields so
 * the later callbacks reuse the same name, password, organization name and type. A successful
 * login saves the credentials through Modelhandler and sets the push alias to the account name.
 * The token step reaches next on success and on failure alike, so once login succeeds and the
 * token request reports back, the screen finishes.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;

import comment.CommentUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import modle.Modelhandler;

import okhttp.OkHttpManager;
import okhttp.Param;

/**
 * 登录页面：个人用手机号和密码登录，机构另填机构名称。登录成功后保存账号（下次启动自动登录），
 * 设置推送别名，连接融云；从游客首页（tag 为 "0"）进入的打开 FirstActivity，其它的返回原页面
 */
public class LoginActivity extends Activity {
    private EditText account, password, orgname;
    private RadioButton person;
    /**
     * Snapshot of the form taken at the last login tap, read again by the save step and by
     * loginRongYun.
     */
    private String name, pass, companyname;
    /**
     * True when the person option is checked; it decides the type parameter, whether org_name is
     * sent, and the id used for the token.
     */
    private boolean ispersion;
    /**
     * Created for each login attempt and dismissed either on failure or in next.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        account = (EditText) findViewById(R.id.login_account);
        password = (EditText) findViewById(R.id.login_password);
        orgname = (EditText) findViewById(R.id.login_orgname);
        person = (RadioButton) findViewById(R.id.login_person);
        ((RadioGroup) findViewById(R.id.login_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any change hides the organization field for a person and shows it for an
                // organization.
                orgname.setVisibility(person.isChecked() ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        name = account.getText().toString().trim();
        pass = password.getText().toString().trim();
        companyname = orgname.getText().toString().trim();
        ispersion = person.isChecked();
        // The organization name is required only for organization logins; values that are empty
        // after trimming count as missing.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass) || (!ispersion && TextUtils.isEmpty(companyname))) {
            Toast.makeText(this, "请填写完整的登录信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ispersion) {
            // Clears a hidden organization name, so a person's saved company name is empty.
            companyname = "";
        }
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在登录，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("user_login", name));
        params.add(new Param("pass", pass));
        // type is 0 for a person and 1 for an organization.
        params.add(new Param("type", ispersion ? "0" : "1"));
        if (!ispersion) {
            params.add(new Param("org_name", companyname));
        }
        OkHttpManager.getInstance().post(params, CommentUrl.Login, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Success means the success field equals the string 0; anything else, a missing
                // field included, takes the failure branch.
                if (jsonObject != null && "0".equals(jsonObject.getString("success"))) {
                    SplashActivity.setLoginInfo(jsonObject, name);
                    //保存登录信息，下次启动时自动登录
                    Modelhandler.getInstance().setUsername(name);
                    Modelhandler.getInstance().setUserPass(pass);
                    Modelhandler.getInstance().setispersionLogin(ispersion);
                    Modelhandler.getInstance().setCompanyname(companyname);
                    Modelhandler.getInstance().setFirstLogin(true);
                    // The alias is the bare account name even for organizations; the tag flag is
                    // saved only when the callback reports code 0.
                    JPushInterface.setAliasAndTags(getApplicationContext(), name, null, new TagAliasCallback() {
                        @Override
                        public void gotResult(int code, String alias, Set<String> tags) {
                            if (code == 0) {
                                Modelhandler.getInstance().setTag(true);
                            }
                        }
                    });
                    // The progress dialog stays open through the token request, and next dismisses
                    // it.
                    loginRongYun();
                } else {
                    pd.dismiss();
                    // A failure with a body shows the server's message field; a null body shows a
                    // generic text.
                    Toast.makeText(LoginActivity.this, jsonObject != null ? jsonObject.getString("message") : "登录失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(LoginActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获取融云 token 并连接，然后进入下一个页面
    private void loginRongYun() {
        List<Param> params = new ArrayList<>();
        // Organizations request the token as name@company, e.g. user1@OrgA, while persons use the
        // bare name.
        params.add(new Param("user_login", ispersion ? name : name + "@" + companyname));
        params.add(new Param("flag", "1"));
        OkHttpManager.getInstance().post(params, CommentUrl.LoginRongYUn, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The token is used only when success is 0 and the key is present; otherwise the
                // flow continues without connecting.
                if (jsonObject != null && "0".equals(jsonObject.getString("success")) && jsonObject.containsKey("token")) {
                    SplashActivity.connectionyunservice(jsonObject.getString("token"));
                }
                next();
            }

            @Override
            public void onFailure(String errorMsg) {
                next();
            }
        });
    }

    private void next() {
        pd.dismiss();
        // Only a tag of 0 starts FirstActivity; any other or absent tag simply finishes back to
        // the caller.
        if ("0".equals(getIntent().getStringExtra("tag"))) {
            Intent intent = new Intent(LoginActivity.this, FirstActivity.class);
            //登录后游客首页不再保留
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // The login screen always finishes here, after starting FirstActivity when the tag calls
        // for it.
        finish();
    }
}
