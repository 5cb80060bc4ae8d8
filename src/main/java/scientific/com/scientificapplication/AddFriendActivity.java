/*
 * Shows another user's profile and sends them a friend request. The caller passes the profile as a
 * JSON string in the "object" extra; showdate parses it into the name, identity, intro and avatar
 * views and keeps the user id and mobile number in fields. It then calls getpersonpageInfo, which
 * fetches the same person's profile from the server and overwrites identity and intro when the
 * reply carries them. The send button posts the id and the typed message, and the screen closes
 * only when the server answers success "0".
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import comment.Comm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpManager;
import okhttp.Param;

import org.json.JSONObject;

import view.CircleImageView;

/**
 * 添加好友
 */
public class AddFriendActivity extends Activity {


    private ImageView back;
    private TextView sendmessage, name, identity, synopsis;
    private EditText validationmessage;
    private CircleImageView avater;
    /**
     * userid is set only from the passed JSON; it stays null when the "user" object has no "id",
     * and getpersonpageInfo then skips its request.
     */
    private String dateinfo, userid, avaterstring = "", phone = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        initview();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(OkHttpManager.context));
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back_img_add_friend);
        sendmessage = (TextView) findViewById(R.id.determine_id_add_friend);
        name = (TextView) findViewById(R.id.name_id);
        identity = (TextView) findViewById(R.id.identity_id);
        synopsis = (TextView) findViewById(R.id.synopsis_id);
        validationmessage = (EditText) findViewById(R.id.validation_message);
        avater = (CircleImageView) findViewById(R.id.avater_id);
        sendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateinfo();
            }
        });
        // showdate runs at the end of initview, after every view is bound, because it writes into
        // those views.
        showdate();
    }

    private void showdate() {
        try {
            dateinfo = getIntent().getStringExtra("object");
            Log.v("devlog", "传过来dateinfo的值是:" + dateinfo);
            JSONObject date = new JSONObject(dateinfo);
            // A missing "auth" object means the user is unverified, so the intro falls back to
            // "暂无介绍" and the identity to "未认证".
            if (date.optJSONObject("auth") != null) {
                JSONObject auth = date.getJSONObject("auth");
                if (!auth.isNull("identity")) {
                    int identityCode = auth.getInt("identity");
                    // The numeric identity is turned into a label by scanning Comm.identitymap;
                    // with code 2, only the entry whose key is 2 sets the text. If no key matches,
                    // the identity view keeps its layout text.
                    for (Map.Entry<Integer, String> entry : Comm.identitymap.entrySet()) {
                        if (identityCode == entry.getKey()) {
                            identity.setText(entry.getValue());
                        }
                    }
                }
                // An absent, JSON-null or empty "aboutme" all show the placeholder intro.
                if (!auth.isNull("aboutme") && !auth.getString("aboutme").isEmpty()) {
                    synopsis.setText(auth.getString("aboutme"));
                } else {
                    synopsis.setText("暂无介绍");
                }
            } else {
                synopsis.setText("暂无介绍");
                identity.setText("未认证");
            }
            if (date.has("user")) {
                JSONObject user = date.getJSONObject("user");
                // has() guards getString, which throws for a missing key; without "avatar" the
                // default picture is used.
                if (user.has("avatar") && user.getString("avatar") != null) {
                    ImageLoader.getInstance().displayImage(user.getString("avatar"), avater);
                } else {
                    avater.setImageResource(R.mipmap.persion_defint);
                }
                if (!user.isNull("name") && !user.getString("name").isEmpty()) {
                    name.setText(user.getString("name"));
                } else {
                    name.setText("未认证");
                }
                if (user.has("id")) {
                    userid = user.getString("id");
                }
                if (user.has("mobile")) {
                    phone = user.getString("mobile");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getpersonpageInfo();
    }

    private void updateinfo() {
        // An outside touch does not close the dialog; both callbacks dismiss it once the request
        // returns.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        String url = "https://www.app-server.example/index.php/Mobile/User/addfriend";
        params.add(new Param("userid", userid));
        // type is always the fixed value "1"; an empty validation message is still sent.
        params.add(new Param("type", "1"));
        params.add(new Param("msg", validationmessage.getText().toString()));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(com.alibaba.fastjson.JSONObject jsonObject) {
                if (jsonObject != null) {
                    // Any other reply keeps the screen open without a message.
                    if (jsonObject.containsKey("success") && jsonObject.getString("success").equals("0")) {
                        Toast.makeText(AddFriendActivity.this, "好友请求发送成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
            }
        });
    }

    //獲取個人信息接口
    public void getpersonpageInfo() {
        // Skipped when userid is null or empty, that is, when the passed JSON lacked user.id.
        if (!TextUtils.isEmpty(userid)) {
            List<Param> params = new ArrayList<>();
            params.add(new Param("id", userid));
            OkHttpManager.getInstance().post(params, "https://www.app-server.example/index.php/Mobile/Business/personziliao",
                    new OkHttpManager.HttpCallBack() {

                        @Override
                        public void onResponse(com.alibaba.fastjson.JSONObject jsonObject) {
                            Log.d("bbbbb", jsonObject.toString());
                            if (jsonObject.containsKey("success")) {
                                int success = jsonObject.getInteger("success");
                                if (success == 0) {
                                    if (jsonObject.containsKey("identity")) {
                                        identity.setText(jsonObject.getString("identity"));
                                    }
                                    // Both keys write the intro; when the reply has both "jianjie"
                                    // and "aboutme", "aboutme" wins because it is applied second.
                                    if (jsonObject.containsKey("jianjie")) {
                                        synopsis.setText(jsonObject.getString("jianjie"));
                                    }
                                    if (jsonObject.containsKey("aboutme")){
                                        synopsis.setText(jsonObject.getString("aboutme"));
                                    }

                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                        }
                    });
        }
    }
}
