// Local stand-in for the app's server (https://api.service.example/api and the sign-out host
// https://app.vendor.example/api), written for the tests and the start: a small working HTTP server
// on 127.0.0.1 that keeps accounts, sessions, calendars, events and settings in memory and answers
// the calls GalvozaApi.kt and EndSession.kt make, plus the captcha page the sign-up asks for.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import stubs.server.Store.Fail;

public final class StubServer {
    // Server settings; tests may change them before the calls they make.
    /** Leading zero bits a proof-of-work puzzle needs at level 0 (each step-up level adds one). */
    public static volatile int powBits = 4;
    public static volatile int powMemKiB = 8;
    public static volatile int powPuzzles = 1;
    /** Sign-up without a solved challenge gets "POW_STEP_UP n". */
    public static volatile boolean powRequired = true;
    /** Sign-up without a captcha token from /captcha/ gets "CAPTCHA_REQUIRED". */
    public static volatile boolean captchaRequired = true;
    /** Challenges say replaces_captcha, so a solved one is taken as the captcha token. */
    public static volatile boolean powReplacesCaptcha = false;
    /** Sign-up and sign-in (with recovery_gate) ask for a recovery email first. */
    public static volatile boolean recoveryEmailRequired = false;
    /** app_attest in challenges: null, "log" or "enforce" (attestations are not checked). */
    public static volatile String appAttest = null;
    public static volatile int maxCalendars = 25;
    static final List<String> DEFAULT_CAPABILITIES = List.of("calendar", "personal_workspace",
        "calendar_share_levels", "calendar_galvoza_guest_links", "calendar_email_reminders", "calendar_updates",
        "calendar_out_of_office");
    static final List<Map.Entry<LocalDate, String>> UPDATES = new ArrayList<>();
    private static final Pattern PENDING = Pattern.compile("user/calendar/url-calendars/([^/]+)/(pending|refresh)");
    private static final Gson GSON = new Gson();
    private static volatile StubServer current;

