/*
 * Turns a pushed JSON message into a system notification. The "msg" field becomes the text, and a
 * "servicenum" value is appended to the comma-separated list kept by Modelhandler and sent as the
 * extra of the broadcast fired when the notification is opened.
 */
package util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import modle.Modelhandler;

import org.json.JSONException;
import org.json.JSONObject;

import receiver.MyJpushReceiver;

import scientific.com.scientificapplication.R;

public class ReceiverUtils {
    public static void  createActivityNotification(Context context, String msg) {
                String content="";
                String checknum="";
                try {
                    JSONObject json = new JSONObject(msg);
                    if(json.has("msg")){
                        content=json.getString("msg");
                    }
                    if(json.has("servicenum")){
                        checknum=json.getString("servicenum");
                        String newMessages= Modelhandler.getInstance().getNewMessage();
                         String[] strings=newMessages.split(",");
                        // Past 20 entries the first one is dropped: ",a,b,…" cut at the comma
                        // found from index 1 keeps ",b,…".
                        if(strings!=null&&strings.length>20){
                            newMessages=newMessages.substring(newMessages.indexOf(",",1));
                        }
                        // From an empty list, "" becomes ",123", so the stored list starts with a
                        // comma.
                        newMessages=newMessages+","+ checknum;
                        Modelhandler.getInstance().setNewMessage(newMessages);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        // A parse failure leaves text and number empty, yet the notification is still posted.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent i = new Intent(context, MyJpushReceiver.class);
        i.setAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
        i.putExtra(JPushInterface.EXTRA_EXTRA, checknum);
        // Fixed request code 1 with FLAG_UPDATE_CURRENT makes each message overwrite the earlier
        // intent's extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.mipmap.ic_launcher);
        // Fixed id 3 makes each message replace the previous notification.
        manager.notify(3, mBuilder.build());
    }



}
