// Local stand-in for the app's server, written for the tests and the start: calendars, members
// and keys, events, invitations, reminders and settings (user/calendar/...). Blobs stay opaque.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import stubs.server.Store.Account;
import stubs.server.Store.Cal;
import stubs.server.Store.Event;
import stubs.server.Store.Fail;
import stubs.server.Store.Invite;
import stubs.server.Store.Member;

final class Calendars {
    static final List<String> ACCESS = List.of("read", "write", "manage", "freebusy");

    private Calendars() {}

    // ---- calendars ----

    static JsonElement list(Store s, StubServer.Req r) {
        JsonArray own = new JsonArray(), invites = new JsonArray();
        for (Cal c : s.calendars.values()) {
            Member m = c.members.get(r.user.id);
            if (m != null) (m.pending ? invites : own).add(wire(s, c, r.user));
        }
        return Store.obj("calendars", own, "invitations", invites,
            "entitlements", Store.obj("can_share_calendars", r.user.caps.contains("calendar_share_levels"),
                "max_calendars", StubServer.maxCalendars),
            "updates", updates(r.user));
    }

    static JsonElement create(Store s, StubServer.Req r) {
        long owned = s.calendars.values().stream().filter(c -> c.ownerId.equals(r.user.id) && c.feed == null).count();
        if (owned >= StubServer.maxCalendars) throw new Fail(400, "You have reached the limit of " + StubServer.maxCalendars + " calendars.");
        return Store.obj("calendar", wire(s, newCal(s, r), r.user));
    }

    /** A calendar owned by the caller, from name_encrypted, color_encrypted, wrapped_key and key_version. */
    static Cal newCal(Store s, StubServer.Req r) {
        Cal c = new Cal();
        c.id = s.newId("c");
        c.ownerId = r.user.id;
        c.nameEnc = r.need("name_encrypted");
        c.colorEnc = r.need("color_encrypted");
        Integer v = r.integer("key_version");
        c.keyVersion = v == null ? 1 : v;
        Member m = new Member();
        m.userId = r.user.id;
        m.envelopes.put(c.keyVersion, r.need("wrapped_key"));
        c.members.put(m.userId, m);
        s.calendars.put(c.id, c);
        return c;
    }

    static JsonObject wire(Store s, Cal c, Account u) {
        Member m = c.members.get(u.id);
        boolean own = c.ownerId.equals(u.id);
        JsonArray all = new JsonArray();
        m.envelopes.forEach((v, e) -> all.add(Store.obj("key_version", v, "wrapped_key", e)));
        JsonArray members = new JsonArray();
        for (Member x : c.members.values()) {
            Account xa = s.accounts.get(x.userId);
            members.add(Store.obj("user_id", x.userId, "email", xa == null ? "" : xa.email,
                "owner", x.userId.equals(c.ownerId), "access", x.access, "pending", x.pending));
        }
        Account owner = s.accounts.get(c.ownerId);
        return Store.obj("id", c.id, "name_encrypted", c.nameEnc, "color_encrypted", c.colorEnc,
            "wrapped_key", m.envelopes.getOrDefault(c.keyVersion, ""), "key_version", c.keyVersion,
            "wrapped_keys_all", all, "owner", own,
            "read_only", !own && ("read".equals(m.access) || "freebusy".equals(m.access)),
            "member_count", c.members.size(), "scope", "personal", "owner_email", owner == null ? null : owner.email,
            "from_url", Feeds.json(c.feed), "access", own ? null : m.access, "members", members,
            "own_color_encrypted", m.ownColor);
    }

    /** The caller's calendar; a pending share counts only when [pendingToo]. */
    static Cal cal(Store s, StubServer.Req r, String id, boolean pendingToo) {
        Cal c = s.calendars.get(id);
        Member m = c == null ? null : c.members.get(r.user.id);
        if (m == null || (m.pending && !pendingToo)) throw new Fail(404, "Calendar not found");
        return c;
    }

    static void manage(Cal c, Account u) {
        String a = c.members.get(u.id).access;
        if (!c.ownerId.equals(u.id) && !"manage".equals(a)) throw new Fail(403, "You can't change this calendar.");
    }

    static void write(Cal c, Account u) {
        String a = c.members.get(u.id).access;
        boolean ok = c.ownerId.equals(u.id) || (c.feed == null && ("write".equals(a) || "manage".equals(a)));
        if (!ok) throw new Fail(403, "You can't change this calendar.");
    }

    static JsonElement update(Store s, StubServer.Req r) {
        Cal c = cal(s, r, r.need("id"), false);
        manage(c, r.user);
        c.nameEnc = r.need("name_encrypted");
        return Store.obj("calendar", wire(s, c, r.user));
    }

    static JsonElement ownColor(Store s, StubServer.Req r) {
        Cal c = cal(s, r, r.need("id"), false);
        c.members.get(r.user.id).ownColor = r.need("color_encrypted");
        return Store.obj("calendar", wire(s, c, r.user));
    }

