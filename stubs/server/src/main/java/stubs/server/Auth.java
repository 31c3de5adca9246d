// Local stand-in for the app's server, written for the tests and the start: sign-up, sign-in,
// two-step codes, recovery and the account calls (auth/* and the user/ account endpoints).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import stubs.server.Store.Account;
import stubs.server.Store.Fail;
import stubs.server.Store.Session;

final class Auth {
    static final String CODE_WRONG = "The code is wrong or has expired. Request a new one.";
    static final String NOT_STARTED = "Galvoza couldn't start the recovery. Please try again.";

    private Auth() {}

    // ---- sign-in ----

    static JsonElement login(Store s, StubServer.Req r) {
        Account a = s.byEmail(r.need("email"));
        if (a == null || !passwordMatches(a, r.str("password"), r.str("password_v2"))) {
            throw new Fail(401, "Incorrect email or password.");
        }
        if (r.bool("recovery_gate") && StubServer.recoveryEmailRequired && a.recoveryEmail == null) {
            throw new Fail(400, "RECOVERY_EMAIL_REQUIRED");
        }
        if (a.totpSecret != null) {
            // The password is checked; auth/mfa (or the lost-device path) finishes the sign-in.
            s.putOnce("mfa", a.email, "1", a.id, 600);
            throw new Fail(401, "MFA:totp");
        }
        return signIn(s, r, a, r.bool("keep_signed_in"));
    }

    static JsonElement mfa(Store s, StubServer.Req r) {
        Account a = pendingTwoStep(s, r);
        if (!totpOk(a.totpSecret, r.str("code"))) throw new Fail(401, "Invalid mfa code");
        s.once.remove("mfa\n" + a.email);
        return signIn(s, r, a, r.bool("keep_signed_in"));
    }

    static JsonElement mfaLostCode(Store s, StubServer.Req r) {
        Account a = s.byEmail(r.need("email"));
        if (a == null || a.recoveryEmail == null) {
            throw new Fail(400, "This account has no recovery email. Contact hq@galvoza.me.");
        }
        String code = Store.code6();
        s.putOnce("mfa-lost", a.email, code, a.id, 600);
        mail(s, "server", a.recoveryEmail, "mfa-lost-code", code, null);
        return Store.obj("sent", true);
    }

    /** A right emailed code turns two-step sign-in off and signs in. */
    static JsonElement mfaLostVerify(Store s, StubServer.Req r) {
        Account a = pendingTwoStep(s, r);
        if (s.takeOnce("mfa-lost", a.email, r.need("code")) == null) throw new Fail(400, CODE_WRONG);
        s.once.remove("mfa\n" + a.email);
        a.totpSecret = null;
        return signIn(s, r, a, r.bool("keep_signed_in"));
    }

    private static Account pendingTwoStep(Store s, StubServer.Req r) {
        Account a = s.byEmail(r.need("email"));
        Store.Once pending = a == null ? null : s.once.get("mfa\n" + a.email);
        if (pending == null || !pending.live()) throw new Fail(401, "Sign in again");
        return a;
    }

    /** The companion app's code, bound to SHA-256 of the verifier (PKCE style, base64url). */
    static JsonElement redeem(Store s, StubServer.Req r) {
        String code = r.need("code");
        Store.Once o = s.once.get("app-signin\n" + code);
        byte[] verifier;
        try {
            verifier = Base64.getUrlDecoder().decode(r.need("verifier").replace("=", ""));
        } catch (IllegalArgumentException e) {
            verifier = new byte[0];
        }
        if (o == null || !o.live() || !o.value.equals(Pow.b64url(sha256(verifier)))) {
            throw new Fail(400, "This sign-in request is not valid any more.");
        }
        s.once.remove("app-signin\n" + code);
        Account a = s.accounts.get(o.owner);
        if (a == null) throw new Fail(400, "This sign-in request is not valid any more.");
        return signIn(s, r, a, true);
    }

    static JsonElement signIn(Store s, StubServer.Req r, Account a, boolean keep) {
        Session x = new Session();
        x.token = Store.token(32);
        x.userId = a.id;
        s.sessions.put(x.token, x);
        r.setCookies.add(r.cookieName + "=" + x.token + "; Path=/; HttpOnly" + (keep ? "; Max-Age=2592000" : ""));
        return userJson(a);
    }

    static JsonElement logout(Store s, StubServer.Req r) {
        if (r.session != null) s.sessions.remove(r.session.token);
        r.setCookies.add(r.cookieName + "=; Path=/; Max-Age=0");
        return Store.obj("signed_out", true);
    }

