// Stand-in for the web view cache library's WebViewCacheInterceptorInst: serves the static resources of
// web pages (scripts, styles, images, fonts) from a cache folder, fetching each once on a miss.
package ren.yale.android.cachewebviewlib;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("js", "application/javascript");
        MIME_TYPES.put("css", "text/css");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("svg", "image/svg+xml");
        MIME_TYPES.put("ico", "image/x-icon");
        MIME_TYPES.put("woff", "font/woff");
        MIME_TYPES.put("woff2", "font/woff2");
        MIME_TYPES.put("ttf", "font/ttf");
    }

    private WebViewCacheInterceptor.Builder builder;

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        this.builder = builder;
    }

    /**
     * 静态资源：有缓存则返回缓存，无则下载、存入缓存后返回；其它请求返回 null，由 WebView 自己加载
     */
    public WebResourceResponse interceptRequest(String url) {
        // The cacheType is never read here, so FORCE behaves exactly like NORMAL, and no assets
        // folder is ever consulted, unlike the library.
        if (builder == null || url == null || !url.startsWith("http")
                || (builder.resourceInterceptor != null && !builder.resourceInterceptor.interceptor(url))) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        String extension = path == null ? "" : path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MIME_TYPES.get(extension);
        if (mimeType == null) {
            return null;
        }
        try {
            File file = new File(builder.cachePath, md5(url));
            // Once a file is cached it is reused with no expiry, size limit or revalidation,
            // whereas the library's NORMAL mode follows the HTTP caching headers.
            if (!file.exists() && !download(url, file)) {
                return null;
            }
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    private boolean download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout((int) builder.connectTimeoutSecond * 1000);
        connection.setReadTimeout((int) builder.readTimeoutSecond * 1000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".tmp");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(file);
        } finally {
            connection.disconnect();
        }
    }

    private static String md5(String text) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))).toString(16);
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
