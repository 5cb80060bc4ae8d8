/*
 * Receives JPush broadcasts and branches on the intent action. A registration is only logged. A
 * custom message with text is handed to ReceiverUtils.createActivityNotification. A received
 * notification has its "servicenum" extra appended to the comma-joined list kept by Modelhandler.
 * An opened notification has its "type" extra read and compared with TYPE_THIS.
 */
package receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import modle.Modelhandler;

import org.json.JSONObject;

import util.ReceiverUtils;

/**
 * 自定义接收器
 */
public class MyJpushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";


    /**
     * Fetched from the context on the first broadcast this instance handles, then kept for later
     * broadcasts.
     */
    private NotificationManager nm;

    /**
     * Value of the "type" extra that openNotification compares against.
     */
    private String TYPE_THIS = "1";


    @Override
    public void onReceive(Context context, Intent intent) {
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

            Log.d(TAG, "JPush用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");
            String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            // A custom-message broadcast without message text is logged by action only and
            // produces no notification.
            if(msg != null) {
                Log.d(TAG, msg);
                ReceiverUtils.createActivityNotification(context, msg);
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            openNotification(context, bundle);

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }


    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.d(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Log.d(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d(TAG, "extras : " + extras);

        // optString gives an empty string when "servicenum" is absent. Missing or malformed extras
        // make the JSONObject constructor throw, and the method returns before the stored list is
        // touched.
        String checknum = "";
        try {
            JSONObject extrasJson = new JSONObject(extras);
            checknum = extrasJson.optString("servicenum");
        } catch (Exception e) {
            Log.w(TAG, "Unexpected: extras is not a valid json", e);
            return;
        }

        String newMessages = Modelhandler.getInstance().getNewMessage();
        String[] strings = newMessages.split(",");
        // Keeps the stored list bounded: once it has more than 20 pieces, the text before the
        // second comma is cut away. The search starts at index 1, so a comma at index 0 is passed
        // over; for ",a,b,c,…" the cut lands before ",b", dropping a. The new ",X" entry is then
        // appended.
        if (strings.length > 20) {
            newMessages = newMessages.substring(newMessages.indexOf(",", 1));
        }
        newMessages = newMessages + "," +checknum;

        Modelhandler.getInstance().setNewMessage(newMessages);

    }

    private void openNotification(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String type = "";
        // Same parsing as in receivingNotification; extras that are not valid JSON end the method
        // with a warning.
        try {
            JSONObject extrasJson = new JSONObject(extras);
            type = extrasJson.optString("type");
        } catch (Exception e) {
            Log.w(TAG, "Unexpected: extras is not a valid json", e);
            return;
        }

        if (TYPE_THIS.equals(type)) {
        }

    }

}
