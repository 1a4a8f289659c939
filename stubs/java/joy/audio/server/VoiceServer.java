/*
 * Stand-in for the game's voice server, which JoyAudioLib uploads voice files to and downloads
 * them from. It listens on 127.0.0.1 at a free port and keeps the uploaded files in memory.
 * Upload (POST u_voice.php) needs the player keys "28" to "31" in the query, stores the body under
 * a new voice id and answers with that id and "\n"; download (GET d_voice.php) answers with the
 * bytes stored under the id in key "96", or 404.
 */
package joy.audio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, byte[]> voices = new ConcurrentHashMap<String, byte[]>();
    private final AtomicInteger counter = new AtomicInteger();

    private VoiceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "voice-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/voiceFile/u_voice.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                upload(exchange);
            }
        });
        server.createContext("/voiceFile/d_voice.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                download(exchange);
            }
        });
    }

    public static VoiceServer start() {
        try {
            VoiceServer voiceServer = new VoiceServer();
            voiceServer.server.start();
            return voiceServer;
        } catch (IOException e) {
            throw new IllegalStateException("voice server could not start", e);
        }
    }

    public String uploadUrl() {
        return base() + "/voiceFile/u_voice.php?";
    }

    public String downloadUrl() {
        return base() + "/voiceFile/d_voice.php?";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, new byte[0]);
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        for (String key : new String[] {"28", "29", "30", "31"}) {
            if (!query.containsKey(key)) {
                reply(exchange, 400, ("missing " + key + "\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        String voiceID = "v" + counter.incrementAndGet();
        voices.put(voiceID, body);
        reply(exchange, 200, (voiceID + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        if (!"GET".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, new byte[0]);
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String voiceID = query.get("96");
        byte[] data = voiceID == null ? null : voices.get(voiceID);
        if (data == null) {
            reply(exchange, 404, ("unknown voice " + voiceID + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(exchange, 200, data);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }
}
