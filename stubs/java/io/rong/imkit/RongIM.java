// Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM), which no registry here serves and whose
// IM service can't be reached from here: it connects at once and opens the kit's conversation address.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static RongIM instance;
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;

    public static void init(Context context) {
        instance = new RongIM();
    }

    /** null until init. */
    public static RongIM getInstance() {
        return instance;
    }

    // The stand-in sends and receives no messages, so these listeners are never called.
    public void setSendMessageListener(OnSendMessageListener listener) {
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /**
     * Answers on the main thread: a non-empty token connects (CONNECTED, then onSuccess), an empty one
     * gets onTokenIncorrect. With no IM server to name the user the token stands for, onSuccess gets
     * the token itself.
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                    return;
                }
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
                callback.onSuccess(token);
            }
        });
    }

    /** Starts the kit's private conversation screen: ACTION_VIEW on rong://<package>/conversation/private?targetId=&title=. */
    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public enum SentMessageErrorCode {
        NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }
}
