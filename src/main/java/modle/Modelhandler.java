/*
 * Lazily created singleton facade over PreferenceManager for persisted user settings such as
 * session id, credentials, login mode, first-login flag and company name. init stores the context
 * and calls PreferenceManager.init, and is meant to run before the accessors. Each getter and
 * setter forwards to PreferenceManager.getInstance() and keeps no value of its own, so state lives
 * only in PreferenceManager.
 */
package modle;

import android.content.Context;

import util.PreferenceManager;

public class Modelhandler {
    /**
     * The single instance, created on the first getInstance call.
     */
    private static Modelhandler modelhandler;
    private Context context;

    private Modelhandler() {
    }

    /**
     * The null check is repeated inside the synchronized block so two threads that both pass the
     * first check still create only one instance.
     */
    public static Modelhandler getInstance() {
        if (null == modelhandler) {
            synchronized (Modelhandler.class) {
                if (null == modelhandler) {
                    modelhandler = new Modelhandler();
                }
            }
        }
        return modelhandler;
    }

    /**
     * Passes the context on to PreferenceManager.init; the accessors below all go through
     * PreferenceManager.getInstance() after this setup.
     */
    public void init(Context context){
        this.context=context;
        PreferenceManager.init(context);
    }

    /**
     * 获取是否有新短消息
     */
    public String getNewMessage(){
        return PreferenceManager.getInstance().getNewMessage();
    }
    public void setNewMessage(String checknum){
        PreferenceManager.getInstance().setNewMessage(checknum);
    }


    //获取PHPSESSIONID
    public String getSessionId(){
        return PreferenceManager.getInstance().getPhpSessionId();
    }

    public void setPhpSessionId(String phpsession){
        PreferenceManager.getInstance().setPhpSessionId(phpsession);
    }
    //获取用户名
    public String getUsername() {
        return  PreferenceManager.getInstance().getUsername();
    }

    public void setUsername(String usernames){
         PreferenceManager.getInstance().setUsername(usernames);
    }

    //当前是否是个人登陆
    public Boolean getispersionLogin(){
        // Returns a boxed Boolean straight from PreferenceManager, so callers unboxing it depend
        // on what that class returns.
        return PreferenceManager.getInstance().getispersion();
    }

    public void setispersionLogin(Boolean tag){
        PreferenceManager.getInstance().setispersion(tag);

    }
    //设置用户密码
    public void setUserPass(String userPass){
        PreferenceManager.getInstance().setUserPass(userPass);
    }
    //获取用户密码
    public String getUserPass(){
        return PreferenceManager.getInstance().getUserPass();
    }

    /**
     * 是不是首次登录
     */
    public boolean isFirstLogin(){
        return PreferenceManager.getInstance().getIsFirstLogin();
    }

    /**
     * 设置是否首次登录
     */
    public void setFirstLogin(boolean flag){
        PreferenceManager.getInstance().setIsFirstLogin(flag);
    }


    //设置公司名称
    public void setCompanyname(String companyname){
        PreferenceManager.getInstance().setcompanyname(companyname);
    }

    //获取公司名称
    public String getCompanyname(){
        return PreferenceManager.getInstance().getcompanyname();
    }

    public boolean getTag() {
        return PreferenceManager.getInstance().getTag();
    }

    /**
     * The argument is stored as the tag flag that getTag reads back.
     */
    public void setTag(boolean isLongin) {
        PreferenceManager.getInstance().setTag(isLongin);
    }




}
