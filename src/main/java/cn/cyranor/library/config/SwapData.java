package cn.cyranor.library.config;

/**
 * 运行时共享的数据
 */
public class SwapData {
    /**
     * 是否导游端（启动时由 BuildConfig.isGuide 写入）
     */
    public static boolean isGuide;
}
