// Stand-in for the RongCloud IM library's UserInfo (io.rong.imlib.model), which no registry here
// serves; the app names it only in a listener's signature.
package io.rong.imlib.model;

public class UserInfo {
}
