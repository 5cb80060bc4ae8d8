// Stand-in for the RongCloud IM kit's conversation screen, which no registry here serves: an empty
// support Fragment, since there is no IM service to chat through.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class ConversationFragment extends Fragment {

    // The conversation address names a chat the stand-in has no service for; nothing is shown.
    public void setUri(Uri uri) {
    }
}
