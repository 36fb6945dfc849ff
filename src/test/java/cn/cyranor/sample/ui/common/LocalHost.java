/*
 * Runs a small HTTP server on a loopback port so a test can serve a page and count how often it is
 * fetched. serve does the binding, the handler setup and the start, then keeps the server in the
 * static field for the test to stop.
 */
package cn.cyranor.sample.ui.common;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** 127.0.0.1 上扮演 H5 主机：path 返回 body，hits 计请求数；返回基址 */
class LocalHost {
    static HttpServer server;

    static String serve(String path, String body, AtomicInteger hits) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below. Each call replaces
        // the static field, so only the latest server can be reached through it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HttpServer contexts match by path prefix, so requests below the path (path + "/x") also
        // reach this handler and add to hits.
        server.createContext(path, exchange -> {
            hits.incrementAndGet();
            byte[] bytes = body.getBytes("UTF-8");
            // The length is the UTF-8 byte count, not the character count: a Chinese character
            // adds three.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
