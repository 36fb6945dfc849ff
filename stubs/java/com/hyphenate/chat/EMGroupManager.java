// Stand-in for the Hyphenate (Easemob) IM SDK's EMGroupManager: the app has no groups.
package com.hyphenate.chat;

public class EMGroupManager {
    /**
     * Empty here, whereas the SDK's loadAllGroups loads locally stored groups into memory.
     */
    public void loadAllGroups() {
    }
}
