/*
 * Wraps either a caller-named preferences file or the app's default one to read and write a single
 * banner-closed flag, which reads as false until set.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    SharedPreferences sp;
    public static final String ISCLOSE = "isclose";

    public SPUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SPUtil(Context context) {
        sp = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isCloseBanner() {
        return sp.getBoolean(ISCLOSE, false);
    }


    public void setCloseBanner(boolean flag) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(ISCLOSE, flag);
        editor.commit();
    }

}
