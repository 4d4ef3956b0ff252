/*
 * Answers the demo server's API paths from one JSON data object plus the state the app has posted
 * since start. handle resolves the caller from device_token, routes ACS-prefixed paths to acs and
 * .gif paths to a beacon, and checks signatures. It then tries an exact-path switch, then a chain
 * of regular expressions for id, file and media paths, and answers 404 when nothing matches.
 * Device records created by registration/firstRun link to accounts through their "account" email.
 * The arrays taken from data are changed in place, so posted prayers, gifts and accounts show up
 * in later answers. handle is synchronized, so the calls it makes don't interleave.
 */
package com.melvavik.demo.server;

import com.melvavik.demo.server.Server.Req;
import com.melvavik.demo.server.Server.Resp;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

/** The endpoints: answers come from the data file and from what the app posted since start. */
final class Backend {
    /**
     * Exact paths whose requests must carry a signature and t that pass signed; handle also
     * requires this of POSTs under give/ other than give/init.
     */
    static final Set<String> SIGNED = new HashSet<>(Arrays.asList("auth/login", "auth/reset", "registration/index",
            "registration/validateFields", "registration/memberDetails", "registration/updateMemberDetails",
            "registration/initPushSettings", "registration/setPushSetting", "church/ideas", "partner"));
    /** Parameters that are never item filters. */
    static final Set<String> RESERVED = new HashSet<>(Arrays.asList("device_token", "offset", "count", "limit", "page",
            "perpage", "campuses_id", "campus_id", "signature", "t", "CID", "platform", "app_type", "resolution", "datetime",
            "tag_id", "author_id", "year", "version", "id", "section_id", "xml"));
    /**
     * Base64 body, decoded and returned as image/gif for every path ending in .gif.
     */
    static final String GIF = "R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==";

    /**
     * list() adds any missing array to this object, so every handler reads and writes the same
     * arrays from one call to the next.
     */
    final JSONObject data;
    /**
     * Taken from "secret_key" and mixed into the SHA-1 checked by signed.
     */
    final String secret;
    /**
     * Device token to device record; the record starts as the firstRun parameters and later holds
     * "account" (the logged-in email), "push" and the reminder_<section> times.
     */
    final Map<String, JSONObject> devices = new HashMap<>();
    /**
     * Prayer or praise id, as a string, to its comment list; seeded from prayer_comments and
     * filled lazily by comments().
     */
    final Map<String, JSONArray> comments = new HashMap<>();
    /**
     * Token made by partner/token/{id} to account email, read by login/token/{token}; the shown
     * code never removes entries.
     */
    final Map<String, String> partnerTokens = new HashMap<>();
    /**
     * Generated bible sqlite bytes by version id, so Media.bible runs once per id.
     */
    final Map<String, byte[]> bibles = new HashMap<>();
    /**
     * accounts, prayers, praises and noteComments are arrays inside data through list(); stored is
     * separate and only collects what store() records.
     */
    final JSONArray accounts, prayers, praises, gifts, noteComments, stored = new JSONArray();
    /**
     * The "give" section of data; the constructor reads it with getJSONObject, which throws when
     * it is missing.
     */
    final JSONObject give;
    /**
     * One counter for new account, prayer, praise, comment, gift and external user ids;
     * incrementAndGet makes the first one 100001.
     */
    final AtomicInteger ids = new AtomicInteger(100000);

    /**
     * Needs "secret_key" and "give" in data; the other arrays are created empty when absent.
     */
    Backend(JSONObject data) {
        this.data = data;
        secret = data.getString("secret_key");
        accounts = list("accounts");
        prayers = list("prayer_requests");
        praises = list("praise_reports");
        noteComments = list("sermon_note_comments");
        give = data.getJSONObject("give");
        // When give has no "gifts" array, the new array is not stored in give, so recorded gifts
        // live only in this field.
        gifts = give.optJSONArray("gifts") != null ? give.getJSONArray("gifts") : new JSONArray();
        JSONObject c = data.optJSONObject("prayer_comments");
        // Each key of prayer_comments maps to the very array in data, so new comments land in data
        // as well.
        if (c != null) for (String k : c.keySet()) comments.put(k, c.getJSONArray(k));
    }

    /**
     * Stores an empty array under the key on first use, so puts on the returned array show up in
     * data; a key holding a non-array makes getJSONArray throw.
     */
    JSONArray list(String key) {
        if (!data.has(key)) data.put(key, new JSONArray());
        return data.getJSONArray(key);
    }

