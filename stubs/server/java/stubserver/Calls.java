// Stand-in for NetEase's call signalling: the im/avchat/* endpoints that the call engine stand-in uses for 1:1 calls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.str;
import static stubserver.Tabs.o;

/**
 * 单人音视频通话的信令（答 {code:200,...}）：呼叫 calling → 接听 talking → 挂断 ended；被叫在接听前挂断为拒绝 rejected。
 * 每一步给对方留一条事件（call、accept、reject、hangup），双方轮询取走
 */
class Calls {

    static void register(final StubServer s) {
        // 呼叫：extra 为呼叫方附带的 JSON（任务号、医生名、任务类型），原样交给被叫
        s.routes.put("im/avchat/call", r -> {
            String from = r.s("from"), to = r.s("to");
            if (Im.person(s, from) == null || Im.person(s, to) == null) return fail(404, "账号不存在");
            if (from.equals(to)) return fail(414, "不能呼叫自己");
            JsonObject c = o(s, "chatId", s.tick(), "from", from, "to", to, "type", Api.num(r.s("type")), "extra", r.s("extra"), "status", "calling");
            s.arr(s.db, "avcalls").add(c);
            event(s, c, to, "call");
            return Im.ok("chatId", c.get("chatId"));
        });
        s.routes.put("im/avchat/accept", r -> {
            JsonObject c = s.find("avcalls", "chatId", r.s("chatId"));
            if (c == null || !"calling".equals(str(c, "status")) || !str(c, "to").equals(r.s("accid"))) return fail(404, "通话已结束");
            c.addProperty("status", "talking");
            event(s, c, str(c, "from"), "accept");
            return Im.ok();
        });
        s.routes.put("im/avchat/hangup", r -> {
            JsonObject c = s.find("avcalls", "chatId", r.s("chatId"));
            String a = r.s("accid"), st = str(c, "status");
            if (c == null || !a.equals(str(c, "from")) && !a.equals(str(c, "to"))) return fail(404, "通话不存在");
            if (st.equals("calling") || st.equals("talking")) {
                boolean reject = st.equals("calling") && a.equals(str(c, "to"));
                c.addProperty("status", reject ? "rejected" : "ended");
                event(s, c, a.equals(str(c, "from")) ? str(c, "to") : str(c, "from"), reject ? "reject" : "hangup");
            }
            return Im.ok();
        });
        // 轮询：since 之后给该账号的事件；since 为 0 时只给仍在响铃的来电
        s.routes.put("im/avchat/poll", r -> {
            String a = r.s("accid");
            long since = Im.lng(r.s("since"));
            JsonArray out = new JsonArray();
            for (JsonElement e : s.arr(s.db, "avevents")) {
                JsonObject v = e.getAsJsonObject();
                if (!str(v, "to").equals(a)) continue;
                if (since > 0 ? v.get("time").getAsLong() > since
                        : "call".equals(str(v, "event")) && "calling".equals(str(s.find("avcalls", "chatId", str(v, "chatId")), "status"))) out.add(v);
            }
            JsonObject o = Im.ok("events", out);
            o.addProperty("now", s.tick());
            return o;
        });
    }

    static void event(StubServer s, JsonObject c, String to, String event) {
        JsonObject v = o(s, "to", to, "time", s.tick(), "event", event, "chatId", c.get("chatId"), "type", c.get("type"), "extra", str(c, "extra"));
        v.addProperty("from", to.equals(str(c, "to")) ? str(c, "from") : str(c, "to"));
        s.arr(s.db, "avevents").add(v);
    }
}
