// Stand-in for the RongCloud IM library's MessageContent (io.rong.imlib.model), which no registry here
// serves: the base of the message types the app tells apart.
package io.rong.imlib.model;

public abstract class MessageContent {
}