    /**
     * The caller is resolved before routing: device from device_token, account from the device's
     * "account". user is the account email, or "device:" plus the token, which gives the literal
     * "device:null" when no token is sent.
     */
    synchronized Resp handle(Req r) throws Exception {
        String p = r.path, tok = r.p.get("device_token");
        JSONObject dev = tok == null ? null : devices.get(tok);
        JSONObject acc = dev == null ? null : account(dev.optString("account", null));
        String user = acc != null ? acc.getString("email") : "device:" + tok;
        Matcher m;
        // ACS paths skip the device lookup results and the signature check; the prefix is 30
        // characters, so "api_accessacs_mobile/v2/90112/account" reaches acs as "account".
        if (p.startsWith("api_accessacs_mobile/v2/90112/")) return acs(r, p.substring(30));
        // Any path ending in .gif counts as a beacon: host, path and query are recorded and the
        // fixed bytes are returned whether or not a device is known.
        if (p.endsWith(".gif")) {
            store("beacon", new JSONObject().put("host", r.host).put("path", p).put("query", new JSONObject(r.p)));
            return Resp.of(200, "image/gif", Base64.getDecoder().decode(GIF));
        }
        // && binds tighter than ||, so a signature is needed for every method on a SIGNED path,
        // but under give/ only for POSTs other than give/init; a GET of give/billing is not
        // checked, while a POST of give/pay is.
        if ((SIGNED.contains(p) || p.startsWith("give/") && !p.equals("give/init") && r.method.equals("POST")) && !signed(r, tok)) {
            return Resp.json(403, err("Invalid signature"));
        }
        // Exact paths are tried first; a path that no case names falls through to the pattern
        // chain below the switch.
        switch (p) {
            // configuration and registration
            case "app/settings": return Resp.json(data.getJSONObject("settings"));
            // The token is a UUID without dashes; the request parameters become the device record,
            // with token and registration time added.
            case "registration/firstRun": {
                String token = UUID.randomUUID().toString().replace("-", "");
                JSONObject d = new JSONObject(r.p).put("token", token).put("registered", now());
                devices.put(token, d);
                return Resp.json(new JSONObject().put("device_token", token));
            }
            case "registration/services": return Resp.json(data.getJSONObject("services"));
            case "church/campuses": return Resp.json(data.getJSONArray("campuses"));
            // initPushSettings starts from an empty object, while setPushSetting merges into the
            // device's saved push settings. Only parameters whose names start with "push" are
            // kept. Without a known device the settings are recorded through store.
            case "registration/initPushSettings":
            case "registration/setPushSetting": {
                JSONObject push = dev != null && p.endsWith("Setting") ? dev.optJSONObject("push", new JSONObject()) : new JSONObject();
                for (Map.Entry<String, String> e : r.p.entrySet()) if (e.getKey().startsWith("push")) push.put(e.getKey(), e.getValue());
                if (dev != null) dev.put("push", push);
                else store("push", push);
                return Resp.json(ok());
            }
            // An unknown device gets 404; a known one gets its saved push object, or an empty one.
            case "registration/pushSettings": return dev == null ? Resp.json(404, err("Unknown device")) : Resp.json(dev.optJSONObject("push", new JSONObject())); // what a push sender reads
            // The username may be an email or a username (see account). An unknown device is
            // reported with status 200 and an error body. On success the device stores the account
            // email, which every later call resolves.
            case "auth/login": {
                JSONObject a = account(r.p.get("username"));
                if (dev == null) return Resp.json(err("Unknown device"));
                if (a == null || !a.getString("password").equals(r.p.get("password"))) return Resp.json(err("Wrong login or password"));
                dev.put("account", a.getString("email"));
                return Resp.json(ok());
            }
            // Dropping "account" turns the device back into a guest; an unknown device still gets
            // success.
            case "auth/logout": {
                if (dev != null) dev.remove("account");
                return Resp.json(ok());
            }
            // Only a password_reset record is stored; the account's password stays as it is.
            case "auth/reset": {
                JSONObject a = account(r.p.get("username"));
                if (a == null) return Resp.json(err("No account with this e-mail"));
                store("password_reset", new JSONObject().put("email", a.getString("email")));
                return Resp.json(ok());
            }
            case "registration/fields": return Resp.json(data.getJSONObject("registration_fields"));
            // step picks step1, step2 or step3, and a missing step validates all of them. The
            // logged-in account is passed as self, so its own email is not reported as taken and a
            // blank password is allowed.
            case "registration/validateFields": {
                JSONObject errors = validate(fieldsOf(r.p.get("step")), r.p, acc);
                return Resp.json(errors.isEmpty() ? ok() : err(null).put("errors", errors));
            }
            // index registers a new account and updateMemberDetails edits the logged-in one; both
            // write the same fields and log the device in.
            case "registration/index":
            case "registration/updateMemberDetails": {
                boolean update = p.endsWith("updateMemberDetails");
                // Read as dev == null || (update && acc == null): registering needs only a known
                // device, updating also needs a logged-in account.
                if (dev == null || update && acc == null) return Resp.json(401, err("Please log in"));
                List<JSONObject> fields = fieldsOf(null);
                JSONObject errors = validate(fields, r.p, update ? acc : null);
                if (!errors.isEmpty()) return Resp.json(err(null).put("errors", errors));
                JSONObject a = update ? acc : new JSONObject();
                for (JSONObject f : fields) {
                    String v = r.p.get(f.getString("name"));
                    // Only submitted fields are written; on update an empty password keeps the old
                    // one, and select answers are stored through value() as the option's own id
                    // type.
                    if (v != null && !(update && v.isEmpty() && "password".equals(f.getString("type")))) a.put(f.getString("name"), value(f, v));
                }
                // Only new accounts get an id and join data's accounts; in both cases the device
                // then logs in with the account's email.
                if (!update) accounts.put(a.put("id", ids.incrementAndGet()));
                dev.put("account", a.getString("email"));
                return Resp.json(ok());
            }
            // The four base keys are always present (optString gives "" when absent); other
            // registration fields are added when the account has them, except password-type
            // fields.
            case "registration/memberDetails": {
                if (acc == null) return Resp.json(401, err("Please log in"));
                JSONObject member = new JSONObject();
                for (String k : new String[]{"first_name", "last_name", "email", "phone"}) member.put(k, acc.optString(k));
                for (JSONObject f : fieldsOf(null)) {
                    if (!f.getString("type").equals("password") && acc.has(f.getString("name"))) member.put(f.getString("name"), acc.get(f.getString("name")));
                }
                return Resp.json(new JSONObject().put("member", member));
            }
            // news, tweets, blogs, church pages
            case "news": return Resp.json(slice(filter(list("news"), r), r));
            case "twitter/account":
            // Both paths return the whole tweet_accounts list.
            case "twitter/feeds": return Resp.json(list("tweet_accounts"));
            case "twitter":
            // screen_name wins; otherwise the feed id is looked up, and an unknown feed gives "",
            // which matches tweets that have no screen_name. Results come 20 per page with a
            // 1-based page.
            case "twitter/feed": {
                String name = r.p.get("screen_name");
                if (name == null) name = byId(list("tweet_accounts"), "id", r.p.get("feed")).optString("screen_name");
                final String n = name;
                return Resp.json(paged(where(list("tweets"), t -> t.optString("screen_name").equals(n)), num(r, "page", 1), 20));
            }
            // Blogs are paged but not filtered by parameters.
            case "blogs": return Resp.json(slice(list("blogs"), r));
            case "church/blogs": return Resp.json(list("about_pages"));
            case "church/ContactUs": return Resp.json(data.getJSONObject("contact"));
            case "church/services": return Resp.json(data.getJSONObject("church_services"));
            case "church/getSharingText": return Resp.json(new JSONObject().put("text", data.getString("sharing_text")));
            // With staff_id only that member's contacts are returned; an unknown id makes
            // optJSONArray give null, and org.json's put with a null value leaves the key out.
            case "church/staff": {
                if (r.p.containsKey("staff_id")) {
                    return Resp.json(new JSONObject().put("contacts", byId(list("staff"), "id", r.p.get("staff_id")).optJSONArray("contacts")));
                }
                JSONArray out = new JSONArray();
                for (JSONObject d : each(list("staff"))) out.put(new JSONObject().put("id", d.get("id")).put("name", d.get("name")));
                return Resp.json(out);
            }
            // Every staff member's contacts are flattened into one list, paged by page and perpage
            // (default 20).
            case "church/contacts": {
                JSONArray all = new JSONArray();
                for (JSONObject d : each(list("staff"))) for (JSONObject c : each(d.getJSONArray("contacts"))) all.put(c);
                return Resp.json(paged(all, num(r, "page", 1), num(r, "perpage", 20)));
            }
            // A blank or missing text is refused; name and email default to the account's values,
            // or "" for guests.
            case "church/ideas": {
                if (r.p.get("text") == null || r.p.get("text").trim().isEmpty()) return Resp.json(err("Please write your idea"));
                store("idea", new JSONObject().put("type", r.p.get("type")).put("text", r.p.get("text")).put("user", user)
                        .put("name", r.p.getOrDefault("name", acc == null ? "" : acc.optString("first_name")))
                        .put("email", r.p.getOrDefault("email", acc == null ? "" : acc.optString("email"))));
                return Resp.json(ok());
            }
            // events
            case "events": {
                JSONArray out = new JSONArray();
                for (JSONObject e : each(slice(sorted(list("events"), "startdate"), r))) out.put(new JSONObject().put("event", e));
                return Resp.json(out);
            }
            // sermons
            case "sermons/sermons": {
                String tag = r.p.get("tag_id");
                return Resp.json(slice(where(filter(campus(list("sermons"), r), r), s -> tag == null || has(s.optJSONArray("tags"), tag)), r));
            }
            // Keeps the speakers with at least one sermon in the campus-filtered list.
            case "sermons/authors": {
                JSONArray sermons = campus(list("sermons"), r);
                return Resp.json(where(list("speakers"), a -> !where(sermons, s -> s.optString("author_id").equals(a.optString("id"))).isEmpty()));
            }
            // Only author_id is matched; with no author_id, optString never equals null, so the
            // result is empty.
            case "sermons/search": return Resp.json(slice(where(list("sermons"), s -> s.optString("author_id").equals(r.p.get("author_id"))), r));
            // Page and total are derived from offset and count: 60 tags with offset 50 and count
            // 25 give page 50/25+1 = 3 and total_pages (60+24)/25 = 3.
            case "sermons/tagsPager": {
                JSONArray tags = list("sermon_tags");
                int count = Math.max(1, num(r, "count", 25));
                return Resp.json(new JSONObject().put("page", num(r, "offset", 0) / count + 1).put("total_results", tags.length())
                        .put("total_pages", (tags.length() + count - 1) / count).put("results", slice(tags, r)));
            }
            // Each series is copied before total_sermons is added, as a string, so data is left
            // unchanged; the count covers every sermon, whatever the campus.
            case "sermons/sections": {
                JSONArray out = new JSONArray();
                for (JSONObject s : each(filter(campus(list("series"), r), r))) {
                    out.put(new JSONObject(s.toString()).put("total_sermons", String.valueOf(where(list("sermons"), x -> x.optString("series_id").equals(s.optString("id"))).length())));
                }
                return Resp.json(out);
            }
            // year() takes the first four-digit run in a sermon's date; sermons without one add
            // "". The years are sorted descending as strings.
            case "sermons/getYears": {
                List<String> years = new ArrayList<>();
                for (JSONObject s : each(list("sermons"))) if (!years.contains(year(s))) years.add(year(s));
                years.sort(Comparator.reverseOrder());
                return Resp.json(new JSONArray(years));
            }
            // Summaries of each note (id, title, author, date), 10 per page.
            case "sermon/note": {
                JSONArray out = new JSONArray();
                for (JSONObject n : each(list("sermon_notes"))) {
                    out.put(new JSONObject().put("id", n.get("id")).put("title", n.get("title")).put("author", n.get("author")).put("date", n.get("date")));
                }
                return Resp.json(paged(out, num(r, "page", 1), 10));
            }
            // The comment keeps the caller's user, so only that user sees, edits or deletes it
            // through sermon/note/{id} and sermon/comment/{id}.
            case "sermon/comment": {
                if (r.p.get("body") == null || r.p.get("thesis_id") == null) return Resp.json(err("body and thesis_id are required"));
                JSONObject c = new JSONObject().put("id", String.valueOf(ids.incrementAndGet())).put("body", r.p.get("body"))
                        .put("thesis_id", r.p.get("thesis_id")).put("user", user);
                noteComments.put(c);
                return Resp.json(ok().put("id", c.get("id")));
            }
            // prayers and praise reports
            case "prayer-request": {
                if (blank(r.p.get("text"))) return Resp.json(err("Please write your request"));
                JSONObject q = new JSONObject().put("id", ids.incrementAndGet()).put("text", r.p.get("text"))
                        .put("author", author(acc, r.p.get("anonymous"))).put("date", rfc822(new Date())).put("urgent", flag(r.p.get("urgent")))
                        .put("private", flag(r.p.get("private"))).put("anonymous", flag(r.p.get("anonymous"))).put("owner", user)
                        .put("followers", new JSONArray());
                prayers.put(q);
                return Resp.json(prayer(q, user));
            }
            // Here offset is a 1-based page number, not an item offset: offset=2 with count=10
            // gives items 10 to 19. Private requests are left out, and urgent and team narrow the
            // list only when they are "true".
            case "prayer-request/wall": {
                int page = Math.max(1, num(r, "offset", 1)), count = Math.max(1, num(r, "count", 10));
                String date = r.p.get("date");
                boolean urgent = "true".equalsIgnoreCase(r.p.get("urgent")), team = "true".equalsIgnoreCase(r.p.get("team"));
                // sorted() orders by parsed date, oldest first, so the reverse below puts the
                // newest first.
                List<JSONObject> wall = objects(sorted(where(prayers, q -> !q.optBoolean("private") && (!urgent || q.optBoolean("urgent"))
                        && (!team || q.optBoolean("team")) && (date == null || sameDay(q.optString("date"), date))), "date"));
                Collections.reverse(wall); // newest first
                return Resp.json(prayers(page(new JSONArray(wall), (page - 1) * count, count), user));
            }
            // Requests the caller owns, including private ones.
            case "prayer-request/member": return Resp.json(prayers(where(prayers, q -> q.optString("owner").equals(user)), user));
            // Requests whose followers include the caller.
            case "prayer-request/member/follow": return Resp.json(prayers(where(prayers, q -> has(q.optJSONArray("followers"), user)), user));
            // text falls back to answer and answer falls back to text. The date uses "MMM d, yyyy"
            // rather than the RFC 822 form the prayers use.
            case "praise-report": {
                String text = r.p.getOrDefault("text", r.p.get("answer"));
                if (blank(text)) return Resp.json(err("Please write your report"));
                JSONObject q = new JSONObject().put("id", ids.incrementAndGet()).put("text", text)
                        .put("answer", r.p.getOrDefault("answer", text)).put("date", new SimpleDateFormat("MMM d, yyyy", Locale.US).format(new Date()))
                        .put("private", flag(r.p.get("private"))).put("anonymous", flag(r.p.get("anonymous")))
                        .put("author", author(acc, r.p.get("anonymous"))).put("owner", user);
                praises.put(q);
                return Resp.json(praise(q));
            }
            // Public reports plus the caller's own private ones; with none, the answer is the text
            // [] rather than an object with results.
            case "praise-report/wall": {
                JSONArray out = new JSONArray();
                for (JSONObject q : each(where(praises, q -> !q.optBoolean("private") || q.optString("owner").equals(user)))) out.put(praise(q));
                return out.isEmpty() ? Resp.json("[]") : Resp.json(new JSONObject().put("results", out));
            }
            case "praise-report/member": {
                JSONArray out = new JSONArray();
                for (JSONObject q : each(where(praises, q -> q.optString("owner").equals(user)))) out.put(praise(q));
                return Resp.json(out);
            }
            // give
            case "give/authorization": return login(acc) != null ? login(acc) : Resp.json(new JSONObject().put("method", giveAuth(acc).optString("method", "none")));
            // Succeeds only when the sent method equals the stored method, that method is not
            // "none", and the credential matches; with no protection set, every attempt fails.
            case "give/login": {
                if (login(acc) != null) return login(acc);
                JSONObject ga = giveAuth(acc);
                String kind = r.p.getOrDefault("method", "");
                boolean good = !kind.equals("none") && kind.equals(ga.optString("method")) && ga.optString("credential").equals(r.p.get("credential"));
                return Resp.json(good ? ok() : err("Wrong " + kind));
            }
            // Once a method is set, old_credential must match it. The new method must be none,
            // password or pin, and none stores an empty credential.
            case "give/setAuthorization": {
                if (login(acc) != null) return login(acc);
                JSONObject ga = giveAuth(acc);
                String method = ga.optString("method", "none");
                if (!method.equals("none") && !ga.optString("credential").equals(r.p.getOrDefault("old_credential", ""))) {
                    return Resp.json(403, err("The current " + method + " is wrong"));
                }
                String nm = r.p.getOrDefault("method", "none");
                if (!Arrays.asList("none", "password", "pin").contains(nm)) return Resp.json(400, err("Unknown method"));
                if (!nm.equals("none") && blank(r.p.get("credential"))) return Resp.json(400, err("Enter the new " + nm));
                ga.put("method", nm).put("credential", nm.equals("none") ? "" : r.p.get("credential"));
                return Resp.json(ok());
            }
            // Clears the protection without asking for the credential and records a give_reset
            // entry.
            case "give/resetAuthorization": {
                if (login(acc) != null) return login(acc);
                giveAuth(acc).put("method", "none").put("credential", "");
                store("give_reset", new JSONObject().put("email", acc.getString("email")));
                return Resp.json(ok().put("message", "Your giving protection was removed. A note was sent to " + acc.getString("email") + "."));
            }
            case "give/detailsFields": return Resp.json(give.getJSONArray("details_fields"));
            // No self is passed, so a field named email that matches any existing account is
            // reported as already registered.
            case "give/validateDetails": {
                JSONObject errors = validate(objects(give.getJSONArray("details_fields")), r.p, null);
                return Resp.json(errors.isEmpty() ? ok() : err(null).put("errors", errors));
            }
            case "give/cardFields": return Resp.json(give.getJSONArray("card_fields"));
            case "give/checkFields": return Resp.json(give.getJSONArray("check_fields"));
            case "give/billing": return login(acc) != null ? login(acc) : Resp.json(billing(acc));
            // fields[name] parameters are checked against check_fields when the method is "check"
            // and against card_fields otherwise. They are then saved under check or card, and
            // default_method keeps the method as sent, lower-cased.
            case "give/updateBilling": {
                if (login(acc) != null) return login(acc);
                String method = r.p.getOrDefault("method", "card").toLowerCase(Locale.US);
                JSONObject fields = new JSONObject(prefixed(r, "fields"));
                List<String> errors = missing(method, fields, null);
                if (!errors.isEmpty()) return Resp.json(err(String.join(", ", errors)));
                billing(acc).put(method.equals("check") ? "check" : "card", fields).put("default_method", method);
                return Resp.json(ok());
            }
            // With the save flag on, the fields of the last payment made through give/pay become
            // the saved billing for that payment's method.
            case "give/saveBilling": {
                if (login(acc) != null) return login(acc);
                JSONObject last = acc.optJSONObject("last_payment");
                if (flag(r.p.get("save")) && last != null) {
                    billing(acc).put(last.getString("method"), last.getJSONObject("fields")).put("default_method", last.getString("method"));
                }
                return Resp.json(ok());
            }
            // A campus_id above 0 keeps designations without a campus_id or with that one; 0 or
            // absent keeps all.
            case "give/designations": {
                int campus = num(r, "campus_id", 0);
                return Resp.json(where(give.getJSONArray("designations"), d -> campus <= 0 || !d.has("campus_id") || d.getInt("campus_id") == campus));
            }
            case "give/pay": return pay(r, acc);
            // Gifts without designations count toward the first designation marked general, or "0"
            // when there is none. With general id 3, 60 undesignated and 40 to designation 7 give
            // 3 at 60 (60%) and 7 at 40 (40%).
            case "give/statistics/offering": {
                if (login(acc) != null) return login(acc);
                double total = 0;
                Map<String, Double> by = new HashMap<>();
                JSONArray general = where(give.getJSONArray("designations"), d -> d.optBoolean("general")); // undesignated gifts go there
                String fund = general.isEmpty() ? "0" : general.getJSONObject(0).get("id").toString();
                for (JSONObject g : each(myGifts(acc, "OFFERING"))) {
                    total += g.getDouble("amount");
                    JSONObject ds = g.optJSONObject("designations");
                    if (ds == null || ds.isEmpty()) by.merge(fund, g.getDouble("amount"), Double::sum);
                    else for (String k : ds.keySet()) by.merge(k, ds.getDouble(k), Double::sum);
                }
                JSONArray out = new JSONArray();
                for (Map.Entry<String, Double> e : by.entrySet()) {
                    JSONObject d = byId(give.getJSONArray("designations"), "id", e.getKey());
                    // Designation keys must be numeric for parseInt; the "0" fund has no entry, so
                    // byId gives an empty object and the title falls back to "General fund".
                    out.put(new JSONObject().put("id", Integer.parseInt(e.getKey())).put("title", d.optString("title", "General fund"))
                            .put("amount", e.getValue()).put("percentage", total == 0 ? 0 : 100 * e.getValue() / total));
                }
                return Resp.json(new JSONObject().put("amount", total).put("designations", out));
            }
            // Gift dates are yyyy-MM-dd, which orders correctly as plain strings; noon is appended
            // so rfc822 has a time to print.
            case "give/statistics/offeringDetailed": {
                if (login(acc) != null) return login(acc);
                JSONArray out = new JSONArray();
                for (JSONObject g : each(sorted(myGifts(acc, "OFFERING"), "date"))) {
                    Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(g.getString("date") + " 12:00");
                    out.put(new JSONObject().put("date", rfc822(d)).put("amount", g.get("amount")));
                }
                return Resp.json(out);
            }
            // Builds year, then month, then total; the month goes through parseInt, so "03"
            // becomes the key "3", and amounts in the same month add up.
            case "give/statistics/tithe": {
                if (login(acc) != null) return login(acc);
                JSONObject out = new JSONObject();
                for (JSONObject g : each(myGifts(acc, "TITHE"))) {
                    String[] ymd = g.getString("date").split("-");
                    if (!out.has(ymd[0])) out.put(ymd[0], new JSONObject());
                    JSONObject y = out.getJSONObject(ymd[0]);
                    String month = String.valueOf(Integer.parseInt(ymd[1]));
                    y.put(month, y.optDouble(month, 0) + g.getDouble("amount"));
                }
                return Resp.json(out);
            }
            // Without saved settings, receipts are reported as enabled and sent to the account
            // email.
            case "give/receiptSettings": {
                if (login(acc) != null) return login(acc);
                JSONObject s = acc.optJSONObject("receipt");
                return Resp.json(s != null ? s : new JSONObject().put("enabled", true).put("email", acc.getString("email")));
            }
            // enabled goes through flag, so leaving it out disables receipts; email defaults to
            // the account's.
            case "give/setReceiptSettings": {
                if (login(acc) != null) return login(acc);
                acc.put("receipt", new JSONObject().put("enabled", flag(r.p.get("enabled"))).put("email", r.p.getOrDefault("email", acc.getString("email"))));
                return Resp.json(ok());
            }
            case "give/init": return giveInit(r, dev);
            // devotionals, reading plan, reminders
            case "devotional": {
                JSONArray all = list("devotionals");
                int count = Math.max(1, num(r, "count", 10)), offset = num(r, "offset", 0);
                if (offset < 0) return Resp.json(400, err("offset must not be negative"));
                return Resp.json(new JSONObject().put("page", offset / count + 1).put("total_pages", (all.length() + count - 1) / count)
                        .put("total_results", all.length()).put("results", page(all, offset, count)));
            }
            // day defaults to today; its first ten characters are compared as strings with each
            // post's yyyy-MM-dd date, and when no post is on or before that day, all posts are
            // returned.
            case "reading_plan/posts": {
                String day = r.p.getOrDefault("datetime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                String d = day.length() >= 10 ? day.substring(0, 10) : day;
                JSONArray posts = where(list("reading_plan"), x -> x.getString("date").compareTo(d) <= 0);
                if (posts.isEmpty()) posts = list("reading_plan");
                return Resp.json(new JSONObject().put("results", new JSONArray().put(new JSONObject().put("posts", posts))));
            }
            // The requested time is saved on the device under reminder_<section> before the
            // lookup, even when no reminder exists; the first reminder for the section is
            // returned.
            case "reminders": {
                int section = num(r, "section_id", 0);
                if (dev != null) dev.put("reminder_" + section, r.p.getOrDefault("time", ""));
                JSONArray found = where(list("reminders"), x -> x.getInt("section_id") == section);
                return found.isEmpty() ? Resp.json(404, err("No reminder for this section")) : Resp.json(found.get(0));
            }
            // live, media, music
            case "live/channels": return Resp.json(channels(r));
            // Picks the first channel whose window [start, start + duration seconds) contains now
            // and reports the seconds left. A "now" channel starts ten minutes back, so with
            // duration 3600 it reports 3000.
            case "live/now": {
                long now = System.currentTimeMillis();
                for (JSONObject c : each(channels(r))) {
                    Date start = parseRfc822(c.optString("start_date"));
                    if (start != null && start.getTime() <= now && now < start.getTime() + c.getLong("duration") * 1000) {
                        return Resp.json(new JSONObject().put("live", true).put("duration", (start.getTime() + c.getLong("duration") * 1000 - now) / 1000));
                    }
                }
                return Resp.json(new JSONObject().put("live", false).put("duration", 0));
            }
            // Copies each album without its items, adding total_items; 10 per page.
            case "media/albums": {
                JSONArray out = new JSONArray();
                for (JSONObject a : each(list("media_albums"))) {
                    JSONObject o = new JSONObject(a.toString());
                    o.remove("items");
                    out.put(o.put("total_items", a.getJSONArray("items").length()));
                }
                return Resp.json(paged(out, num(r, "page", 1), 10));
            }
            // An unknown album gives null items, which paged turns into an empty page.
            case "media/album": return Resp.json(paged(byId(list("media_albums"), "album_id", r.p.get("id")).optJSONArray("items"), num(r, "page", 1), 10));
            // "folder" lists folders plus songs outside any folder; every other order lists songs
            // only. audio and audio_length are always set, "latest" sorts by id descending, and
            // any other order keeps data order.
            case "music/wall": {
                String order = r.p.getOrDefault("order", "latest");
                JSONArray items = order.equals("folder") ? where(list("music"), x -> x.getString("type").equals("folder") || !x.has("folder_id"))
                        : where(list("music"), x -> x.getString("type").equals("song"));
                List<JSONObject> l = objects(items);
                l.replaceAll(x -> new JSONObject(x.toString()).put("audio", x.optString("audio")).put("audio_length", x.optInt("audio_length")));
                if (order.equals("alpha")) l.sort(Comparator.comparing(x -> x.getString("title")));
                if (order.equals("latest")) l.sort(Comparator.comparing((JSONObject x) -> x.getInt("id")).reversed());
                return Resp.json(page(new JSONArray(l), Math.max(0, num(r, "offset", 0)), 10));
            }
            // Songs, optionally limited to one folder, each with its folder's title ("" when it
            // has none); page is 0-based with 20 per page.
            case "music": {
                String folder = r.p.get("folder_id");
                JSONArray out = new JSONArray();
                for (JSONObject s : each(where(list("music"), x -> x.getString("type").equals("song") && (folder == null || x.optString("folder_id").equals(folder))))) {
                    JSONObject f = byId(list("music"), "id", s.optString("folder_id"));
                    out.put(new JSONObject(s.toString()).put("folder", f.optString("title", "")));
                }
                int size = 20, page = Math.max(0, num(r, "page", 0));
                return Resp.json(new JSONObject().put("page", page).put("total_pages", (out.length() + size - 1) / size)
                        .put("total_results", out.length()).put("results", page(out, page * size, size)));
            }
            // ministries, groups, bible
            case "ministry/list": {
                int section = num(r, "section_id", 0);
                return Resp.json(page(where(list("ministries"), x -> section <= 0 || x.optInt("section_id") == section),
                        Math.max(0, num(r, "offset", 0)), Math.max(1, num(r, "limit", 10))));
            }
            // Read as blank(name) || (blank(email) && blank(phone)): a name plus either an email
            // or a phone is needed.
            case "member/request": {
                if (blank(r.p.get("name")) || blank(r.p.get("email")) && blank(r.p.get("phone"))) return Resp.json(err("Name and e-mail or phone are required"));
                store("member_request", new JSONObject(r.p).put("user", user));
                return Resp.json(ok());
            }
            case "group/search": return groupSearch(r);
            case "group/group": return Resp.json(group(byId(list("groups"), "id", r.p.get("id")), null));
            case "group/searchForm": return Resp.json(data.getJSONObject("group_search_form"));
            // The meta refresh points at files/group-<id>.png under the request's base, which the
            // media pattern at the end serves as a generated image.
            case "images":
                if (dev == null) return Resp.html(401, "<html><body><h1>Unknown device.</h1></body></html>");
                return Resp.html(200, "<html><head>\n<meta http-equiv=\"refresh\" content=\"0; url=" + r.base + "files/group-" + r.p.get("id") + ".png\"></head></html>");
            case "bible": {
                JSONArray out = new JSONArray();
                for (JSONObject v : each(list("bible_versions"))) out.put(bibleInfo(v));
                return Resp.json(out);
            }
            // external_user_id is assigned once from ids and kept on the account, so repeated
            // calls return the same value.
            case "partner": {
                if (acc == null) return Resp.json(401, err("Please log in"));
                if (!acc.has("external_user_id")) acc.put("external_user_id", String.valueOf(ids.incrementAndGet()));
                return Resp.json(new JSONObject().put("external_user_id", acc.getString("external_user_id")));
            }
            case "login": return Resp.html(200, "<html><body><h1>Partner sign-in</h1><p>Sign in with your church account in the app.</p></body></html>");
            default:
        }
        // match() needs the whole path to fit, so each pattern picks out one path shape;
        // church/blogs and church/ContactUs take the id with no slash.
        if ((m = match("news/(\\d+)", p)) != null) return item(list("news"), "news_id", m.group(1));
        if ((m = match("blog/(\\d+)", p)) != null) return item(list("blogs"), "id", m.group(1));
        if ((m = match("church/blogs(\\d+)", p)) != null) return item(list("about_pages"), "id", m.group(1));
        // Campus entries from the contact section's own campuses array.
        if ((m = match("church/ContactUs(\\d+)", p)) != null) return item(data.getJSONObject("contact").getJSONArray("campuses"), "id", m.group(1));
        if ((m = match("event/(\\d+)", p)) != null) {
            JSONObject e = byId(list("events"), "event_id", m.group(1));
            return e.isEmpty() ? Resp.json(404, err("No such event")) : Resp.json(new JSONObject().put("event", e));
        }
        // Sermons of one series, not campus-filtered, then sliced.
        if ((m = match("sermons/section/(\\d+)", p)) != null) {
            String id = m.group(1);
            return Resp.json(slice(where(list("sermons"), s -> s.optString("series_id").equals(id)), r));
        }
        // Sermons whose first four-digit run in the date equals the year, within the campus
        // filter.
        if ((m = match("sermons/search/year/(\\d+)", p)) != null) {
            String y = m.group(1);
            return Resp.json(slice(where(campus(list("sermons"), r), s -> year(s).equals(y)), r));
        }
        // The note is copied before comments are attached, so data's theses stay unchanged; each
        // thesis gets only the caller's comments.
        if ((m = match("sermon/note/(\\d+)", p)) != null) {
            JSONObject n = byId(list("sermon_notes"), "id", m.group(1));
            if (n.isEmpty()) return Resp.json(404, err("No such note"));
            JSONObject out = new JSONObject(n.toString());
            for (JSONObject t : each(out.getJSONArray("theses"))) {
                t.put("comments", where(noteComments, c -> c.getString("thesis_id").equals(t.getString("id")) && c.optString("user").equals(user)));
            }
            return Resp.json(out);
        }
        // Other users' comments answer 404 as if missing; DELETE removes the comment, any other
        // method replaces body, keeping the old one when none is sent.
        if ((m = match("sermon/comment/(\\d+)", p)) != null) {
            JSONObject c = byId(noteComments, "id", m.group(1));
            if (c.isEmpty() || !c.optString("user").equals(user)) return Resp.json(404, err("No such comment"));
            if (r.method.equals("DELETE")) noteComments.remove(indexOf(noteComments, c));
            else c.put("body", r.p.getOrDefault("body", c.getString("body")));
            return Resp.json(ok());
        }
        // group(2) is null without an action, and actions are lowercase letters after a slash.
        if ((m = match("prayer-request/(\\d+)(/[a-z]+)?", p)) != null) return prayerAction(r, m.group(1), m.group(2), acc, user);
        // With /comment, GET lists and other methods add. Without it, any method deletes, but only
        // for the owner.
        if ((m = match("praise-report/(\\d+)(/comment)?", p)) != null) {
            JSONObject q = byId(praises, "id", m.group(1));
            if (q.isEmpty()) return Resp.json(404, err("No such report"));
            if (m.group(2) != null) return r.method.equals("GET") ? Resp.json(comments(m.group(1))) : addComment(m.group(1), r, acc);
            if (!q.optString("owner").equals(user)) return Resp.json(403, err("Only the author can delete this report"));
            praises.remove(indexOf(praises, q));
            return Resp.json(praise(q).put("prayers", 0).put("urgent", false)); // the app reads it as a prayer request
        }
        // Devotions whose devotional_id equals the number in the path.
        if ((m = match("devotional/(\\d+)/devotions", p)) != null) {
            int id = Integer.parseInt(m.group(1));
            return Resp.json(where(list("devotions"), d -> d.getInt("devotional_id") == id));
        }
        // Searches nested items as well; a match is wrapped in a one-element array.
        if ((m = match("ministry/(\\d+)", p)) != null) {
            JSONObject found = findMinistry(list("ministries"), m.group(1));
            return found == null ? Resp.json(404, err("No such ministry")) : Resp.json(new JSONArray().put(found));
        }
        if ((m = match("group/(\\d+)", p)) != null) return Resp.json(group(byId(list("groups"), "id", m.group(1)), null));
        // Same information as the bible list, for one version.
        if ((m = match("bible/(\\d+)", p)) != null) return Resp.json(bibleInfo(byId(list("bible_versions"), "id", m.group(1))));
        // Bytes are generated on the first request for a version and served from the cache
        // afterwards.
        if ((m = match("bible/file/(\\d+)\\.sqlite", p)) != null) {
            JSONObject v = byId(list("bible_versions"), "id", m.group(1));
            if (v.isEmpty()) return Resp.json(404, err("No such version"));
            if (!bibles.containsKey(m.group(1))) bibles.put(m.group(1), Media.bible(v));
            return Resp.of(200, "application/octet-stream", bibles.get(m.group(1)));
        }
        // The path part may be an email or a username; an unknown account reports partner false.
        if ((m = match("partner/user/(.+)", p)) != null) {
            JSONObject a = account(m.group(1));
            return Resp.json(new JSONArray().put(new JSONObject().put("partner", a != null && a.optBoolean("partner"))));
        }
        // Each call makes a new random token for the account with that external_user_id; earlier
        // tokens stay in partnerTokens and keep working.
        if ((m = match("partner/token/(.+)", p)) != null) {
            String id = m.group(1);
            JSONArray a = where(accounts, x -> x.optString("external_user_id").equals(id));
            if (a.isEmpty()) return Resp.json(404, err("Unknown user"));
            String token = UUID.randomUUID().toString();
            partnerTokens.put(token, a.getJSONObject(0).getString("email"));
            return Resp.json(new JSONObject().put("token", token));
        }
        // Any token found in partnerTokens signs in as its account email; others get 403.
        if ((m = match("login/token/([^/]+)", p)) != null) {
            String who = partnerTokens.get(m.group(1));
            return who == null ? Resp.html(403, "<html><body><h1>Link expired</h1></body></html>")
                    : Resp.html(200, "<html><body><h1>Partner portal</h1><p>Signed in as " + who + ".</p></body></html>");
        }
        // A trailing "-<n>s" in the name sets the length in seconds, or 10 without it:
        // "talk-90s.mp3" gives 90 seconds. The m3u8 answer is a one-segment playlist naming
        // <name>.mp3, which this same pattern then serves.
        if ((m = match("(?:files/)?([\\w.-]+)\\.(png|jpg|wav|mp3|m3u8)", p)) != null) {
            Matcher len = Pattern.compile("-(\\d+)s$").matcher(m.group(1));
            int seconds = len.find() ? Integer.parseInt(len.group(1)) : 10;
            if (m.group(2).equals("wav")) return Resp.of(200, "audio/wav", Media.wav(seconds, m.group(1)));
            if (m.group(2).equals("mp3")) return Resp.of(200, "audio/mpeg", Media.mp3(seconds));
            if (m.group(2).equals("m3u8")) return Resp.of(200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-TARGETDURATION:" + seconds
                    + "\n#EXTINF:" + seconds + ",\n" + m.group(1) + ".mp3\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
            String fmt = m.group(2).equals("png") ? "png" : "jpeg";
            return Resp.of(200, "image/" + fmt, Media.image(m.group(1), fmt));
        }
        // The answer for every path that neither the switch nor a pattern took.
        return Resp.json(404, err("Unknown path " + p));
    }

    // ---- prayers ----

    Resp prayerAction(Req r, String id, String action, JSONObject acc, String user) {
        // A prayer lookup by id compared as a string; the praise fallback lets comment posts for a
        // praise id reach addComment when no prayer has that id.
        JSONObject q = byId(prayers, "id", id);
        if (q.isEmpty() && "/comment".equals(action) && !byId(praises, "id", id).isEmpty()) return addComment(id, r, acc); // praise comments come here too
        if (q.isEmpty()) return Resp.json(404, err("No such prayer request"));
        // A missing followers array is stored on the request itself, so follow and unfollow change
        // the stored list.
        JSONArray followers = q.optJSONArray("followers");
        if (followers == null) q.put("followers", followers = new JSONArray());
        // Without an action, non-DELETE methods return the request, and DELETE removes it for the
        // owner only; a non-owner gets an error body with status 200.
        if (action == null) {
            if (!r.method.equals("DELETE")) return Resp.json(prayer(q, user));
            if (!q.optString("owner").equals(user)) return Resp.json(err("Only the author can delete this request"));
            prayers.remove(indexOf(prayers, q));
            return Resp.json(ok());
        }
        switch (action) {
            case "/comment": return r.method.equals("GET") ? Resp.json(comments(id)) : addComment(id, r, acc);
            // Following twice adds the user once; prayer() reports the follower count as
            // "prayers".
            case "/follow":
                if (!has(followers, user)) followers.put(user);
                return Resp.json(prayer(q, user));
            case "/unfollow":
                if (has(followers, user)) followers.remove(indexOf(followers, user));
                return Resp.json(prayer(q, user));
            // Records the report; the request itself is unchanged.
            case "/report":
                store("flag", new JSONObject().put("prayer_request", q.get("id")).put("user", user));
                return Resp.json(ok());
            // Owner only; the answer comes from answer, then text, then "".
            case "/answer":
                if (!q.optString("owner").equals(user)) return Resp.json(err("Only the author can answer this request"));
                q.put("answer", r.p.getOrDefault("answer", r.p.getOrDefault("text", "")));
                return Resp.json(prayer(q, user));
            // Names of followers with accounts; followers without one, such as "device:" users,
            // show as "Guest".
            case "/followers": {
                JSONArray out = new JSONArray();
                for (Object f : followers) {
                    JSONObject a = account(String.valueOf(f));
                    out.put(a == null ? "Guest" : a.optString("first_name") + " " + a.optString("last_name"));
                }
                return Resp.json(out);
            }
            default: return Resp.json(404, err("Unknown action"));
        }
    }

    /**
     * Creates and keeps an empty list on first use, so counts start at 0 and later puts land in
     * the map.
     */
    JSONArray comments(String id) {
        return comments.computeIfAbsent(id, k -> new JSONArray());
    }

    /**
     * body falls back to text. The author flag is always "0", so comments are never anonymous, and
     * the id comes from the shared counter.
     */
    Resp addComment(String id, Req r, JSONObject acc) {
        String body = r.p.getOrDefault("body", r.p.get("text"));
        if (blank(body)) return Resp.json(err("Please write a comment"));
        JSONObject c = new JSONObject().put("id", ids.incrementAndGet()).put("text", body).put("author", author(acc, "0")).put("date", rfc822(new Date()));
        comments(id).put(c);
        return Resp.json(c);
    }

    /**
     * Works on a copy: comments is the comment count, prayers is the follower count, and mine and
     * following are set for this user. members holds the ids of followers that have accounts.
     * owner and followers are then removed so no emails leave in the answer.
     */
    JSONObject prayer(JSONObject q, String user) {
        JSONObject o = new JSONObject(q.toString());
        JSONArray followers = q.optJSONArray("followers");
        o.put("comments", comments(q.get("id").toString()).length()).put("prayers", followers == null ? 0 : followers.length())
                .put("mine", q.optString("owner").equals(user)).put("following", has(followers, user));
        JSONArray members = new JSONArray();
        for (int i = 0; followers != null && i < followers.length(); i++) {
            JSONObject a = account(followers.getString(i));
            if (a != null) members.put(a.getInt("id"));
        }
        o.put("members", members);
        o.remove("owner");
        o.remove("followers");
        return o;
    }

    /**
     * prayer() applied to each object entry.
     */
    JSONArray prayers(JSONArray l, String user) {
        JSONArray out = new JSONArray();
        for (JSONObject q : each(l)) out.put(prayer(q, user));
        return out;
    }

    /**
     * A copy with the comment count and without owner.
     */
    JSONObject praise(JSONObject q) {
        JSONObject o = new JSONObject(q.toString()).put("comments", comments(q.get("id").toString()).length());
        o.remove("owner");
        return o;
    }

    // ---- give ----

    Resp login(JSONObject acc) {
        // Give endpoints return this when it is not null before touching acc, since giveAuth,
        // billing and acc.getString need an account.
        return acc == null ? Resp.json(401, err("Please log in")) : null;
    }

    JSONObject giveAuth(JSONObject acc) {
        // Created with method none on first use and kept on the account, so later changes persist.
        if (!acc.has("give_auth")) acc.put("give_auth", new JSONObject().put("method", "none"));
        return acc.getJSONObject("give_auth");
    }

    JSONObject billing(JSONObject acc) {
        // First use stores empty card and check sections with card as the default.
        if (!acc.has("billing")) acc.put("billing", new JSONObject().put("card", new JSONObject()).put("check", new JSONObject()).put("default_method", "card"));
        return acc.getJSONObject("billing");
    }

    /**
     * Uses check_fields for "check" and card_fields for every other method. Each field left blank
     * adds "<label> is required", keyed by name in fieldErrors when one is passed; the list is
     * empty when all are filled.
     */
    List<String> missing(String method, JSONObject fields, JSONObject fieldErrors) {
        List<String> errors = new ArrayList<>();
        for (JSONObject f : each(give.getJSONArray(method.equals("check") ? "check_fields" : "card_fields"))) {
            if (!blank(fields.optString(f.getString("name")))) continue;
            errors.add(f.getString("label") + " is required");
            if (fieldErrors != null) fieldErrors.put(f.getString("name"), f.getString("label") + " is required");
        }
        return errors;
    }

    /**
     * Guests with a known device may give; only a call with neither an account nor a device gets
     * 401.
     */
    Resp pay(Req r, JSONObject acc) {
        JSONObject dev = devices.get(r.p.getOrDefault("device_token", ""));
        if (acc == null && dev == null) return login(acc); // guests give with their details
        double amount;
        try {
            // A missing or unparsable amount becomes 0, which then adds "Enter an amount".
            amount = Double.parseDouble(r.p.getOrDefault("amount", "0"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        String method = r.p.getOrDefault("method", "card").toLowerCase(Locale.US), type = r.p.getOrDefault("type", "offering").toUpperCase(Locale.US);
        JSONObject fields = new JSONObject(prefixed(r, "fields"));
        // Without fields[...] parameters, a logged-in payer's saved billing for the method is
        // used.
        if (fields.isEmpty() && acc != null) fields = billing(acc).getJSONObject(method.equals("check") ? "check" : "card");
        JSONObject fieldErrors = new JSONObject();
        List<String> errors = missing(method, fields, fieldErrors);
        if (amount <= 0) errors.add("Enter an amount");
        if (!errors.isEmpty()) {
            // Status 100 carries the messages and the per-field errors; nothing is recorded.
            return Resp.json(new JSONObject().put("status", 100).put("title", "Please check your payment").put("errors", new JSONArray(errors)).put("field_errors", fieldErrors));
        }
        String number = fields.optString("card_number", fields.optString("account_number", ""));
        // A card or account number whose digits start with 4000 is answered as declined (status
        // 2), and no gift is recorded.
        if (number.replaceAll("\\D", "").startsWith("4000")) {
            return Resp.json(new JSONObject().put("status", 2).put("title", "Payment declined").put("status_description", "The card was declined by the bank."));
        }
        JSONObject designations = new JSONObject();
        // designations[<id>] values are parsed as doubles; a non-numeric value throws
        // NumberFormatException out of handle.
        for (Map.Entry<String, String> e : prefixed(r, "designations").entrySet()) designations.put(e.getKey(), Double.parseDouble(e.getValue()));
        // Guest gifts carry "device:" plus the token as email, so myGifts never counts them for an
        // account.
        JSONObject g = new JSONObject().put("id", ids.incrementAndGet()).put("email", acc != null ? acc.getString("email") : "device:" + dev.getString("token")).put("amount", amount)
                .put("type", type).put("method", method).put("campus_id", num(r, "campus_id", 0)).put("designations", designations)
                .put("details", new JSONObject(prefixed(r, "details"))).put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        gifts.put(g);
        // Kept so give/saveBilling can save these fields later.
        if (acc != null) acc.put("last_payment", new JSONObject().put("method", method).put("fields", fields));
        return Resp.json(new JSONObject().put("status", 0).put("title", "Thank you for your gift").put("id", g.get("id")));
    }

    /**
     * acc must not be null; gifts match on exact email and on type "OFFERING" or "TITHE".
     */
    JSONArray myGifts(JSONObject acc, String type) {
        return where(gifts, g -> g.getString("email").equals(acc.getString("email")) && g.getString("type").equals(type));
    }

    /**
     * A web page flow: GET renders a confirm form whose hidden fields post back to "init", which
     * resolves to give/init and skips the signature check; POST records the gift with method web.
     */
    Resp giveInit(Req r, JSONObject dev) {
        JSONObject acc = dev == null ? null : account(dev.optString("account", null));
        if (dev == null) return Resp.html(401, "<html><body><h1>Please open this page from the app.</h1></body></html>");
        String who = acc != null ? acc.getString("email") : "device:" + dev.getString("token");
        String amount = r.p.getOrDefault("amount", "0"), type = r.p.getOrDefault("type", "offer");
        if (r.method.equals("POST")) {
            // type "tithe" counts as TITHE and anything else as OFFERING; department_id becomes
            // campus_id, and a non-numeric amount makes parseDouble throw.
            JSONObject g = new JSONObject().put("id", ids.incrementAndGet()).put("email", who).put("amount", Double.parseDouble(amount))
                    .put("type", type.equals("tithe") ? "TITHE" : "OFFERING").put("method", "web").put("campus_id", num(r, "department_id", 0))
                    .put("designations", new JSONObject()).put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            gifts.put(g);
            return Resp.html(200, "<html><body><h1>Thank you" + (acc != null ? ", " + acc.optString("first_name") : "") + "!</h1><p>Your gift of $" + amount + " was recorded.</p></body></html>");
        }
        return Resp.html(200, "<html><body><h1>Give $" + amount + " (" + type + ")</h1><form method=\"post\" action=\"init\">"
                + "<input type=\"hidden\" name=\"amount\" value=\"" + amount + "\"><input type=\"hidden\" name=\"type\" value=\"" + type + "\">"
                + "<input type=\"hidden\" name=\"device_token\" value=\"" + r.p.get("device_token") + "\">"
                + "<input type=\"hidden\" name=\"department_id\" value=\"" + r.p.getOrDefault("department_id", "0") + "\">"
                + "<button type=\"submit\">Confirm</button></form></body></html>");
    }

    // ---- members directory (ACS host) ----

    Resp acs(Req r, String p) {
        // Basic credentials decode to user:password split at the first colon; the user is found as
        // in account(), and a missing or wrong password leaves a null, which means 401.
        String auth = r.headers.getFirst("Authorization");
        JSONObject a = null;
        if (auth != null && auth.startsWith("Basic ")) {
            String[] up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            a = account(up[0]);
            if (a != null && (up.length < 2 || !a.getString("password").equals(up[1]))) a = null;
        }
        if (a == null) return Resp.json(401, new JSONObject().put("Message", "Authorization has been denied for this request."));
        JSONArray members = list("members");
        // Finds the member whose Emails array, as JSON text, contains the quoted email, with case
        // kept; IndvId is 0 when none does.
        if (p.equals("account")) {
            String email = a.getString("email");
            JSONArray me = where(members, x -> x.optJSONArray("Emails") != null && x.getJSONArray("Emails").toString().contains("\"" + email + "\""));
            return Resp.json(new JSONObject().put("UserName", email).put("IndvId", me.isEmpty() ? 0 : me.getJSONObject(0).getInt("IndvId")));
        }
        // The query loses its % signs and is lower-cased, then matched as a substring of "first
        // last goes-by"; the default "%" becomes "", which matches everyone. pageIndex is 0-based
        // with 500 per page by default.
        if (p.equals("individuals")) {
            String q = r.p.getOrDefault("q", "%").replace("%", "").toLowerCase(Locale.US);
            JSONArray found = new JSONArray();
            for (JSONObject x : each(members)) {
                if ((x.optString("FirstName") + " " + x.optString("LastName") + " " + x.optString("GoesByName")).toLowerCase(Locale.US).contains(q)) found.put(individual(x));
            }
            int size = Math.max(1, num(r, "pageSize", 500));
            return Resp.json(new JSONObject().put("Page", page(found, Math.max(0, num(r, "pageIndex", 0)) * size, size)).put("PageIndex", num(r, "pageIndex", 0)));
        }
        // The full record plus every member sharing its FamId, except itself.
        Matcher m = match("individuals/(\\d+)", p);
        if (m == null) return Resp.json(404, new JSONObject().put("Message", "Not found"));
        JSONObject x = byId(members, "IndvId", m.group(1));
        if (x.isEmpty()) return Resp.json(404, new JSONObject().put("Message", "Not found"));
        JSONObject out = new JSONObject(x.toString());
        JSONArray family = new JSONArray();
        for (JSONObject f : each(members)) if (f.getInt("FamId") == x.getInt("FamId") && f.getInt("IndvId") != x.getInt("IndvId")) family.put(individual(f));
        return Resp.json(out.put("FamilyMembers", family).put("FullName", x.optString("FirstName") + " " + x.optString("LastName")));
    }

    /**
     * A fixed set of keys, with "" for any the member lacks.
     */
    JSONObject individual(JSONObject x) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"IndvId", "FamId", "FamilyPosition", "Title", "FirstName", "LastName", "MiddleName", "GoesByName", "Suffix", "PictureUrl"}) {
            o.put(k, x.opt(k) == null ? "" : x.opt(k));
        }
        return o;
    }

    // ---- groups, live, bible ----

    Resp groupSearch(Req r) {
        // Starts from the query parameters and adds each <key>/<string> pair from the xml
        // parameter or the body, stripping CDATA wrappers, so XML values override parameters of
        // the same name.
        Map<String, String> q = new HashMap<>(r.p);
        String xml = r.p.containsKey("xml") ? r.p.get("xml") : r.body;
        Matcher m = Pattern.compile("<key>([^<]*)</key>\\s*<string>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</string>", Pattern.DOTALL).matcher(xml == null ? "" : xml);
        while (m.find()) q.put(m.group(1), m.group(2));
        // Distances are computed only when both coordinates parse as numbers.
        double[] here = null;
        try {
            if (q.containsKey("latitude") && q.containsKey("longitude")) here = new double[]{Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude"))};
        } catch (NumberFormatException e) {
            here = null;
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : each(list("groups"))) {
            boolean keep = true;
            // Every non-blank criterion must match. focus, leader and audience are matched against
            // the JSON text of their arrays, so any element containing the value counts.
            for (String k : new String[]{"day", "childcare", "age", "zip", "focus", "name", "leader", "audience"}) {
                String v = q.get(k);
                if (blank(v)) continue;
                String hay = k.equals("name") ? g.optString("title") : k.equals("zip") ? g.getJSONObject("GroupLocation").optString("zip")
                        : k.equals("focus") ? g.getJSONArray("GroupFocuses").toString() : k.equals("leader") ? g.getJSONArray("GroupLeaders").toString()
                        : k.equals("audience") ? g.getJSONArray("GroupTypes").toString() : g.optString(k);
                // Several picks of one field arrive as "Tuesday, Thursday"; a group matching any of them stays.
                keep &= Arrays.stream(v.toLowerCase(Locale.US).split(",\\s*")).anyMatch(hay.toLowerCase(Locale.US)::contains);
            }
            if (keep) found.add(group(g, here));
        }
        // Nearest first when a location was given.
        if (here != null) found.sort(Comparator.comparingDouble(g -> g.getDouble("miles")));
        JSONArray all = new JSONArray(found);
        // A GET without page returns every match at once; otherwise 10 per page with a 1-based
        // page.
        if (!r.p.containsKey("page") && r.method.equals("GET")) return Resp.json(new JSONObject().put("groups", all));
        int page = Math.max(1, num(r, "page", 1)), size = 10;
        return Resp.json(new JSONObject().put("total_pages", (all.length() + size - 1) / size).put("groups", page(all, (page - 1) * size, size)));
    }

    /**
     * A copy of the group; with a location it adds distances by the spherical law of cosines with
     * a 6371 km radius. min(1, ...) keeps acos defined when rounding pushes the argument of
     * identical points above 1. Both values are rounded to one decimal: 16.09344 km gives 16.1 km
     * and 10.0 miles.
     */
    JSONObject group(JSONObject g, double[] here) {
        JSONObject o = new JSONObject(g.toString());
        if (here != null) {
            JSONObject loc = g.getJSONObject("GroupLocation");
            double la1 = Math.toRadians(here[0]), la2 = Math.toRadians(loc.getDouble("latitude"));
            double d = Math.toRadians(loc.getDouble("longitude") - here[1]);
            double km = 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(d)));
            o.put("kilometers", Math.round(km * 10) / 10.0).put("miles", Math.round(km / 1.609344 * 10) / 10.0);
        }
        return o;
    }

    /**
     * Copies each channel of the category: start_date "now" becomes ten minutes ago, "+N" becomes
     * N seconds from now, and other values stay as they are, so data keeps its markers.
     */
    JSONArray channels(Req r) {
        String cat = r.p.get("category_id");
        JSONArray out = new JSONArray();
        for (JSONObject c : each(where(list("live_channels"), x -> cat == null || x.optString("category_id").equals(cat)))) {
            JSONObject o = new JSONObject(c.toString());
            if ("now".equals(c.optString("start_date"))) o.put("start_date", rfc822(new Date(System.currentTimeMillis() - 600000)));
            else if (c.optString("start_date").startsWith("+")) o.put("start_date", rfc822(new Date(System.currentTimeMillis() + 1000 * Long.parseLong(c.getString("start_date").substring(1)))));
            out.put(o);
        }
        return out;
    }

    /**
     * The copy drops books, but the SHA-1 covers the whole entry including books, so the hash
     * changes with the content; url keeps the literal {base} text.
     */
    JSONObject bibleInfo(JSONObject v) throws Exception {
        JSONObject o = new JSONObject(v.toString());
        o.remove("books");
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(v.toString().getBytes(StandardCharsets.UTF_8));
        return o.put("url", "{base}bible/file/" + v.get("id") + ".sqlite").put("hash", hex(digest)).put("zip", "");
    }

    /**
     * Depth-first search through nested items arrays; only entries of type ministry can match.
     */
    JSONObject findMinistry(JSONArray items, String id) {
        for (JSONObject x : each(items)) {
            if ("ministry".equals(x.optString("type")) && x.optString("id").equals(id)) return x;
            JSONObject in = x.optJSONArray("items") == null ? null : findMinistry(x.getJSONArray("items"), id);
            if (in != null) return in;
        }
        return null;
    }

    // ---- registration fields ----

    List<JSONObject> fieldsOf(String step) {
        // Fields in step1, step2, step3 order; a null step takes all three.
        JSONObject all = data.getJSONObject("registration_fields");
        List<JSONObject> out = new ArrayList<>();
        for (String s : new String[]{"step1", "step2", "step3"}) if ((step == null || step.equals(s)) && all.has(s)) out.addAll(objects(all.getJSONArray(s)));
        return out;
    }

    JSONObject validate(List<JSONObject> fields, Map<String, String> p, JSONObject self) {
        JSONObject errors = new JSONObject();
        for (JSONObject f : fields) {
            String name = f.getString("name"), type = f.optString("type"), v = p.get(name), label = f.optString("label", name);
            if (type.equals("readonly")) continue;
            if (blank(v)) {
                if (!f.optBoolean("optional") && !(self != null && type.equals("password"))) errors.put(name, label + " is required");
                continue;
            }
            if (name.equals("email")) {
                JSONObject other = account(v);
                if (!v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.put(name, "Enter a valid e-mail address");
                else if (other != null && other != self) errors.put(name, "This e-mail address is already registered");
            }
            if (type.equals("password") && v.length() < 4) errors.put(name, label + " needs at least 4 characters");
            if (type.equals("select") && f.has("values") && where(f.getJSONArray("values"), o -> o.get("id").toString().equals(v)).isEmpty()) {
                errors.put(name, "Choose a " + label.toLowerCase(Locale.US));
            }
        }
        return errors;
    }

    /**
     * Returns the option's own id object, so a numeric id 3 is stored as a number rather than "3";
     * without a match the raw string is kept.
     */
    Object value(JSONObject f, String v) {
        if (f.optString("type").equals("select") && f.has("values")) {
            for (JSONObject o : each(f.getJSONArray("values"))) if (o.get("id").toString().equals(v)) return o.get("id");
        }
        return v;
    }

    // ---- helpers ----

    JSONObject account(String login) {
        // First account whose email or username equals the login, ignoring case; a null login
        // gives null.
        if (login == null) return null;
        for (JSONObject a : each(accounts)) if (a.optString("email").equalsIgnoreCase(login) || a.optString("username").equalsIgnoreCase(login)) return a;
        return null;
    }

    /**
     * The signature must be the hex SHA-1 of token, secret and t joined; a missing token joins as
     * "null", and the hex is compared ignoring case.
     */
    boolean signed(Req r, String tok) throws Exception {
        String sig = r.p.get("signature"), t = r.p.get("t");
        if (sig == null || t == null) return false;
        byte[] d = MessageDigest.getInstance("SHA-1").digest((tok + secret + t).getBytes(StandardCharsets.UTF_8));
        return hex(d).equalsIgnoreCase(sig);
    }

    /**
     * Adds kind and time to the passed object itself, then keeps it and prints it.
     */
    void store(String kind, JSONObject o) {
        stored.put(o.put("kind", kind).put("at", now()));
        System.out.println("stored " + o);
    }

    /**
     * "fields[card_number]=1" with prefix fields gives card_number → 1; keys of any other shape
     * are ignored.
     */
    Map<String, String> prefixed(Req r, String prefix) {
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            if (e.getKey().startsWith(prefix + "[") && e.getKey().endsWith("]")) out.put(e.getKey().substring(prefix.length() + 1, e.getKey().length() - 1), e.getValue());
        }
        return out;
    }

    /** Keeps the items matching every non-reserved parameter that names a key the items have ("team=5" on news). */
    JSONArray filter(JSONArray l, Req r) {
        // Each key is checked against the list narrowed so far, so a parameter no remaining item
        // has is skipped rather than emptying the result; values match the string form or an
        // element of an array value.
        JSONArray out = l;
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            String k = e.getKey(), v = e.getValue();
            if (RESERVED.contains(k) || where(out, x -> x.has(k)).isEmpty()) continue;
            out = where(out, x -> x.has(k) && (x.get(k).toString().equals(v) || has(x.optJSONArray(k), v)));
        }
        return out;
    }

