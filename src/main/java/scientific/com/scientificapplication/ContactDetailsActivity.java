/*
 * Shows one contact's profile, looked up by the login passed in the "phone" extra, and lets the
 * user open related screens, follow the contact or delete the friend. onCreate inflates the layout
 * and initview binds the views, sets up the image loader, starts the profile query in chockname
 * and then attaches click listeners in showdate. A success reply to the profile query fills the
 * views and stores userid, phone and usertype, then calls getcommfrident, which needs that userid.
 * The click handlers read those stored fields, so until the profile has loaded they see a null
 * userid and the empty default usertype. onResume shows Comm.remarkname in place of the name
 * whenever Comm.isremark is set.
 */
package scientific.com.scientificapplication;

import DBModel.ContanctDao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import comment.Comm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpManager;
import okhttp.Param;

import view.CircleImageView;

public class ContactDetailsActivity extends Activity {

    private ImageView back;
    /**
     * Bound to R.id.image_publish; a click on it opens the delete confirmation in dialog1.
     */
    private ImageView detele;
    private CircleImageView avater;
    //姓名
    private TextView name;
    //认证身份
    private TextView identity;
    //个人介绍
    private TextView introduction;
    //共同好友
    private TextView commonfriend;
    //标签设置
    private RelativeLayout label;
    //好友备注
    private RelativeLayout remarks;
    //点击查看详情
    private RelativeLayout personal;
    //关注
    private ImageView follow;
    //判断是否关注
    private Boolean isfollow = false;
    /**
     * Number of entries in the friends array from the common-friend reply; it is only used to
     * build the count text.
     */
    private int friendsize;
    /**
     * JSON text of that friends array, passed on as the "comm" extra; it stays null until the
     * common-friend reply arrives.
     */
    private String stringfrident;
    private String phone;
    /**
     * Contact id from the profile reply, sent as "userid" to the common-friend, follow and delete
     * requests and passed as extras; null until the profile has loaded.
     */
    private String userid;
    /**
     * Value of the "phone" extra, sent as "user_login" and forwarded to the details screen as
     * "userlogin".
     */
    private String login_id;
    private String path = "http://img.example/grabSet_1498200450.jpg";
    /**
     * Starts empty so that the follow button only shows the toast until the profile reports type
     * "1".
     */
    private String usertype = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        initview();
    }

    private void initview() {
        back = (ImageView)findViewById(R.id.back_id);
        detele = (ImageView)findViewById(R.id.image_publish);
        avater = (CircleImageView)findViewById(R.id.avater_id);
        name = (TextView)findViewById(R.id.name_id);
        identity = (TextView)findViewById(R.id.identity_id);
        commonfriend = (TextView)findViewById(R.id.common_friend);
        introduction = (TextView)findViewById(R.id.introduction_id);
        label = (RelativeLayout)findViewById(R.id.label_id);
        remarks = (RelativeLayout)findViewById(R.id.remarks_id);
        personal = (RelativeLayout)findViewById(R.id.personal_id);
        follow = (ImageView)findViewById(R.id.follow_id);
        //初始化UIL
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(OkHttpManager.context));
        // The profile request is started before showdate attaches the listeners.
        login_id = getIntent().getStringExtra("phone");
        chockname(login_id);
        showdate();
    }

    //查询联系人资料
    private void chockname(String login) {
        ProgressDialog pd = new ProgressDialog(this);
        // The dialog cannot be dismissed by touching outside it; both onResponse and onFailure
        // dismiss it.
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在查看哦！请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        String url = "https://api.example/index.php/Mobile/User/selfinfo";
        params.add(new Param("user_login",login));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The views are updated only when "success" equals "0"; otherwise they keep their
                // layout defaults and only the dialog is dismissed.
                if (jsonObject!=null&&jsonObject.containsKey("success")&&jsonObject.getString("success").equals("0")){
                    //获取用户的个人信息
                    if (jsonObject.containsKey("auth")&&jsonObject.getString("auth")!=null){
                        JSONObject auth = jsonObject.getJSONObject("auth");
                        if (auth.getInteger("identity")!=null){
                            int identitys = auth.getInteger("identity");
                            // Checks every entry of Comm.identitymap and shows the text whose key
                            // equals the identity, e.g. identity 2 shows the entry with key 2; if
                            // no key matches, the identity text is left unchanged.
                            for (Map.Entry<Integer,String> entry:Comm.identitymap.entrySet()){
                                if (identitys==entry.getKey()){
                                    identity.setText(entry.getValue());
                                }
                            }
                        }
                        // A missing or empty "aboutme" shows the placeholder text.
                        if (auth.getString("aboutme")!=null&&!auth.getString("aboutme").isEmpty()){
                            introduction.setText(auth.getString("aboutme"));
                        }else{
                            introduction.setText("暂无介绍");
                        }
                    }else{
                        // Without an "auth" object, both the introduction and the identity get
                        // placeholder text.
                        introduction.setText("暂无介绍");
                        identity.setText("未认证");
                    }
                    if (jsonObject.containsKey("user")&&jsonObject.getString("user")!=null){
                        JSONObject user = jsonObject.getJSONObject("user");
                        if (user.containsKey("avatar")&&user.getString("avatar")!=null){
                            // The avatar is loaded from the URL given in the reply; without one,
                            // the bundled timg_2 image is shown.
                            ImageLoader.getInstance().displayImage(user.getString("avatar"),avater);
                        }else{
                            avater.setImageResource(R.mipmap.timg_2);
                        }
                        // A missing or empty name shows the placeholder; the remark, label and
                        // delete actions later read the name from this TextView, so they receive
                        // the placeholder too.
                        if (user.getString("name")!=null&&!user.getString("name").isEmpty()){
                            name.setText(user.getString("name"));
                        }else{
                            name.setText("未认证");
                        }
                        if (user.containsKey("id")){
                            userid = user.getString("id");
                        }
                        if (user.containsKey("mobile")){
                            phone = user.getString("mobile");
                        }
                        // usertype is replaced only by a non-null value, so otherwise it keeps the
                        // empty default and following stays blocked.
                        if (user.containsKey("type")&&user.getString("type")!=null){
                            usertype = user.getString("type");
                        }
                    }
                    //判断是否关注
                    if (jsonObject.containsKey("focus")&&jsonObject.getString("focus")!=null){
                        String focus = jsonObject.getString("focus");
                        // "1" means followed and "0" not followed; any other value leaves isfollow
                        // and the icon as they are.
                        if (focus.equals("1")){
                            isfollow = true;
                            follow.setImageResource(R.mipmap.follow_true_img);
                        }else if (focus.equals("0")){
                            isfollow = false;
                            follow.setImageResource(R.mipmap.follow_false_img);
                        }
                    }
                    // Called only here, after userid has been read, so the common-friend request
                    // carries the contact's id.
                    getcommfrident();
                }
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
            }
        });

    }

    /**
     * 获取共同好友
     */
    private void getcommfrident(){
        List<Param> params = new ArrayList<>();
        String url = "https://api.example/index.php/Mobile/User/samefriend";
        params.add(new Param("userid",userid));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // With a friends array, e.g. three entries, the text reads "3位共同好友"; without one,
                // the text and stringfrident stay unchanged.
                if (jsonObject!=null&&jsonObject.containsKey("friends")&&jsonObject.getString("friends")!=null){
                    JSONArray frident = jsonObject.getJSONArray("friends");
                    stringfrident = frident.toString();
                    friendsize = frident.size();
                    commonfriend.setText(friendsize+"位共同好友");
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
   //点击监听
    private void showdate(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //共同好友
        commonfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactDetailsActivity.this,CommonFriendActivity.class);
                // Passes stringfrident as it is, null if the common-friend reply has not filled
                // it.
                intent.putExtra("comm",stringfrident);
                startActivity(intent);
            }
        });
        //是否关注
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only contacts whose type is "1" can be followed; for any other type a toast is
                // shown and no request is sent.
                if (usertype.equals("1")){
                    getfocuse();
                }else{
                    Toast.makeText(ContactDetailsActivity.this,"不能关注个人哦！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        //好友备注名
        remarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactDetailsActivity.this,RemarksActivity.class);
                // The name is read from the screen, so it is the remark name if onResume has
                // replaced it.
                intent.putExtra("name",name.getText().toString());
                intent.putExtra("userid",userid);
                startActivity(intent);
            }
        });
        //查看个人详情
        personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactDetailsActivity.this,PersonDetailsActivity.class);
                intent.putExtra("id",userid);
                intent.putExtra("userlogin",login_id);
                startActivity(intent);
            }
        });
        //标签设置
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactDetailsActivity.this,SettingsTabActivity.class);
                intent.putExtra("id",userid);
                intent.putExtra("name",name.getText().toString());
                startActivity(intent);
            }
        });
        //删除好友
        detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the name as currently shown along with the stored userid.
                dialog1(name.getText().toString(),userid);
            }
        });
    }
   
    /**
     * 关注功能
     */
    private void getfocuse(){
        List<Param> params = new ArrayList<>();
        String url = "https://api.example/index.php/Mobile/User/focus";
        params.add(new Param("userid",userid));
        // The request asks for the opposite of the current state: type "0" when following, "1"
        // when not.
        if (isfollow){
            params.add(new Param("type","0"));
        }else{
            params.add(new Param("type","1"));
        }
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject!=null){
                    if (jsonObject.containsKey("success")&&jsonObject.getString("success")!=null){
                        // isfollow and the icon are flipped only when "success" is "0", so a
                        // refused request leaves the button as it was.
                        if (jsonObject.getString("success").equals("0")){
                            if (isfollow){
                                isfollow = false;
                                follow.setImageResource(R.mipmap.follow_false_img);
                            }else{
                                isfollow = true;
                                follow.setImageResource(R.mipmap.follow_true_img);
                            }
                        }
                    }
                    // The server's message is shown whether or not the change succeeded.
                    if (jsonObject.containsKey("message")&&jsonObject.getString("message")!=null){
                        Toast.makeText(ContactDetailsActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * The second argument is the friend's userid. It is sent as the "userid" parameter of
     * the delete request.
     */
    private void dialog1(String name,final String friendId){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要删除"+name+"吗");
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the delete request starts.
                dialog.dismiss();
                detelecontanct(friendId);
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 删除好友
     */
    private void detelecontanct(String friendId){
        ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        List<Param> params = new ArrayList<>();
        String url = "https://api.example/index.php/Mobile/User/addfriend";
        params.add(new Param("userid",friendId));
        // Type "0" with the friend's id marks this as a removal.
        params.add(new Param("type","0"));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject!=null&&jsonObject.containsKey("success")&&jsonObject.getString("success").equals("0")){
                        ContanctDao dao = ContanctDao.getInstance(ContactDetailsActivity.this);
                        // The local record is removed by the "numid" extra, not by userid.
                        dao.deleteContacts(getIntent().getStringExtra("numid"));
                        // After a successful delete, Comm.isfriend is set, the first screen is
                        // opened and this screen is finished.
                        Intent intent = new Intent(ContactDetailsActivity.this,FirstActivity.class);
                        startActivity(intent);
                        Comm.isfriend= true;
                        finish();
                    }
                // The progress dialog is dismissed whether or not the delete succeeded.
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is not reset here, so once it is set, every resume shows Comm.remarkname.
        if (Comm.isremark){
            name.setText(Comm.remarkname);
        }

    }
}