    static JsonObject userJson(Account a) {
        return Store.obj("id", a.id, "email", a.email, "name", a.name,
            "main_key", keyJson(a.keys), "main_key_v2", a.keysV2.isEmpty() ? null : keyJson(a.keysV2),
            "totp_active", a.totpSecret != null);
    }

    private static JsonObject keyJson(Map<String, String> keys) {
        JsonObject o = new JsonObject();
        keys.forEach(o::addProperty);
        return o;
    }

    static JsonElement check(Store s, StubServer.Req r) {
        if (r.user == null) throw new Fail(401, "Sign in again");
        Account a = r.user;
        return Store.obj("id", a.id, "email", a.email, "name", a.name, "capabilities", a.caps,
            "memberships", new JsonArray(), "timezone", a.timezone,
            "appearance", Store.obj("clock", a.clock == null ? "system" : a.clock), "totp_active", a.totpSecret != null);
    }

    // ---- sign-up ----

    static JsonElement usernameAvailable(Store s, StubServer.Req r) {
        String u = r.query.get("username");
        if (u == null || !usernameOk(u)) throw new Fail(400, "This username can't be used.");
        boolean taken = s.accounts.values().stream().anyMatch(a -> a.username.equals(u));
        return Store.obj("available", !taken);
    }

    static JsonElement challenge(Store s, StubServer.Req r) {
        s.challenges.values().removeIf(c -> !c.live());
        Integer min = r.integer("min_level");
        Pow.Challenge c = new Pow.Challenge(Math.max(0, min == null ? 0 : min));
        s.challenges.put(c.token, c);
        return Store.obj("token", c.token, "id", c.idB64, "salt", c.saltB64, "mem_kib", c.memKiB, "bits", c.bits,
            "puzzles", c.puzzles, "level", c.level, "replaces_captcha", c.replacesCaptcha, "app_attest", StubServer.appAttest);
    }

    static JsonElement register(Store s, StubServer.Req r) {
        // A captcha token this server issued, or (when the challenge says so) a solved challenge in its place.
        String captcha = r.str("captcha_token");
        boolean captchaOk = captcha != null && s.takeOnce("captcha", captcha, null) != null;
        boolean powDone = false;
        if (!captchaOk && captcha != null) {
            Pow.Challenge c = s.challenges.get(Pow.tokenOf(captcha));
            if (c != null && c.replacesCaptcha && c.live() && Pow.verify(c, captcha)) {
                s.challenges.remove(c.token);
                captchaOk = powDone = true;
            }
        }
        if (!captchaOk && StubServer.captchaRequired) throw new Fail(400, "CAPTCHA_REQUIRED");
        String pow = r.str("pow_token");
        int level = 0;
        if (!powDone && pow != null && !pow.isEmpty()) {
            Pow.Challenge c = s.challenges.get(Pow.tokenOf(pow));
            if (c != null && c.live() && Pow.verify(c, pow)) {
                s.challenges.remove(c.token);
                powDone = true;
            } else {
                Pow.Challenge known = c != null ? c : s.challenges.get(pow);
                if (known != null) level = known.level;
            }
        }
        if (!powDone && StubServer.powRequired) throw new Fail(400, "POW_STEP_UP " + (level + 1));

        String username = r.need("username");
        if (!usernameOk(username)) throw new Fail(400, "This username can't be used.");
        String domain = r.str("domain") == null ? "mail.example" : r.str("domain");
        String email = (username + "@" + domain).toLowerCase(java.util.Locale.ROOT);
        if (s.byEmail(email) != null) throw new Fail(400, "This username is taken.");
        String name = r.need("name").trim();
        Map<String, String> keys = postedKeys(r, "", true), keysV2 = postedKeys(r, "_v2", false);
        String recoveryEmail = r.str("recovery_email");
        if (recoveryEmail != null) {
            String key = r.str("recovery_ref") + "\n" + recoveryEmail.trim().toLowerCase(java.util.Locale.ROOT);
            if (s.takeOnce("recovery-email", key, r.str("recovery_email_code")) == null) throw new Fail(400, CODE_WRONG);
        } else if (StubServer.recoveryEmailRequired) {
            throw new Fail(400, "RECOVERY_EMAIL_REQUIRED " + Store.token(12));
        }
        Account a = new Account();
        a.id = s.newId("u");
        a.email = email;
        a.username = username;
        a.name = name;
        a.loginV1 = r.need("password");
        a.loginV2 = r.str("password_v2");
        a.keys = keys;
        a.keysV2 = keysV2;
        a.recoveryEmail = recoveryEmail == null ? null : recoveryEmail.trim().toLowerCase(java.util.Locale.ROOT);
        s.accounts.put(a.id, a);
        return Store.obj("id", a.id, "email", a.email);
    }

