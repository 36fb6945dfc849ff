// Stand-in for the app's API server (user info and app versions), on a loopback port, answering from
// api-data.properties beside it. Start: java stubs/api-server/apiserver/ApiServer.java [port] [data file]
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ApiServer {

    public static HttpServer start(int port, Path dataFile) throws IOException {
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // 个人信息：按请求头 token 找用户
        server.createContext("/user/info", exchange -> {
            String user = data.getProperty("user." + exchange.getRequestHeaders().getFirst("token"));
            if (user == null) {
                reply(exchange, "{\"status\":401,\"msg\":\"登录已失效，请重新登录\"}");
                return;
            }
            String[] f = user.split(",", 4);
            reply(exchange, String.format("{\"status\":200,\"msg\":\"成功\",\"response\":{\"id\":%s,\"phone\":%s,\"realName\":%s,\"status\":%s}}",
                    f[0], quote(f[1]), quote(f[2]), f[3]));
        });
        // 最新版本：按 os 与 type（0 游客端 1 导游端）
        server.createContext("/app/version", exchange -> {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String version = data.getProperty("version." + query.get("os") + "." + query.get("type"));
            if (version == null) {
                reply(exchange, "{\"code\":200,\"data\":null}");
                return;
            }
            String[] f = version.split(",", 4);
            reply(exchange, String.format("{\"code\":200,\"data\":{\"appVersion\":%s,\"isForcedUpdate\":%s,\"appUrl\":%s,\"updateRemark\":%s}}",
                    quote(f[0]), f[1], quote(f[2]), quote(f[3])));
        });
        server.start();
        return server;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/api-server/api-data.properties");
        start(port, dataFile);
        System.out.println("API server on http://127.0.0.1:" + port + "/");
    }
}
