// Local stand-in for the app's server (https://api.service.example/api), written for the tests and
// the start: the in-memory state it keeps and small JSON helpers.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** Everything the server remembers; callers hold the Store's monitor while they touch it. */
final class Store {
    static final SecureRandom RANDOM = new SecureRandom();
    /** The names the client's key maps use (Account.unlockKeys), in the order of the posted names below. */
    static final String[] KEY_NAMES = {"key_id", "dh_public_key", "dh_private_key_encrypted",
        "mlkem_public_key", "mlkem_private_key_encrypted", "sent_key"};
    /** The posted names of the same fields (register, recovery/complete, change_password). */
    static final String[] POSTED = {"key_id", "dh_pub", "dh_priv", "mlkem_pub", "mlkem_priv", "sent_key"};

    static final class Account {
        String id, email, username, name, loginV1, loginV2, recoveryEmail, totpSecret, timezone, clock;
        Map<String, String> keys = new LinkedHashMap<>(), keysV2 = new LinkedHashMap<>();
        Map<String, String> recovery = new LinkedHashMap<>();
        JsonElement signingKey;
        Set<String> caps = new LinkedHashSet<>(StubServer.DEFAULT_CAPABILITIES);
        JsonObject settings = new JsonObject();
        boolean updatesOffered, updatesNotify, updatesAsked;
        Map<String, JsonArray> triggers = new LinkedHashMap<>();
    }

    static final class Session {
        String token, userId;
        Set<String> csrf = new LinkedHashSet<>();
    }

    static final class Member {
        String userId, access, ownColor;
        boolean pending;
        TreeMap<Integer, String> envelopes = new TreeMap<>();
    }

    static final class Feed {
        String url, host, status = "ok", reason, fetchedAt, pendingIcs, pendingDigest, confirmedDigest;
        JsonObject holidays;
        boolean updates;
    }

    static final class Cal {
        String id, ownerId, nameEnc, colorEnc;
        int keyVersion;
        Map<String, Member> members = new LinkedHashMap<>();
        Feed feed;
    }

    static final class Invite {
        String token, emailEnc, partstat = "needs-action";
        boolean internal;
    }

    static final class Event {
        String id, calendarId, blob, uidHash, updatedAt;
        int keyVersion, sequence;
        boolean deleted;
        List<Invite> invites = new ArrayList<>();
    }

    /** One-time values (captcha tokens, codes, recovery tokens) with their expiry. */
    static final class Once {
        final String value, owner;
        final long expires;
        Once(String value, String owner, long ttlSeconds) {
            this.value = value;
            this.owner = owner;
            this.expires = System.currentTimeMillis() + ttlSeconds * 1000;
        }
        boolean live() { return System.currentTimeMillis() < expires; }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Cal> calendars = new LinkedHashMap<>();
    final Map<String, Event> events = new LinkedHashMap<>();
    /** Keyed by purpose + "\n" + key, e.g. "captcha\n<token>" or "mfa-lost\n<email>". */
    final Map<String, Once> once = new HashMap<>();
    final Map<String, Pow.Challenge> challenges = new HashMap<>();
    final JsonArray mails = new JsonArray();
    private long counter;
    private Instant lastStamp = Instant.EPOCH;

    /** Ids that sort in creation order, as FirstCalendar.hasEarlierCalendar compares them as strings. */
    String newId(String prefix) {
        return String.format("%s%010d%s", prefix, ++counter, hex(randomBytes(3)));
    }

    /** A strictly increasing update stamp, so every write gives a new updated_at. */
    String stamp() {
        Instant now = Instant.now().truncatedTo(ChronoUnit.MICROS);
        if (!now.isAfter(lastStamp)) now = lastStamp.plus(1, ChronoUnit.MICROS);
        lastStamp = now;
        return now.toString();
    }

    Account byEmail(String email) {
        if (email == null) return null;
        String e = email.trim().toLowerCase(java.util.Locale.ROOT);
        for (Account a : accounts.values()) if (a.email.equals(e)) return a;
        return null;
    }

    void putOnce(String purpose, String key, String value, String owner, long ttl) {
        once.put(purpose + "\n" + key, new Once(value, owner, ttl));
    }

    /** Removes and returns the live entry; null when missing, expired or not equal to [value]. */
    Once takeOnce(String purpose, String key, String value) {
        Once o = once.get(purpose + "\n" + key);
        if (o == null || !o.live() || (value != null && !o.value.equals(value))) return null;
        once.remove(purpose + "\n" + key);
        return o;
    }

    static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static String token(int bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(bytes));
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String code6() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    /** A failed request: the client reads data (a string) or data.message and data.reason. */
    static final class Fail extends RuntimeException {
        final int status;
        final String reason;
        Fail(int status, String message) { this(status, message, null); }
        Fail(int status, String message, String reason) {
            super(message);
            this.status = status;
            this.reason = reason;
        }
    }

    /** A JSON object from name/value pairs; nulls are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            ((Map<?, ?>) v).forEach((k, x) -> o.add(String.valueOf(k), json(x)));
            return o;
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(json(x));
            return a;
        }
        throw new IllegalArgumentException("no JSON for " + v.getClass());
    }
}
