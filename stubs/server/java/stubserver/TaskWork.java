// Stand-in for the app's API host: working on an ordinary task (paying for it, sending it back, its documents and doctors, the roster check, the team's chat log).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import static stubserver.Lists.doc;
import static stubserver.Lists.no;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.str;
import static stubserver.Tabs.o;

/**
 * 任务的处理：支付（第三方支付答未支付，余额够时从余额扣）、退单与撤销退单（任务的 backstatus 随之变化）、补充资料、影像检查号、任务医生、写结论的条件、排班资格、群聊记录
 */
class TaskWork {

    static void register(final StubServer s) {
        // ---- 支付：记下每次支付请求；apitype 为空时用余额支付，其余（支付宝、微信、扫码）答未支付 ----
        s.routes.put("api/common/getPayInfo", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid")), d = doc(s, r.s("clientid"));
            if (t == null || d == null) return no("任务或医生不存在");
            if (Api.num(str(t, "ispay")) == 1 || Api.num(str(t, "status")) != 1) return no("该任务已支付或无需支付");
            double price = price(t);
            s.arr(t, "payments").add(o(s, "apitype", r.s("apitype"), "apimoney", r.s("apimoney"), "clientid", r.s("clientid"), "addtime", s.tick() / 1000));
            if (!r.s("apitype").isEmpty()) return no("未支付");
            if (Lists.balance(d) < price) return no("余额不足");
            Lists.log(s, d, -price, "会诊支付", "Consultation payment");
            t.addProperty("ispay", 1);
            t.addProperty("status", 3);
            return s.ok(o(s, "tid", str(t, "tid")));
        });
        // 支付结果：已支付答群号，未支付答 code 2
        s.routes.put("api/common/getTaskPayInfo", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null) return fail(2, "任务不存在");
            return Api.num(str(t, "ispay")) == 1 ? s.ok(str(t, "tid")) : fail(2, "未支付");
        });
        // ---- 退单：发起人对进行中的任务提出，存原因；撤销时移入 chargebacks 记录 ----
        s.routes.put("api/web_controller/chargeback", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null) return no("任务不存在");
            if (backstatus(t, r.s("refunduser")) != 1) return no("该任务不能退单");
            if (r.s("refund").trim().isEmpty()) return no("请输入退单原因");
            t.add("chargeback", o(s, "refund", r.s("refund"), "refunduser", r.s("refunduser"), "client", r.s("client"), "addtime", s.tick() / 1000));
            return s.ok("");
        });
        s.routes.put("api/web_controller/revokeChargeback", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null || !t.has("chargeback")) return no("没有可撤销的退单");
            JsonObject c = t.remove("chargeback").getAsJsonObject();
            c.addProperty("revoketime", s.tick() / 1000);
            s.arr(t, "chargebacks").add(c);
            return s.ok("");
        });
        // ---- 会诊排班：会诊专家（isexpert 1）才能排班 ----
        s.routes.put("api/remoteConsultation/checkHospitalShift", r -> {
            JsonObject d = doc(s, r.s("doctorid"));
            if (d == null) return no("医生不存在");
            return Api.num(str(d, "isexpert")) == 1 ? s.ok("") : no("您不是会诊专家，不能排班");
        });
        // ---- 补充资料：存在任务的 otherInfo（图片为逗号分隔）；本院资料同 addTaskDetail ----
        s.routes.put("service/task/addTaskOtherDetail", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid")), d = doc(s, r.s("doctorid"));
            if (t == null || d == null) return no("任务或医生不存在");
            if (r.s("text").isEmpty() && r.s("image").isEmpty()) return no("请输入文字或选择图片");
            long id = s.tick(), now = id / 1000;
            JsonObject row = o(s, "dataid", String.valueOf(id), "doctorid", str(d, "doctorid"), "truename", str(d, "truename"), "text", r.s("text"), "image", r.s("image"),
                    "fileName", r.s("fileName"), "addtime", now, "add_date", Lists.day(String.valueOf(now)));
            s.arr(t, "otherInfo").add(row);
            JsonObject v = other(s, row);
            Lists.put(v, row, "supplementDoctor", "truename", "textDes", "text");
            v.add("urls", v.get("image"));
            v.addProperty("image", str(row, "image").split(",")[0]);
            return s.ok(v);
        });
        s.routes.put("service/task/addHospitalTaskDetail", s.routes.get("api/doctor/addTaskDetail"));
        // 删除资料：type other 为补充资料，其余为 addTaskDetail 存的那一类；只能删本人的
        s.routes.put("service/task/deleteTaskData", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null) return no("任务不存在");
            JsonArray rows = Im.list(t, key(r.s("type")));
            for (int i = 0; i < rows.size(); i++) {
                JsonObject x = rows.get(i).getAsJsonObject();
                if (!str(x, "dataid").equals(r.s("dataid"))) continue;
                if (!owner(x).equals(r.s("doctorid"))) return no("只能删除自己添加的资料");
                rows.remove(i);
                return s.ok("");
            }
            return no("资料不存在");
        });
        // 辅诱（JSON 体 taskId）的补充资料列表
        s.routes.put("api/task/getTaskDataOtherList", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskId"));
            if (t == null) return no("任务不存在");
            JsonArray a = new JsonArray();
            for (JsonElement e : Im.list(t, "otherInfo")) {
                JsonObject x = e.getAsJsonObject();
                a.add(o(s, "dataId", str(x, "dataid"), "dataType", "other", "text", str(x, "text"), "image", str(x, "image"), "fileName", str(x, "fileName"),
                        "trueName", str(doc(s, owner(x)), "truename"), "addTime", Im.lng(str(x, "addtime")), "addTimeDate", str(x, "add_date")));
            }
            return s.ok(a);
        });
        // 刷新标准资料：提示文字；刷新答任务的补充资料（SupplementRetrofitBean）
        s.routes.put("api/doctor/getUpdateTaskOtherInfoMsg", r -> s.ok(s.obj(s.db, "updateOtherInfo")));
        s.routes.put("api/doctor/updateTaskOtherInfo", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null || doc(s, r.s("doctorid")) == null) return no("任务或医生不存在");
            JsonArray a = new JsonArray();
            for (JsonElement e : Im.list(t, "otherInfo")) a.add(other(s, e.getAsJsonObject()));
            return s.ok(a);
        });
        // 检查资料：按 subtype 归入 checkData 的 check（同 check_subtype 的名称）
        s.routes.put("service/task/addTaskCheckDetail", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid")), d = doc(s, r.s("doctorid"));
            if (t == null || d == null) return no("任务或医生不存在");
            JsonObject cd = s.obj(t, "checkData"), sub = null, group = null;
            for (JsonElement e : s.arr(cd, "check_subtype")) if (str(e.getAsJsonObject(), "id").equals(r.s("subtype"))) sub = e.getAsJsonObject();
            if (sub == null) return no("检查类型不存在");
            for (JsonElement e : s.arr(cd, "check")) if (str(e.getAsJsonObject(), "id").equals(r.s("subtype"))) group = e.getAsJsonObject();
            long id = s.tick(), now = id / 1000, checked = Lists.stamp(r.s("uploadTime")) / 1000;
            if (group == null) s.arr(cd, "check").add(group = o(s, "id", r.s("subtype"), "subname", str(sub, "subname"), "subnameEn", str(sub, "subname_en"), "checkTimeDate", r.s("uploadTime"), "addtime", String.valueOf(now)));
            s.arr(group, "dataList").add(o(s, "dataid", String.valueOf(id), "doctorid", str(d, "doctorid"), "taskid", r.s("taskid"), "subtype", r.s("subtype"), "subtype_name", str(sub, "subname"),
                    "subtype_name_en", str(sub, "subname_en"), "text", r.s("text"), "image", s.gson.toJsonTree(r.s("image").isEmpty() ? new String[0] : r.s("image").split(",")), "add_date", r.s("uploadTime").isEmpty() ? Lists.day(String.valueOf(now)) : r.s("uploadTime"), "type", "check",
                    "checkTime", String.valueOf(checked > 0 ? checked : now)));
            return s.ok("");
        });
        // 影像检查号：加入任务的 dicomData（检查号为 studyid 与 asno）；删除按 dicomid 与检查号
        s.routes.put("api/doctor/addDicomCheckNo", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null || member(t, r.s("doctorid")) == null) return no("任务不存在或您不在该任务中");
            if (r.s("checkno").trim().isEmpty()) return no("请输入检查号");
            JsonArray ds = s.arr(s.obj(t, "dicomData"), "dicoms");
            for (JsonElement e : ds) if (str(e.getAsJsonObject(), "studyid").equals(r.s("checkno"))) return no("该检查号已添加");
            long id = s.tick(), now = id / 1000;
            ds.add(o(s, "id", String.valueOf(id), "asno", r.s("checkno"), "studyid", r.s("checkno"), "grouppic", "", "checkportraittype", "", "enCheckportraittype", "",
                    "studytime", now, "studydate", Lists.day(String.valueOf(now)), "enStudydate", Lists.day(String.valueOf(now)), "dicomurl", "", "doctorid", r.s("doctorid")));
            return s.ok("");
        });
        s.routes.put("api/doctor/deleteDicomCheckNo", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null || member(t, r.s("doctorid")) == null) return no("任务不存在或您不在该任务中");
            JsonArray ds = Im.list(s.obj(t, "dicomData"), "dicoms");
            for (int i = 0; i < ds.size(); i++) {
                JsonObject x = ds.get(i).getAsJsonObject();
                if (str(x, "id").equals(r.s("dicomid")) && str(x, "studyid").equals(r.s("checknonew"))) {
                    ds.remove(i);
                    return s.ok("");
                }
            }
            return no("影像不存在");
        });
        // 写结论前（tasktype 1 的发起人）：主专家（role 3）都已给出意见才可写，否则答 8800，可提醒他们（记在 notices）
        s.routes.put("service/task/determineOpinion", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid")), me = t == null ? null : member(t, r.s("doctorid"));
            if (me == null || Api.num(str(me, "role")) != 1) return no("只有发起人能写结论");
            for (JsonElement e : Im.list(t, "doctors")) {
                String id = str(e.getAsJsonObject(), "doctorid");
                boolean wrote = false;
                for (JsonElement x : Im.list(t, "expertopinion")) wrote |= owner(x.getAsJsonObject()).equals(id);
                if (Api.num(str(e.getAsJsonObject(), "role")) == 3 && !wrote) return fail(8800, "专家还没有给出意见，是否提醒专家？");
            }
            return s.ok("");
        });
        s.routes.put("service/task/getHospitalTaskSendReminder", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null || member(t, r.s("doctorid")) == null) return no("任务不存在或您不在该任务中");
            for (JsonElement e : Im.list(t, "doctors"))
                if (Api.num(str(e.getAsJsonObject(), "role")) == 3) s.arr(t, "notices").add(o(s, "currentid", r.s("doctorid"), "doctorid", str(e.getAsJsonObject(), "doctorid"), "addtime", s.tick() / 1000));
            return s.ok("");
        });
        // 会诊数据页：任务带 consultationDataUrl 时答它，没有时答 8202
        s.routes.put("service/task/geConsultationDataUrl", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskId"));
            if (t == null) return no("任务不存在");
            if (str(t, "consultationDataUrl").isEmpty()) return fail(8202, "暂无会诊数据");
            return s.ok(o(s, "consultationDataUrl", str(t, "consultationDataUrl"), "msg", ""));
        });
        s.routes.put("service/task/getTaskVideo", s.routes.get("api/endoscopy/getRemoteEndoscopyVideo"));
        // 可申请协作的医院：任务所在医院的上级与下级医院
        s.routes.put("service/task/getCoordinationHospital", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null) return no("任务不存在");
            JsonObject me = s.find("hospitals", "hospitalid", str(t, "hospitalid"));
            JsonArray a = new JsonArray();
            for (JsonObject h : Lists.where(s, "hospitals", h -> h != me && (Im.has(Im.list(me, "superior"), str(h, "hospitalid")) || Im.has(Im.list(h, "superior"), str(t, "hospitalid")))))
                a.add(o(s, "hospitalid", str(h, "hospitalid"), "name", str(h, "name"), "nameEn", str(h, "name_en"), "listorder", a.size() + 1));
            return s.ok(a);
        });
        // ---- 任务医生：加入、移除、更换主专家（也改任务群的成员）；列表为名片另带 role ----
        s.routes.put("service/task/getTaskDoctorList", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null) return no("任务不存在");
            JsonArray a = new JsonArray();
            for (JsonElement e : Im.list(t, "doctors")) {
                JsonObject x = e.getAsJsonObject(), c = Tabs.card(s, doc(s, str(x, "doctorid")));
                c.addProperty("role", Api.num(str(x, "role")));
                c.addProperty("intentid", str(x, "intentid"));
                c.addProperty("taskid", str(t, "taskid"));
                a.add(c);
            }
            return s.ok(a);
        });
        s.routes.put("api/doctor/newAddDoctorToTask", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid")), d = doc(s, r.s("doctorid"));
            if (t == null || d == null) return no("任务或医生不存在");
            if (member(t, r.s("currentid")) == null) return no("您不在该任务中");
            if (member(t, str(d, "doctorid")) != null) return no("该医生已在任务中");
            add(s, t, d, r.s("role"), r.s("intentid"));
            return s.ok("");
        });
        // 一次加入多位（doctors 为 [{doctorid, role, intentid}]），已在任务中的略过
        s.routes.put("service/task/addDoctorToTask", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null || member(t, r.s("currentid")) == null) return no("任务不存在或您不在该任务中");
            for (JsonElement e : JsonParser.parseString(r.s("doctors")).getAsJsonArray()) {
                JsonObject x = e.getAsJsonObject(), d = doc(s, str(x, "doctorid"));
                if (d == null) return no("医生不存在");
                if (member(t, str(d, "doctorid")) == null) add(s, t, d, str(x, "role"), str(x, "intentid"));
            }
            return s.ok("");
        });
        s.routes.put("api/doctor/removeDoctorFromTask", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid")), d = doc(s, r.s("doctorid"));
            if (t == null || d == null) return no("任务或医生不存在");
            JsonObject x = member(t, str(d, "doctorid")), me = member(t, r.s("currentid"));
            if (x == null) return no("该医生不在任务中");
            if (me == null || Api.num(str(me, "role")) != 1) return no("只有发起人能移除医生");
            if (Api.num(str(x, "role")) == 1) return no("不能移除发起人");
            s.arr(t, "doctors").remove(x);
            team(s, t, d, false);
            return s.ok("");
        });
        s.routes.put("api/doctor/changeTaskExpert", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid")), d = doc(s, r.s("expertid"));
            if (t == null || d == null) return no("任务或医生不存在");
            JsonObject x = member(t, str(d, "doctorid"));
            if (x != null && Api.num(str(x, "role")) == 1) return no("发起人不能做主专家");
            for (JsonElement e : s.arr(t, "doctors")) if (Api.num(str(e.getAsJsonObject(), "role")) == 3) e.getAsJsonObject().addProperty("role", 2);
            if (x == null) s.arr(t, "doctors").add(x = o(s, "doctorid", str(d, "doctorid"), "intentid", ""));
            x.addProperty("role", 3);
            team(s, t, d, true);
            return s.ok("");
        });
        // 提醒医生完善资料：记在任务的 notices
        s.routes.put("api/doctor/notifyDoctor", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null || member(t, r.s("currentid")) == null) return no("任务不存在或您不在该任务中");
            s.arr(t, "notices").add(o(s, "currentid", r.s("currentid"), "doctorid", r.s("doctorid"), "addtime", s.tick() / 1000));
            return s.ok("");
        });
        // 申诉（补充病情）：加入任务的 appeal
        s.routes.put("api/doctor/addTaskAppeal", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid")), d = doc(s, r.s("doctorid"));
            if (t == null || d == null) return no("任务或医生不存在");
            if (r.s("text").isEmpty()) return no("请输入申诉内容");
            s.arr(t, "appeal").add(o(s, "text", r.s("text"), "hospitalid", str(d, "hospitalid"), "doctorid", str(d, "doctorid"), "addtime", s.tick() / 1000));
            return s.ok(o(s, "taskid", str(t, "taskid"), "tid", str(t, "tid")));
        });
        // 病历号与患者：写入任务
        s.routes.put("api/doctor/addMedicalRecord", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null || member(t, r.s("doctorid")) == null) return no("任务不存在或您不在该任务中");
            for (String k : new String[]{"medicalno", "name", "sex", "age"}) if (!r.s(k).isEmpty()) t.addProperty(k, r.s(k));
            return s.ok("");
        });
        // 病史采集（param 为 JSON，orderId 指订单）：并入订单的 history，由 api/task/history/list 读回
        s.routes.put("api/task/history/add", r -> {
            JsonObject p = JsonParser.parseString(r.s("param")).getAsJsonObject(), x = s.find("orders", "orderId", str(p, "orderId"));
            if (x == null) return no("订单不存在");
            for (Map.Entry<String, JsonElement> e : p.entrySet()) if (!e.getKey().equals("orderId")) s.obj(x, "history").add(e.getKey(), e.getValue());
            return s.ok("");
        });
        // 群聊记录：任务群 tid 的消息，新的在前，start 起 20 条；type 0 文字、1 图片，其余的 body 为附件
        s.routes.put("api/yunxin/getChatLogList", r -> {
            JsonArray all = s.arr(s.db, "msgs"), a = new JsonArray();
            int st = Api.num(r.s("start")), n = 0;
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject m = all.get(i).getAsJsonObject();
                if (!Im.team(m) || !str(m, "sessionId").equals(r.s("tid")) || n++ < st) continue;
                if (a.size() == 20) break;
                String type = str(m, "msgType");
                a.add(o(s, "logid", str(m, "uuid"), "msgid", str(m, "uuid"), "tid", r.s("tid"), "from", str(m, "from"), "type", "text".equals(type) ? 0 : "image".equals(type) ? 1 : 100,
                        "body", "text".equals(type) ? str(m, "content") : str(m, "attach"), "ext", str(m, "remoteExt"), "media_url", "", "sendtime", Im.lng(str(m, "time")), "creattime", Im.lng(str(m, "time"))));
            }
            return s.ok(a.size() == 0 ? "" : a);
        });
    }

    /** addTaskDetail 的 type 在任务里的键：补充资料 other 存在 otherInfo */
    static String key(String type) {
        return "other".equals(type) ? "otherInfo" : type;
    }

    /** 补充资料的答复：医生在顶层，图片为数组 */
    static JsonObject other(StubServer s, JsonObject x) {
        JsonObject v = x.deepCopy(), d = doc(s, owner(x));
        v.remove("doctor");
        v.addProperty("doctorid", owner(x));
        v.addProperty("truename", str(d, "truename"));
        JsonArray img = new JsonArray();
        for (String u : str(x, "image").split(",")) if (!u.isEmpty()) img.add(u);
        v.add("image", img);
        return v;
    }

    /** 资料的添加人：doctorid，或 addTaskDetail 存的 doctor.doctorid */
    static String owner(JsonObject x) {
        return x.has("doctor") ? str(x.getAsJsonObject("doctor"), "doctorid") : str(x, "doctorid");
    }

    /** 任务里的那位医生（按 doctorid） */
    static JsonObject member(JsonObject t, String id) {
        for (JsonElement e : Im.list(t, "doctors")) {
            JsonObject x = e.getAsJsonObject();
            if (!id.isEmpty() && str(x, "doctorid").equals(id)) return x;
        }
        return null;
    }

    /** 医生加入任务（role 缺省为 2）与任务群 */
    static void add(StubServer s, JsonObject t, JsonObject d, String role, String intentid) {
        s.arr(t, "doctors").add(o(s, "doctorid", str(d, "doctorid"), "role", Api.num(role) == 0 ? 2 : Api.num(role), "intentid", intentid));
        team(s, t, d, true);
    }

    /** 任务群里加入或移除医生 */
    static void team(StubServer s, JsonObject t, JsonObject d, boolean add) {
        JsonObject tm = s.find("teams", "tid", str(t, "tid"));
        if (tm == null) return;
        JsonArray ms = s.arr(tm, "members");
        if (add && !ms.contains(d.get("accid"))) ms.add(d.get("accid"));
        if (!add) ms.remove(d.get("accid"));
    }

    /** 付费任务的价格：主专家（role 3）的阅片价 */
    static double price(JsonObject t) {
        return Double.parseDouble(str(t, "taskpayprice").isEmpty() ? "0" : str(t, "taskpayprice"));
    }

    /** 退单状态（列表的 backstatus）：发起人看进行中的任务为 1（可退单），已提出退单为 2（可撤销）；其余 0 */
    static int backstatus(JsonObject t, String doctorid) {
        JsonObject me = member(t, doctorid);
        if (me == null || Api.num(str(me, "role")) != 1) return 0;
        if (t.has("chargeback")) return 2;
        int st = Api.num(str(t, "status"));
        return st >= 2 && st <= 5 ? 1 : 0;
    }
}
