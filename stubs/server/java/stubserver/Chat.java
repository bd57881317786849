// Stand-in for the app's API host: what the chat and call screens ask for (patient orders, team tasks, group calls).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.str;
import static stubserver.Tabs.o;

/**
 * 聊天与通话：患者订单（UN_RECEPTION 待接诊 → CONSULTING 问诊中 → CONSULTED 已结束，CANCEL 已取消）、群任务、群音视频通话记录
 */
class Chat {

    static void register(final StubServer s) {
        // ---- 群通话（400 通话记录）：成员状态 0 呼叫中，1 通话中，2 已离开，3 忙线；有人在 0 或 1 时通话未结束 ----
        s.routes.put("api/doctor/createCall", r -> {
            JsonObject c = o(s, "callid", r.s("callid"), "channelid", r.s("channelid"), "tid", r.s("tid"), "calltype", r.s("calltype"), "creator", r.s("creator"));
            if (r.s("callid").isEmpty() || s.find("calls", "callid", r.s("callid")) != null) return fail(1, "通话已存在");
            s.arr(c, "members").add(o(s, "memberid", r.s("creator"), "status", 1, "iscreator", 1));
            invite(s, c, r.s("members"));
            s.arr(s.db, "calls").add(c);
            return s.ok("");
        });
        s.routes.put("api/doctor/addMembersToCall", call(s, (r, c) -> invite(s, c, r.s("members"))));
        s.routes.put("api/doctor/addChannelIdToCall", call(s, (r, c) -> c.addProperty("channelid", r.s("channelid"))));
        s.routes.put("api/doctor/setCallStatus", call(s, (r, c) -> {
            JsonObject m = member(c, r.s("accid"));
            if (m == null) s.arr(c, "members").add(m = o(s, "memberid", r.s("accid"), "iscreator", 0));
            m.addProperty("status", Api.num(r.s("status")));
        }));
        // 群里正在进行的通话；没有时 data 为空串
        s.routes.put("api/doctor/getCallInfo", r -> {
            JsonArray all = s.arr(s.db, "calls");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject c = all.get(i).getAsJsonObject();
                if (!str(c, "tid").equals(r.s("tid"))) continue;
                for (JsonElement m : c.getAsJsonArray("members")) if (Api.num(str(m.getAsJsonObject(), "status")) <= 1) return s.ok(c);
            }
            return s.ok("");
        });
        // ---- 群任务（团队聊天打开时读取）----
        s.routes.put("api/doctor/getTaskTempData", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null) return fail(1, "任务不存在");
            JsonObject v = t.deepCopy(), h = s.find("hospitals", "hospitalid", str(t, "hospitalid"));
            v.addProperty("hospitalname", str(h, "name"));
            v.addProperty("hospitalname_en", str(h, "name_en"));
            JsonArray ds = new JsonArray();
            for (JsonElement e : s.arr(t, "doctors")) {
                JsonObject d = e.getAsJsonObject().deepCopy(), c = Tabs.card(s, s.find("doctors", "doctorid", str(d, "doctorid")));
                for (String k : new String[]{"accid", "truename", "departmentid", "departmentname", "departmentname_en", "headimg"}) d.addProperty(k, str(c, k));
                d.addProperty("name", str(c, "hospitalname"));
                ds.add(d);
            }
            v.add("doctors", ds);
            return s.ok(v);
        });
        // 资料上传进度：progress 不到 100 时显示进度条；替身里进度不会自己变，所以不必轮询
        s.routes.put("service/task/getTaskProgress", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null) return fail(1, "任务不存在");
            int p = t.has("progress") ? Api.num(str(t, "progress")) : 100;
            return s.ok(o(s, "progress", String.valueOf(p), "progressBar", p < 100 ? "show" : "hide", "msg", p < 100 ? "患者资料上传中 " + p + "%" : "患者资料已上传",
                    "status", p < 100 ? 0 : 1, "whetherPolling", "stop"));
        });
        // 通话录像：苏北保存频道号；远程超声、内镜通话后选择是否下载（needdown 1）
        s.routes.put("api/task/video/save", r -> video(s, r.s("taskId"), r.s("channelId")));
        StubServer.Handler down = r -> "1".equals(r.s("needdown")) ? video(s, r.s("taskid"), r.s("channelid")) : s.ok("");
        s.routes.put("service/task/setDownVideo", down);
        s.routes.put("api/endoscopy/setDownRemoteEndoscopyVideo", down);
        // 苏北域的医生资料（群通话里显示成员），accid 逗号分隔
        s.routes.put("api/hospital/doctor/detail", r -> {
            JsonArray a = new JsonArray();
            for (String id : r.s("accid").split(",")) {
                JsonObject u = Im.user(s, id);
                if (u != null) a.add(o(s, "accid", id, "name", str(u, "name"), "headImg", str(u, "avatar")));
            }
            return s.ok(a);
        });
        // ---- 患者订单：P2PMessageActivity2（随访新接口）、4（我的医生）、3/5（健康咨询、预问诊）、ConsultMessageActivity ----
        s.routes.put("api/takeWith/patient/getOrderDetail", r -> {
            JsonObject ord = open(order(s, r.s("patientAccId"), r.s("doctorId"), r.s("goodsCode")));
            JsonObject v = view(s, ord != null ? ord : o(s, "accId", r.s("patientAccId"), "orderId", "", "orderNo", "", "goodsType", "", "processStatus", "", "businessTypeName", "", "titleName", ""));
            return Im.person(s, r.s("patientAccId")) == null ? fail(1, "患者不存在") : s.ok(v);
        });
        s.routes.put("service/CTerminal/getOrderDetail", r -> c200(s, order(s, r.s("patientAccId"), r.s("doctorId"), r.s("goodsCode"))));
        s.routes.put("service/CTerminal/getLastOrder", r -> {
            JsonObject ord = order(s, r.s("patientAccId"), r.s("doctorId"), r.s("goodsCode"));
            return ord == null ? status(s, null, "", 1) : c200(s, ord);
        });
        s.routes.put("service/famous/getOrderDetailToDoctorSide", r -> {
            JsonObject ord = s.find("orders", "orderId", r.s("orderId"));
            return ord == null ? fail(1, "订单不存在") : s.ok(view(s, ord));
        });
        // 接诊：按订单号，或按患者与医生的未结束订单
        s.routes.put("service/famous/receptOrderToDoctorSide", r -> status(s, s.find("orders", "orderId", r.s("orderId")), "CONSULTING", 0));
        s.routes.put("service/CTerminal/receptMyDoctorOrder", r -> status(s, open(order(s, r.s("accId"), r.s("doctorId"), "MY_DOCTOR")), "CONSULTING", 200));
        s.routes.put("api/takeWith/patient/recepMyDoctorOrder", r -> status(s, open(order(s, r.s("accId"), r.s("doctorId"), "MY_DOCTOR")), "CONSULTING", 200));
        s.routes.put("service/CTerminal/orderConsulted", r -> status(s, s.find("orders", "orderId", r.s("orderId")), "CONSULTED", 200));
        s.routes.put("api/takeWith/patient/orderConsulted", r -> status(s, s.find("orders", "orderId", r.s("orderId")), "CONSULTED", 0));
        // 免费随访：给 patientid 为 userId 的患者新建一个随访订单（scene 3）
        s.routes.put("api/order/createDoctorFollowOrder", r -> {
            JsonObject p = s.find("patients", "patientid", r.s("userId"));
            if (p == null) return fail(1, "患者不存在");
            String id = s.nextId("orders", "orderId");
            s.arr(s.db, "orders").add(o(s, "orderId", id, "orderNo", "NO" + id, "accId", str(p, "accid"), "doctorId", r.s("doctorId"), "goodsCode", "MY_DOCTOR",
                    "goodsType", "ALL_SINGLE", "businessTypeId", 3, "businessTypeName", "随访", "titleName", "免费随访", "scene", 3, "processStatus", "UN_RECEPTION", "duration", 604800));
            return s.ok("");
        });
        // 处方前校验订单：订单未结束时提示为空
        s.routes.put("api/order/checkOrderStatus", r -> {
            JsonObject ord = s.find("orders", "orderNo", r.s("businessOrderId"));
            return s.ok(o(s, "promptMessage", ord == null ? "订单不存在" : open(ord) == null ? "订单已结束，不能开处方" : ""));
        });
        s.routes.put("api/order/prescriptionTips", r -> s.ok(""));
        s.routes.put("api/doctor/getPuk", r -> Im.person(s, r.s("accId")) == null ? fail(1, "患者不存在") : s.ok(Api.md5(r.s("accId") + "|" + r.s("doctorid"))));
        s.routes.put("service/DoctorPatient/isAudioAndVideoAuthority", r -> {
            JsonObject ord = open(order(s, r.s("patientAccId"), r.s("doctorId"), "MY_DOCTOR"));
            return s.ok(ord != null && "CONSULTING".equals(str(ord, "processStatus")));
        });
        s.routes.put("api/takeWith/patient/getButtonDisplay", r -> {
            JsonObject ord = s.find("orders", "orderNo", r.s("orderNo"));
            return s.ok(o(s, "aiFlag", 0, "whetherAI", 0, "registrationFlag", ord != null && "CONSULTING".equals(str(ord, "processStatus")) ? 1 : 0));
        });
        // 发送挂号预约：医生给患者发一条文字消息
        s.routes.put("api/takeWith/patient/sendRegisterDoctor", r -> {
            JsonObject d = s.find("doctors", "doctorid", r.s("doctorId"));
            if (d == null || Im.person(s, r.s("accId")) == null) return fail(1, "医生或患者不存在");
            Im.send(s, o(s, "from", str(d, "accid"), "sessionId", r.s("accId"), "sessionType", "P2P", "msgType", "text", "content", "请点击预约挂号"));
            return s.ok("已发送");
        });
        // 健康档案：患者有 takeWithUrl 时打开网页，否则看本地资料；授权查看后 authorize 为 true
        s.routes.put("api/doctor/getTakeWith", r -> {
            String url = str(s.find("patients", "accid", r.s("patientAccId")), "takeWithUrl");
            return s.ok(o(s, "isTakeWith", String.valueOf(!url.isEmpty()), "takeWithUrl", url));
        });
        s.routes.put("api/doctor/loginOpenClientAndAuthorize", r -> {
            JsonObject p = s.find("patients", "accid", r.s("patientAccId"));
            if (p == null) return fail(1, "患者不存在");
            return s.ok(o(s, "patientName", str(p, "truename"), "clientId", str(p, "patientid"), "area", "", "cardNumber", str(p, "idCard"),
                    "token_type", "Bearer", "access_token", Api.md5(str(p, "accid") + s.tick()), "authorize", !Im.has(s.arr(p, "authorized"), r.s("doctorid"))));
        });
        s.routes.put("api/doctor/sendAuthorizeViewingHealth", r -> {
            JsonObject p = s.find("patients", "accid", r.s("patientAccId"));
            if (p == null) return fail(1, "患者不存在");
            if (!Im.has(s.arr(p, "authorized"), r.s("doctorid"))) s.arr(p, "authorized").add(r.s("doctorid"));
            return s.ok("已授权");
        });
        // 拉黑 / 取消拉黑患者（status 由应用给出），记在 IM 黑名单里
        s.routes.put("service/DoctorPatient/blockMyPatientByAccIdAndDoctorId", r -> {
            JsonObject d = s.find("doctors", "doctorid", r.s("doctorId"));
            if (d == null) return fail(1, "医生不存在");
            JsonArray b = s.arr(s.obj(s.db, "blacklist"), str(d, "accid"));
            b.remove(new JsonPrimitive(r.s("patientAccId")));
            if (Api.num(r.s("status")) == 1) b.add(r.s("patientAccId"));
            return s.ok("");
        });
        // 问卷、检查检验按钮、处方按钮：按医院配置
        s.routes.put("api/common/getQuestionnaireList", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : s.arr(s.db, "questionnaires")) if (str(e.getAsJsonObject(), "hospitalid").equals(r.s("hospitalid"))) a.add(e);
            return s.ok(a);
        });
        s.routes.put("api/doctor/getInspectionButton", r ->
                s.ok(o(s, "show", String.valueOf(Im.has(Im.list(s.find("hospitals", "hospitalid", r.s("hospitalid")), "inspectionButton"), r.s("type"))))));
        s.routes.put("api/doctor/getPrescriptionButtonState", s.routes.get("api/doctor/getNYButtonState"));
    }

    interface Op {
        void on(StubServer.Req r, JsonObject call);
    }

    static StubServer.Handler call(StubServer s, Op op) {
        return r -> {
            JsonObject c = s.find("calls", "callid", r.s("callid"));
            if (c == null) return fail(1, "通话不存在");
            op.on(r, c);
            return s.ok("");
        };
    }

    static JsonObject video(StubServer s, String taskid, String channel) {
        JsonObject t = s.find("tasks", "taskid", taskid);
        if (t == null) return fail(1, "任务不存在");
        if (!Im.has(s.arr(t, "videos"), channel)) s.arr(t, "videos").add(channel);
        return s.ok("");
    }

    static void invite(StubServer s, JsonObject c, String members) {
        for (String m : members.split(",")) if (!m.isEmpty() && member(c, m) == null) s.arr(c, "members").add(o(s, "memberid", m, "status", 0, "iscreator", 0));
    }

    static JsonObject member(JsonObject c, String accid) {
        for (JsonElement m : c.getAsJsonArray("members")) if (str(m.getAsJsonObject(), "memberid").equals(accid)) return m.getAsJsonObject();
        return null;
    }

    /** 患者与医生的某类订单中最新的一个 */
    static JsonObject order(StubServer s, String accId, String doctorId, String goodsCode) {
        JsonObject last = null;
        for (JsonElement e : s.arr(s.db, "orders")) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "accId").equals(accId) && str(x, "doctorId").equals(doctorId) && str(x, "goodsCode").equals(goodsCode.trim())) last = x;
        }
        return last;
    }

    /** 未结束的订单，否则 null；问诊时间到了的订单在这里结束 */
    static JsonObject open(JsonObject ord) {
        if (ord != null && "CONSULTING".equals(str(ord, "processStatus")) && ord.get("endTime").getAsLong() <= System.currentTimeMillis()) ord.addProperty("processStatus", "CONSULTED");
        String st = str(ord, "processStatus");
        return st.equals("UN_RECEPTION") || st.equals("CONSULTING") ? ord : null;
    }

    /** 订单的答复：补上患者资料、剩余秒数和各接口用的字段名 */
    static JsonObject view(StubServer s, JsonObject ord) {
        open(ord);
        JsonObject v = ord.deepCopy(), p = s.find("patients", "accid", str(ord, "accId"));
        long remain = "CONSULTING".equals(str(ord, "processStatus")) ? Math.max(0, (ord.get("endTime").getAsLong() - System.currentTimeMillis()) / 1000) : 0;
        v.remove("endTime");
        v.addProperty("remainTime", remain);
        v.addProperty("orderProcessStatus", str(ord, "processStatus"));
        v.addProperty("id", Api.num(str(ord, "orderId")));
        v.addProperty("userId", str(p, "patientid"));
        v.addProperty("patientName", str(p, "truename"));
        v.addProperty("userName", str(p, "truename"));
        v.addProperty("picUrl", str(p, "headimg"));
        v.addProperty("patientAge", Api.num(str(p, "age")));
        v.addProperty("age", str(p, "age"));
        v.addProperty("patientGender", "1".equals(str(p, "sex")) ? 1 : 0);
        v.addProperty("sex", "1".equals(str(p, "sex")) ? "男" : "女");
        v.addProperty("idCard", str(p, "idCard"));
        return v;
    }

    /** 订单状态改变；接诊时从现在起计时 duration 秒 */
    static JsonObject status(StubServer s, JsonObject ord, String to, int code) {
        JsonObject a;
        if (open(ord) == null) a = fail(1, ord == null ? "没有未结束的订单" : "订单已结束");
        else {
            if (to.equals("CONSULTING") && !to.equals(str(ord, "processStatus")))
                ord.addProperty("endTime", System.currentTimeMillis() + 1000L * (ord.has("duration") ? ord.get("duration").getAsLong() : 86400));
            ord.addProperty("processStatus", to);
            a = s.ok("");
            a.addProperty("code", code);
        }
        a.addProperty("message", str(a, "msg"));
        return a;
    }

    /** service/CTerminal 的答复：成功码 200，错误文字在 message */
    static JsonObject c200(StubServer s, JsonObject ord) {
        JsonObject a = s.ok(ord == null ? JsonNull.INSTANCE : view(s, ord));
        a.addProperty("code", 200);
        return a;
    }
}
