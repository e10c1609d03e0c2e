/*
 * Stand-in servers (not part of the app): shared HTTP plumbing of the two small replacements for the
 * servers the app calls (BackendServer for the app's backend, SignInServer for the sign-in server),
 * on the JDK's com.sun.net.httpserver. Listens on 127.0.0.1 only.
 */
package stubs.server;

import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class StubServer implements HttpHandler {
    private HttpServer server;
    private ExecutorService pool;

    /** Binds 127.0.0.1:port (0 picks a free port, see port()) and starts serving. */
    final void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, getClass().getSimpleName()); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    @Override
    public final void handle(HttpExchange ex) throws IOException {
        try {
            serve(ex);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NullPointerException e) {
            send(ex, 400, null); // unreadable request body
        } finally {
            ex.close();
        }
    }

    abstract void serve(HttpExchange ex) throws IOException;

    static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Decodes "a=1&b=2" (a query or a form body). */
    static Map<String, String> params(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    static boolean filled(String s) { return s != null && !s.trim().isEmpty(); }

    /** Sends a JSON answer; a null json sends the status with an empty body. */
    static void send(HttpExchange ex, int status, String json) throws IOException {
        if (json == null) { ex.sendResponseHeaders(status, -1); return; }
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }
}
