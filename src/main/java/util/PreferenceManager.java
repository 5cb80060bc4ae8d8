/*
 * Keeps the app's login and session settings in one private preferences file through a lazily
 * created singleton. init or getInstance creates it, and the constructor stores the preferences
 * and a single editor in static fields that every getter and setter uses. Each setter writes one
 * key and commits at once, and each getter returns a fixed default when the key is absent.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import application.MyAplication;

public class PreferenceManager {

    private static SharedPreferences mSharedPreferences;
    private static PreferenceManager mPreferencemManager;

    public static final String PREFERENCE_NAME = "saveInfo";
    /**
     * One editor is reused for every write, so concurrent setters share its pending changes.
     */
    private static SharedPreferences.Editor editor;
    public static final String ISLOGIN = "islogin";
    public static final String USERPASS = "userpass";

    public static final String USERNAME = "username";
    public static final String ISFIRST = "isfirst";
    public static final String COMPANYNAME = "companyname";
    public static final String ISPERSION = "ispersion";
    public static final String TAG = "tag";

    public static final String PHPSESSION = "phpsession";
    public static final String NEWMESSAGE = "message";

    private PreferenceManager(Context cxt) {
        mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();

    }

    /**
     * 初始化设置参数
     * */
    public static PreferenceManager init(Context cxt) {
        // Checked outside and again inside the lock so only the first caller builds the instance;
        // later calls ignore the context passed in.
        if (mPreferencemManager==null){
            synchronized (PreferenceManager.class){
                if (mPreferencemManager==null)
                mPreferencemManager = new PreferenceManager(cxt);
            }
        }

        return mPreferencemManager;
    }

    public synchronized static PreferenceManager getInstance() {
        if (mPreferencemManager == null) {
            // Without a prior init, falls back to the application context that MyAplication
            // supplies.
            mPreferencemManager = new PreferenceManager(
                    MyAplication.getInstance().getApplicationContext());
        }
        return mPreferencemManager;
    }
    /**
     * 获取最新消息
     */
    public String getNewMessage() {
        return mSharedPreferences.getString(NEWMESSAGE, "");
    }


    public void setNewMessage(String checknum){
        editor.putString(NEWMESSAGE, checknum);
        // commit writes synchronously, so the value is stored before the setter returns.
        editor.commit();
    }

    public void setPhpSessionId(String sessionId){
        editor.putString(PHPSESSION,sessionId);
        editor.commit();
    }

    public String getPhpSessionId(){
        return mSharedPreferences.getString(PHPSESSION, "");
    }


    public void setUsername(String username) {
        editor.putString(USERNAME, username);
        editor.commit();
    }


    public String getUsername() {
        // Unlike the other string getters, the default here is a non-empty name rather than an
        // empty string.
        return mSharedPreferences.getString(USERNAME, "lili");
    }

    public void setIslogin(boolean flag) {
        editor.putBoolean(ISLOGIN, flag);
        editor.commit();
    }


    public boolean getIslogin() {

        return mSharedPreferences.getBoolean(ISLOGIN, false);
    }




    public void setUserPass(String userPass) {
        editor.putString(USERPASS, userPass);
        editor.commit();
    }
    public void setcompanyname(String companyname) {
        editor.putString(COMPANYNAME, companyname);
        editor.commit();
    }
    public String getcompanyname() {
        return mSharedPreferences.getString(COMPANYNAME, "");
    }

    public void setispersion(Boolean ispersion) {
        editor.putBoolean(ISPERSION, ispersion);
        editor.commit();
    }
    public boolean getispersion() {
        // Absent keys read as true here and in getIsFirstLogin, but as false for the login and tag
        // flags.
        return mSharedPreferences.getBoolean(ISPERSION, true);
    }
    public String getUserPass() {
        return mSharedPreferences.getString(USERPASS, "");
    }

    public boolean getIsFirstLogin() {
        return mSharedPreferences.getBoolean(ISFIRST, true);
    }


    public void setIsFirstLogin(boolean flag) {
        editor.putBoolean(ISFIRST, flag);
        editor.commit();
    }



    public void setTag(boolean tag) {
        editor.putBoolean(TAG, tag);
        editor.commit();
    }

    public boolean getTag() {
        return mSharedPreferences.getBoolean(TAG,false);
    }


}
