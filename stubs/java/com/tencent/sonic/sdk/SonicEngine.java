// Stand-in for VasSonic's SonicEngine: makes the session of a URL.
package com.tencent.sonic.sdk;

public class SonicEngine {
    private static final SonicEngine INSTANCE = new SonicEngine();

    public static SonicEngine getInstance() {
        return INSTANCE;
    }

    /**
     * 新会话，创建即开始在后台获取页面
     */
    public SonicSession createSession(String url) {
        return new SonicSession(url);
    }
}
