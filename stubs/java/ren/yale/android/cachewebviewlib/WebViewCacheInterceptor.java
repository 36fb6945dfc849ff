// Stand-in for the web view cache library's WebViewCacheInterceptor: the cache's settings.
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

public class WebViewCacheInterceptor {

    public static class Builder {
        final Context context;
        File cachePath;
        File dynamicCachePath;
        /**
         * The cacheSize defaults to 0 here and nothing in these classes enforces it; in the
         * library this size caps the cache.
         */
        long cacheSize;
        long connectTimeoutSecond = 20;
        long readTimeoutSecond = 20;
        boolean debug;
        CacheType cacheType = CacheType.NORMAL;
        ResourceInterceptor resourceInterceptor;
        String assetsDir;

        public Builder(Context context) {
            this.context = context;
            this.cachePath = new File(context.getCacheDir(), "cache_path_web");
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setDynamicCachePath(File dynamicCachePath) {
            this.dynamicCachePath = dynamicCachePath;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeoutSecond) {
            this.connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeoutSecond) {
            this.readTimeoutSecond = readTimeoutSecond;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCacheType(CacheType cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        public Builder setResourceInterceptor(ResourceInterceptor resourceInterceptor) {
            this.resourceInterceptor = resourceInterceptor;
            return this;
        }

        /**
         * The assetsDir, debug and dynamicCachePath settings are stored but never read, so setting
         * them changes nothing in this stub.
         */
        public Builder setAssetsDir(String assetsDir) {
            this.assetsDir = assetsDir;
            return this;
        }
    }
}
