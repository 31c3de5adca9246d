// Local stand-in for the app's server, written for the tests and the start: calendars fed from a
// link (fetched here with java.net.http), holiday calendars and the updates calendar.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import javax.net.ssl.SSLException;
import stubs.server.Store.Cal;
import stubs.server.Store.Fail;
import stubs.server.Store.Feed;

final class Feeds {
    static final int MAX_BYTES = 5 * 1024 * 1024;
    static final int MAX_REDIRECTS = 5;

    private Feeds() {}

    /** POST user/calendar/url-calendars: one of url, holidays {country, language, kind} or updates true. */
    static JsonElement add(StubServer server, StubServer.Req r) {
        Feed f = new Feed();
        synchronized (server.store) {
            server.authenticate(r);
            if (r.str("url") != null) {
                f.url = r.str("url").trim();
                f.host = URI.create(f.url.replace(" ", "%20")).getHost();
                if (f.host == null) f.host = f.url;
            } else if (r.body.get("holidays") instanceof JsonObject) {
                f.holidays = r.body.getAsJsonObject("holidays").deepCopy();
                f.host = "holidays";
            } else if (r.bool("updates")) {
                f.updates = true;
                f.host = "updates";
            } else {
                throw new Fail(400, "Give a link to add.");
            }
        }
        String[] got = fetch(f);
        synchronized (server.store) {
            server.authenticate(r);
            Cal c = Calendars.newCal(server.store, r);
            c.feed = f;
            apply(f, got);
            if (f.updates) r.user.updatesOffered = true;
            return Store.obj("calendar", Calendars.wire(server.store, c, r.user));
        }
    }

    /** POST user/calendar/url-calendars/{id}/refresh. */
    static JsonElement refresh(StubServer server, StubServer.Req r, String id) {
        Feed f = owned(server, r, id);
        String[] got = fetch(f);
        synchronized (server.store) {
            Cal c = Calendars.cal(server.store, r, id, false);
            apply(f, got);
            return Store.obj("calendar", Calendars.wire(server.store, c, r.user));
        }
    }

    static Feed owned(StubServer server, StubServer.Req r, String id) {
        synchronized (server.store) {
            server.authenticate(r);
            Cal c = Calendars.cal(server.store, r, id, false);
            if (c.feed == null) throw new Fail(400, "This calendar is not fed from a link.");
            if (!c.ownerId.equals(r.user.id)) throw new Fail(403, "You can't change this calendar.");
            return c.feed;
        }
    }

    /** GET .../pending: the fetched text the client has not confirmed yet. */
    static JsonElement pending(Store s, StubServer.Req r, String id) {
        Feed f = Calendars.cal(s, r, id, false).feed;
        if (f == null) throw new Fail(400, "This calendar is not fed from a link.");
        if (f.pendingIcs == null) return Store.obj("pending", false);
        return Store.obj("pending", true, "ics", f.pendingIcs, "digest", f.pendingDigest);
    }

    /** DELETE .../pending?digest=: the client applied that text. */
    static JsonElement confirm(Store s, StubServer.Req r, String id) {
        Feed f = Calendars.cal(s, r, id, false).feed;
        if (f == null) throw new Fail(400, "This calendar is not fed from a link.");
        String digest = r.query.get("digest");
        if (f.pendingIcs == null || !f.pendingDigest.equals(digest)) {
            throw new Fail(409, "The link changed since it was read.", "stale");
        }
        f.confirmedDigest = digest;
        f.pendingIcs = null;
        f.pendingDigest = null;
        return Store.obj("pending", false);
    }

    static JsonObject json(Feed f) {
        if (f == null) return null;
        return Store.obj("host", f.host, "url", f.url, "status", f.status, "reason", f.reason,
            "pending", f.pendingIcs != null, "fetched_at", f.fetchedAt, "holidays", f.holidays,
            "updates", f.updates ? Boolean.TRUE : null);
    }

    /** A new text becomes pending unless it is the one the client confirmed last. */
    static void apply(Feed f, String[] got) {
        f.fetchedAt = Instant.now().toString();
        if (got[0] != null) {
            f.status = "failing";
            f.reason = got[0];
            return;
        }
        f.status = "ok";
        f.reason = null;
        String digest = Store.hex(Auth.sha256(got[1].getBytes(StandardCharsets.UTF_8)));
        boolean known = digest.equals(f.confirmedDigest);
        f.pendingIcs = known ? null : got[1];
        f.pendingDigest = known ? null : digest;
    }

