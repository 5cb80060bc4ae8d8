// Stand-in for the RongCloud IM library's Message (io.rong.imlib.model), which no registry here serves.
// The IM stand-in sends and receives none; the app's listeners only read these two members.
package io.rong.imlib.model;

public class Message {

    private SentStatus sentStatus;
    private MessageContent content;

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public MessageContent getContent() {
        return content;
    }

    public enum SentStatus {
        FAILED
    }
}