    /** The same rules as Signup.usernameProblem on the client. */
    static boolean usernameOk(String u) {
        return u.matches("[a-z0-9._-]{2,20}") && !u.startsWith(".") && !u.endsWith(".") && !u.contains("..");
    }

    /** A posted key set (key_id, dh_pub, ... with [suffix]) under the names the client's unlock reads. */
    static Map<String, String> postedKeys(StubServer.Req r, String suffix, boolean required) {
        Map<String, String> out = new java.util.LinkedHashMap<>();
        if (!required && r.str("key_id" + suffix) == null) return out;
        for (int i = 0; i < Store.POSTED.length; i++) out.put(Store.KEY_NAMES[i], r.need(Store.POSTED[i] + suffix));
        return out;
    }

    static JsonElement recoveryEmailCode(Store s, StubServer.Req r) {
        String email = r.need("email").trim().toLowerCase(java.util.Locale.ROOT);
        if (!email.contains("@")) throw new Fail(400, "Enter an email address.");
        String code = Store.code6();
        s.putOnce("recovery-email", r.str("ref") + "\n" + email, code, null, 600);
        mail(s, "server", email, "recovery-email-code", code, null);
        return Store.obj("sent", true);
    }

    // ---- recovery with the phrase ----

    static JsonElement recoveryStart(Store s, StubServer.Req r) {
        Account a = s.byEmail(r.need("email"));
        if (a == null || a.recovery.get("recovery_dh_priv") == null) throw new Fail(400, NOT_STARTED);
        String token = Store.token(24);
        s.putOnce("recovery", a.email, token, a.id, 900);
        Map<String, String> k = a.keysV2.isEmpty() ? a.keys : a.keysV2;
        JsonObject out = Store.obj("dh_pub", k.get("dh_public_key"), "mlkem_pub", k.get("mlkem_public_key"),
            "key_id", k.get("key_id"), "recovery_token", token, "signing_key", a.signingKey);
        a.recovery.forEach(out::addProperty);
        return out;
    }

    static JsonElement recoveryComplete(Store s, StubServer.Req r) {
        Account a = s.byEmail(r.need("email"));
        Store.Once o = a == null ? null : s.once.get("recovery\n" + a.email);
        if (o == null || !o.live() || !o.value.equals(r.str("recovery_token"))) {
            throw new Fail(400, "Invalid or expired recovery token");
        }
        Map<String, String> k = a.keysV2.isEmpty() ? a.keys : a.keysV2;
        if (!Objects.equals(r.str("dh_pub"), k.get("dh_public_key"))) {
            throw new Fail(400, "That recovery phrase does not match this address.");
        }
        s.once.remove("recovery\n" + a.email);
        a.loginV1 = r.need("new_password");
        a.loginV2 = r.str("password_v2");
        a.keys = postedKeys(r, "", true);
        a.keysV2 = postedKeys(r, "_v2", false);
        for (String f : new String[] {"recovery_dh_priv", "recovery_mlkem_priv", "recovery_sent_key"}) {
            if (r.str(f) != null) a.recovery.put(f, r.str(f));
        }
        if (r.body.get("signing_key") != null) a.signingKey = r.body.get("signing_key");
        // A reset password ends every session of the account.
        s.sessions.values().removeIf(x -> x.userId.equals(a.id));
        return Store.obj("recovered", true);
    }

    // ---- the signed-in account (user/...) ----

    static JsonElement changePassword(Store s, StubServer.Req r) {
        Account a = r.user;
        if (!passwordMatches(a, r.str("old_password"), r.str("old_password_v2"))) {
            throw new Fail(400, "Old password is not correct");
        }
        if (a.totpSecret != null && !totpOk(a.totpSecret, r.str("totp_code"))) throw new Fail(400, "Invalid mfa code");
        if (Objects.equals(r.str("new_password"), a.loginV1) && Objects.equals(r.str("password_v2"), a.loginV2)) {
            throw new Fail(400, "The new password is the same password as before.");
        }
        a.loginV1 = r.need("new_password");
        a.loginV2 = r.str("password_v2");
        a.keys = postedKeys(r, "", true);
        a.keysV2 = postedKeys(r, "_v2", false);
        return Store.obj("changed", true);
    }

