// Stand-in for the Hyphenate (Easemob) UI kit's EaseMessageTypeSetManager: the message delegates the app registers,
// one of each class, in the order registered.
package com.hyphenate.easeui.manager;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class EaseMessageTypeSetManager {
    private static final EaseMessageTypeSetManager instance = new EaseMessageTypeSetManager();
    private final Map<Class<?>, EaseMessageAdapterDelegate<EMMessage, ?>> delegates = new LinkedHashMap<>();

    public static EaseMessageTypeSetManager getInstance() {
        return instance;
    }

    public EaseMessageTypeSetManager addMessageType(EaseMessageAdapterDelegate<EMMessage, ?> delegate) {
        delegates.put(delegate.getClass(), delegate);
        return this;
    }

    public Collection<EaseMessageAdapterDelegate<EMMessage, ?>> getDelegates() {
        return delegates.values();
    }
}
