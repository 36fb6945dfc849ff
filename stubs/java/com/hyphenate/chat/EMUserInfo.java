// Stand-in for the Hyphenate (Easemob) IM SDK's EMUserInfo: the kinds of a user's profile fields.
package com.hyphenate.chat;

public class EMUserInfo {
    public enum EMUserInfoType {
        NICKNAME, AVATAR_URL
    }
}
