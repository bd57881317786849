// Stand-in for NetEase's IM service: the im/* endpoints of devtools/im-protocol.md.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.str;

/**
 * IM 接口（答 {code:200,...}）：用户、好友、群、消息历史、最近会话、自定义通知、轮询
 */
class Im {

    static void register(final StubServer s) {
        s.routes.put("im/login", r -> {
            JsonObject u = person(s, r.s("accid"));
            String token = u == null ? null : u.has("imToken") ? str(u, "imToken") : str(u, "accid");
            return u != null && token.equals(r.s("token")) ? ok() : fail(302, "账号或密码错误");
        });
        s.routes.put("im/users", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : list(r.json, "accids")) {
                JsonObject u = user(s, e.getAsString());
                if (u != null) a.add(u);
            }
            return ok("users", a);
        });
        s.routes.put("im/friends", r -> {
            JsonObject o = ok("friends", s.arr(s.obj(s.db, "friends"), r.s("accid")));
            o.add("blacklist", s.arr(s.obj(s.db, "blacklist"), r.s("accid")));
            return o;
        });
        s.routes.put("im/friend/add", r -> {
            link(s, r.s("accid"), r.s("target"));
            link(s, r.s("target"), r.s("accid"));
            return ok();
        });
        s.routes.put("im/teams", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement t : s.arr(s.db, "teams")) if (has(s.arr(t.getAsJsonObject(), "members"), r.s("accid"))) a.add(t);
            return ok("teams", a);
        });
        s.routes.put("im/team/members", r -> {
            JsonObject t = s.find("teams", "tid", r.s("tid"));
            if (t == null) return fail(803, "群不存在");
            JsonArray a = new JsonArray();
            for (JsonElement m : s.arr(t, "members")) {
                JsonObject o = new JsonObject();
                o.addProperty("tid", str(t, "tid"));
                o.addProperty("accid", m.getAsString());
                o.addProperty("nick", str(user(s, m.getAsString()), "name"));
                a.add(o);
            }
            return ok("members", a);
        });
        s.routes.put("im/team/create", r -> ok("team", createTeam(s, r.s("owner"), r.s("name"), list(r.json, "members"), r.s("extServer"), r.s("type"))));
        s.routes.put("im/send", r -> ok("msg", send(s, r.json.getAsJsonObject("msg"))));
        s.routes.put("im/history", r -> {
            String a = r.s("accid"), sid = r.s("sessionId"), type = r.s("sessionType");
            long before = lng(r.s("beforeTime")), cleared = lng(str(s.obj(s.db, "cleared"), a + "|" + sid + "|" + type));
            long limit = r.s("limit").isEmpty() ? 100 : lng(r.s("limit"));
            JsonArray all = s.arr(s.db, "msgs"), out = new JsonArray();
            for (int i = all.size() - 1; i >= 0 && out.size() < limit; i--) {
                JsonObject m = all.get(i).getAsJsonObject();
                long t = m.get("time").getAsLong();
                boolean in = type.equals(str(m, "sessionType")) && (team(m) ? sid.equals(str(m, "sessionId"))
                        : a.equals(str(m, "from")) && sid.equals(str(m, "sessionId")) || sid.equals(str(m, "from")) && a.equals(str(m, "sessionId")));
                if (in && (before <= 0 || t < before) && t > cleared) out.add(m);
            }
            return ok("msgs", out);
        });
        s.routes.put("im/recent", r -> {
            List<JsonElement> l = new ArrayList<>(s.obj(s.obj(s.db, "recents"), r.s("accid")).asMap().values());
            l.sort((x, y) -> Long.compare(y.getAsJsonObject().get("time").getAsLong(), x.getAsJsonObject().get("time").getAsLong()));
            JsonArray a = new JsonArray();
            l.forEach(a::add);
            return ok("recents", a);
        });
        s.routes.put("im/recent/delete", r -> {
            s.obj(s.obj(s.db, "recents"), r.s("accid")).remove(r.s("contactId") + "|" + r.s("sessionType"));
            s.obj(s.db, "recentAt").addProperty(r.s("accid"), s.tick());
            return ok();
        });
        s.routes.put("im/unread/clear", r -> {
            JsonObject box = s.obj(s.obj(s.db, "recents"), r.s("accid"));
            for (String k : box.keySet()) if (r.s("contactId").isEmpty() || k.equals(r.s("contactId") + "|" + r.s("sessionType"))) box.getAsJsonObject(k).addProperty("unread", 0);
            s.obj(s.db, "recentAt").addProperty(r.s("accid"), s.tick());
            return ok();
        });
        s.routes.put("im/history/clear", r -> {
            s.obj(s.db, "cleared").addProperty(r.s("accid") + "|" + r.s("sessionId") + "|" + r.s("sessionType"), s.tick());
            return ok();
        });
        s.routes.put("im/notify", r -> {
            JsonObject n = r.json.getAsJsonObject("notification").deepCopy(), q = new JsonObject();
            long time = s.tick();
            n.addProperty("time", time);
            JsonArray to = new JsonArray();
            if (team(n)) {
                for (String a : members(s, n)) if (!a.equals(str(n, "from"))) to.add(a);
            } else to.add(str(n, "sessionId"));
            q.add("to", to);
            q.addProperty("time", time);
            q.add("n", n);
            s.arr(s.db, "notes").add(q);
            return ok();
        });
        // 轮询：since 之后发给该用户的消息和通知；since 为 0 时从现在起
        s.routes.put("im/poll", r -> {
            String a = r.s("accid");
            long since = lng(r.s("since"));
            JsonArray ms = new JsonArray(), ns = new JsonArray();
            for (String list : since > 0 ? new String[]{"msgs", "notes"} : new String[0]) {
                JsonArray all = s.arr(s.db, list);
                List<JsonElement> got = new ArrayList<>();
                for (int i = all.size() - 1; i >= 0 && all.get(i).getAsJsonObject().get("time").getAsLong() > since; i--) {
                    JsonObject o = all.get(i).getAsJsonObject();
                    if (list.equals("notes") ? has(o.getAsJsonArray("to"), a) : !a.equals(str(o, "from")) && members(s, o).contains(a)) got.add(0, list.equals("notes") ? o.get("n") : o);
                }
                got.forEach(list.equals("msgs") ? ms::add : ns::add);
            }
            JsonObject o = ok("msgs", ms);
            o.add("notifications", ns);
            o.addProperty("now", s.tick());
            o.addProperty("recentChanged", since > 0 && lng(str(s.obj(s.db, "recentAt"), a)) > since);
            return o;
        });
        // data.json 的 messages 在启动时依次发出（remoteExt 可写成对象）
        for (JsonElement e : s.arr(s.db, "messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (m.has("remoteExt") && m.get("remoteExt").isJsonObject()) m.addProperty("remoteExt", m.get("remoteExt").toString());
            send(s, m);
        }
    }

    /** 存消息，更新会话各成员的最近联系人 */
    static JsonObject send(StubServer s, JsonObject msg) {
        JsonObject m = msg.deepCopy();
        String from = str(m, "from");
        if (str(m, "uuid").isEmpty()) m.addProperty("uuid", UUID.randomUUID().toString());
        if (str(m, "fromNick").isEmpty()) m.addProperty("fromNick", str(user(s, from), "name"));
        long time = s.tick();
        m.addProperty("time", time);
        s.arr(s.db, "msgs").add(m);
        for (String a : members(s, m)) {
            String contact = team(m) || a.equals(from) ? str(m, "sessionId") : from, key = contact + "|" + str(m, "sessionType");
            JsonObject box = s.obj(s.obj(s.db, "recents"), a), old = box.getAsJsonObject(key), rc = new JsonObject();
            long unread = old == null ? 0 : old.get("unread").getAsLong();
            rc.addProperty("contactId", contact);
            rc.addProperty("sessionType", str(m, "sessionType"));
            rc.addProperty("fromAccount", from);
            for (String k : new String[]{"fromNick", "msgType", "content", "attach"}) rc.addProperty(k, str(m, k));
            rc.addProperty("time", time);
            rc.addProperty("unread", a.equals(from) ? unread : unread + 1);
            rc.addProperty("recentMessageId", str(m, "uuid"));
            box.add(key, rc);
            s.obj(s.db, "recentAt").addProperty(a, time);
        }
        return m;
    }

    /** 建群（任务建群时服务器自己也用） */
    static JsonObject createTeam(StubServer s, String owner, String name, JsonArray members, String extServer, String type) {
        JsonObject t = new JsonObject();
        t.addProperty("tid", s.nextId("teams", "tid"));
        t.addProperty("name", name);
        t.addProperty("icon", "");
        t.addProperty("type", type.isEmpty() ? "Advanced" : type);
        t.addProperty("owner", owner);
        JsonArray ms = new JsonArray();
        ms.add(owner);
        for (JsonElement m : members) if (!ms.contains(m)) ms.add(m);
        t.add("members", ms);
        t.addProperty("extServer", extServer);
        s.arr(s.db, "teams").add(t);
        return t;
    }

    static JsonObject person(StubServer s, String accid) {
        JsonObject d = s.find("doctors", "accid", accid), p = s.find("patients", "accid", accid);
        return d != null ? d : p != null ? p : s.find("system", "accid", accid);
    }

    /** IM 用户资料；医生的 ext 带 doctorid、职称、医院和科室名（成员列表显示它们） */
    static JsonObject user(StubServer s, String accid) {
        JsonObject p = person(s, accid), u = new JsonObject();
        if (p == null) return null;
        u.addProperty("accid", accid);
        u.addProperty("name", str(p, "truename"));
        u.addProperty("avatar", str(p, "headimg"));
        u.addProperty("mobile", str(p, "mobile"));
        JsonObject ext = p.has("ext") ? p.getAsJsonObject("ext").deepCopy() : new JsonObject();
        JsonObject card = p.has("doctorid") ? Tabs.card(s, p) : null;
        if (card != null) for (String k : new String[]{"doctorid", "officer", "officer_en", "hospitalname", "hospitalname_en", "departmentname", "departmentname_en"}) ext.addProperty(k, str(card, k));
        if (ext.size() > 0) u.addProperty("ext", ext.toString());
        return u;
    }

    static List<String> members(StubServer s, JsonObject m) {
        List<String> l = new ArrayList<>();
        JsonObject t = team(m) ? s.find("teams", "tid", str(m, "sessionId")) : null;
        if (team(m)) {
            if (t != null) for (JsonElement e : s.arr(t, "members")) l.add(e.getAsString());
        } else {
            l.add(str(m, "from"));
            if (!l.contains(str(m, "sessionId"))) l.add(str(m, "sessionId"));
        }
        return l;
    }

    static boolean team(JsonObject m) {
        return "Team".equals(str(m, "sessionType"));
    }

    static void link(StubServer s, String a, String b) {
        JsonArray l = s.arr(s.obj(s.db, "friends"), a);
        if (!has(l, b)) l.add(b);
    }

    static boolean has(JsonArray a, String v) {
        return a != null && a.contains(new JsonPrimitive(v));
    }

    static JsonArray list(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static long lng(String v) {
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        return o;
    }

    static JsonObject ok(String k, JsonElement v) {
        JsonObject o = ok();
        o.add(k, v);
        return o;
    }
}
