/*
 * Stand-in for the SuperSDK sign-in and billing SDK maker's login check server: a local HTTP server
 * that answers a POSTed "token=...&super_user_id=..." form with {"code":200} only when SuperHelper
 * issued that token to that id in a session that has not ended, and {"code":403} otherwise.
 */
package com.supersdk.presenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SuperCheckServer {

    private static final String PATH = "/login/checkuserinfo";

    private final HttpServer server;
    private final ExecutorService executor;

    private SuperCheckServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    public static SuperCheckServer start() throws IOException {
        // Listens only on loopback at a port the system picks, unlike the SDK maker's check server
        // at its public address, so callers must take the address from url().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "SuperCheckServer");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return new SuperCheckServer(server, executor);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String token = null;
        String superUserId = null;
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String name = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (name.equals("token")) {
                token = value;
            } else if (name.equals("super_user_id")) {
                superUserId = value;
            }
        }
        int code = SuperHelper.checkToken(superUserId, token) ? 200 : 403;
        byte[] body = ("{\"code\":" + code + "}").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
