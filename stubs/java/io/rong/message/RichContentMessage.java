// Stand-in for the RongCloud IM message type RichContentMessage (io.rong.message), which no registry here serves; the
// app only logs it in its send listener.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {

    private String content;

    public String getContent() {
        return content;
    }
}
