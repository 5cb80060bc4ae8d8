/*
 * Registers a new account as either a person or an organization. The user first requests an SMS
 * code for a phone number, then submits the phone number, code, password and one name field. The
 * checked radio button decides which of two endpoints receives the form. Both calls go through the
 * shared OkHttpManager singleton and report back with toasts, and the server signals success with
 * a "success" field equal to "0". After a successful registration the screen opens LoginActivity
 * with tag "0" and closes itself.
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

import com.alibaba.fastjson.JSONObject;

import comment.CommentUrl;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

/**
 * 注册页面：个人（昵称）或机构（机构名称），手机号、短信验证码、密码；注册成功后去登录
 */
public class RegistActivity extends Activity {
    /**
     * The name field holds either the nickname or the organization name; which one it is gets
     * decided only at submit time, from the person button.
     */
    private EditText phone, code, password, name;
    /**
     * The person button alone decides the account type; when it is not checked, the account counts
     * as an organization.
     */
    private RadioButton person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        phone = (EditText) findViewById(R.id.regist_phone);
        code = (EditText) findViewById(R.id.regist_code);
        password = (EditText) findViewById(R.id.regist_password);
        name = (EditText) findViewById(R.id.regist_name);
        person = (RadioButton) findViewById(R.id.regist_person);
        ((RadioGroup) findViewById(R.id.regist_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the hint changes; text already typed is kept and sent under whichever type
                // is checked at submit.
                name.setHint(person.isChecked() ? "昵称" : "机构名称");
            }
        });
        findViewById(R.id.regist_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.regist_getcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMsgcode();
            }
        });
        findViewById(R.id.regist_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regist();
            }
        });
    }

    //获取短信验证码
    private void getMsgcode() {
        // An empty or whitespace-only number stops before any request is made; the number is not
        // otherwise checked here.
        if (TextUtils.isEmpty(phone.getText().toString().trim())) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        List<Param> params = new ArrayList<>();
        params.add(new Param("mobile", phone.getText().toString().trim()));
        OkHttpManager.getInstance().post(params, CommentUrl.getMsgcode, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A missing body and a non-"0" success both fall to the else branch; with a body
                // the server's message is shown, otherwise a fixed fallback text.
                if (jsonObject != null && "0".equals(jsonObject.getString("success"))) {
                    Toast.makeText(RegistActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegistActivity.this, jsonObject != null ? jsonObject.getString("message") : "获取验证码失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Toast.makeText(RegistActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads and trims all four fields and requires each to be non-empty before posting. Person
     * accounts send the name as user_nicename to the personal endpoint; organizations send it as
     * org_name to the company endpoint.
     */
    private void regist() {
        String mobile = phone.getText().toString().trim();
        String msgcode = code.getText().toString().trim();
        String pass = password.getText().toString().trim();
        String nicname = name.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(msgcode) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(nicname)) {
            Toast.makeText(this, "请填写完整的注册信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog cannot be closed by an outside touch, so it stays up until one of the two
        // callbacks dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在注册，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("mobile", mobile));
        params.add(new Param("code", msgcode));
        params.add(new Param("pass", pass));
        String url;
        if (person.isChecked()) {
            params.add(new Param("user_nicename", nicname));
            url = CommentUrl.persionregidt;
        } else {
            params.add(new Param("org_name", nicname));
            url = CommentUrl.companyregidt;
        }
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Dismissed first in both callbacks, so the dialog closes whatever the outcome.
                pd.dismiss();
                if (jsonObject != null && "0".equals(jsonObject.getString("success"))) {
                    Toast.makeText(RegistActivity.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
                    intent.putExtra("tag", "0");
                    startActivity(intent);
                    // Finishing takes the registration form off the back stack, so Back from the
                    // login screen does not return to it.
                    finish();
                } else {
                    Toast.makeText(RegistActivity.this, jsonObject != null ? jsonObject.getString("message") : "注册失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(RegistActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
