// Stand-in for the RongCloud IM library's client types (io.rong.imlib.RongIMClient), which no registry
// here serves: the callbacks, connection statuses and error codes the app names.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    // The stand-in reports no errors.
    public enum ErrorCode {
    }
}
