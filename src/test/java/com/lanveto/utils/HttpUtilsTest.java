/*
 * Tests the HttpUtils POST helpers against an HttpServer on a free loopback port, which is started
 * before each test and stopped after it. The handler echoes the posted body behind a fixed prefix
 * and adds a second line. It answers 400 for /bad and 200 otherwise. The expected strings show
 * that httpPostS puts a newline before each response line, and that it still returns the body on
 * an error status.
 */
package com.lanveto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpUtilsTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = exchange.getRequestURI().getPath().equals("/bad") ? 400 : 200;
            byte[] body = ("收到 " + posted + "\nend").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postsDataAndPrefixesEachLine() {
        assertEquals("\n收到 score=100\nend", HttpUtils.httpPostS(base + "/ok", "score=100"));
    }

    @Test
    public void errorStatusGivesTheErrorBody() {
        assertEquals("\n收到 x=1\nend", HttpUtils.httpPostS(base + "/bad", "x=1"));
    }

    @Test
    public void nothingListeningGivesNull() throws Exception {
        int port;
        // Binding port 0 and then closing the socket leaves a port with no listener. Both calls
        // therefore meet a refused connection, and each is expected to return null.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertNull(HttpUtils.httpPostI("http://127.0.0.1:" + port + "/", "x=1"));
        assertNull(HttpUtils.httpPostS("http://127.0.0.1:" + port + "/", "x=1"));
    }
}
