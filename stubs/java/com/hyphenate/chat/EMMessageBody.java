// Stand-in for the Hyphenate (Easemob) IM SDK's EMMessageBody: a message's content.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
