// Stand-in for NetEase's call signalling: the im/avchat/* endpoints that the call engine stand-in uses for 1:1 calls
// and for who is in which room of a team call.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.str;
import static stubserver.Tabs.o;

/**
 * 单人音视频通话的信令（答 {code:200,...}）：呼叫 calling → 接听 talking → 挂断 ended；被叫在接听前挂断为拒绝 rejected。
 * 每一步给对方留一条事件（call、accept、reject、hangup），双方轮询取走。
 * 多人通话的房间：一个账号同时只在一个房间里；进房答房里已有的人，轮询答自己所在房间里的其他人（各端据此知道谁进谁出）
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
        s.routes.put("im/avchat/room/join", r -> {
            String a = r.s("accid"), room = r.s("room");
            if (Im.person(s, a) == null || room.isEmpty()) return fail(414, "账号或房间名不对"); // 不用 404：那是房间不存在
            leave(s, a, null);
            JsonArray in = s.arr(s.obj(s.db, "avrooms"), room), others = in.deepCopy();
            in.add(a);
            return Im.ok("members", others);
        });
        s.routes.put("im/avchat/room/leave", r -> {
            leave(s, r.s("accid"), r.s("room"));
            return Im.ok();
        });
        // 轮询：since 之后给该账号的事件；since 为 0 时只给仍在响铃的来电；另答所在房间（room）和房里的其他人（members）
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
            String room = room(s, a);
            JsonArray others = room.isEmpty() ? new JsonArray() : s.arr(s.obj(s.db, "avrooms"), room).deepCopy();
            others.remove(new JsonPrimitive(a));
            o.addProperty("room", room);
            o.add("members", others);
            return o;
        });
    }

    /** 账号所在的房间，不在房间里时为空串 */
    static String room(StubServer s, String a) {
        JsonObject rooms = s.obj(s.db, "avrooms");
        for (String room : rooms.keySet()) if (Im.has(s.arr(rooms, room), a)) return room;
        return "";
    }

    /** 账号离开房间（room 为 null 时离开所在的任何房间）；以房间名为通话号的群通话里，通话中的他记为已离开（2） */
    static void leave(StubServer s, String a, String room) {
        String in = room(s, a);
        if (in.isEmpty() || room != null && !room.equals(in)) return;
        JsonObject rooms = s.obj(s.db, "avrooms");
        rooms.getAsJsonArray(in).remove(new JsonPrimitive(a));
        if (rooms.getAsJsonArray(in).size() == 0) rooms.remove(in);
        JsonObject call = s.find("calls", "callid", in), m = call == null ? null : Chat.member(call, a);
        if (m != null && Api.num(str(m, "status")) == 1) m.addProperty("status", 2);
    }

    static void event(StubServer s, JsonObject c, String to, String event) {
        JsonObject v = o(s, "to", to, "time", s.tick(), "event", event, "chatId", c.get("chatId"), "type", c.get("type"), "extra", str(c, "extra"));
        v.addProperty("from", to.equals(str(c, "to")) ? str(c, "from") : str(c, "to"));
        s.arr(s.db, "avevents").add(v);
    }
}
