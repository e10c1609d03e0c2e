/*
 * Stand-in server (not part of the app): a small replacement for the app's backend (appConfig.php,
 * quickTipp.php, contentFeedProxy.php, webcamsProxy.php, anlagenProxy.php, weatherProxy.php,
 * establishIdentityProxy.php). It answers from the JSON files of the data folder given at start,
 * read at each request; the file is named after the endpoint without "Proxy" and ".php":
 *   appConfig.json, quickTipp.json, webcams.json, anlagen.json, weather.json,
 *   contentFeed-<season>.json and, for one customer, contentFeed-<season>-<cmfcId>.json
 *   (season "auto" or none means the "season" of appConfig.json).
 * A path prefix picks a subfolder when it exists (http://127.0.0.1:18080/test/ -> <data>/test/),
 * else the data folder itself. Identity calls are recorded (identityCalls()).
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackendServer extends StubServer {
    private final File dataDir;
    private final List<Map<String, String>> identityCalls = new CopyOnWriteArrayList<>();

    private BackendServer(File dataDir) { this.dataDir = dataDir; }

    public static BackendServer start(int port, File dataDir) throws IOException {
        if (!dataDir.isDirectory()) throw new IOException("no data folder: " + dataDir);
        BackendServer s = new BackendServer(dataDir);
        s.listen(port);
        return s;
    }

    /** The form fields (email, mobileUserId, channelId, appKey) of each establishIdentityProxy.php call, in order. */
    public List<Map<String, String>> identityCalls() { return new ArrayList<>(identityCalls); }

    @Override
    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int slash = path.lastIndexOf('/');
        String endpoint = path.substring(slash + 1), prefix = path.substring(1, slash + 1);
        File dir = prefix.matches("[\\w/-]+") && new File(dataDir, prefix).isDirectory() ? new File(dataDir, prefix) : dataDir;
        String method = ex.getRequestMethod(), name = endpoint.replace("Proxy.php", "").replace(".php", "");
        boolean get = name.equals("appConfig") || name.equals("quickTipp") || name.equals("contentFeed");
        boolean post = name.equals("webcams") || name.equals("anlagen") || name.equals("weather") || name.equals("establishIdentity");
        if (!endpoint.endsWith(".php") || !get && !post) { send(ex, 404, null); return; }
        if (!method.equals(get ? "GET" : "POST")) { send(ex, 405, null); return; }
        if (name.equals("establishIdentity")) {
            Map<String, String> form = params(body(ex));
            identityCalls.add(form);
            boolean ok = filled(form.get("email")) && filled(form.get("mobileUserId")) && filled(form.get("channelId")) && filled(form.get("appKey"));
            JsonObject answer = new JsonObject();
            answer.addProperty("success", ok);
            answer.addProperty("mobileuserid", ok ? form.get("mobileUserId") : "");
            send(ex, 200, answer.toString());
            return;
        }
        File file = new File(dir, name + ".json");
        if (name.equals("contentFeed")) {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String season = q.get("season"), cmfcId = q.get("cmfcId");
            if (season == null || season.equals("auto")) season = season(dir);
            if (season == null || !season.matches("\\w+")) { send(ex, 404, null); return; }
            file = new File(dir, "contentFeed-" + season + ".json");
            File own = new File(dir, "contentFeed-" + season + "-" + cmfcId + ".json");
            if (cmfcId != null && cmfcId.matches("[\\w-]+") && own.isFile()) file = own;
        }
        if (!file.isFile()) { send(ex, 404, null); return; }
        send(ex, 200, read(file));
    }

    private static String season(File dir) throws IOException {
        File config = new File(dir, "appConfig.json");
        return config.isFile() ? JsonParser.parseString(read(config)).getAsJsonObject().get("season").getAsString() : null;
    }

    private static String read(File f) throws IOException { return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8); }
}
