// Stand-in for the RongCloud IM message type TextMessage (io.rong.message), which no registry here serves; the
// app only logs it in its send listener.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {

    private String content;

    public String getContent() {
        return content;
    }
}
