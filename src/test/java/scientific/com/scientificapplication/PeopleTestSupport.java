package scientific.com.scientificapplication;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import fragment.FriendFragment;
import fragment.MyFragment;

/** 人脉各测试的布景：不经过界面在后台替身上注册、加好友（每个手机号一个会话），和打开首页的某个 tab。 */
public abstract class PeopleTestSupport extends AppTestSupport {

    /** 注册一个个人账号并在它的会话里登录，给出 id。 */
    protected String user(String phone, String name) throws Exception {
        post(phone, "Register/getMsgcode", "mobile", phone);
        post(phone, "Register/pregister", "mobile", phone, "code", server.smsCode(phone), "pass", PASS, "user_nicename", name);
        return post(phone, "Register/login", "type", "0", "user_login", phone, "pass", PASS).getJSONObject("info").getString("id");
    }

    /** 注册一个机构账号（管理员定下机构类型 orgType）并在它的会话里登录，给出 id。 */
    protected String org(String phone, String name, String orgType) throws Exception {
        post(phone, "Register/getMsgcode", "mobile", phone);
        post(phone, "Register/oregister", "mobile", phone, "code", server.smsCode(phone), "pass", PASS, "org_name", name);
        String id = post(phone, "Register/login", "type", "1", "user_login", phone, "org_name", name, "pass", PASS)
                .getJSONObject("info").getString("id");
        server.setOrgType(id, orgType);
        return id;
    }

    /** a 向 b 发好友请求，b 同意。 */
    protected void befriend(String phoneA, String idA, String phoneB, String idB) throws Exception {
        post(phoneA, "User/addfriend", "userid", idB, "type", "1", "msg", "");
        post(phoneB, "User/agree", "userid", idA);
    }

    /** 以 phone 的会话向后台替身发一个请求（route 如 "User/agree"），给出回答。 */
    protected JSONObject post(String phone, String route, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.origin() + "/index.php/Mobile/" + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "PHPSESSID=s" + phone);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                all.write(buf, 0, n);
            }
            return JSON.parseObject(new String(all.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /** 登录后的首页，点开 cls 那个 tab（通讯录或我的），给出它。 */
    protected static <T extends Fragment> T tab(Class<T> cls) {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ((RadioButton) first.findViewById(cls == FriendFragment.class ? R.id.first_tab_friend : R.id.first_tab_my)).setChecked(true);
        for (Fragment f : first.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
