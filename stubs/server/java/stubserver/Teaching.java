// Stand-in for the app's API host: booking a remote consultation on an expert's duty shift, and remote teaching meetings (chat rooms) with their meeting-room socket.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.Lists.doc;
import static stubserver.Lists.no;
import static stubserver.Lists.where;
import static stubserver.StubServer.str;
import static stubserver.Tabs.o;

/**
 * 预约会诊：按专家排班的班次号（shiftId）建远程会诊任务（tasktype 28），该班次随即被占用。
 * 远程示教（chatrooms）：状态 1 待发布（只有创建人看得到），2 待参会，3 会议中，4 已结束；成员为 accid；会议号 number 与密码 password 用于加入；
 * 结束后参会者可点评（comments），签到为 signings。
 * 会议室里的聊天与成员走一条本机 TCP 连接（每行一个 JSON，action 区分）：登录答复的 socketIp、socketPort 指向它；聊天存入会议的 chats，进入时补发。
 */
class Teaching {

    /** 会议室里的一条连接 */
    static class Conn {
        String room, accid, name, headimg;
        int role;
        PrintWriter out;

        void send(JsonObject o) {
            out.print(o + "\n");
            out.flush();
        }
    }

    static final List<Conn> conns = new CopyOnWriteArrayList<>();

    interface Op {
        JsonObject on(StubServer.Req r, JsonObject room, JsonObject me);
    }

