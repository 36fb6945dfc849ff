// Stand-in for the Hyphenate (Easemob) UI kit's MessageListItemClickListener: told of a tap on a message's bubble.
package com.hyphenate.easeui.interfaces;

import com.hyphenate.chat.EMMessage;

public interface MessageListItemClickListener {
    boolean onBubbleClick(EMMessage message);
}
