// Stand-in for the RongCloud IM library's Conversation (io.rong.imlib.model), which no registry here
// serves: the conversation types the app and the RongIM stand-in name.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private"), CHATROOM("chatroom");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
