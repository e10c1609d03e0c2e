/*
 * Stand-in server (not part of the app): a plain replacement for the sign-in server's oauth-server/
 * endpoints (customer-exists, authorize/password, refresh-token, customer-data GET/POST/PUT,
 * reset-password, resend-customer-activation-mail, foreign-code). Customers, passwords and tokens
 * live in memory: registration (POST customer-data) creates a customer, login checks the password
 * and issues an access and a refresh token, refresh replaces them, customer data and foreign codes
 * need a valid bearer token (401 with an empty body otherwise). The mails the real server would
 * send (activation, password reset) are recorded (mails()).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SignInServer extends StubServer {
    /** Keys of a customer that PUT customer-data may change (SSOCustomerUpdateRequest). */
    private static final List<String> UPDATABLE = Arrays.asList("gender", "firstname", "lastname", "street", "houseNumber", "city", "zip",
            "countryCode", "mobilePhone", "phone", "dateOfBirth", "customerLanguage", "piaToken", "newsletterConsent", "dskConsent", "dskState", "profileImage");
    private static final List<String> FORM_CALLS = Arrays.asList("POST customer-exists", "POST authorize/password", "POST refresh-token",
            "POST reset-password", "POST resend-customer-activation-mail");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Lifetime of new access tokens in seconds (sent as expires_in). */
    public volatile long tokenSeconds = 3600;
    private final Map<String, JsonObject> customers = new HashMap<>(); // lower-case email -> customer as the app reads it
    private final Map<String, String> passwords = new HashMap<>(), refreshTokens = new HashMap<>(); // email / refresh token -> email
    private final Map<String, Object[]> accessTokens = new HashMap<>(); // token -> {email, expiry ms}
    private final List<Map<String, String>> mails = new ArrayList<>();

    private SignInServer() { }

    public static SignInServer start(int port) throws IOException {
        SignInServer s = new SignInServer();
        s.listen(port);
        return s;
    }

    /** Creates a customer as registration does (dsk consent given) and returns it; tests may change its keys. */
    public synchronized JsonObject addCustomer(String email, String password) {
        JsonObject data = new JsonObject();
        data.addProperty("email", email);
        data.addProperty("password", password);
        data.addProperty("newsletterConsent", false);
        data.addProperty("dskConsent", true);
        return create(data, "en");
    }

    /** The mails sent so far: {type: "activation"|"password-reset", email, language, url}. */
    public synchronized List<Map<String, String>> mails() { return new ArrayList<>(mails); }

    @Override
    synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        int at = path.indexOf("/oauth-server/");
        String call = at < 0 ? "" : method + " " + path.substring(at + 14);
        if (call.equals("POST customer-data")) { register(ex); return; }
        if (call.equals("GET customer-data") || call.equals("PUT customer-data") || call.equals("POST foreign-code")) { authorized(ex, call); return; }
        if (!FORM_CALLS.contains(call)) { send(ex, 404, null); return; }
        Map<String, String> form = params(body(ex));
        if (!filled(form.get("client_id"))) { send(ex, 400, null); return; }
        String user = lower(form.containsKey("username") ? form.get("username") : form.get("email"));
        JsonObject customer = customers.get(user);
        switch (call) {
            case "POST customer-exists": {
                JsonObject answer = new JsonObject();
                answer.addProperty("exists", customer != null);
                JsonObject consents = null;
                if (customer != null) {
                    consents = new JsonObject();
                    for (String k : new String[]{"newsletterConsent", "accountConsent", "dskConsent", "confirmed", "dskState"}) consents.add(k, customer.get(k));
                }
                answer.add("consents", consents); // always sent, null for an unknown address
                send(ex, 200, answer.toString());
                return;
            }
            case "POST authorize/password":
                if (!"password".equals(form.get("grant_type"))) { send(ex, 400, "{\"error\":\"unsupported_grant_type\"}"); return; }
                if (customer == null || !passwords.get(user).equals(form.get("password"))) { send(ex, 400, "{\"error\":\"invalid_grant\"}"); return; }
                send(ex, 200, issue(user));
                return;
            case "POST refresh-token": {
                if (!"refresh_token".equals(form.get("grant_type"))) { send(ex, 400, "{\"error\":\"unsupported_grant_type\"}"); return; }
                String owner = refreshTokens.remove(form.get("refresh_token"));
                if (owner == null || !customers.containsKey(owner)) { send(ex, 400, "{\"error\":\"invalid_grant\"}"); return; }
                send(ex, 200, issue(owner));
                return;
            }
            default: { // reset-password, resend-customer-activation-mail: answer for known addresses
                boolean reset = call.endsWith("reset-password");
                if (customer != null) mail(reset ? "password-reset" : "activation", user, form.get("mail_language"), form.get(reset ? "password_change_form_url" : "opt_in_url"));
                send(ex, 200, "{\"success\":" + (customer != null) + "}");
            }
        }
    }

    /** POST customer-data: registers a customer from the JSON body (SSOCreateCustomerRequest). */
    private void register(HttpExchange ex) throws IOException {
        JsonObject request = JsonParser.parseString(body(ex)).getAsJsonObject();
        JsonObject data = request.getAsJsonObject("customer_data");
        if (!filled(str(request, "client_id")) || data == null || !filled(str(data, "email")) || !filled(str(data, "password"))) { send(ex, 400, null); return; }
        if (customers.containsKey(lower(str(data, "email")))) { send(ex, 409, "{\"error\":\"customer_exists\"}"); return; }
        JsonObject customer = create(data, str(request, "mail_language"));
        JsonElement skip = request.get("skip_activation_mail");
        if (skip == null || !skip.getAsBoolean()) mail("activation", lower(str(data, "email")), str(request, "mail_language"), str(request, "opt_in_url"));
        send(ex, 200, customer.toString());
    }

    /** The calls that need "Authorization: Bearer <access token>". */
    private void authorized(HttpExchange ex, String call) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Object[] token = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7).trim()) : null;
        if (token == null || (Long) token[1] <= System.currentTimeMillis() || !customers.containsKey(token[0])) { send(ex, 401, null); return; }
        JsonObject customer = customers.get(token[0]);
        if (call.startsWith("PUT")) {
            JsonObject update = JsonParser.parseString(body(ex)).getAsJsonObject();
            for (String k : UPDATABLE) if (update.has(k) && !update.get(k).isJsonNull()) customer.add(k, update.get(k));
        } else if (call.startsWith("POST")) {
            Map<String, String> form = params(body(ex));
            if (!filled(form.get("client_id")) || !filled(form.get("foreign_client_id")) || !filled(form.get("redirect_uri"))) { send(ex, 400, null); return; }
            send(ex, 200, "{\"code\":\"" + random() + "\"}");
            return;
        }
        send(ex, 200, customer.toString());
    }

    private JsonObject create(JsonObject data, String language) {
        String email = lower(str(data, "email"));
        boolean dsk = data.has("dskConsent") && data.get("dskConsent").getAsBoolean();
        JsonObject c = new JsonObject();
        c.addProperty("idEncoded", Base64.getUrlEncoder().withoutPadding().encodeToString(email.getBytes(StandardCharsets.UTF_8)));
        c.addProperty("email", str(data, "email"));
        c.addProperty("gender", "notDefined");
        c.addProperty("customerLanguage", filled(str(data, "customerLanguage")) ? str(data, "customerLanguage") : language);
        c.addProperty("newsletterConsent", data.has("newsletterConsent") && data.get("newsletterConsent").getAsBoolean());
        c.addProperty("accountConsent", true);
        c.addProperty("dskConsent", dsk);
        c.addProperty("confirmed", true);
        c.addProperty("dskState", dsk ? "ja" : "nein");
        customers.put(email, c);
        passwords.put(email, str(data, "password"));
        return c;
    }

    private String issue(String email) {
        String access = random(), refresh = random();
        accessTokens.put(access, new Object[]{email, System.currentTimeMillis() + tokenSeconds * 1000});
        refreshTokens.put(refresh, email);
        JsonObject t = new JsonObject();
        t.addProperty("token_type", "Bearer");
        t.addProperty("expires_in", tokenSeconds);
        t.addProperty("access_token", access);
        t.addProperty("refresh_token", refresh);
        return t.toString();
    }

    private void mail(String type, String email, String language, String url) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("email", email);
        m.put("language", language);
        m.put("url", url);
        mails.add(m);
    }

    private static String random() { return new BigInteger(130, RANDOM).toString(32); }

    private static String str(JsonObject o, String key) { JsonElement e = o.get(key); return e == null || e.isJsonNull() ? null : e.getAsString(); }

    private static String lower(String s) { return s == null ? null : s.trim().toLowerCase(Locale.ROOT); }
}
