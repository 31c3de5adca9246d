/*
 * The app's ICS engine: the GalvozaICS namespace that data/Ics.kt calls in a JavaScriptSandbox
 * isolate. The build puts the npm package ical.js (its 1.x UMD build, global ICAL: iCalendar parsing
 * and writing, RRULE expansion) ahead of this file in assets/ics.js; Ics.kt loads its browser block
 * (crypto.randomUUID and others) before both.
 *
 * Events are the app's JSON (core's EventData): start and end are wall times yyyy-MM-ddTHH:mm:ss
 * in timeZone ("" when allDay; end exclusive), recurrenceRule {freq, interval, byDay, nthWeekday,
 * count, until}, recurrenceOverrides keyed by an occurrence's start (null drops it), alarms
 * {offsetMinutes before start, channel}, attendees {email, name, partstat}, organizerEmail.
 * Every function answers JSON text: {"ok": {...}}, or {"error": "..."} when it fails, which Ics.kt
 * reports as Ics.Unreadable. Time zones are read through Intl, as the isolate's engine offers it.
 */
var GalvozaICS = (function () {
  var PRODUCT = '-//Galvoza//Calendar//EN';
  // Occurrences looked at in one series, as core's Recurrence.MAX_PERIODS.
  var LIMIT = 100000;
  // All-day events alert counting back from 09:00 local (core's Alerts).
  var ALL_DAY_MINUTES = 9 * 60;

  // Wall times, as core's Recurrence keys: computed as if in UTC.
  function pad(n, width) { return String(n).padStart(width || 2, '0'); }
  function nums(wall) {
    var m = String(wall).match(/\d+/g);
    if (!m || m.length < 3) throw new Error('not a time: ' + wall);
    return m.map(Number);
  }
  function utc(wall) { var n = nums(wall); return Date.UTC(n[0], n[1] - 1, n[2], n[3] || 0, n[4] || 0, n[5] || 0); }
  function key(ms) {
    var d = new Date(ms);
    return pad(d.getUTCFullYear(), 4) + '-' + pad(d.getUTCMonth() + 1) + '-' + pad(d.getUTCDate()) + 'T' +
      pad(d.getUTCHours()) + ':' + pad(d.getUTCMinutes()) + ':' + pad(d.getUTCSeconds());
  }
  function shift(wall, seconds) { return key(utc(wall) + seconds * 1000); }
  function seconds(from, to) { return (utc(to) - utc(from)) / 1000; }
  function wallOf(t) { return key(Date.UTC(t.year, t.month - 1, t.day, t.hour, t.minute, t.second)); }
  function timeOf(wall, isDate) {
    var n = nums(wall);
    return new ICAL.Time({year: n[0], month: n[1], day: n[2], hour: isDate ? 0 : n[3] || 0,
      minute: isDate ? 0 : n[4] || 0, second: isDate ? 0 : n[5] || 0, isDate: !!isDate});
  }
  function utcTime(ms) { return ICAL.Time.fromJSDate(new Date(ms), true); }

  // Zones: the offset of a zone at an instant, from Intl.
  var formats = {};
  function offset(zone, ms) {
    var format = formats[zone] || (formats[zone] = new Intl.DateTimeFormat('en-US', {timeZone: zone,
      hourCycle: 'h23', year: 'numeric', month: 'numeric', day: 'numeric', hour: 'numeric', minute: 'numeric', second: 'numeric'}));
    var p = {};
    format.formatToParts(new Date(ms)).forEach(function (part) { p[part.type] = Number(part.value); });
    return Date.UTC(p.year, p.month - 1, p.day, p.hour % 24, p.minute, p.second) - Math.floor(ms / 1000) * 1000;
  }
  function known(zone) {
    if (!zone) return false;
    try { offset(zone, 0); return true; } catch (e) { return false; }
  }
  function toMs(wall, zone) { var guess = utc(wall); return guess - offset(zone, guess - offset(zone, guess)); }
  function toWall(ms, zone) { return key(ms + offset(zone, ms)); }

  function clone(value) { return JSON.parse(JSON.stringify(value)); }
  function canonical(value) {
    return JSON.stringify(value, function (name, v) {
      if (!v || typeof v !== 'object' || Array.isArray(v)) return v;
      var sorted = {};
      Object.keys(v).sort().forEach(function (k) { sorted[k] = v[k]; });
      return sorted;
    });
  }
  function address(value) { return String(value).replace(/^mailto:/i, ''); }
  function newUid(uid) { var at = String(uid).lastIndexOf('@'); return crypto.randomUUID() + (at > 0 ? uid.slice(at) : ''); }

  // ---- reading ----

  // The wall time and zone of a time value: a TZID that Intl knows is kept; a UTC time, or one in
  // a VTIMEZONE of the file, moves into the device zone; a floating time is taken as the device's.
  function when(t, tzid, device) {
    if (t.isDate) return {wall: wallOf(t), zone: '', date: true};
    if (known(tzid)) return {wall: wallOf(t), zone: tzid};
    if (t.zone === ICAL.Timezone.utcTimezone || (tzid && t.zone && t.zone.tzid === tzid)) {
      return {wall: toWall(t.toUnixTime() * 1000, device), zone: device};
    }
    return {wall: wallOf(t), zone: device};
  }
  // A time value as a wall time in zone (an all-day event's "" keeps it as it is).
  function within(t, tzid, device, zone) {
    var w = when(t, tzid, device);
    return w.date || !zone || w.zone === zone ? w.wall : toWall(toMs(w.wall, w.zone), zone);
  }

  var DAYS = /^([+-]?\d+)?(MO|TU|WE|TH|FR|SA|SU)$/;
  // An RRULE as the app's rule; parts the app's rules cannot hold make the event unreadable, but a
  // BYMONTH or BYMONTHDAY that only repeats the start's month or day is accepted.
  function ruleOf(recur, start, zone, device) {
    var p = recur.parts, n = nums(start), nth = null;
    var freq = recur.freq.toLowerCase(), rule = {freq: freq, interval: recur.interval || 1};
    if (['daily', 'weekly', 'monthly', 'yearly'].indexOf(freq) < 0) throw new Error('FREQ=' + recur.freq);
    Object.keys(p).forEach(function (part) {
      var v = p[part];
      var same = part === 'BYMONTH' ? n[1] : part === 'BYMONTHDAY' ? n[2] : null;
      if (part === 'BYDAY' || part === 'WKST' || part === 'BYSETPOS' || (same !== null && v.length === 1 && Number(v[0]) === same)) return;
      throw new Error(part);
    });
    var days = (p.BYDAY || []).map(function (d) {
      var m = DAYS.exec(d);
      if (!m) throw new Error('BYDAY=' + d);
      if (m[1]) nth = Number(m[1]);
      return m[2];
    });
    if (p.BYSETPOS) {
      if (p.BYSETPOS.length !== 1 || days.length !== 1) throw new Error('BYSETPOS');
      nth = Number(p.BYSETPOS[0]);
    }
    // Every day of a daily rule's BYDAY is a weekly rule on those days.
    if (freq === 'daily' && days.length) {
      if (rule.interval !== 1) throw new Error('BYDAY');
      rule.freq = 'weekly';
    }
    if (days.length && rule.freq !== 'weekly' && (nth === null || days.length !== 1)) throw new Error('BYDAY');
    if (days.length) rule.byDay = days;
    if (nth !== null) rule.nthWeekday = nth;
    if (recur.count) rule.count = recur.count;
    var until = recur.until;
    if (until) {
      rule.until = until.isDate ? wallOf(until).slice(0, 10) + 'T23:59:59'
        : until.zone === ICAL.Timezone.utcTimezone ? toWall(until.toUnixTime() * 1000, zone || device) : wallOf(until);
    }
    return rule;
  }

  // A VEVENT or VTODO as the app's event.
  function eventOf(c, device) {
    var todo = c.name === 'vtodo';
    var startProp = c.getFirstProperty('dtstart') || (todo ? c.getFirstProperty('due') : null);
    if (!startProp) throw new Error('no DTSTART');
    var s = when(startProp.getFirstValue(), startProp.getParameter('tzid'), device);
    var e = {uid: String(c.getFirstPropertyValue('uid') || newUid('')), title: String(c.getFirstPropertyValue('summary') || '')};
    ['description', 'location', 'url'].forEach(function (name) {
      var v = c.getFirstPropertyValue(name);
      if (v) e[name] = String(v);
    });
    e.start = s.wall;
    e.allDay = !!s.date;
    e.timeZone = s.date ? '' : s.zone;
    var endProp = todo ? (startProp.name === 'due' ? null : c.getFirstProperty('due')) : c.getFirstProperty('dtend');
    var duration = c.getFirstPropertyValue('duration');
    e.end = endProp ? within(endProp.getFirstValue(), endProp.getParameter('tzid'), device, e.timeZone)
      : duration ? shift(e.start, duration.toSeconds())
      : s.date ? shift(e.start, 86400) : e.start;
    var status = String(c.getFirstPropertyValue('status') || '').toLowerCase();
    e.status = status === 'cancelled' || status === 'tentative' ? status : 'confirmed';
    if (c.getFirstPropertyValue('transp') === 'TRANSPARENT') e.availability = 'free';
    var sequence = c.getFirstPropertyValue('sequence');
    if (sequence) e.sequence = sequence;
    var rrule = c.getFirstPropertyValue('rrule');
    if (rrule) e.recurrenceRule = ruleOf(rrule, e.start, e.timeZone, device);
    c.getAllProperties('exdate').forEach(function (p) {
      p.getValues().forEach(function (t) {
        (e.recurrenceOverrides = e.recurrenceOverrides || {})[key(utc(within(t, p.getParameter('tzid'), device, e.timeZone)))] = null;
      });
    });
    var organizer = c.getFirstPropertyValue('organizer');
    if (organizer) e.organizerEmail = address(organizer);
    c.getAllProperties('attendee').forEach(function (p) {
      var a = {email: address(p.getFirstValue())};
      if (p.getParameter('cn')) a.name = p.getParameter('cn');
      a.partstat = String(p.getParameter('partstat') || 'needs-action').toLowerCase();
      (e.attendees = e.attendees || []).push(a);
    });
    c.getAllSubcomponents('valarm').forEach(function (v) {
      var trigger = v.getFirstProperty('trigger'), t = trigger.getFirstValue(), minutes;
      if (t instanceof ICAL.Duration) {
        minutes = -(t.toSeconds() + (trigger.getParameter('related') === 'END' ? seconds(e.start, e.end) : 0)) / 60;
      } else {
        minutes = (toMs(e.start, e.timeZone || device) - t.toUnixTime() * 1000) / 60000;
      }
      var alarm = {offsetMinutes: Math.round(minutes + (e.allDay ? ALL_DAY_MINUTES : 0))};
      if (v.getFirstPropertyValue('action') === 'EMAIL') alarm.channel = 'email';
      (e.alarms = e.alarms || []).push(alarm);
    });
    if (todo) {
      // An all-day task is stored by its dates, as core's EventWriter writes it.
      if (e.allDay) { e.start = e.start.slice(0, 10); e.end = e.end.slice(0, 10); }
      e.todo = {};
      var completed = c.getFirstPropertyValue('completed'), created = c.getFirstPropertyValue('created');
      if (completed) e.todo.done = completed.toJSDate().toISOString();
      if (created) e.todo.added = created.toJSDate().toISOString();
    }
    return e;
  }

  // The VCALENDARs of text as the app's events: one per UID, its RECURRENCE-ID instances folded into
  // recurrenceOverrides; what cannot be read is counted as skipped.
  function readAll(text, device) {
    var jcal = ICAL.parse(String(text));
    if (typeof jcal[0] === 'string') jcal = [jcal];
    var calendars = jcal.map(function (c) { return new ICAL.Component(c); })
      .filter(function (c) { return c.name === 'vcalendar'; });
    if (!calendars.length) throw new Error('no VCALENDAR');
    ICAL.TimezoneService.reset();
    var items = [];
    calendars.forEach(function (calendar) {
      calendar.getAllSubcomponents('vtimezone').forEach(function (z) { ICAL.TimezoneService.register(z); });
      calendar.getAllSubcomponents().forEach(function (c) {
        if (c.name === 'vevent' || c.name === 'vtodo') items.push(c);
      });
    });
    var byUid = {}, events = [], instances = [], skipped = 0;
    items.forEach(function (c) {
      try {
        if (c.getFirstProperty('recurrence-id')) { instances.push(c); return; }
        var e = eventOf(c, device), same = byUid[e.uid];
        // A UID given twice is one event: the higher SEQUENCE, or else the later one.
        if (same === undefined) { byUid[e.uid] = events.length; events.push(e); }
        else if ((e.sequence || 0) >= (events[same].sequence || 0)) events[same] = e;
      } catch (err) { skipped++; }
    });
    instances.forEach(function (c) {
      try {
        var x = eventOf(c, device), index = byUid[x.uid], master = events[index];
        if (!master || !master.recurrenceRule) {
          if (index === undefined) { byUid[x.uid] = events.length; events.push(x); }
          return;
        }
        var rid = c.getFirstProperty('recurrence-id');
        var k = key(utc(within(rid.getFirstValue(), rid.getParameter('tzid'), device, master.timeZone)));
        var o = null;
        if (x.status !== 'cancelled') {
          o = {};
          var start = x.allDay || master.allDay || x.timeZone === master.timeZone ? x.start
            : toWall(toMs(x.start, x.timeZone), master.timeZone);
          var end = shift(start, seconds(x.start, x.end));
          ['title', 'description', 'location'].forEach(function (n) { if (x[n] !== undefined && x[n] !== master[n]) o[n] = x[n]; });
          if (key(utc(start)) !== k) o.start = key(utc(start));
          if (key(utc(end)) !== shift(k, seconds(master.start, master.end))) o.end = key(utc(end));
          if (x.status !== master.status) o.status = x.status;
          if (!Object.keys(o).length) return;
        }
        (master.recurrenceOverrides = master.recurrenceOverrides || {})[k] = o;
      } catch (err) { skipped++; }
    });
    return {events: events, skipped: skipped,
      name: calendars[0].getFirstPropertyValue('x-wr-calname') || calendars[0].getFirstPropertyValue('name') || null};
  }

  // ---- recurrence ----

  function recurOf(rule, e, until) {
    var days = rule.byDay || [], nth = rule.nthWeekday;
    var data = {freq: String(rule.freq).toUpperCase(), interval: Math.max(1, rule.interval || 1)};
    if (rule.count) data.count = rule.count;
    if (rule.until) data.until = until(rule.until);
    // As core's Recurrence: weekly rules take every day given, monthly and yearly ones the first
    // with nthWeekday (yearly in the start's month), and a daily rule none.
    if (days.length && rule.freq === 'weekly') data.byday = days;
    else if (days.length && nth && rule.freq !== 'daily') {
      data.byday = [nth + days[0]];
      if (rule.freq !== 'monthly') data.bymonth = [nums(e.start)[1]];
    }
    return ICAL.Recur.fromData(data);
  }
  // Calls visit with the start of each occurrence in order, until it returns true.
  function each(e, visit) {
    var start = key(utc(e.start));
    if (!e.recurrenceRule) { visit(start); return; }
    var it = recurOf(e.recurrenceRule, e, function (w) { return timeOf(w); }).iterator(timeOf(start));
    for (var i = 0, t; i < LIMIT && (t = it.next()); i++) if (visit(wallOf(t))) return;
  }
  // The occurrence named by at: a key, or an agenda item's id "eventId|key".
  function occurrence(at) { at = String(at); return key(utc(at.slice(at.lastIndexOf('|') + 1))); }
  // e's series ended before the occurrence k, and how many occurrences it keeps; null when none.
  function cut(e, k) {
    if (!e.recurrenceRule) return null;
    var before = 0, last = null;
    each(e, function (s) { if (s >= k) return true; before++; last = s; return false; });
    if (!before) return null;
    var r = clone(e);
    if (r.recurrenceRule.count) r.recurrenceRule.count = before; else r.recurrenceRule.until = last;
    var kept = {}, overrides = r.recurrenceOverrides || {};
    Object.keys(overrides).forEach(function (s) { if (s < k) kept[s] = overrides[s]; });
    if (Object.keys(kept).length) r.recurrenceOverrides = kept; else delete r.recurrenceOverrides;
    return {event: r, before: before};
  }

  // ---- writing ----

  function add(c, name, value) { return c.addPropertyWithValue(name, value); }
  function time(c, name, wall, e) {
    var zone = e.allDay ? '' : e.timeZone;
    if (e.allDay) return add(c, name, timeOf(wall, true));
    if (zone === 'UTC') return add(c, name, utcTime(utc(wall)));
    var p = add(c, name, timeOf(wall));
    if (zone) p.setParameter('tzid', zone);
    return p;
  }
  // The VEVENT (VTODO for a task) of e, or of its occurrence k changed by o. A message (method)
  // lists people as attendees and carries no alarms; name is the organizer's display name.
  function component(e, method, people, name, k, o) {
    var c = new ICAL.Component(e.todo ? 'vtodo' : 'vevent');
    var start = k ? (o.start || k) : e.start;
    var end = k ? (o.end || shift(k, seconds(e.start, e.end))) : e.end;
    add(c, 'uid', e.uid);
    add(c, 'dtstamp', utcTime(Date.now()));
    if (k) time(c, 'recurrence-id', k, e);
    time(c, 'dtstart', start, e);
    time(c, e.todo ? 'due' : 'dtend', end, e);
    if (e.sequence != null || method) add(c, 'sequence', (e.sequence || 0) + (method === 'CANCEL' ? 1 : 0));
    ['title', 'description', 'location'].forEach(function (n) {
      var v = o && o[n] != null ? o[n] : e[n];
      if (v != null && v !== '') add(c, n === 'title' ? 'summary' : n, String(v));
    });
    if (e.url) add(c, 'url', e.url);
    var status = method === 'CANCEL' ? 'cancelled' : (o && o.status) || e.status;
    if (e.todo) status = e.todo.done ? 'completed' : status === 'cancelled' ? status : 'needs-action';
    if (status) add(c, 'status', status.toUpperCase());
    if (e.availability === 'free') add(c, 'transp', 'TRANSPARENT');
    if (!k && e.recurrenceRule) {
      add(c, 'rrule', recurOf(e.recurrenceRule, e, function (w) {
        return e.allDay ? timeOf(w, true) : known(e.timeZone) ? utcTime(toMs(w, e.timeZone)) : timeOf(w);
      }));
      var overrides = e.recurrenceOverrides || {};
      Object.keys(overrides).forEach(function (s) { if (overrides[s] === null) time(c, 'exdate', s, e); });
    }
    if (e.organizerEmail) {
      var org = add(c, 'organizer', 'mailto:' + e.organizerEmail);
      if (name && method !== 'REPLY') org.setParameter('cn', name);
    }
    (people || e.attendees || []).forEach(function (a) {
      var p = add(c, 'attendee', 'mailto:' + a.email), partstat = String(a.partstat || 'needs-action').toUpperCase();
      if (a.name) p.setParameter('cn', a.name);
      p.setParameter('partstat', partstat);
      if (method === 'REQUEST' && partstat === 'NEEDS-ACTION') p.setParameter('rsvp', 'TRUE');
    });
    if (e.todo && e.todo.done) add(c, 'completed', utcTime(Date.parse(e.todo.done)));
    if (e.todo && e.todo.added) add(c, 'created', utcTime(Date.parse(e.todo.added)));
    if (!method) (e.alarms || []).forEach(function (a) {
      var v = new ICAL.Component('valarm'), email = a.channel === 'email';
      var minutes = (a.offsetMinutes || 0) - (e.allDay ? ALL_DAY_MINUTES : 0);
      add(v, 'action', email ? 'EMAIL' : 'DISPLAY');
      add(v, 'trigger', ICAL.Duration.fromSeconds(-minutes * 60));
      add(v, 'description', e.title || '');
      if (email) add(v, 'summary', e.title || '');
      c.addSubcomponent(v);
    });
    return c;
  }
  // A VCALENDAR text of events; a message has a METHOD.
  function calendar(product, events, method, people, name) {
    var cal = new ICAL.Component('vcalendar');
    add(cal, 'version', '2.0');
    add(cal, 'prodid', product);
    if (method) add(cal, 'method', method);
    events.forEach(function (e) {
      cal.addSubcomponent(component(e, method, people, name));
      var overrides = e.recurrenceOverrides || {};
      Object.keys(overrides).forEach(function (k) {
        if (overrides[k]) cal.addSubcomponent(component(e, method, people, name, k, overrides[k]));
      });
    });
    return cal.toString() + '\r\n';
  }

  // ---- mails ----

  function html(text) {
    return String(text).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
  }
  function span(e) {
    var repeats = e.recurrenceRule ? ', repeats ' + e.recurrenceRule.freq : '';
    if (e.allDay) {
      var first = String(e.start).slice(0, 10), last = key(Math.max(utc(e.start), utc(e.end) - 1000)).slice(0, 10);
      return (first === last ? first : first + ' – ' + last) + repeats;
    }
    var s = key(utc(e.start)).replace('T', ' ').slice(0, 16), f = key(utc(e.end)).replace('T', ' ').slice(0, 16);
    return s + ' – ' + (f.slice(0, 10) === s.slice(0, 10) ? f.slice(11) : f) + (e.timeZone ? ' (' + e.timeZone + ')' : '') + repeats;
  }
  // A GuestMail (core/GuestMail.kt); a recipient with keys also gets the event itself as copy,
  // without the attendees' invite tokens.
  function mail(to, method, subject, e, lines, ics, keyed) {
    var text = [e.title || '(No title)', span(e)].concat(lines).filter(Boolean), copy;
    if (keyed) {
      copy = clone(e);
      (copy.attendees || []).forEach(function (a) { delete a.token; });
    }
    return {to: to, subject: subject, method: method, ics: ics, copy: copy, text: text.join('\n'),
      body: text.map(function (l) {
        return /^https:\/\//.test(l) ? '<p><a href="' + html(l) + '">' + html(l) + '</a></p>' : '<p>' + html(l) + '</p>';
      }).join('')};
  }
  function attendee(e, email) {
    return (e.attendees || []).filter(function (a) { return String(a.email).toLowerCase() === String(email).toLowerCase(); })[0];
  }
  function lower(list) { return list.map(function (s) { return String(s).toLowerCase(); }); }

  function answer(fn) {
    return function () {
      try {
        return JSON.stringify({ok: fn.apply(null, arguments)});
      } catch (e) {
        return JSON.stringify({error: String(e && e.message || e)});
      }
    };
  }

  return {
    // An .ics file's events, how many were skipped, its name and the span of its events.
    readFile: answer(function (text, device) {
      var file = readAll(text, device), first = null, last = null;
      file.events.forEach(function (e) {
        var start = key(utc(e.start)), length = seconds(start, key(utc(e.end))), end = shift(start, length);
        if (e.recurrenceRule && (e.recurrenceRule.count || e.recurrenceRule.until)) {
          each(e, function (s) { end = shift(s, length); return false; });
        }
        if (e.allDay && length > 0) end = shift(end, -1);
        if (first === null || start < first) first = start;
        if (last === null || end > last) last = end;
      });
      if (first !== null) file.range = {first: first, last: last};
      return file;
    }),

    // An .ics text of the events (a JSON array text).
    write: answer(function (eventsText, product) {
      return {ics: calendar(product, JSON.parse(eventsText))};
    }),

    // What a feed's text changes in its stored events [{id, calendarId, data}]: events to store
    // (with the id of the stored one they replace) and ids to remove, matched by UID.
    planUrl: answer(function (text, device, storedText) {
      var file = readAll(text, device), stored = {}, store = [], remove = [], seen = {};
      JSON.parse(storedText).forEach(function (s) {
        var uid = s.data && s.data.uid;
        if (uid && !stored[uid]) stored[uid] = s; else remove.push(s.id);
      });
      file.events.forEach(function (e) {
        var s = stored[e.uid];
        seen[e.uid] = true;
        if (!s) store.push({event: e});
        else if (canonical(s.data) !== canonical(e)) store.push({id: s.id, event: e});
      });
      Object.keys(stored).forEach(function (uid) { if (!seen[uid]) remove.push(stored[uid].id); });
      return {name: file.name, store: store, remove: remove};
    }),

    // The next time each alarm of the events [{id, data, calendarId}] fires after now, and the ids
    // of the events read. Completed tasks have none unless includeCompleted.
    triggers: answer(function (eventsText, now, device, includeCompleted) {
      var triggers = [], read = [];
      JSON.parse(eventsText).forEach(function (item) {
        var e = item.data;
        try { utc(e.start); } catch (err) { return; }
        read.push(item.id);
        if (e.todo && e.todo.done && !includeCompleted) return;
        var pending = (e.alarms || []).slice(), overrides = e.recurrenceOverrides || {};
        var zone = !e.allDay && known(e.timeZone) ? e.timeZone : device;
        if (!pending.length) return;
        each(e, function (k) {
          var o = overrides[k];
          if (o === null) return false;
          var start = o && o.start || k;
          var base = e.allDay ? toMs(start.slice(0, 10) + 'T09:00:00', device) : toMs(start, zone);
          pending = pending.filter(function (a) {
            var at = base - (a.offsetMinutes || 0) * 60000;
            if (at <= now) return true;
            var t = {eventId: item.id, calendarId: item.calendarId || '', fireAtIso: new Date(at).toISOString()};
            if (a.channel === 'email') t.channel = 'email';
            triggers.push(t);
            return false;
          });
          return !pending.length;
        });
      });
      return {triggers: triggers, read: read};
    }),

    // A series split at the occurrence at: the original ends before it, and a new event with
    // changed applied (null removes a field) begins there. Nothing when no occurrence is before it.
    split: answer(function (eventText, at, changedText) {
      var e = JSON.parse(eventText), k = occurrence(at), part = cut(e, k);
      if (!part) return {};
      var f = clone(e), changed = JSON.parse(changedText);
      Object.keys(changed).forEach(function (n) { if (changed[n] === null) delete f[n]; else f[n] = changed[n]; });
      if (changed.start === undefined) { f.start = k; f.end = shift(k, seconds(e.start, e.end)); }
      f.uid = newUid(e.uid);
      delete f.sequence;
      if (f.recurrenceRule && f.recurrenceRule.count && e.recurrenceRule.count === f.recurrenceRule.count) {
        f.recurrenceRule.count = Math.max(1, f.recurrenceRule.count - part.before);
      }
      // Later changed occurrences move with the new start.
      var move = seconds(k, key(utc(f.start))), overrides = e.recurrenceOverrides || {}, moved = {};
      delete f.recurrenceOverrides;
      Object.keys(overrides).forEach(function (s) {
        if (s < k) return;
        var o = overrides[s] && clone(overrides[s]);
        if (o && o.start) o.start = shift(o.start, move);
        if (o && o.end) o.end = shift(o.end, move);
        moved[shift(s, move)] = o;
      });
      if (f.recurrenceRule && Object.keys(moved).length) f.recurrenceOverrides = moved;
      return {original: part.event, following: f};
    }),

    // The event ending before the occurrence until; nothing when no occurrence is before it.
    endBefore: answer(function (eventText, until) {
      var part = cut(JSON.parse(eventText), occurrence(until));
      return part ? {event: part.event} : {};
    }),

    // REQUEST mails to guests (a JSON list text) of the event stored as eventId; those in keyed
    // (a JSON list text of addresses with keys) also get the event itself. The link takes a
    // guest's invite token to the app's site.
    invites: answer(function (eventText, eventId, keyedText, guestsText, site, name) {
      var e = JSON.parse(eventText), keyed = lower(JSON.parse(keyedText)), ics = calendar(PRODUCT, [e], 'REQUEST', null, name);
      return {mails: JSON.parse(guestsText).map(function (to) {
        var a = attendee(e, to), link = a && a.token ? site + '/invite/' + encodeURIComponent(eventId) + '/' + encodeURIComponent(a.token) : null;
        return mail(to, 'REQUEST', 'Invitation: ' + (e.title || '(No title)'), e,
          ['Invited by ' + name, e.location, link], ics, keyed.indexOf(String(to).toLowerCase()) >= 0);
      })};
    }),

    // CANCEL mails to guests (a JSON list text) of the event; keyed as for invites.
    cancels: answer(function (eventText, keyedText, guestsText, name) {
      var e = JSON.parse(eventText), keyed = lower(JSON.parse(keyedText));
      return {mails: JSON.parse(guestsText).map(function (to) {
        var a = attendee(e, to) || {email: to};
        return mail(to, 'CANCEL', 'Cancelled: ' + (e.title || '(No title)'), e, ['Cancelled by ' + name],
          calendar(PRODUCT, [e], 'CANCEL', [a], name), keyed.indexOf(String(to).toLowerCase()) >= 0);
      })};
    }),

    // The REPLY of sender (shown as name) with partstat to the event's organizer, and the event as
    // answered: the sender's attendee status set and the given alarms (a JSON list text) on it.
    reply: answer(function (eventText, sender, partstat, encrypted, name, alarmsText) {
      var e = JSON.parse(eventText);
      if (!e.organizerEmail) throw new Error('no organizer');
      var answered = clone(e), me = attendee(answered, sender);
      if (!me) (answered.attendees = answered.attendees || []).push(me = {email: sender});
      if (name && name !== sender) me.name = me.name || name;
      me.partstat = String(partstat).toLowerCase();
      answered.alarms = JSON.parse(alarmsText);
      var word = me.partstat.charAt(0).toUpperCase() + me.partstat.slice(1);
      return {event: answered, mail: mail(e.organizerEmail, 'REPLY', word + ': ' + (e.title || '(No title)'), answered,
        [(name || sender) + ': ' + word], calendar(PRODUCT, [answered], 'REPLY', [me], name), encrypted)};
    })
  };
})();