    final Store store = new Store();
    /** Calendar feeds served at /feeds/{name}, as a calendar site serves a subscription link. */
    final Map<String, String> feeds = new java.util.concurrent.ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    private StubServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
    }

    /** Starts on 127.0.0.1:[port] (0 picks a free port); the static accessors below then use this server. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            StubServer s = new StubServer(http, pool);
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            current = s;
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** The API base; OkHttp's addPathSegments resolves "auth/login" against it to /api/auth/login, as with the real base. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (current == this) current = null;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println("stub server at " + s.baseUrl() + " (captcha page at http://127.0.0.1:" + s.port() + "/captcha/)");
        Thread.currentThread().join();
    }

    // ---- static accessors for tests (they act on the server started last) ----

    private static Store store() {
        StubServer s = current;
        if (s == null) throw new IllegalStateException("no stub server running");
        return s.store;
    }

    private static Store.Account account(Store s, String email) {
        Store.Account a = s.byEmail(email);
        if (a == null) throw new IllegalArgumentException("no account " + email);
        return a;
    }

    /** Turns on two-step sign-in (TOTP, RFC 6238, HMAC-SHA1, 30 s, 6 digits) with a base32 secret. */
    public static void enableTwoStep(String email, String base32Secret) {
        Store s = store();
        synchronized (s) { account(s, email).totpSecret = base32Secret; }
    }

    /** The current TOTP code for a base32 secret. */
    public static String twoStepCode(String base32Secret) {
        return Auth.totp(base32Secret, System.currentTimeMillis() / 30_000L);
    }

    /** A captcha token, as the /captcha/ page hands one to the app (one use, ten minutes). */
    public static String issueCaptchaToken() { return issueCaptchaToken(store()); }

    private static String issueCaptchaToken(Store s) {
        String t = Store.token(24);
        synchronized (s) { s.putOnce("captcha", t, t, null, 600); }
        return t;
    }

    /** What the companion app gets: a code for auth/app-signin/redeem, bound to challenge = base64url(SHA-256(secret)). */
    public static String issueAppSignInCode(String email, String challenge) {
        Store s = store();
        String code = Store.token(18);
        synchronized (s) { s.putOnce("app-signin", code, challenge, account(s, email).id, 180); }
        return code;
    }

    /** A session of the account on another device (as its sign-in makes one). */
    public static void openSession(String email) {
        Store s = store();
        Store.Session x = new Store.Session();
        x.token = Store.token(24);
        synchronized (s) { x.userId = account(s, email).id; s.sessions.put(x.token, x); }
    }

    /** How many sessions of the account the server holds. */
    public static int sessions(String email) {
        Store s = store();
        synchronized (s) {
            String id = account(s, email).id;
            return (int) s.sessions.values().stream().filter(x -> id.equals(x.userId)).count();
        }
    }

    /** Ends every session of the account, as the server does when it signs an account out. */
    public static void endSessions(String email) {
        Store s = store();
        synchronized (s) { String id = account(s, email).id; s.sessions.values().removeIf(x -> id.equals(x.userId)); }
    }

    public static void setCapabilities(String email, Collection<String> capabilities) {
        Store s = store();
        synchronized (s) { account(s, email).caps = new LinkedHashSet<>(capabilities); }
    }

    /** Stores recovery_dh_priv, recovery_mlkem_priv, recovery_sent_key (and recovery_ed_priv, recovery_mldsa_priv) for auth/recovery/start. */
    public static void setRecoveryWraps(String email, Map<String, String> fields) {
        Store s = store();
        synchronized (s) { account(s, email).recovery.putAll(fields); }
    }

    /** A guest's answer (e.g. "accepted") to the invitation recorded under [inviteToken]. */
    public static void answerInvite(String inviteToken, String partstat) {
        Store s = store();
        synchronized (s) {
            s.events.values().forEach(e -> e.invites.stream().filter(i -> i.token.equals(inviteToken)).forEach(i -> i.partstat = partstat));
        }
    }

    /** Serves [ics] at feedUrl([name]) until it is put again; a name never put answers 404. */
    public static void putFeed(String name, String ics) {
        StubServer s = current;
        if (s == null) throw new IllegalStateException("no stub server running");
        s.feeds.put(name, ics);
    }

    /** The link of the feed [name] (http on 127.0.0.1, which this server's link fetch accepts). */
    public static String feedUrl(String name) { return "http://127.0.0.1:" + current.port() + "/feeds/" + name; }

    /** An entry of the updates calendar feed. */
    public static void addUpdate(LocalDate day, String summary) {
        synchronized (UPDATES) { UPDATES.add(new AbstractMap.SimpleEntry<>(day, summary)); }
    }

    /** Mails sent: {id, from, to, kind ("private", "mfa-lost-code", "recovery-email-code"), code?, body?}. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> mails() {
        Store s = store();
        synchronized (s) { return GSON.fromJson(GSON.toJson(s.mails), List.class); }
    }

    /** The last code mailed to [to], or null. */
    public static String lastCode(String to) {
        String code = null;
        for (Map<String, Object> m : mails()) if (to.equalsIgnoreCase(String.valueOf(m.get("to"))) && m.get("code") != null) code = (String) m.get("code");
        return code;
    }

    /** The reminder triggers stored by reminders/sync for the account: {event_id, calendar_id, fire_at, channel?}. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> reminders(String email) {
        Store s = store();
        synchronized (s) {
            List<Object> all = new ArrayList<>();
            account(s, email).triggers.values().forEach(a -> a.forEach(all::add));
            return GSON.fromJson(GSON.toJson(all), List.class);
        }
    }

    // ---- HTTP ----

    /** One request as the endpoints see it. */
    static final class Req {
        String method, path, cookieName, cookie, csrf;
        Map<String, String> query = new HashMap<>();
        JsonObject body;
        final List<String> setCookies = new ArrayList<>();
        Store.Session session;
        Store.Account user;

        String str(String k) {
            JsonElement e = body.get(k);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String need(String k) {
            String v = str(k);
            if (v == null || v.isEmpty()) throw new Fail(400, "Missing " + k);
            return v;
        }

        boolean bool(String k) {
            JsonElement e = body.get(k);
            return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() && e.getAsBoolean();
        }

        Integer integer(String k) {
            JsonElement e = body.get(k);
            if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) return null;
            double d = e.getAsDouble();
            return d == Math.rint(d) ? (int) d : null;
        }

        com.google.gson.JsonArray arr(String k) {
            JsonElement e = body.get(k);
            if (!(e instanceof com.google.gson.JsonArray)) throw new Fail(400, "Missing " + k);
            return e.getAsJsonArray();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath();
            if (ex.getRequestMethod().equals("GET") && path.equals("/captcha/")) {
                captcha(ex);
                return;
            }
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/feeds/")) {
                String ics = feeds.get(path.substring("/feeds/".length()));
                if (ics == null) send(ex, 404, "text/plain", "Not found");
                else send(ex, 200, "text/calendar; charset=utf-8", ics);
                return;
            }
            JsonObject envelope;
            int status = 200;
            Req r = null;
            try {
                if (!path.startsWith("/api/")) throw new Fail(404, "Not found");
                r = request(ex, path.substring(5));
                JsonElement data = route(r);
                envelope = Store.obj("success", true, "data", data == null ? new JsonObject() : data);
            } catch (Fail f) {
                status = f.status;
                envelope = Store.obj("success", false, "data",
                    f.reason == null ? f.getMessage() : Store.obj("message", f.getMessage(), "reason", f.reason));
            } catch (RuntimeException e) {
                status = 400;
                envelope = Store.obj("success", false, "data", "Bad request: " + e.getMessage());
            }
            if (r != null) r.setCookies.forEach(c -> ex.getResponseHeaders().add("Set-Cookie", c));
            send(ex, status, "application/json", envelope.toString());
        }
    }

    private static Req request(HttpExchange ex, String path) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = path;
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                r.query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        try {
            r.body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "The body is not a JSON object.");
        }
        // Slots 1..4 sign in under session_N, any other slot under "session" (SessionCookies / EndSession).
        String slot = ex.getRequestHeaders().getFirst("X-Account-Slot");
        r.cookieName = slot != null && slot.matches("[1-4]") ? "session_" + slot : "session";
        for (String line : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : line.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(r.cookieName)) r.cookie = part.substring(eq + 1).trim();
            }
        }
        r.csrf = ex.getRequestHeaders().getFirst("X-CSRF-Token");
        return r;
    }

    /** Resolves the session; user/ calls need one (401) and, unless GET, the session's CSRF token (403). */
    void authenticate(Req r) {
        r.session = r.cookie == null ? null : store.sessions.get(r.cookie);
        r.user = r.session == null ? null : store.accounts.get(r.session.userId);
        if (r.user == null) r.session = null;
        if (!r.path.startsWith("user/")) return;
        if (r.user == null) throw new Fail(401, "Sign in again");
        if (!r.method.equals("GET") && (r.csrf == null || !r.session.csrf.contains(r.csrf))) {
            throw new Fail(403, "The CSRF token is missing or wrong.");
        }
    }

    private JsonElement route(Req r) {
        Matcher m = PENDING.matcher(r.path);
        boolean matched = m.matches();
        // Calls that fetch a link take the lock only around their own reads and writes.
        if (r.method.equals("POST") && r.path.equals("user/calendar/url-calendars")) return Feeds.add(this, r);
        if (matched && r.method.equals("POST") && m.group(2).equals("refresh")) return Feeds.refresh(this, r, m.group(1));
        synchronized (store) {
            authenticate(r);
            if (matched && m.group(2).equals("pending")) {
                if (r.method.equals("GET")) return Feeds.pending(store, r, m.group(1));
                if (r.method.equals("DELETE")) return Feeds.confirm(store, r, m.group(1));
            }
            Store s = store;
            switch (r.method + " " + r.path) {
                case "GET csrf/token": {
                    String t = Store.token(24);
                    if (r.session != null) r.session.csrf.add(t);
                    return Store.obj("csrf_token", t);
                }
                case "GET auth/check": return Auth.check(s, r);
                case "POST auth/login": return Auth.login(s, r);
                case "POST auth/mfa": return Auth.mfa(s, r);
                case "POST auth/mfa/lost/code": return Auth.mfaLostCode(s, r);
                case "POST auth/mfa/lost/verify": return Auth.mfaLostVerify(s, r);
                case "POST auth/webauthn/begin": throw new Fail(400, "Passkeys are not available on this server.");
                case "POST auth/app-signin/redeem": return Auth.redeem(s, r);
                case "GET auth/username-available": return Auth.usernameAvailable(s, r);
                case "POST auth/challenge": return Auth.challenge(s, r);
                case "POST auth/register": return Auth.register(s, r);
                case "POST auth/recovery_email/code": return Auth.recoveryEmailCode(s, r);
                case "POST auth/recovery/start": return Auth.recoveryStart(s, r);
                case "POST auth/recovery/complete": return Auth.recoveryComplete(s, r);
                case "GET auth/logout": return Auth.logout(s, r);
                case "POST user/sessions/revoke_others": return Auth.revokeOthers(s, r);
                case "POST user/change_password": return Auth.changePassword(s, r);
                case "POST user/delete_account": return Auth.deleteAccount(s, r);
                case "POST user/keys": return Auth.publicKeys(s, r);
                case "POST user/appearance": return Auth.appearance(s, r);
                case "POST user/timezone": return Auth.timezone(s, r);
                case "POST user/send_private": return Auth.sendPrivate(s, r);
                case "GET user/calendar/calendars": return Calendars.list(s, r);
                case "POST user/calendar/calendars": return Calendars.create(s, r);
                case "POST user/calendar/calendars/update": return Calendars.update(s, r);
                case "POST user/calendar/calendars/own-color": return Calendars.ownColor(s, r);
                case "POST user/calendar/calendars/delete": return Calendars.delete(s, r);
                case "POST user/calendar/calendars/share": return Calendars.share(s, r);
                case "POST user/calendar/calendars/access": return Calendars.setAccess(s, r);
                case "POST user/calendar/calendars/unshare": return Calendars.unshare(s, r);
                case "POST user/calendar/calendars/rotate": return Calendars.rotate(s, r);
                case "POST user/calendar/calendars/accept": return Calendars.accept(s, r);
                case "GET user/calendar/holidays": return Feeds.countries();
                case "POST user/calendar/updates": return Calendars.setUpdates(s, r);
                case "GET user/calendar/events": return Calendars.events(s, r);
                case "POST user/calendar/events": return Calendars.saveEvent(s, r);
                case "POST user/calendar/events/delete": return Calendars.deleteEvent(s, r);
                case "GET user/calendar/invites": return Calendars.invites(s, r);
                case "POST user/calendar/invites/record": return Calendars.recordInvites(s, r);
                case "POST user/calendar/reminders/sync": return Calendars.syncReminders(s, r);
                case "GET user/calendar/settings": return Calendars.settings(s, r);
                case "POST user/calendar/settings": return Calendars.saveSettings(s, r);
                default: throw new Fail(404, "Not found");
            }
        }
    }

    /** /captcha/: a page whose script hands a fresh token (one use, ten minutes) to the app's galvozaCaptcha bridge. */
    private void captcha(HttpExchange ex) throws IOException {
        String t = issueCaptchaToken(store);
        send(ex, 200, "text/html; charset=utf-8", "<!doctype html><meta charset=\"utf-8\"><title>Captcha</title>\n"
            + "<p>Captcha passed.</p>\n<script>\nvar token = '" + t + "';\n"
            + "if (window.galvozaCaptcha) window.galvozaCaptcha.token(token);\n</script>\n");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