    /** {reason, null} on failure (the reason codes the client words), {null, text} on success. */
    static String[] fetch(Feed f) {
        if (f.holidays != null) return new String[] {null, holidayIcs(f.holidays)};
        if (f.updates) return new String[] {null, updatesIcs()};
        URI uri;
        try {
            uri = URI.create(f.url.replaceFirst("^webcal://", "https://").replace(" ", "%20"));
        } catch (IllegalArgumentException e) {
            return new String[] {"refused-address", null};
        }
        HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER)
            .connectTimeout(Duration.ofSeconds(10)).build();
        for (int hop = 0; hop <= MAX_REDIRECTS; hop++) {
            if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme()) || uri.getHost() == null) {
                return new String[] {"refused-address", null};
            }
            // Only this machine is read: a link there without a port (the app allows https on its
            // default port only) reads the feeds this stand-in serves at /feeds/.
            if (!uri.getHost().equals("127.0.0.1") && !uri.getHost().equals("localhost")) return new String[] {"refused-address", null};
            if (uri.getPort() == -1) uri = URI.create(StubServer.feedUrl("")).resolve(uri.getRawPath());
            HttpResponse<InputStream> res;
            try {
                res = client.send(HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(15))
                    .header("Accept", "text/calendar, */*").GET().build(), HttpResponse.BodyHandlers.ofInputStream());
            } catch (HttpTimeoutException e) {
                return new String[] {"timeout", null};
            } catch (SSLException e) {
                return new String[] {"certificate", null};
            } catch (java.net.UnknownHostException e) {
                return new String[] {"not-found", null};
            } catch (IOException e) {
                return new String[] {"unreachable", null};
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return new String[] {"timeout", null};
            }
            int code = res.statusCode();
            try (InputStream in = res.body()) {
                if (code >= 300 && code < 400 && res.headers().firstValue("Location").isPresent()) {
                    uri = uri.resolve(res.headers().firstValue("Location").get());
                    continue;
                }
                if (code == 401 || code == 403) return new String[] {"denied", null};
                if (code == 404 || code == 410) return new String[] {"not-found", null};
                if (code < 200 || code >= 300) return new String[] {"status", null};
                byte[] body = in.readNBytes(MAX_BYTES + 1);
                if (body.length > MAX_BYTES) return new String[] {"too-large", null};
                String text = new String(body, StandardCharsets.UTF_8);
                if (!text.contains("BEGIN:VCALENDAR")) return new String[] {"not-calendar", null};
                return new String[] {null, text};
            } catch (IOException e) {
                return new String[] {"unreachable", null};
            }
        }
        return new String[] {"redirects", null};
    }

    /** GET user/calendar/holidays: the countries the JDK has locales for, with their languages. */
    static JsonElement countries() {
        Map<String, TreeSet<String>> byCountry = new TreeMap<>();
        for (Locale l : Locale.getAvailableLocales()) {
            if (l.getCountry().length() == 2 && !l.getLanguage().isEmpty() && l.getScript().isEmpty() && l.getVariant().isEmpty()) {
                byCountry.computeIfAbsent(l.getCountry(), k -> new TreeSet<>()).add(l.getLanguage());
            }
        }
        JsonArray out = new JsonArray();
        byCountry.forEach((country, langs) -> {
            String own = country.toLowerCase(Locale.ROOT);
            String first = langs.contains(own) ? own : langs.contains("en") ? "en" : langs.first();
            out.add(Store.obj("code", country, "default_language", first, "languages", langs));
        });
        return Store.obj("countries", out);
    }

    /**
     * The stand-in knows no holiday rules per country: its holiday feed holds New Year's Day of
     * this year and the next, named for the country in the chosen language.
     */
    static String holidayIcs(JsonObject h) {
        String country = h.has("country") ? h.get("country").getAsString() : "";
        String language = h.has("language") ? h.get("language").getAsString() : "en";
        String place = new Locale("", country).getDisplayCountry(new Locale(language));
        StringBuilder ics = head(place);
        int year = LocalDate.now().getYear();
        for (int y = year; y <= year + 1; y++) {
            event(ics, "holiday-" + country + "-" + y + "0101", LocalDate.of(y, 1, 1), "New Year's Day");
        }
        return ics.append("END:VCALENDAR\r\n").toString();
    }

    /** The updates feed: what was added with StubServer.addUpdate. */
    static String updatesIcs() {
        StringBuilder ics = head(null);
        synchronized (StubServer.UPDATES) {
            int n = 0;
            for (Map.Entry<LocalDate, String> u : StubServer.UPDATES) event(ics, "update-" + (n++), u.getKey(), u.getValue());
        }
        return ics.append("END:VCALENDAR\r\n").toString();
    }

    private static StringBuilder head(String name) {
        StringBuilder ics = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//stubs.server//EN\r\n");
        if (name != null) ics.append("X-WR-CALNAME:").append(name).append("\r\n");
        return ics;
    }

    private static void event(StringBuilder ics, String uid, LocalDate day, String summary) {
        String d = day.format(DateTimeFormatter.BASIC_ISO_DATE);
        ics.append("BEGIN:VEVENT\r\nUID:").append(uid).append("@stubs.server\r\nDTSTAMP:").append(d)
            .append("T000000Z\r\nDTSTART;VALUE=DATE:").append(d).append("\r\nDTEND;VALUE=DATE:")
            .append(day.plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)).append("\r\nSUMMARY:")
            .append(summary.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n"))
            .append("\r\nEND:VEVENT\r\n");
    }
}