    /** The owner deletes the calendar; anyone else only leaves it. */
    static JsonElement delete(Store s, StubServer.Req r) {
        Cal c = cal(s, r, r.need("id"), true);
        if (c.ownerId.equals(r.user.id)) {
            s.calendars.remove(c.id);
            s.events.values().removeIf(e -> e.calendarId.equals(c.id));
        } else {
            c.members.remove(r.user.id);
        }
        return Store.obj("deleted", true);
    }

    static JsonElement share(Store s, StubServer.Req r) {
        Cal c = cal(s, r, r.need("id"), false);
        manage(c, r.user);
        Account to = s.byEmail(r.need("member_email"));
        if (to == null) throw new Fail(404, "No account uses this address.");
        if (to.id.equals(c.ownerId)) throw new Fail(400, "The owner already has this calendar.");
        if (!Integer.valueOf(c.keyVersion).equals(r.integer("key_version"))) {
            throw new Fail(409, "The calendar key changed. Reload and try again.", "stale_key");
        }
        String access = access(r);
        Member m = c.members.computeIfAbsent(to.id, id -> {
            Member x = new Member();
            x.userId = id;
            x.pending = true;
            return x;
        });
        m.access = access;
        m.envelopes.put(c.keyVersion, r.need("envelope"));
        if (r.body.get("older_envelopes") instanceof JsonArray) {
            for (JsonElement e : r.arr("older_envelopes")) {
                JsonObject o = e.getAsJsonObject();
                m.envelopes.put(o.get("key_version").getAsInt(), o.get("envelope").getAsString());
            }
        }
        return Store.obj("calendar", wire(s, c, r.user));
    }

    static String access(StubServer.Req r) {
        String a = r.need("access");
        if (!ACCESS.contains(a)) throw new Fail(400, "Unknown access level");
        return a;
    }

    static JsonElement setAccess(Store s, StubServer.Req r) {
        Cal c = cal(s, r, r.need("id"), false);
        manage(c, r.user);
        Member m = c.members.get(r.need("member_user_id"));
        if (m == null || m.userId.equals(c.ownerId)) throw new Fail(404, "No such member");
        m.access = access(r);
        return Store.obj("calendar", wire(s, c, r.user));
    }

    /** A member removes someone (with manage rights) or leaves (or declines) by naming themselves. */
    static JsonElement unshare(Store s, StubServer.Req r) {
        Cal c = cal(s, r, r.need("id"), true);
        String who = r.need("member_user_id");
        if (who.equals(c.ownerId)) throw new Fail(400, "The owner can't leave the calendar.");
        if (!who.equals(r.user.id)) manage(c, r.user);
        if (c.members.remove(who) == null) throw new Fail(404, "No such member");
        return Store.obj("removed", who);
    }

    /**
     * A new key version wrapped for the members listed; members left out lose the calendar,
     * except free/busy members, who get no key.
     */
    static JsonElement rotate(Store s, StubServer.Req r) {
        Cal c = cal(s, r, r.need("id"), false);
        manage(c, r.user);
        Integer v = r.integer("key_version");
        if (v == null || v != c.keyVersion + 1) throw new Fail(409, "The calendar key changed. Reload and try again.", "stale_key");
        Map<String, String> wrapped = new HashMap<>();
        for (JsonElement e : r.arr("wrapped_keys")) {
            JsonObject o = e.getAsJsonObject();
            String id = o.get("member_user_id").getAsString();
            if (!c.members.containsKey(id)) throw new Fail(400, "Not a member: " + id);
            wrapped.put(id, o.get("envelope").getAsString());
        }
        if (!wrapped.containsKey(c.ownerId)) throw new Fail(400, "The owner's key is missing.");
        c.members.values().removeIf(m -> !wrapped.containsKey(m.userId) && !"freebusy".equals(m.access));
        wrapped.forEach((id, env) -> c.members.get(id).envelopes.put(v, env));
        c.keyVersion = v;
        return Store.obj("calendar", wire(s, c, r.user));
    }

    static JsonElement accept(Store s, StubServer.Req r) {
        Cal c = cal(s, r, r.need("id"), true);
        c.members.get(r.user.id).pending = false;
        return Store.obj("calendar", wire(s, c, r.user));
    }

    static JsonObject updates(Account a) {
        return Store.obj("offered", a.updatesOffered, "notify", a.updatesNotify, "asked", a.updatesAsked);
    }

    /** An empty body reads the state; notify sets it. */
    static JsonElement setUpdates(Store s, StubServer.Req r) {
        if (r.body.has("notify")) {
            r.user.updatesNotify = r.bool("notify");
            r.user.updatesAsked = true;
        }
        return updates(r.user);
    }

    // ---- events ----

    static JsonObject wireEvent(Event e) {
        return Store.obj("id", e.id, "calendar_id", e.calendarId, "blob", e.blob, "key_version", e.keyVersion,
            "deleted", e.deleted, "updated_at", e.updatedAt, "uid_hash", e.uidHash);
    }

    static JsonElement events(Store s, StubServer.Req r) {
        String id = r.query.get("calendar_id");
        Cal c = cal(s, r, id == null ? "" : id, false);
        JsonArray out = new JsonArray();
        for (Event e : s.events.values()) if (e.calendarId.equals(c.id)) out.add(wireEvent(e));
        return Store.obj("events", out);
    }