    static void register(final StubServer s) {
        final Random rnd = new Random();
        try {
            listen(s);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // ---- 预约会诊 ----
        s.routes.put("api/remoteConsultation/publishRemoteConsultationTask", r -> {
            JsonObject me = doc(s, r.s("doctorid")), ex = doc(s, r.s("expertid"));
            if (me == null || ex == null) return no("医生不存在");
            List<JsonObject> on = where(s, "scheduling", x -> str(x, "shiftId").equals(r.s("shiftId")) && str(x, "doctorid").equals(str(ex, "doctorid")));
            if (on.isEmpty()) return no("请选择可预约的时段");
            JsonObject shift = on.get(0);
            if (shift.has("taskid")) return no("该时段已被预约，请选择其他时段");
            JsonArray ms = new JsonArray();
            ms.add(str(ex, "accid"));
            String id = s.nextId("tasks", "taskid"), name = str(me, "truename") + "的远程会诊";
            JsonObject team = Im.createTeam(s, str(me, "accid"), name, ms, o(s, "type", "task", "taskid", id, "tasktype", "28").toString(), "");
            s.arr(s.db, "tasks").add(o(s, "taskid", id, "tid", str(team, "tid"), "tasktype", 28, "status", 3, "hospitalid", str(me, "hospitalid"), "groupname", name,
                    "progress", 100, "addtime", s.tick() / 1000, "shiftId", Api.num(r.s("shiftId")), "appointmentTime", str(shift, "date"),
                    "appeal", Collections.singletonList(o(s, "text", r.s("appeal"), "hospitalid", str(me, "hospitalid"))),
                    "doctors", Arrays.asList(o(s, "doctorid", str(me, "doctorid"), "role", 1, "intentid", ""), o(s, "doctorid", str(ex, "doctorid"), "role", 3, "intentid", ""))));
            shift.addProperty("taskid", id);
            return s.ok(o(s, "taskid", Api.num(id), "tasktype", 28, "tid", str(team, "tid")));
        });
        // 远程会诊任务的资料与群任务相同
        s.routes.put("api/remoteConsultation/getRemoteConsultationTempData", s.routes.get("api/doctor/getTaskTempData"));
        // 远程会诊选专家：其他医生（needself 为 1 时含本人），按姓名、医院、科室筛选，start 起 10 条；没有时 data 为空串
        s.routes.put("api/remoteConsultation/taskSearchDoctor", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : where(s, "doctors", d -> ("1".equals(r.s("needself")) || !str(d, "doctorid").equals(r.s("doctorid"))) && str(d, "truename").contains(r.s("keyword"))
                    && r.s("hospitalid").matches("|" + str(d, "hospitalid")) && r.s("departmentid").matches("|" + str(d, "departmentid")))) l.add(Tabs.card(s, d));
            int st = Api.num(r.s("start"));
            l = l.subList(Math.min(st, l.size()), Math.min(st + 10, l.size()));
            return s.ok(l.isEmpty() ? "" : l);
        });
        // 检查资料：按 subtype 放入任务 checkData 的那一组（没有时按 check_subtype 新建）
        s.routes.put("api/remoteConsultation/addTaskCheckDetail", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null || doc(s, r.s("doctorid")) == null) return no("任务或医生不存在");
            JsonObject cd = s.obj(t, "checkData"), group = null, type = null;
            for (JsonElement e : s.arr(cd, "check")) if (str(e.getAsJsonObject(), "id").equals(r.s("subtype"))) group = e.getAsJsonObject();
            for (JsonElement e : s.arr(cd, "check_subtype")) if (str(e.getAsJsonObject(), "id").equals(r.s("subtype"))) type = e.getAsJsonObject();
            long now = s.tick() / 1000, checked = Lists.stamp(r.s("uploadTime")) / 1000;
            String day = Lists.day(String.valueOf(now));
            if (group == null) s.arr(cd, "check").add(group = o(s, "id", r.s("subtype"), "subname", str(type, "subname"), "subnameEn", str(type, "subname_en"), "checkTimeDate", day, "addtime", String.valueOf(now)));
            s.arr(group, "dataList").add(o(s, "dataid", String.valueOf(now), "doctorid", r.s("doctorid"), "taskid", r.s("taskid"), "subtype", r.s("subtype"), "subtype_name", str(group, "subname"),
                    "subtype_name_en", str(group, "subnameEn"), "text", r.s("text"), "image", s.gson.toJsonTree(r.s("image").isEmpty() ? new String[0] : r.s("image").split(",")), "remark", r.s("remark"), "uploadTime", r.s("uploadTime"), "add_date", day, "type", "check",
                    "checkTime", String.valueOf(checked > 0 ? checked : now)));
            return s.ok("");
        });
        // 排班表下载：本人排班（日期、班次、时段、是否已被预约）的 xlsx
        s.routes.put("api/remoteConsultation/getDoctorShiftExcel", r -> {
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[]{"日期", "班次", "时段", "预约"});
            for (JsonObject x : where(s, "scheduling", x -> str(x, "doctorid").equals(r.s("doctorid")))) {
                JsonObject t = s.find("shifts", "schedulingId", str(x, "schedulingId"));
                rows.add(new String[]{str(x, "date"), str(t, "shiftName"), str(t, "startTime") + "-" + str(t, "endTime"), x.has("taskid") ? "已预约" : "可预约"});
            }
            s.files.put(r.path, xlsx(rows));
            return null;
        });

        // ---- 远程示教 ----
        s.routes.put("service/chatroom/addRemoteTeaching", r -> {
            JsonObject me = doc(s, r.s("doctorid"));
            if (me == null) return no("医生不存在");
            if (r.s("name").trim().isEmpty() || r.s("members").isEmpty()) return no("请填写会议主题并选择参会人员");
            if (r.s("enddate").compareTo(r.s("startdate")) <= 0) return no("结束时间须晚于开始时间");
            JsonArray ms = new JsonArray();
            for (String a : r.s("members").split(",")) if (!a.isEmpty() && !Im.has(ms, a) && !a.equals(str(me, "accid"))) ms.add(a);
            String id = s.nextId("chatrooms", "chatroomid");
            s.arr(s.db, "chatrooms").add(o(s, "chatroomid", id, "chatroomtype", r.s("chatroomtype"), "name", r.s("name").trim(), "creatorid", str(me, "doctorid"), "towner", str(me, "accid"),
                    "members", ms, "startdate", r.s("startdate"), "enddate", r.s("enddate"), "status", 1, "startmeeting", 0,
                    "number", String.format("%03d%07d", 100 + rnd.nextInt(900), rnd.nextInt(10000000)), "password", String.format("%06d", rnd.nextInt(1000000))));
            return s.ok(o(s, "chatroomid", id));
        });
        // 列表：status 1 进行中（待发布的只给创建人），2 已结束；start 起 10 条
        s.routes.put("service/chatroom/getDoctorChatRoomList", r -> {
            JsonObject me = doc(s, r.s("doctorid"));
            if (me == null) return no("医生不存在");
            JsonArray a = new JsonArray();
            List<JsonObject> l = where(s, "chatrooms", c -> in(c, me) && ("2".equals(r.s("status")) ? st(c) == 4 : st(c) < 4 && (st(c) > 1 || creator(c, me)))
                    && r.s("chatroomtype").matches("|" + str(c, "chatroomtype")));
            Collections.reverse(l);
            int from = Api.num(r.s("start"));
            for (JsonObject c : l.subList(Math.min(from, l.size()), Math.min(from + 10, l.size()))) {
                JsonObject mine = comment(c, str(me, "doctorid")), v = room(s, c);
                v.addProperty("enddate", str(c, "enddate"));
                v.addProperty("commentStatus", mine == null ? 0 : 1);
                v.addProperty("commentScore", str(mine, "meetingScore"));
                v.addProperty("starsScore", Api.num(str(mine, "meetingScore")));
                v.addProperty("commentRecordShow", st(c) == 4 && creator(c, me) && s.arr(c, "comments").size() > 0 ? 1 : 0);
                v.addProperty("invitationShow", creator(c, me) ? 1 : 0);
                a.add(v);
            }
            return s.ok(a);
        });
        // 会议信息（编辑页）：成员名片
        s.routes.put("service/chatroom/getChatRoomInfo", member(s, (r, c, me) -> {
            JsonArray ms = new JsonArray();
            for (String a : accids(c)) {
                JsonObject d = Tabs.card(s, doc(s, a));
                ms.add(o(s, "accid", a, "truename", str(d, "truename"), "headimg", str(d, "headimg"), "hospitalname", str(d, "hospitalname"), "hospitalname_en", str(d, "hospitalname_en"),
                        "department_name", str(d, "department_name"), "department_name_en", str(d, "department_name_en"), "officer", str(d, "officer"), "officer_en", str(d, "officer_en")));
            }
            JsonObject v = room(s, c);
            v.addProperty("enddate", str(c, "enddate"));
            v.add("members", ms);
            return s.ok(v);
        }));
        // 进入会议前取状态；startmeeting 与 nowtime 为秒
        s.routes.put("service/chatroom/getRoomInfo", member(s, (r, c, me) -> s.ok(room(s, c))));
        s.routes.put("service/chatroom/getChatRoomNumberInfo", member(s, (r, c, me) -> s.ok(o(s, "chatroomNumber", str(c, "number"), "chatroomPassword", str(c, "password"),
                "name", str(c, "name"), "meetingTime", str(c, "startdate") + "-" + str(c, "enddate")))));
        // 按会议号和密码加入：5064 会议号有误，5065 密码有误
        s.routes.put("service/chatroom/joinMeeting", r -> {
            JsonObject me = doc(s, r.s("doctorid")), c = s.find("chatrooms", "number", r.s("meetingNumber").replaceAll("\\s", ""));
            if (me == null) return no("医生不存在");
            if (c == null) return refuse(5064, "会议号有误");
            if (!str(c, "password").equals(r.s("password"))) return refuse(5065, "密码有误");
            if (st(c) == 1) return no("会议尚未发布");
            if (st(c) == 4) return no("会议已结束");
            if (!in(c, me)) s.arr(c, "members").add(str(me, "accid"));
            return s.ok(o(s, "chatroomid", str(c, "chatroomid")));
        });
        // 创建人的操作：改信息、增删成员、发布、开始、结束、解散、发起签到
        s.routes.put("service/chatroom/editRemoteTeachingInfo", own(s, (r, c, me) -> {
            for (String k : new String[]{"name", "startdate", "enddate"}) if (!r.s(k).isEmpty()) c.addProperty(k, r.s(k));
            return s.ok("");
        }));
        s.routes.put("service/chatroom/editRemoteTeachingMember", own(s, (r, c, me) -> {
            JsonArray ms = s.arr(c, "members");
            for (String a : r.s("addmembers").split(",")) if (!a.isEmpty() && !Im.has(ms, a) && !a.equals(str(c, "towner"))) ms.add(a);
            for (String a : r.s("removemembers").split(",")) ms.remove(new JsonPrimitive(a));
            return s.ok("");
        }));
        s.routes.put("service/chatroom/releaseRemoteTeaching", own(s, (r, c, me) -> to(s, c, 1, 2)));
        s.routes.put("service/chatroom/startRemoteTeaching", own(s, (r, c, me) -> {
            c.addProperty("startmeeting", s.tick() / 1000);
            JsonObject a = to(s, c, 2, 3);
            push(c, null, o(s, "action", "startMeeting", "msg", "会议开始了", "enMsg", "The meeting has started"));
            return a;
        }));
        s.routes.put("service/chatroom/endRemoteTeaching", own(s, (r, c, me) -> {
            c.addProperty("endmeeting", s.tick() / 1000);
            JsonObject a = to(s, c, 3, 4);
            push(c, null, o(s, "action", "complete", "msg", "会议已结束", "enMsg", "The meeting has ended"));
            return a;
        }));
        s.routes.put("service/chatroom/dismissChatRoom", own(s, (r, c, me) -> {
            if (st(c) == 3) return no("会议进行中，不能解散");
            s.arr(s.db, "chatrooms").remove(c);
            return s.ok("");
        }));
        s.routes.put("service/chatroom/launchRemoteTeachingSigning", own(s, (r, c, me) -> {
            if (st(c) != 3) return no("会议未开始");
            long now = s.tick();
            s.arr(c, "signings").add(o(s, "launchid", String.valueOf(now), "date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now), "signed", new JsonArray()));
            push(c, str(me, "accid"), o(s, "action", "signing", "launchid", String.valueOf(now), "msg", "主持人发起了签到", "enMsg", "The host asks you to sign in"));
            return s.ok(o(s, "launchid", String.valueOf(now)));
        }));
        // 参会者签到：launchid 为那次签到
        s.routes.put("service/chatroom/remoteTeachingSigned", r -> {
            JsonObject me = doc(s, r.s("doctorid"));
            for (JsonObject c : where(s, "chatrooms", c -> me != null && in(c, me)))
                for (JsonElement e : s.arr(c, "signings")) if (str(e.getAsJsonObject(), "launchid").equals(r.s("launchid"))) {
                    JsonArray signed = s.arr(e.getAsJsonObject(), "signed");
                    if (!Im.has(signed, str(me, "accid"))) signed.add(str(me, "accid"));
                    return s.ok("");
                }
            return no("签到不存在");
        });
        // 每次签到：已签与未签的参会者（不含创建人）
        s.routes.put("service/chatroom/getSigningList", member(s, (r, c, me) -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : s.arr(c, "signings")) {
                JsonArray yes = new JsonArray(), not = new JsonArray(), signed = s.arr(e.getAsJsonObject(), "signed");
                for (String m : accids(c)) if (!m.equals(str(c, "towner"))) {
                    JsonObject d = doc(s, m);
                    (Im.has(signed, m) ? yes : not).add(o(s, "doctorname", str(d, "truename"), "headimg", str(d, "headimg")));
                }
                a.add(o(s, "date", str(e.getAsJsonObject(), "date"), "signdoctor", yes, "nosigndoctor", not));
            }
            return s.ok(a);
        }));
        // 点评：会议结束后每位参会者一条（再评则替换），1 到 5 星
        s.routes.put("service/chatroom/addChatComment", member(s, (r, c, me) -> {
            int score = Api.num(r.s("meetingScore"));
            if (st(c) != 4) return no("会议结束后才能点评");
            if (score < 1 || score > 5) return no("请点评星星");
            JsonArray cs = s.arr(c, "comments");
            cs.remove(comment(c, str(me, "doctorid")));
            cs.add(o(s, "doctorid", str(me, "doctorid"), "meetingScore", score, "meetingComment", r.s("meetingComment"), "addtime", s.tick() / 1000));
            return s.ok("点评成功");
        }));
        s.routes.put("service/chatroom/getChatCommentList", member(s, (r, c, me) -> {
            JsonArray a = new JsonArray();
            int sum = 0;
            for (JsonElement e : s.arr(c, "comments")) {
                JsonObject x = e.getAsJsonObject(), d = doc(s, str(x, "doctorid"));
                int score = x.get("meetingScore").getAsInt();
                sum += score;
                a.add(o(s, "meetingScore", score, "score", score + ".0", "chatroomid", Api.num(str(c, "chatroomid")), "addtime", x.get("addtime").getAsLong(),
                        "commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(x.get("addtime").getAsLong() * 1000), "name", str(d, "truename"), "doctorid", str(x, "doctorid"),
                        "doctorHeadImg", str(d, "headimg"), "meetingComment", str(x, "meetingComment")));
            }
            String avg = a.size() == 0 ? "0.0" : String.format("%.1f", (double) sum / a.size());
            return s.ok(o(s, "chatCommentList", a, "compositeScore", avg, "scoreValue", avg, "starsScore", (int) Math.round(Double.parseDouble(avg)), "comments", a.size()));
        }));
    }

    /** 开一个本机端口收会议室连接，并告诉各医生（登录答复带 socketIp、socketPort） */
    static void listen(final StubServer s) throws IOException {
        final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        for (JsonElement d : s.arr(s.db, "doctors")) {
            d.getAsJsonObject().addProperty("socketIp", "127.0.0.1");
            d.getAsJsonObject().addProperty("socketPort", ss.getLocalPort());
        }
        daemon(() -> {
            while (true) {
                Socket k = ss.accept();
                daemon(() -> talk(s, k));
            }
        });
    }

    interface Task {
        void run() throws Exception;
    }

    static void daemon(Task t) {
        Thread th = new Thread(() -> {
            try {
                t.run();
            } catch (Exception e) {
                // 连接断开
            }
        }, "stub-chatroom");
        th.setDaemon(true);
        th.start();
    }

    /** 一条连接：register 进入会议（按用户名认出参会医生），heart 答 receipt，chat 存下并转给其他人，leave 离开，其余转给会议里的人 */
    static void talk(StubServer s, Socket k) throws IOException {
        Conn me = new Conn();
        me.out = new PrintWriter(new OutputStreamWriter(k.getOutputStream(), StandardCharsets.UTF_8));
        BufferedReader in = new BufferedReader(new InputStreamReader(k.getInputStream(), StandardCharsets.UTF_8));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                JsonObject m = JsonParser.parseString(line).getAsJsonObject();
                String action = str(m, "action");
                synchronized (s) {
                    JsonObject c = s.find("chatrooms", "chatroomid", me.room != null ? me.room : str(m, "roomid"));
                    if (c == null) continue;
                    if (action.equals("register")) {
                        for (String a : accids(c)) if (str(doc(s, a), "truename").equals(str(m, "username")) || a.equals(str(m, "from"))) me.accid = a;
                        if (me.accid == null) continue;
                        for (Conn o : conns) if (o.accid.equals(me.accid) && o.room.equals(str(c, "chatroomid"))) {
                            o.send(o(s, "action", "otherJoin", "msg", "您已在其他设备进入会议"));
                            conns.remove(o);
                        }
                        me.room = str(c, "chatroomid");
                        me.name = str(doc(s, me.accid), "truename");
                        me.headimg = str(m, "headimg");
                        me.role = me.accid.equals(str(c, "towner")) ? 1 : 2;
                        conns.add(me);
                        for (JsonElement e : Im.list(c, "chats")) me.send(o(s, "action", "chat", "msg", str(e.getAsJsonObject(), "msg"), "username", str(e.getAsJsonObject(), "username")));
                        push(c, me.accid, o(s, "action", "join", "msg", me.name + "进入了会议", "enMsg", me.name + " joined", "accid", me.accid, "username", me.name, "headimg", me.headimg, "role", me.role, "presenter", 0, "banned", 0));
                        JsonArray ms = new JsonArray();
                        for (Conn o : conns) if (o.room.equals(me.room)) ms.add(o(s, "accid", o.accid, "username", o.name, "headimg", o.headimg, "role", o.role, "presenter", 0, "banned", 0));
                        push(c, null, o(s, "action", "members", "members", ms, "mode", str(c, "mode").isEmpty() ? "video" : str(c, "mode")));
                    } else if (me.accid == null) {
                        continue;
                    } else if (action.equals("heart")) {
                        me.send(o(s, "action", "receipt"));
                    } else if (action.equals("chat")) {
                        s.arr(c, "chats").add(o(s, "from", me.accid, "username", me.name, "msg", str(m, "msg"), "time", s.tick()));
                        push(c, me.accid, o(s, "action", "chat", "msg", str(m, "msg"), "username", me.name, "from", me.accid));
                    } else if (action.equals("leave")) {
                        break;
                    } else {
                        if (action.equals("setRoomInfo")) c.addProperty("mode", str(m, "mode"));
                        m.addProperty("from", me.accid);
                        push(c, action.equals("setRoomInfo") ? null : me.accid, m);
                    }
                }
            }
        } finally {
            k.close();
            if (conns.remove(me)) {
                synchronized (s) {
                    JsonObject c = s.find("chatrooms", "chatroomid", me.room);
                    if (c != null) push(c, me.accid, o(s, "action", "leave", "msg", me.name + "离开了会议", "enMsg", me.name + " left", "from", me.accid, "presenter", 0));
                }
            }
        }
    }

    /** 发给会议里连着的人（except 除外） */
    static void push(JsonObject c, String except, JsonObject m) {
        for (Conn o : conns) if (o.room.equals(str(c, "chatroomid")) && !o.accid.equals(except)) o.send(m);
    }

    /** 会议的列表项与进入时的信息 */
    static JsonObject room(StubServer s, JsonObject c) {
        return o(s, "chatroomid", str(c, "chatroomid"), "name", str(c, "name"), "creatorid", str(c, "creatorid"), "towner", str(c, "towner"),
                "creatorname", str(doc(s, str(c, "creatorid")), "truename"), "startdate", str(c, "startdate"), "status", st(c),
                "startmeeting", c.get("startmeeting").getAsLong(), "nowtime", s.tick() / 1000);
    }

    /** 创建人在前的全部参会者 accid */
    static List<String> accids(JsonObject c) {
        List<String> l = new ArrayList<>(Collections.singletonList(str(c, "towner")));
        for (JsonElement e : Im.list(c, "members")) l.add(e.getAsString());
        return l;
    }

    static boolean in(JsonObject c, JsonObject me) {
        return accids(c).contains(str(me, "accid"));
    }

    static boolean creator(JsonObject c, JsonObject me) {
        return str(c, "creatorid").equals(str(me, "doctorid"));
    }

    static int st(JsonObject c) {
        return c.get("status").getAsInt();
    }

    static JsonObject comment(JsonObject c, String doctorid) {
        for (JsonElement e : Im.list(c, "comments")) if (str(e.getAsJsonObject(), "doctorid").equals(doctorid)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject to(StubServer s, JsonObject c, int from, int to) {
        if (st(c) != from) return no(new String[]{"", "会议尚未发布", "会议尚未开始", "会议已开始", "会议已结束"}[st(c)]);
        c.addProperty("status", to);
        return s.ok("");
    }

    static JsonObject refuse(int code, String msg) {
        JsonObject a = Lists.no(msg);
        a.addProperty("code", code);
        return a;
    }

    /** 参会者（含创建人）对 chatroomid 那个会议的操作 */
    static StubServer.Handler member(StubServer s, Op op) {
        return r -> {
            JsonObject me = doc(s, r.s("doctorid")), c = s.find("chatrooms", "chatroomid", r.s("chatroomid"));
            if (c == null || me == null) return no("会议不存在");
            return in(c, me) ? op.on(r, c, me) : no("您不是该会议的参会人员");
        };
    }

    /** 只有创建人可做的操作 */
    static StubServer.Handler own(StubServer s, Op op) {
        return member(s, (r, c, me) -> creator(c, me) ? op.on(r, c, me) : no("只有会议创建人可以操作"));
    }

    /** 只有一张表、字符串内联的最小 xlsx */
    static byte[] xlsx(List<String[]> rows) throws Exception {
        StringBuilder sheet = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>");
        for (String[] row : rows) {
            sheet.append("<row>");
            for (String v : row) sheet.append("<c t=\"inlineStr\"><is><t>").append(v.replace("&", "&amp;").replace("<", "&lt;")).append("</t></is></c>");
            sheet.append("</row>");
        }
        String ns = "http://schemas.openxmlformats.org/", rel = ns + "officeDocument/2006/relationships";
        String[][] parts = {
                {"[Content_Types].xml", "<Types xmlns=\"" + ns + "package/2006/content-types\"><Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                        + "<Default Extension=\"xml\" ContentType=\"application/xml\"/><Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>"
                        + "<Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/></Types>"},
                {"_rels/.rels", "<Relationships xmlns=\"" + ns + "package/2006/relationships\"><Relationship Id=\"rId1\" Type=\"" + rel + "/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>"},
                {"xl/workbook.xml", "<workbook xmlns=\"" + ns + "spreadsheetml/2006/main\" xmlns:r=\"" + rel + "\"><sheets><sheet name=\"排班\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>"},
                {"xl/_rels/workbook.xml.rels", "<Relationships xmlns=\"" + ns + "package/2006/relationships\"><Relationship Id=\"rId1\" Type=\"" + rel + "/worksheet\" Target=\"worksheets/sheet1.xml\"/></Relationships>"},
                {"xl/worksheets/sheet1.xml", sheet.append("</sheetData></worksheet>").toString()}};
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            for (String[] p : parts) {
                z.putNextEntry(new ZipEntry(p[0]));
                z.write(p[1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return b.toByteArray();
    }
}
