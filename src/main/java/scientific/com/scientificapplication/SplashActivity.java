/*
 * Acts as the launch screen: after a two-second timer it asks the update checker whether a newer
 * build exists, then either opens MainActivity or, when a saved login is flagged, silently logs in
 * again with the stored credentials. A successful login fills the static fields of Comm from the
 * server reply, registers the user name as a push alias and fetches a chat token, then opens
 * FirstActivity. Control moves from the timer thread to the main-thread handler, then through the
 * update callback and two chained HTTP callbacks. Each branch ends by starting the next activity
 * and finishing this one, or by leaving an update dialog on screen.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comment.Comm;

import entity.PersonInfo;
import entity.ProjectInfo;
import entity.User;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import modle.Modelhandler;

import okhttp.OkHttpManager;
import okhttp.Param;

import util.PreferenceManager;

import version.DialogUtils;
import version.ToastUtils;
import version.UpdateStatus;
import version.UpdateVersionService;
import version.UpdateVersionUtil;
import version.VersionInfo;

public class SplashActivity extends Activity {
    /**
     * One-shot timer that fires the delayed start; it is cancelled as soon as its message has been
     * handled.
     */
    private Timer timers;
    /**
     * Stored login name, trimmed; used as the login user, the push alias and the base of the chat
     * user id.
     */
    private String name;
    /**
     * Stored password, trimmed; sent as-is to the login endpoint and never written to the log in
     * plain form.
     */
    private String pass;
    /**
     * Chat token from the last successful token request; it is kept only so it can be passed on to
     * connectionyunservice.
     */
    private String token;
    /**
     * Stored organisation name; only sent for organisation accounts, as org_name and as the part
     * after "@" in the chat user id.
     */
    private String companyname;
    /**
     * When true, the update flow goes on to an automatic re-login instead of opening MainActivity
     * directly.
     */
    private boolean isfirst;
    /**
     * Chooses the account kind: true sends type "0" with the plain name, false sends type "1" plus
     * the organisation name.
     */
    private boolean ispersion;
    /**
     * What code of the messages that ask mHandler to register the push alias; mHandler sees no
     * other what value.
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Created while the activity is built on the main thread, so checkVersion and its dialogs run
     * on the UI thread even though the timer posts from its own thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    checkVersion();
                    // Cancelling stops the timer's background thread; the task was scheduled once,
                    // so nothing else is pending on it.
                    timers.cancel();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Log.v("wang11:","运行着了吗");
        // Reads the stored state before anything else, because the timer it starts leads to code
        // that uses isfirst, name, pass, ispersion and companyname.
        initview();
        setidentity();
    }

    /**
     * Fills the shared identity table with four labels under keys 0 to 3; put replaces any earlier
     * entry, so running it again on each launch leaves the same four entries.
     */
    private void setidentity() {
        Comm.identitymap.put(0,"供方");
        Comm.identitymap.put(1,"需方");
        Comm.identitymap.put(2,"资方");
        Comm.identitymap.put(3,"创客");
    }

    private void initview() {
        isfirst=Modelhandler.getInstance().isFirstLogin();
        Log.v("wang111","isfirst是多少:"+isfirst);
        name=Modelhandler.getInstance().getUsername().trim();
        Log.v("wang111","name是多少:"+name);
        pass=Modelhandler.getInstance().getUserPass().trim();
        // The password is logged as six asterisks when it is present and as an empty string when
        // it is not.
        Log.v("wang111","pass是多少:"+(TextUtils.isEmpty(pass)?"":"******"));
        ispersion=Modelhandler.getInstance().getispersionLogin();
        Log.v("wang111","ispersion是多少:"+ispersion);
        companyname=Modelhandler.getInstance().getCompanyname();
        Log.v("wang111","companyname是多少:"+companyname);
        timers=new Timer();
        TimerTask task=new TimerTask() {
            @Override
            public void run() {
                Message message=new Message();
                message.what=1;
                handler.sendMessage(message);
            }
        };
        // One-shot delay of 2000 ms; the splash layout stays visible while it runs, then the task
        // posts what=1 to handler.
        timers.schedule(task,2000);
    }

    /**
     * Re-logs in with the stored credentials and routes by the reply: success goes on to the push
     * alias and the chat token, a refusal clears the stored credentials and opens MainActivity,
     * and a network failure opens MainActivity without touching them.
     */
    private void uplogindate() {
        List<Param> params=new ArrayList<>();
        String url="https://www.app-server.example/index.php/Mobile/Register/login";
        // Example: a person account "alice" sends user_login=alice, pass, type=0. An organisation
        // account sends type=1 plus org_name as well.
        if(!ispersion){
            params.add(new Param("user_login",name));
            params.add(new Param("pass",pass));
            params.add(new Param("type","1"));
            params.add(new Param("org_name",companyname));
        }else if(ispersion){
            params.add(new Param("user_login",name));
            params.add(new Param("pass",pass));
            params.add(new Param("type","0"));
        }
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Only a non-null reply that has a success key moves the app on; any other reply
                // leaves the splash screen as it is.
                if(jsonObject!=null){
                    Log.v("login",jsonObject.toJSONString());
                    if(jsonObject.containsKey("success")){
                        if(jsonObject.getString("success").equals("0")){
                            //获取到了登陆的数据,
                            // 1.将用户信息保存到全局的Comm中
                            String mobile=setLoginInfo(jsonObject,name);
                            // setAlias works through mHandler without waiting, and its callback
                            // finishes this activity when JPush answers, so the screen may close
                            // before or after the chat token request below returns.
                            setAlias(name);
                            Log.v("wang111111","值："+name);
                            // The preference flag is set separately from Modelhandler's flag; both
                            // are set to true on this path.
                            PreferenceManager.getInstance().setIsFirstLogin(true);
                            LoginRonYun(mobile);

                        }
                        else{
                            // On a refused login the stored name, password and company are
                            // emptied, so later launches have no credentials to send.
                            Modelhandler.getInstance().setFirstLogin(true);
                            Modelhandler.getInstance().setUsername("");
                            Modelhandler.getInstance().setUserPass("");
                            Modelhandler.getInstance().setCompanyname("");
                            Intent intent=new Intent(SplashActivity.this,MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }

                }
            }
            @Override
            public void onFailure(String errorMsg) {
                // A network failure keeps the stored credentials, so the next launch tries the
                // automatic login again.
                Intent intent=new Intent(SplashActivity.this,MainActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }
        });
    }

    //登录成功后把返回的用户信息保存到 Comm 中（LoginActivity 也用），返回连接融云用的手机号
    static String setLoginInfo(JSONObject jsonObject,String name){
                            // Writes only static state in Comm, so it must run on one thread at a
                            // time and overwrites what any earlier login left there.
                            Comm.mylogin=name;
                            if(jsonObject.containsKey("info")){
                                JSONObject userInfo=jsonObject.getJSONObject("info");
                                // setUserInfo must run before the auth branch below, because that
                                // branch decides on Comm.myUser's type; without info in the reply
                                // it reads whatever user an earlier login stored.
                                setUserInfo(userInfo);
                            }
                            //2.判断用户的类型,是创客还是项目 然后分别保存相关信息
                            if(jsonObject.containsKey("auth")){
                                // getString returns null for a key whose value is JSON null, so
                                // this check keeps getJSONObject from being reached with nothing
                                // to read.
                                if(jsonObject.getString("auth")!=null){
                                    JSONObject userAuth=jsonObject.getJSONObject("auth");
                                    // Type "0" stores a PersonInfo and type "1" a ProjectInfo; any
                                    // other type stores neither, and the previous objects stay in
                                    // Comm.
                                    if(Comm.myUser.getType().equals("0")){
                                        setPersonInfo(userAuth);
                                    }else if(Comm.myUser.getType().equals("1")){
                                        setProjectInfo(userAuth);
                                    }

                                }
                            }
                            // The returned mobile defaults to the login name. Example: name
                            // "alice" with an empty or missing info.mobile returns "alice", while
                            // info.mobile "555" returns "555".
                            String mobile=name;

                            if(jsonObject.containsKey("info")){
                                JSONObject info=jsonObject.getJSONObject("info");
                                if(info.containsKey("avatar")){
                                    if(info.getString("avatar")!=null){
                                        Comm.myavater=info.getString("avatar");
                                    }
                                }
                                if(info.containsKey("id")){
                                    Comm.myid=info.getString("id");
                                }
                                if(info.containsKey("type")){
                                    Comm.mytype=info.getString("type");
                                }
                                if(info.containsKey("projectid")){
                                    Comm.projectId=info.getString("projectid");
                                }
                                if(info.containsKey("user_status")){
                                    Comm.myisatter=info.getString("user_status");
                                }
                                // TextUtils.isEmpty treats null and "" alike, so a present but
                                // empty mobile keeps the login name as the result.
                                if(info.containsKey("mobile")&&!TextUtils.isEmpty(info.getString("mobile"))){
                                    mobile=info.getString("mobile");
                                }
                                // The nickname always gets a value, falling back to the fixed
                                // placeholder when user_nicename is missing or empty.
                                if(info.containsKey("user_nicename")&&!TextUtils.isEmpty(info.getString("user_nicename"))){
                                    Comm.mynicname=info.getString("user_nicename");
                                }else{
                                    Comm.mynicname="未知";
                                }

                            }
                            // The next three blocks turn an array of {id, name} objects into an
                            // id-to-name map and replace the whole Comm map; a duplicate id keeps
                            // the name of its last item.
                            if(jsonObject.containsKey("tradeinfo")){
                                if(jsonObject.getString("tradeinfo")!=null){
                                    JSONArray array=jsonObject.getJSONArray("tradeinfo");
                                    Map<String,String> map=new HashMap<String,String>();
                                    // An empty array still replaces the shared map, leaving it
                                    // empty rather than keeping old entries.
                                    for(int i=0;i<array.size();i++){
                                        JSONObject item=array.getJSONObject(i);
                                        map.put(item.getString("id"),item.getString("name"));

                                    }
                                    Comm.indentmap=map;
                                }
                            }

                            if(jsonObject.containsKey("orgtype")){
                                if(jsonObject.getString("orgtype")!=null){
                                    JSONArray array=jsonObject.getJSONArray("orgtype");
                                    Map<String,String> map=new HashMap<String,String>();
                                    for(int i=0;i<array.size();i++){
                                        JSONObject item=array.getJSONObject(i);
                                        map.put(item.getString("id"),item.getString("name"));

                                    }
                                    Comm.orgtypemap=map;
                                }
                            }
                            if(jsonObject.containsKey("sjstyle")){
                                if(jsonObject.getString("sjstyle")!=null){
                                    JSONArray array=jsonObject.getJSONArray("sjstyle");
                                    Map<String,String> map=new HashMap<String,String>();
                                    for(int i=0;i<array.size();i++){
                                        JSONObject item=array.getJSONObject(i);
                                        map.put(item.getString("id"),item.getString("name"));

                                    }
                                    Comm.xiangmujjuesemap=map;
                                }
                            }
                            if(jsonObject.containsKey("appinfo")){
                                // A value that is missing, JSON null or the literal text "(null)"
                                // leaves Comm.appinfo unchanged.
                                if(jsonObject.getString("appinfo")!=null&&!jsonObject.getString("appinfo").equals("(null)")){
                                    Comm.appinfo=jsonObject.getString("appinfo");
                                }
                            }
                            return mobile;
    }

    /**
     * Runs the version check and routes by its status; the error and timeout cases go on as if no
     * update were needed, while the update dialog waits for a button press before any navigation.
     */
    private void checkVersion() {
        UpdateVersionUtil.checkVersion(SplashActivity.this, new UpdateVersionUtil.UpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, final VersionInfo versionInfo) {
                switch (updateStatus) {
                    case UpdateStatus.ERROR://检测失败
                        ToastUtils.showToast(getApplicationContext(), "检测失败，请稍后重试！");
                        // Re-enters this callback with status NO so that a failed check still
                        // reaches the login or main-screen branch.
                        onUpdateReturned(UpdateStatus.NO, versionInfo);//检测不了也照常进入
                        break;
                    case UpdateStatus.NO://当前不需要更新
                        // Same routing as the update dialog's cancel button: without the flag the
                        // main screen opens at once, with it the stored credentials are sent
                        // first.
                        if(!isfirst){
                            Intent intent=new Intent(SplashActivity.this,MainActivity.class);
                            startActivity(intent);
                            finish();
                        }else if(isfirst){
                            uplogindate();
                        }
                        break;
                    case UpdateStatus.YES://当前版本需要更新

                        // The dialog cannot be dismissed by back or an outside touch, so only its
                        // buttons end it; for a forced update only the OK button remains.
                        final Dialog dialog = new AlertDialog.Builder(SplashActivity.this).create();
                        File file = new File(UpdateVersionUtil.DIRROOT + "/updateVersion/gdmsaec-app.apk");
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        // show comes before setContentView so that the custom layout replaces the
                        // content the AlertDialog builds when it is shown.
                        dialog.show();
                        View dialogView = LayoutInflater.from(SplashActivity.this).inflate(R.layout.version_update_dialog, null);
                        dialog.setContentView(dialogView);
                        Button btn_update_id_ok = (Button) dialogView.findViewById(R.id.btn_update_id_ok);
                        Button btn_update_id_cancel = (Button) dialogView.findViewById(R.id.btn_update_id_cancel);
                        TextView tv_update_content = (TextView) dialogView.findViewById(R.id.tv_update_content);
                        TextView tv_update_title = (TextView) dialogView.findViewById(R.id.tv_update_title);
                        TextView tv_update_msg_size = (TextView) dialogView.findViewById(R.id.tv_update_msg_size);
                        tv_update_content.setText(versionInfo.getVersion_comment());
                        if (versionInfo.getFroce_update() == 1){//强制更新
                            btn_update_id_cancel.setVisibility(View.GONE);
                            tv_update_title.setText("该版本改动较大,请务必升级");
                        }else{
                            tv_update_title.setText("最新版本：   科技转换");
                        }

                        // An apk already at the download path only changes the texts; the OK
                        // button still starts the download service with the server URL.
                        if (file.exists() && file.getName().equals("gdmsaec-app.apk")) {//apk下载完成，直接安装

                            tv_update_msg_size.setText("新版本已经下载，是否安装？");
                            btn_update_id_ok.setText("立即安装");
                        } else {
                            tv_update_msg_size.setText("新版本大小：");
                        }
                        // OK dismisses the dialog and starts the download service but opens no
                        // activity, so the splash screen stays in front while the service runs.
                        btn_update_id_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (v.getId() == R.id.btn_update_id_ok) {
                                    Intent intent = new Intent(SplashActivity.this, UpdateVersionService.class);
                                    intent.putExtra("downloadUrl", versionInfo.getVer_file());
                                    startService(intent);
                                }
                            }
                        });
                        // Cancel is hidden for forced updates, so this path to login or the main
                        // screen only exists for optional ones.
                        btn_update_id_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if(!isfirst){
                                    Intent intent=new Intent(SplashActivity.this,MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else if(isfirst){
                                    uplogindate();
                                }
                            }
                        });


                        break;
                    case UpdateStatus.TIMEOUT://链接超时
                        ToastUtils.showToast(getApplicationContext(), "链接超时，请检查网络设置!");
                        onUpdateReturned(UpdateStatus.NO, versionInfo);//检测不了也照常进入
                        break;
                    case UpdateStatus.NOWIFI://非wifi网络环境，提醒是否下载
                        ToastUtils.showToast(getApplicationContext(), "只有在wifi下更新！");
                        // Off Wi-Fi the user chooses: confirm hands the version info to
                        // UpdateVersionUtil's own dialog, and cancel goes on normally unless the
                        // update is forced.
                        DialogUtils.showDialog(SplashActivity.this, new DialogUtils.DialogOnClickListenner() {
                            @Override
                            public void btnConfirmClick(Dialog dialog) {
                                dialog.dismiss();
                                UpdateVersionUtil.showDialog(SplashActivity.this, versionInfo);
                            }
                            @Override
                            public void btnCancelClick(Dialog dialog) {
                                dialog.dismiss();
                                // A cancelled forced update opens nothing, so the app stays on the
                                // splash screen.
                                if (versionInfo.getFroce_update() != 1) {//不是强制更新，不下载也照常进入
                                    onUpdateReturned(UpdateStatus.NO, versionInfo);
                                }

                            }
                        });

                        break;
                }
            }
        });
    }
    /**
     * Copies nineteen fields of the info object into a new User, using "" for each missing key,
     * then replaces Comm's user with it.
     */
    private static void setUserInfo(JSONObject userInfo) {
        User myUser=new User();
        myUser.setId(userInfo.containsKey("id")?userInfo.getString("id"):"");
        myUser.setUser_login(userInfo.containsKey("user_login")?userInfo.getString("user_login"):"");
        myUser.setUser_pass(userInfo.containsKey("user_pass")?userInfo.getString("user_pass"):"");
        myUser.setUser_nicename(userInfo.containsKey("user_nicename")?userInfo.getString("user_nicename"):"");
        myUser.setUser_email(userInfo.containsKey("user_email")?userInfo.getString("user_email"):"");
        myUser.setAvatar(userInfo.containsKey("avatar")?userInfo.getString("avatar"):"");
        myUser.setBkground(userInfo.containsKey("bkground")?userInfo.getString("bkground"):"");
        myUser.setSex(userInfo.containsKey("sex")?userInfo.getString("sex"):"");
        myUser.setBirthday(userInfo.containsKey("birthday")?userInfo.getString("birthday"):"");
        myUser.setLast_login_ip(userInfo.containsKey("last_login_ip")?userInfo.getString("last_login_ip"):"");
        myUser.setLast_login_time(userInfo.containsKey("last_login_time")?userInfo.getString("last_login_time"):"");
        myUser.setCreate_time(userInfo.containsKey("create_time")?userInfo.getString("create_time"):"");
        myUser.setUser_status(userInfo.containsKey("user_status")?userInfo.getString("user_status"):"");
        myUser.setUser_type(userInfo.containsKey("user_type")?userInfo.getString("user_type"):"");
        myUser.setMobile(userInfo.containsKey("mobile")?userInfo.getString("mobile"):"");
        myUser.setProjectid(userInfo.containsKey("projectid")?userInfo.getString("projectid"):"");
        myUser.setIsprojectadmin(userInfo.containsKey("isprojectadmin")?userInfo.getString("isprojectadmin"):"");
        myUser.setType(userInfo.containsKey("type")?userInfo.getString("type"):"");
        myUser.setCredit(userInfo.containsKey("credit")?userInfo.getString("credit"):"");

        Comm.setMyUser(myUser);
    }

    /**
     * Builds the organisation profile from the auth object and replaces Comm's project; text
     * fields default to "" and coordinates to 0.
     */
    private static void setProjectInfo(JSONObject userAuth) {
        ProjectInfo myProjectInfo=new ProjectInfo();
        myProjectInfo.setId(userAuth.containsKey("id")?userAuth.getString("id"):"");
        myProjectInfo.setUserid(userAuth.containsKey("userid")?userAuth.getString("userid"):"");
        myProjectInfo.setOrgname(userAuth.containsKey("orgname")?userAuth.getString("orgname"):"");
        myProjectInfo.setOrgfullname(userAuth.containsKey("orgfullname")?userAuth.getString("orgfullname"):"");
        myProjectInfo.setContactname(userAuth.containsKey("contactname")?userAuth.getString("contactname"):"");
        myProjectInfo.setContacttel(userAuth.containsKey("contacttel")?userAuth.getString("contacttel"):"");
        myProjectInfo.setLogo(userAuth.containsKey("logo")?userAuth.getString("logo"):"");
        myProjectInfo.setOrg_id(userAuth.containsKey("org_id")?userAuth.getString("org_id"):"");
        myProjectInfo.setOrg_idpic(userAuth.containsKey("org_idpic")?userAuth.getString("org_idpic"):"");
        myProjectInfo.setOrg_typeid(userAuth.containsKey("org_typeid")?userAuth.getString("org_typeid"):"");
        myProjectInfo.setTradeid(userAuth.containsKey("tradeid")?userAuth.getString("tradeid"):"");
        myProjectInfo.setOrg_tel(userAuth.containsKey("org_tel")?userAuth.getString("org_tel"):"");
        myProjectInfo.setOrg_address(userAuth.containsKey("org_address")?userAuth.getString("org_address"):"");
        myProjectInfo.setContact_idpic(userAuth.containsKey("contact_idpic")?userAuth.getString("contact_idpic"):"");
        myProjectInfo.setDuty(userAuth.containsKey("duty")?userAuth.getString("duty"):"");
        myProjectInfo.setTrustword(userAuth.containsKey("trustword")?userAuth.getString("trustword"):"");
        myProjectInfo.setAboutme(userAuth.containsKey("aboutme")?userAuth.getString("aboutme"):"");
        myProjectInfo.setStatus(userAuth.containsKey("status")?userAuth.getString("status"):"");
        myProjectInfo.setSmeta(userAuth.containsKey("smeta")?userAuth.getString("smeta"):"");
        myProjectInfo.setPost_content(userAuth.containsKey("post_content")?userAuth.getString("post_content"):"");
        myProjectInfo.setCityid(userAuth.containsKey("cityid")?userAuth.getString("cityid"):"");
        // getDouble converts the JSON number or numeric text to a double; a missing key gives 0,
        // so an absent location is stored as 0,0.
        myProjectInfo.setLng(userAuth.containsKey("lng")?userAuth.getDouble("lng"):0);
        myProjectInfo.setLat(userAuth.containsKey("lat")?userAuth.getDouble("lat"):0);
        Comm.setMyProject(myProjectInfo);
    }

    /**
     * Builds the person profile the same way and replaces Comm's person; text fields default to ""
     * and coordinates to 0.
     */
    private static void setPersonInfo(JSONObject userAuth) {
        PersonInfo myPersonInfo=new PersonInfo();
        myPersonInfo.setId(userAuth.containsKey("id")?userAuth.getString("id"):"");
        myPersonInfo.setUserid(userAuth.containsKey("userid")?userAuth.getString("userid"):"");
        myPersonInfo.setIdentity(userAuth.containsKey("identity")?userAuth.getString("identity"):"");
        myPersonInfo.setIdcard(userAuth.containsKey("idcard")?userAuth.getString("idcard"):"");
        myPersonInfo.setIdcardpic(userAuth.containsKey("idcardpic")?userAuth.getString("idcardpic"):"");
        myPersonInfo.setCompany(userAuth.containsKey("company")?userAuth.getString("company"):"");
        myPersonInfo.setTradeid(userAuth.containsKey("tradeid")?userAuth.getString("tradeid"):"");
        myPersonInfo.setResearch(userAuth.containsKey("research")?userAuth.getString("research"):"");
        myPersonInfo.setAboutme(userAuth.containsKey("aboutme")?userAuth.getString("aboutme"):"");
        myPersonInfo.setStatus(userAuth.containsKey("status")?userAuth.getString("status"):"");
        myPersonInfo.setCityid(userAuth.containsKey("cityid")?userAuth.getString("cityid"):"");
        myPersonInfo.setLng(userAuth.containsKey("lng")?userAuth.getDouble("lng"):0);
        myPersonInfo.setLat(userAuth.containsKey("lat")?userAuth.getDouble("lat"):0);
        Comm.setMyPerson(myPersonInfo);
    }

    /**
     * Asks the server for a chat token, starts the chat connection and opens FirstActivity; the
     * phone argument is not used in the request.
     */
    private void  LoginRonYun(String phone) {
        List<Param> params=new ArrayList<>();
        String url="https://www.app-server.example/index.php/Mobile/User/user_gettoken";
        if(!ispersion){
            // Organisation accounts are addressed as name@company. Example: "alice" at "Acme"
            // sends "alice@Acme", while a person account sends just "alice".
            params.add(new Param("user_login",name+"@"+companyname));
        }else if(ispersion){
            params.add(new Param("user_login",name));
        }
        params.add(new Param("flag","1"));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if(jsonObject!=null){
                    Log.v("LoginRonYun",jsonObject.toJSONString());
                    if(jsonObject.containsKey("success")){
                        // A success reply without a token key opens nothing, so FirstActivity
                        // starts only when a token arrived or the reply is not a success.
                        if(jsonObject.getString("success").equals("0")){
                            if(jsonObject.containsKey("token")){
                                 token=jsonObject.getString("token");
                                //连接融云
                                  connectionyunservice(token);
                                //跳转到下一个页面
                                Intent intent=new Intent(SplashActivity.this,FirstActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        }else{
                            startActivity(new Intent(SplashActivity.this,FirstActivity.class));
                            finish();
                        }
                    }

                }
            }

            @Override
            public void onFailure(String errorMsg) {
                //拿不到融云 token 也已登录，照常进入
                startActivity(new Intent(SplashActivity.this,FirstActivity.class));
                finish();
            }
        });


    }
    /**
     * Package-level and static, so it does not depend on this activity; it registers the status
     * listener again on every call before connecting with the given token.
     */
    static void connectionyunservice(String token) {
        // 设置连接状态监听器
        RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

            }
            @Override
            public void onSuccess(String s) {
               // Only a successful connect sets the flag; the token-incorrect and error callbacks
               // leave it unchanged.
               Comm.isconnectionsuccess=true;
                Log.d("返回参数11", s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }
    //连接状态监听器
    private static class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

        /**
         * Only logs the status; no status changes app state or starts a reconnect.
         */
        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

            switch (connectionStatus) {

                case CONNECTED://连接成功。
                    Log.d("链接状态的监听","连接成功");
                    break;
                case DISCONNECTED://断开连接。
                    Log.d("链接状态的监听","断开连接");
                    break;
                case CONNECTING://连接中。
                    Log.d("链接状态的监听","连接中");
                    break;
                case NETWORK_UNAVAILABLE://网络不可用。
                    Log.d("链接状态的监听","网络不可用");
                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                    Log.d("链接状态的监听","用户账户在其他设备登录，本机会被踢掉线");
                    break;
            }
        }
    }


    /**
     * Handles JPush's answer to the alias request: 0 marks the tag as set in Modelhandler, 6002
     * posts the same alias again after 60 seconds, and any other code is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Modelhandler.getInstance().setTag(true);
                    Log.v("wang111111","值1："+logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.v("wang111111","值2："+logs);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.v("wang111111","值3："+code);
            }
            // Runs for every result code, so this activity finishes once JPush answers, even while
            // a retry is pending.
            finish();
        }

    };
    /**
     * Registers the given alias with JPush through mHandler; an empty or null alias finishes the
     * activity at once instead.
     */
    public void setAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            finish();
            return;
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }
    /**
     * Every alias request goes through this handler, so the first attempt and the delayed 6002
     * retry reach JPush the same way with the alias carried in msg.obj.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // The application context keeps this call from holding the activity, and
                    // JPush's answer goes to mAliasCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };

}
