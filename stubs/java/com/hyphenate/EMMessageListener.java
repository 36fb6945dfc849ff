// Stand-in for the Hyphenate (Easemob) IM SDK's EMMessageListener: told when messages arrive.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * The SDK's listener also has callbacks for command messages, read and delivery receipts and
 * recalls; only onMessageReceived exists here.
 */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
