// Stand-in for the RongCloud IM message type ImageMessage (io.rong.message), which no registry here serves; the
// app only logs it in its send listener.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    private Uri remoteUri;

    public Uri getRemoteUri() {
        return remoteUri;
    }
}