    /**
     * campuses_id is a comma list; items without a campus_id (optInt gives -1) are kept whatever
     * the list.
     */
    JSONArray campus(JSONArray l, Req r) {
        String ids = r.p.get("campuses_id");
        if (blank(ids)) return l;
        List<String> set = Arrays.asList(ids.split(","));
        return where(l, x -> x.optInt("campus_id", -1) < 0 || set.contains(String.valueOf(x.getInt("campus_id"))));
    }

    /**
     * offset at least 0; count between 0 and 100, 100 by default.
     */
    JSONArray slice(JSONArray l, Req r) {
        return page(l, Math.max(0, num(r, "offset", 0)), Math.min(100, Math.max(0, num(r, "count", 100))));
    }

    /**
     * page is 1-based and total_pages rounds up: 25 items with size 10 give 3 pages, the last
     * holding 5.
     */
    static JSONObject paged(JSONArray l, int page, int size) {
        if (l == null) l = new JSONArray();
        int p = Math.max(1, page);
        return new JSONObject().put("page", p).put("total_pages", (l.length() + size - 1) / size).put("total_results", l.length())
                .put("results", page(l, (p - 1) * size, size));
    }

    /**
     * Items from offset to offset + count, cut at the end; an offset past the end gives an empty
     * array.
     */
    static JSONArray page(JSONArray l, int offset, int count) {
        JSONArray out = new JSONArray();
        for (int i = offset; i < l.length() && i < offset + count; i++) out.put(l.get(i));
        return out;
    }