    static JsonElement revokeOthers(Store s, StubServer.Req r) {
        int before = s.sessions.size();
        s.sessions.values().removeIf(x -> x.userId.equals(r.user.id) && !x.token.equals(r.session.token));
        return Store.obj("revoked", before - s.sessions.size());
    }

    static JsonElement deleteAccount(Store s, StubServer.Req r) {
        String id = r.user.id;
        s.accounts.remove(id);
        s.sessions.values().removeIf(x -> x.userId.equals(id));
        s.calendars.values().removeIf(c -> c.ownerId.equals(id));
        s.calendars.values().forEach(c -> c.members.remove(id));
        s.events.values().removeIf(e -> !s.calendars.containsKey(e.calendarId));
        r.setCookies.add(r.cookieName + "=; Path=/; Max-Age=0");
        return Store.obj("deleted", true);
    }

    static JsonElement publicKeys(Store s, StubServer.Req r) {
        JsonArray out = new JsonArray();
        JsonArray users = r.arr("users");
        for (JsonElement u : users) {
            Account a = u.isJsonPrimitive() ? s.byEmail(u.getAsString()) : null;
            if (a == null) continue;
            Map<String, String> k = a.keysV2.isEmpty() ? a.keys : a.keysV2;
            out.add(Store.obj("email", a.email, "mlkem_public", k.get("mlkem_public_key"), "dh_public", k.get("dh_public_key")));
        }
        return out;
    }

    static JsonElement appearance(Store s, StubServer.Req r) {
        String clock = r.need("clock");
        if (!clock.equals("12h") && !clock.equals("24h") && !clock.equals("system")) throw new Fail(400, "Unknown clock format");
        r.user.clock = clock.equals("system") ? null : clock;
        return Store.obj("clock", clock);
    }

    static JsonElement timezone(Store s, StubServer.Req r) {
        String tz = r.str("timezone");
        if (tz != null && !tz.isEmpty()) {
            try {
                ZoneId.of(tz);
            } catch (Exception e) {
                throw new Fail(400, "Unknown time zone");
            }
        }
        r.user.timezone = tz == null || tz.isEmpty() ? null : tz;
        return Store.obj("timezone", r.user.timezone);
    }

    static JsonElement sendPrivate(Store s, StubServer.Req r) {
        java.util.List<String> to = new java.util.ArrayList<>();
        if (r.body.get("to") instanceof JsonArray) {
            for (JsonElement e : r.body.getAsJsonArray("to")) {
                if (e.isJsonObject() && e.getAsJsonObject().get("email") != null) to.add(e.getAsJsonObject().get("email").getAsString());
            }
        }
        String id = mail(s, r.user.email, to, "private", null, r.body);
        return Store.obj("id", id);
    }

    static String mail(Store s, String from, Object to, String kind, String code, JsonObject body) {
        String id = s.newId("m");
        s.mails.add(Store.obj("id", id, "from", from, "to", to, "kind", kind, "code", code, "body", body == null ? null : body.deepCopy()));
        return id;
    }

    // ---- checks ----

    static boolean passwordMatches(Account a, String v1, String v2) {
        if (a.loginV2 != null && v2 != null) return same(a.loginV2, v2);
        return a.loginV1 != null && v1 != null && same(a.loginV1, v1);
    }

    private static boolean same(String x, String y) {
        return MessageDigest.isEqual(x.getBytes(StandardCharsets.UTF_8), y.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] sha256(byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RFC 6238: HMAC-SHA1, 30 s steps, 6 digits; one step of drift either way. */
    static boolean totpOk(String base32Secret, String code) {
        if (base32Secret == null || code == null) return false;
        long step = System.currentTimeMillis() / 30_000L;
        for (long d = -1; d <= 1; d++) if (totp(base32Secret, step + d).equals(code.trim())) return true;
        return false;
    }

    static String totp(String base32Secret, long counter) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(base32(base32Secret), "HmacSHA1"));
            byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(counter).array());
            int o = h[h.length - 1] & 0x0f;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format("%06d", bin % 1_000_000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RFC 4648 base32; case, spaces and padding are ignored. */
    static byte[] base32(String text) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int buffer = 0, bits = 0;
        for (char ch : text.toUpperCase(java.util.Locale.ROOT).toCharArray()) {
            int v = alphabet.indexOf(ch);
            if (v < 0) {
                if (ch == '=' || ch == ' ' || ch == '-') continue;
                throw new IllegalArgumentException("not base32: " + ch);
            }
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                out.write((buffer >> (bits - 8)) & 0xff);
                bits -= 8;
            }
        }
        return out.toByteArray();
    }
}
