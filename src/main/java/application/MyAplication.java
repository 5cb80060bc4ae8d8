/*
 * Runs once at process start: it stores the application in a static field and then initializes
 * each library the app uses, in order. These are the RongIM messaging client with its send,
 * receive and conversation listeners, the crash handler, the HTTP manager, JPush, Modelhandler,
 * PathUtils and the Baidu map SDK; the StrictMode VM policy is reset last. getInstance returns the
 * stored application. The listeners change no messages: every callback returns false or the
 * message it was given, and the only thing the send listener does is log sent content by type.
 */
package application;

import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;

import crash.CrashHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import modle.Modelhandler;

import okhttp.OkHttpManager;

import util.PathUtils;

public class MyAplication extends MultiDexApplication {

    /**
     * Assigned first in onCreate, so it is null until the application has been created.
     */
    public static MyAplication instance;
    public static RadioGroup mainRG;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // RongIM.init has to run before the next line, which calls RongIM.getInstance to register
        // the send listener.
        RongIM.init(instance);
        RongIM.getInstance().setSendMessageListener(new MySendMessageListener());
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
        RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
        CrashHandler.getInstance().init(this);
        OkHttpManager.init(this);
        JPushInterface.setDebugMode(true);//生成环境需设置false
        JPushInterface.init(this);
        Modelhandler.getInstance().init(this);
        PathUtils.getInstance().init();
        // The map SDK is given the application context, which lives as long as the process.
        SDKInitializer.initialize(getApplicationContext());
        // 使用空的 VmPolicy，替换默认策略
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A VmPolicy built without any detect calls enables no VM checks, and it replaces whatever
        // policy was set before.
        StrictMode.setVmPolicy(builder.build());
    }

    public static MyAplication getInstance() {
        return instance;
    }

    /**
     * Leaves outgoing messages unchanged, and logs what was sent once sending completes.
     */
    private class MySendMessageListener implements RongIM.OnSendMessageListener {

        @Override
        public Message onSend(Message message) {
            // Returning the same message object lets it be sent exactly as it was composed.
            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            // The failure branches contain nothing, so a failed message falls through to the same
            // content logging as a successful one.
            if (message.getSentStatus() == Message.SentStatus.FAILED) {
                if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
                    //不在聊天室
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {
                    //不在讨论组
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
                    //不在群组
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {

                }
            }

            //下面身处为发送的消息内容
            MessageContent messageContent = message.getContent();
            // Each content type logs its own field: text and rich content log their content,
            // images log the remote URI, and voice logs its local URI.
            if (messageContent instanceof TextMessage) {//文本消息
                TextMessage textMessage = (TextMessage) messageContent;
                Log.d("TAG消息111", "onSent-TextMessage:" + textMessage.getContent());
            } else if (messageContent instanceof ImageMessage) {

                ImageMessage imageMessage = (ImageMessage) messageContent;
                Log.d("TAG消息222", "onSent-ImageMessage:" + imageMessage.getRemoteUri());
            } else if (messageContent instanceof VoiceMessage) {
                VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                Log.d("TAG消息333", "onSent-voiceMessage:" + voiceMessage.getUri().toString());
            } else if (messageContent instanceof RichContentMessage) {
                RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                Log.d("TAG消息444", "onSent-RichContentMessage:" + richContentMessage.getContent());
            } else {
                Log.d("TAG消息555", "onSent-其他消息，自己来判断处理");
            }
            // The result is false for every message, whatever its status or type.
            return false;
        }
    }

    /**
     * Every handler returns false, so no portrait, message or link event is consumed here.
     */
    private class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
            return false;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            return false;
        }

        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            return false;

        }

        @Override
        public boolean onMessageLinkClick(Context context, String link) {
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            return false;
        }
    }

    /**
     * Inspects no incoming messages and returns false for each of them.
     */
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int i) {
            return false;
        }
    }


}