    /**
     * RFC 822 values sort by zero-padded millisecond strings, so string order is time order; other
     * values sort as raw strings. The result is a new array and the source is not reordered.
     */
    JSONArray sorted(JSONArray l, String key) {
        List<JSONObject> o = objects(l);
        o.sort(Comparator.comparing(x -> {
            Date d = parseRfc822(x.optString(key));
            return d != null ? String.format("%015d", d.getTime()) : x.optString(key);
        }));
        return new JSONArray(o);
    }

    /**
     * Non-object entries are dropped along the way.
     */
    static JSONArray where(JSONArray l, Predicate<JSONObject> p) {
        JSONArray out = new JSONArray();
        for (JSONObject o : each(l)) if (p.test(o)) out.put(o);
        return out;
    }

    static List<JSONObject> each(JSONArray l) {
        return objects(l);
    }

    /**
     * Skips entries that are not JSON objects; a null array gives an empty list.
     */
    static List<JSONObject> objects(JSONArray l) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; l != null && i < l.length(); i++) if (l.get(i) instanceof JSONObject) out.add(l.getJSONObject(i));
        return out;
    }

    /**
     * Compares the string form, so a numeric 5 matches "5"; no match gives a new empty object,
     * which callers test with isEmpty.
     */
    static JSONObject byId(JSONArray l, String key, String id) {
        for (JSONObject o : each(l)) if (o.has(key) && o.get(key).toString().equals(id)) return o;
        return new JSONObject();
    }

    /**
     * Tries the given key first, then "id".
     */
    static Resp item(JSONArray l, String key, String id) {
        JSONObject o = byId(l, key, id);
        if (o.isEmpty()) o = byId(l, "id", id);
        return o.isEmpty() ? Resp.json(404, err("Not found")) : Resp.json(o);
    }

    /**
     * Identity or equals; -1 when absent, so callers pass entries taken from the same array.
     */
    static int indexOf(JSONArray l, Object o) {
        for (int i = 0; i < l.length(); i++) if (l.get(i) == o || l.get(i).equals(o)) return i;
        return -1;
    }

    /**
     * Compares string forms; a null array gives false.
     */
    static boolean has(JSONArray l, String v) {
        for (int i = 0; l != null && i < l.length(); i++) if (l.get(i).toString().equals(v)) return true;
        return false;
    }

    /**
     * The whole string must match; null otherwise, so callers can try the next pattern.
     */
    static Matcher match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.matches() ? m : null;
    }

    /**
     * Parsed as a double then truncated: "2.9" gives 2; a missing or unparsable value gives the
     * default.
     */
    static int num(Req r, String k, int def) {
        try {
            return r.p.containsKey(k) ? (int) Double.parseDouble(r.p.get(k)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * "1", "true" and "on" (either case) are true; null and anything else are false.
     */
    static boolean flag(String v) {
        return "1".equals(v) || "true".equalsIgnoreCase(v) || "on".equalsIgnoreCase(v);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * First four-digit run in the date, or "" when there is none.
     */
    static String year(JSONObject s) {
        Matcher m = Pattern.compile("(\\d{4})").matcher(s.optString("date"));
        return m.find() ? m.group(1) : "";
    }

    /**
     * The anonymous flag wins; trim drops the space left by a missing first or last name.
     */
    static String author(JSONObject acc, String anonymous) {
        if (flag(anonymous)) return "Anonymous";
        return acc == null ? "Guest" : (acc.optString("first_name") + " " + acc.optString("last_name")).trim();
    }

    static JSONObject ok() {
        return new JSONObject().put("result", "success");
    }

    /**
     * err(null) leaves the message out, for answers that put the details in an errors object.
     */
    static JSONObject err(String message) {
        JSONObject o = new JSONObject().put("result", "error");
        return message == null ? o : o.put("message", message);
    }

    /**
     * US locale keeps day and month names in English; time zone and offset are the JVM default.
     */
    static String rfc822(Date d) {
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(d);
    }

    /**
     * Any failure, null input included, gives null.
     */
    static Date parseRfc822(String s) {
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares the date in the default time zone with year-month-day, month and day without zero
     * padding.
     */
    static boolean sameDay(String rfc, String ymd) {
        Date d = parseRfc822(rfc);
        if (d == null) return false;
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return ymd.equals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
    }

    static String now() {
        return rfc822(new Date());
    }

    /**
     * Two lowercase hex digits per byte.
     */
    static String hex(byte[] d) {
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