    static JsonElement saveEvent(Store s, StubServer.Req r) {
        Cal c = cal(s, r, r.need("calendar_id"), false);
        write(c, r.user);
        String blob = r.need("blob");
        try {
            Base64.getDecoder().decode(blob);
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "The event data is not Base64.");
        }
        Event e;
        if (r.str("id") != null) {
            e = s.events.get(r.str("id"));
            if (e == null) throw new Fail(404, "Event not found");
            if (!e.calendarId.equals(c.id)) write(cal(s, r, e.calendarId, false), r.user);
            stale(e, r);
        } else {
            e = new Event();
            e.id = s.newId("e");
            s.events.put(e.id, e);
        }
        e.calendarId = c.id;
        e.blob = blob;
        Integer v = r.integer("key_version");
        e.keyVersion = v == null ? c.keyVersion : v;
        e.uidHash = r.str("uid_hash");
        e.deleted = false;
        e.updatedAt = s.stamp();
        return Store.obj("event", wireEvent(e));
    }

    /** expected_updated_at, when sent, must be the stored updated_at. */
    static void stale(Event e, StubServer.Req r) {
        String expected = r.str("expected_updated_at");
        if (expected != null && !expected.equals(e.updatedAt)) {
            throw new Fail(409, "This event was changed elsewhere. Reload and try again.", "conflict");
        }
    }

    static JsonElement deleteEvent(Store s, StubServer.Req r) {
        Event e = s.events.get(r.need("id"));
        if (e == null) throw new Fail(404, "Event not found");
        write(cal(s, r, e.calendarId, false), r.user);
        stale(e, r);
        e.deleted = true;
        e.blob = "";
        e.invites.clear();
        e.updatedAt = s.stamp();
        return Store.obj("event", wireEvent(e));
    }

    // ---- invitations ----

    static Event event(Store s, StubServer.Req r, String id) {
        Event e = id == null ? null : s.events.get(id);
        if (e == null || e.deleted) throw new Fail(404, "Event not found");
        cal(s, r, e.calendarId, false);
        return e;
    }

    /** Replaces the guest list; guests already answered keep their answer (matched by invite token). */
    static JsonElement recordInvites(Store s, StubServer.Req r) {
        Event e = event(s, r, r.need("event_id"));
        write(s.calendars.get(e.calendarId), r.user);
        Map<String, String> answered = new HashMap<>();
        for (Invite i : e.invites) answered.put(i.token, i.partstat);
        List<Invite> list = r.bool("full_list") ? new java.util.ArrayList<>() : e.invites;
        for (JsonElement x : r.arr("invitations")) {
            JsonObject o = x.getAsJsonObject();
            Invite i = new Invite();
            i.token = o.get("invite_token").getAsString();
            i.emailEnc = o.get("attendee_email_encrypted").getAsString();
            i.internal = o.has("is_internal") && o.get("is_internal").getAsBoolean();
            i.partstat = answered.getOrDefault(i.token, "needs-action");
            list.removeIf(old -> old.token.equals(i.token));
            list.add(i);
        }
        e.invites = list;
        Integer seq = r.integer("sequence");
        if (seq != null) e.sequence = seq;
        return Store.obj("recorded", list.size());
    }

    static JsonElement invites(Store s, StubServer.Req r) {
        Event e = event(s, r, r.query.get("event_id"));
        JsonArray out = new JsonArray();
        for (Invite i : e.invites) out.add(Store.obj("attendee_email_encrypted", i.emailEnc, "partstat", i.partstat));
        return Store.obj("invitations", out);
    }

    // ---- reminders and settings ----

    /** Triggers replace the stored ones of every event named in triggers or events. */
    static JsonElement syncReminders(Store s, StubServer.Req r) {
        JsonArray triggers = r.arr("triggers"), events = r.arr("events");
        Set<String> ids = new HashSet<>();
        for (JsonElement e : events) ids.add(e.getAsJsonObject().get("event_id").getAsString());
        for (JsonElement t : triggers) ids.add(t.getAsJsonObject().get("event_id").getAsString());
        ids.forEach(r.user.triggers::remove);
        for (JsonElement t : triggers) {
            String id = t.getAsJsonObject().get("event_id").getAsString();
            r.user.triggers.computeIfAbsent(id, k -> new JsonArray()).add(t.deepCopy());
        }
        return Store.obj("stored", triggers.size());
    }

    static JsonElement settings(Store s, StubServer.Req r) {
        JsonObject st = r.user.settings.deepCopy();
        if (!st.has("calendar_order")) st.add("calendar_order", new JsonArray());
        if (!st.has("local_only_reminders")) st.addProperty("local_only_reminders", false);
        return Store.obj("settings", st);
    }

    static JsonElement saveSettings(Store s, StubServer.Req r) {
        for (String k : new String[] {"sealed_settings", "calendar_order", "local_only_reminders"}) {
            if (r.body.has(k)) r.user.settings.add(k, r.body.get(k).deepCopy());
        }
        return settings(s, r);
    }
}
