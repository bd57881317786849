// Stand-in for the app's API and FuYou hosts: basic and FuYou remote consultation, two-way referral (FuYou).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.Lists.no;
import static stubserver.Lists.page;
import static stubserver.Lists.put;
import static stubserver.Lists.where;
import static stubserver.StubServer.str;
import static stubserver.Tabs.o;

/**
 * 远程会诊：基础版（api/basicRemote，表单，tasktype 29）与福幼版（api/task，JSON 体，tasktype 35）都存入 tasks，
 * 发起人 role 1，受邀专家 role 2，各建一个任务群；双向转诊（api/transfer）存入 referrals，se 为转出方，re 为接收方。
 * 福幼接口不带医生 id，按请求头 TOKEN（登录时发放）认人。
 */
class Remote {

    static void register(final StubServer s) {
        // ---- 基础版远程会诊 ----
        s.routes.put("api/basicRemote/getHospitalSet", r -> {
            JsonObject d = Tabs.me(s, r);
            return d == null ? no("医生不存在") : s.ok(o(s, "opinionMode", Api.num(str(s.obj(s.obj(s.db, "remoteSettings"), str(d, "hospitalid")), "opinionMode"))));
        });
        // 就诊号查患者：先查就诊记录 visits，再查已建会诊所带的就诊号
        s.routes.put("api/basicRemote/getPatientInfo", r -> {
            JsonObject v = visit(s, r.s("medicalNo"));
            return v == null ? no("未查到就诊号 " + r.s("medicalNo") + " 的患者") : s.ok(v);
        });
        s.routes.put("api/basicRemote/addRemoteTask", r -> {
            JsonObject me = Tabs.me(s, r);
            if (me == null) return no("医生不存在");
            List<JsonObject> ex = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.s("doctors").isEmpty() ? "[]" : r.s("doctors")).getAsJsonArray()) {
                JsonObject d = s.find("doctors", "doctorid", str(e.getAsJsonObject(), "doctorid"));
                if (d == null) return no("会诊专家不存在");
                if (d != me) ex.add(o(s, "doctor", d, "opinion", Api.num(str(e.getAsJsonObject(), "opinion"))));
            }
            String err = r.s("name").trim().isEmpty() ? "请填写患者姓名" : r.s("appeal").trim().isEmpty() ? "请填写病情描述" : ex.isEmpty() ? "请选择会诊专家" : "";
            if (!err.isEmpty()) return no(err);
            boolean pay = "1".equals(r.s("consultationType"));
            JsonObject t = create(s, me, ex, r.s("taskType").isEmpty() ? 29 : Api.num(r.s("taskType")), pay ? 1 : 2, r.s("name"), r.s("medicalNo"), r.s("appeal"));
            t.addProperty("appointmentDate", r.s("appointmentTime"));
            t.addProperty("hospitalSet", Api.num(r.s("hospitalSet")));
            t.addProperty("ispay", pay ? 1 : 0);
            return s.ok(o(s, "taskid", str(t, "taskid"), "tid", str(t, "tid"), "taskType", t.get("tasktype"), "status", t.get("status"), "reportUrl", ""));
        });
        // 列表的 status：全部 0，待支付 1（status 1），会诊中 2（status 2-5），已完成 3（status 6），已取消 -1；start 起 pageSize 条
        s.routes.put("api/basicRemote/getDoctorTaskList", r -> {
            List<JsonObject> l = new ArrayList<>();
            String st = r.s("status");
            for (JsonObject t : mine(s, str(Tabs.me(s, r), "doctorid"), Api.num(r.s("taskType")))) {
                int x = Api.num(str(t, "status")) * (str(t, "status").startsWith("-") ? -1 : 1);
                if (st.isEmpty() || "0".equals(st) || "1".equals(st) && x == 1 || "2".equals(st) && x >= 2 && x <= 5 || "3".equals(st) && x == 6 || "-1".equals(st) && x == -1) l.add(row(s, t));
            }
            int from = Api.num(r.s("start")), n = r.s("pageSize").isEmpty() ? 10 : Api.num(r.s("pageSize"));
            return s.ok(o(s, "cornerNum", String.valueOf(l.size()), "appKey", "", "taskList", l.subList(Math.min(from, l.size()), Math.min(from + n, l.size()))));
        });
        // 会诊报告：任务所存的 reports
        s.routes.put("api/basicRemote/getReport", r -> s.ok(Im.list(s.find("tasks", "taskid", r.s("taskid")), "reports")));
        // 群聊读取的任务资料、写入的意见与普通任务相同；这里的医生另带 hospitalName、departmentName
        StubServer.Handler temp = s.routes.get("api/doctor/getTaskTempData");
        s.routes.put("api/basicRemote/getTaskTempData", r -> {
            JsonObject a = temp.on(r).getAsJsonObject();
            for (JsonElement e : Im.list(a.has("data") && a.get("data").isJsonObject() ? a.getAsJsonObject("data") : null, "doctors"))
                put(e.getAsJsonObject(), e.getAsJsonObject(), "hospitalName", "name", "departmentName", "departmentname");
            return a;
        });
        s.routes.put("api/basicRemote/addTaskDetailOpinion", s.routes.get("api/doctor/addTaskDetail"));
        // 发布前选专家（NetTool 表单）：所给医院、科室的医生，needself 不为 1 时不含本人
        s.routes.put("api/doctor/taskBeforeSearchDoctor", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject d : doctors(s, r.s("hospitalid"), r.s("departmentid"), r.s("keyword"), "1".equals(r.s("needself")) ? "" : r.s("doctorid"))) a.add(Tabs.card(s, d));
            return s.ok(a);
        });

        // ---- 福幼远程会诊（JSON 体，TOKEN 认人）----
        // 状态：1 待审核，2-5 会诊中，6 已完成，7 已驳回；列表的 status 0 为全部，2 为会诊中
        s.routes.put("api/task/getDoctorTaskList", r -> {
            JsonObject me = token(s, r);
            if (me == null) return no("请重新登录");
            int st = Api.num(r.s("status"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : mine(s, str(me, "doctorid"), Api.num(r.s("taskType")))) {
                int x = Api.num(str(t, "status"));
                if (st == 0 || st == x || st == 2 && x >= 2 && x <= 5) l.add(medical(s, t));
            }
            return s.ok(page(s, l, r, "pageIndex", "pageSize", "list"));
        });
        s.routes.put("api/task/addRemoteTask", r -> {
            JsonObject me = token(s, r);
            if (me == null) return no("请重新登录");
            List<JsonObject> ex = members(s, r, me);
            if (ex == null) return no("会诊专家不存在");
            String err = check(r, ex);
            if (!err.isEmpty()) return no(err);
            JsonObject t = create(s, me, ex, r.s("taskType").isEmpty() ? 35 : Api.num(r.s("taskType")), 1, r.s("name"), r.s("medicalNo"), r.s("appeal"));
            t.addProperty("hospitalSet", Api.num(r.s("hospitalSet")));
            return s.ok(o(s, "taskId", str(t, "taskid"), "imId", str(t, "tid")));
        });
        // 驳回后重新提交：改资料与专家，回到待审核
        s.routes.put("api/task/updateRemoteTask", r -> {
            JsonObject me = token(s, r), t = s.find("tasks", "taskid", r.s("taskId"));
            if (me == null || t == null) return no("任务不存在");
            if (!str(t, "creator").equals(str(me, "doctorid"))) return no("只有发起医生可以修改");
            List<JsonObject> ex = members(s, r, me);
            if (ex == null) return no("会诊专家不存在");
            String err = check(r, ex);
            if (!err.isEmpty()) return no(err);
            patient(s, t, r.s("name"), r.s("medicalNo"), r.s("appeal"));
            JsonArray ds = new JsonArray();
            ds.add(Im.list(t, "doctors").get(0));
            for (JsonObject e : ex) ds.add(o(s, "doctorid", str(e.getAsJsonObject("doctor"), "doctorid"), "role", 2, "intentid", "", "opinion", e.get("opinion")));
            t.add("doctors", ds);
            t.addProperty("status", 1);
            t.remove("refuseReason");
            return s.ok(o(s, "taskId", str(t, "taskid")));
        });
        // 退单：记下原因，进入审核（statusRefund 1）
        s.routes.put("api/task/refundTask", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskId"));
            if (t == null) return no("任务不存在");
            if (Api.num(str(t, "status")) == 6) return no("会诊已完成，不能退单");
            t.addProperty("statusRefund", 1);
            t.addProperty("refundRemark", r.s("remark"));
            return s.ok("");
        });
        s.routes.put("api/task/getTaskTempData", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskId"));
            return t == null ? no("任务不存在") : s.ok(detail(s, t));
        });
        s.routes.put("api/task/getTaskDoctorList", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskId"));
            if (t == null) return no("任务不存在");
            JsonArray a = new JsonArray();
            for (JsonElement e : detail(s, t).getAsJsonArray("doctors")) { // 这里的意见是数组
                JsonObject d = e.getAsJsonObject();
                String text = str(d, "expertOpinion");
                d.add("expertOpinion", s.gson.toJsonTree(text.isEmpty() ? Collections.emptyList() : Collections.singletonList(text)));
                a.add(d);
            }
            return s.ok(a);
        });
        s.routes.put("api/task/addDoctorToTask", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskId")), me = token(s, r);
            if (t == null || me == null) return no("任务不存在");
            List<JsonObject> ex = members(s, r, me);
            if (ex == null) return no("医生不存在");
            JsonArray ds = Im.list(t, "doctors");
            for (JsonObject e : ex) {
                JsonObject d = e.getAsJsonObject("doctor");
                if (role(t, str(d, "doctorid")) != null) continue;
                ds.add(o(s, "doctorid", str(d, "doctorid"), "role", 2, "intentid", "", "opinion", e.get("opinion")));
                JsonObject team = s.find("teams", "tid", str(t, "tid"));
                if (team != null && !Im.has(s.arr(team, "members"), str(d, "accid"))) s.arr(team, "members").add(str(d, "accid"));
            }
            return s.ok("");
        });
        s.routes.put("api/task/removeDoctorFromTask", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskId")), x = t == null ? null : role(t, r.s("doctorId"));
            if (x == null) return no("该医生不在任务中");
            if (Api.num(str(x, "role")) == 1) return no("不能移除发起医生");
            Im.list(t, "doctors").remove(x);
            JsonObject team = s.find("teams", "tid", str(t, "tid")), d = s.find("doctors", "doctorid", r.s("doctorId"));
            if (team != null && d != null) s.arr(team, "members").remove(d.get("accid"));
            return s.ok("");
        });
        // 专家意见（type expertopinion），同一医生的一条被替换；补充资料 otherInfo；按 dataId 删除
        s.routes.put("api/task/addTaskDetailOpinion", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskId")), me = token(s, r);
            if (t == null || me == null) return no("任务不存在");
            if (r.s("text").trim().isEmpty()) return no("请填写意见");
            String type = r.s("type").isEmpty() ? "expertopinion" : r.s("type");
            JsonArray rows = s.arr(t, type);
            for (int i = rows.size() - 1; i >= 0; i--) if (str(rows.get(i).getAsJsonObject(), "doctorid").equals(str(me, "doctorid"))) rows.remove(i);
            long now = s.tick() / 1000;
            rows.add(o(s, "dataid", String.valueOf(now), "doctorid", str(me, "doctorid"), "text", r.s("text"), "addtime", now, "signature", Api.num(r.s("isSignature"))));
            return s.ok(o(s, "reportUrl", ""));
        });
        s.routes.put("api/task/addTaskOtherDetail", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskId")), me = token(s, r);
            if (t == null || me == null) return no("任务不存在");
            long now = s.tick() / 1000;
            JsonObject row = o(s, "dataid", String.valueOf(now), "doctorid", str(me, "doctorid"), "truename", str(me, "truename"), "text", r.s("text"), "image", r.s("image"),
                    "fileName", r.s("fileName"), "dataType", "other", "addtime", now, "add_date", time(now));
            s.arr(t, "otherInfo").add(row);
            JsonObject a = put(row.deepCopy(), row, "textDes", "text", "add_date", "add_date");
            a.add("urls", s.gson.toJsonTree(r.s("image").isEmpty() ? new String[0] : r.s("image").split(",")));
            return s.ok(a);
        });
        s.routes.put("api/task/deleteTaskData", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskId"));
            if (t == null) return no("任务不存在");
            JsonArray rows = Im.list(t, "otherInfo");
            for (int i = rows.size() - 1; i >= 0; i--) if (str(rows.get(i).getAsJsonObject(), "dataid").equals(r.s("dataId"))) {
                rows.remove(i);
                return s.ok("");
            }
            return no("资料不存在");
        });
        s.routes.put("api/task/getReport", r -> s.ok(Im.list(s.find("tasks", "taskid", r.s("taskId")), "reports")));
        // 选专家：authType 1 会诊、2 转诊都按医院、科室、姓名（keyword）筛选，needSelf 0 时不含本人
        s.routes.put("api/task/getTaskBeforeSearchDoctor", r -> {
            JsonObject me = token(s, r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : doctors(s, r.s("hospitalId"), r.s("departmentId"), r.s("keyword"), "1".equals(r.s("needSelf")) || me == null ? "" : str(me, "doctorid"))) {
                JsonObject c = Tabs.card(s, d);
                l.add(o(s, "doctorId", str(d, "doctorid"), "accId", str(d, "accid"), "name", str(d, "truename"), "hospitalId", str(d, "hospitalid"), "hospitalName", str(c, "hospitalname"),
                        "departmentId", str(d, "departmentid"), "departmentName", str(c, "departmentname"), "areaId", str(d, "areaid"), "headImg", str(d, "headimg"),
                        "officer", str(d, "officer"), "introduce", str(d, "desc"), "specialty", str(d, "desc")));
            }
            return s.ok(page(s, l, r, "pageIndex", "pageSize", "list"));
        });

        // ---- 双向转诊（福幼）：列表 type 1 转出（本人为 se），2 转入（本人为 re）；status 4 进行中（< 6），2 已结束 ----
        s.routes.put("api/transfer/createTransferTask", r -> {
            JsonObject me = token(s, r);
            if (me == null) return no("请重新登录");
            JsonObject old = r.s("taskid").isEmpty() ? null : s.find("referrals", "transferId", r.s("taskid")), to = s.find("doctors", "doctorid", r.s("rdoctor"));
            if (!r.s("taskid").isEmpty() && old == null) return no("转诊任务不存在");
            if (to == null || !str(to, "hospitalid").equals(r.s("rhospital"))) return no("请选择接诊医院的医生");
            if (to == me) return no("不能转诊给自己");
            JsonObject x = old == null ? o(s, "name", r.s("name"), "sex", r.s("sex"), "age", r.s("age"), "mobile", r.s("mobile"), "patientAddress", r.s("patientAddress"),
                    "patientIdcard", r.s("patientIdcard"), "medicalNo", r.s("medicalno"), "purpose", r.s("purpose")) : old.deepCopy();
            String card = "1".equals(r.s("isGuardian")) ? r.s("guardianLinkIdCard") : r.s("patientIdcard"); // 监护人页填的是监护人的身份证号
            if (old == null && (x.get("name").getAsString().trim().isEmpty() || !card.matches("\\d{17}[\\dXx]|\\d{15}"))) return no("请填写患者姓名和正确的身份证号");
            String id = s.nextId("referrals", "transferId");
            long now = s.tick() / 1000;
            x.addProperty("transferId", id);
            x.addProperty("orderId", "ZZ" + id);
            x.addProperty("direction", Api.num(r.s("direction")));
            x.addProperty("origin", r.s("origin"));
            x.addProperty("status", "1");
            x.addProperty("addTime", now);
            x.addProperty("seDoctorId", str(me, "doctorid"));
            x.addProperty("reDoctorId", str(to, "doctorid"));
            x.addProperty("reDepartmentId", r.s("rdepartment"));
            x.add("data", new JsonObject());
            if (old != null) x.addProperty("peTransferId", str(old, "transferId"));
            s.arr(s.db, "referrals").add(x);
            return s.ok(o(s, "transferId", id, "transUrl", "{base}mobile/transfer/detail.html?transferId=" + id));
        });
        s.routes.put("api/transfer/getDoctorTaskList", r -> {
            JsonObject me = token(s, r);
            if (me == null) return no("请重新登录");
            boolean in = Api.num(r.s("type")) == 2, done = Api.num(r.s("status")) == 2;
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : where(s, "referrals", x -> str(x, in ? "reDoctorId" : "seDoctorId").equals(str(me, "doctorid")) && (Api.num(str(x, "status")) >= 6) == done)) l.add(item(s, x));
            Collections.reverse(l);
            return s.ok(page(s, l, r, "pageIndex", "pageSize", "list"));
        });
        // 转诊资料：按 type 存入；接收医生写下结论（conclusion）即完成
        s.routes.put("api/transfer/addTransferTaskData", r -> {
            JsonObject x = s.find("referrals", "transferId", r.s("transferid")), me = token(s, r);
            if (x == null || me == null) return no("转诊任务不存在");
            if (r.s("text").trim().isEmpty() && r.s("image").isEmpty()) return no("请填写内容");
            if ("conclusion".equals(r.s("type")) && !str(x, "reDoctorId").equals(str(me, "doctorid"))) return no("只有接诊医生可以填写结论");
            long now = s.tick() / 1000;
            s.arr(s.obj(x, "data"), r.s("type")).add(o(s, "dataid", String.valueOf(now), "doctorid", str(me, "doctorid"), "text", r.s("text"), "image", r.s("image"), "addtime", now));
            if ("conclusion".equals(r.s("type"))) x.addProperty("status", "6");
            return s.ok("");
        });
        s.routes.put("api/transfer/addDicomCheckNo", r -> {
            JsonObject x = s.find("referrals", "transferId", r.s("transferId"));
            if (x == null) return no("转诊任务不存在");
            if (r.s("checkNo").trim().isEmpty()) return no("请填写检查号");
            if (!Im.has(s.arr(x, "checkNos"), r.s("checkNo"))) s.arr(x, "checkNos").add(r.s("checkNo"));
            return s.ok("");
        });
        s.routes.put("api/transfer/deleteDicomCheckNo", r -> {
            JsonObject x = s.find("referrals", "transferId", r.s("transferId"));
            if (x == null || !Im.has(s.arr(x, "checkNos"), r.s("checkNo"))) return no("检查号不存在");
            s.arr(x, "checkNos").remove(JsonParser.parseString("\"" + r.s("checkNo") + "\""));
            return s.ok("");
        });
        // 转诊建成后打开的资料页：所存的患者与转诊信息
        s.routes.put("mobile/transfer/detail.html", r -> {
            JsonObject x = s.find("referrals", "transferId", r.s("transferId"));
            if (x == null) return new JsonPrimitive("<html><body>转诊任务不存在</body></html>");
            JsonObject v = item(s, x);
            return new JsonPrimitive("<html><head><meta charset=\"utf-8\"></head><body><h3>" + str(v, "statusStr") + "</h3><p>" + str(v, "patientInfo") + "</p><p>"
                    + str(v, "seHospitalName") + " " + str(v, "seDoctorName") + " → " + str(v, "reHospitalName") + " " + str(v, "reDoctorName") + "</p><p>" + str(x, "purpose") + "</p></body></html>");
        });
    }

    /** 福幼接口的医生：请求头 TOKEN 对应的，没有时按 doctorid */
    static JsonObject token(StubServer s, StubServer.Req r) {
        String id = str(s.obj(s.db, "tokens"), r.s("TOKEN"));
        return id.isEmpty() ? Tabs.me(s, r) : s.find("doctors", "doctorid", id);
    }

    /** 就诊号对应的患者（PatientBean2 的样子） */
    static JsonObject visit(StubServer s, String no) {
        JsonObject v = s.find("remoteVisits", "medicalno", no.trim());
        if (v == null) for (JsonObject t : where(s, "tasks", t -> str(t, "medicalno").equals(no.trim()) && !no.trim().isEmpty())) v = o(s, "medicalno", no.trim(), "name", str(t, "name"), "sex", str(t, "sex"), "age", str(t, "age"), "hospitalid", str(t, "hospitalid"));
        if (v == null) return null;
        JsonObject a = v.deepCopy(), h = s.find("hospitals", "hospitalid", str(v, "hospitalid"));
        return put(a, h, "hospitalname", "name", "hospitalname_en", "name_en");
    }

    /** 所给医院、科室（空为不限）、姓名含 keyword 的医生，除去 except */
    static List<JsonObject> doctors(StubServer s, String hospital, String department, String keyword, String except) {
        return where(s, "doctors", d -> (hospital.isEmpty() || str(d, "hospitalid").equals(hospital)) && (department.isEmpty() || str(d, "departmentid").equals(department))
                && str(d, "truename").contains(keyword) && !str(d, "doctorid").equals(except));
    }

    /** 福幼请求体的 memberList → [{doctor, opinion}]（不含本人）；有不存在的医生时为 null */
    static List<JsonObject> members(StubServer s, StubServer.Req r, JsonObject me) {
        List<JsonObject> l = new ArrayList<>();
        JsonArray ms = r.json != null && r.json.has("memberList") && r.json.get("memberList").isJsonArray() ? r.json.getAsJsonArray("memberList") : new JsonArray();
        for (JsonElement e : ms) {
            JsonObject d = s.find("doctors", "doctorid", str(e.getAsJsonObject(), "doctorId"));
            if (d == null) return null;
            if (d != me) l.add(o(s, "doctor", d, "opinion", Api.num(str(e.getAsJsonObject(), "opinion"))));
        }
        return l;
    }

    static String check(StubServer.Req r, List<JsonObject> ex) {
        return r.s("name").trim().isEmpty() ? "请填写患者姓名" : r.s("medicalNo").trim().isEmpty() ? "请填写就诊号" : r.s("appeal").trim().isEmpty() ? "请填写病情描述" : ex.isEmpty() ? "请选择会诊专家" : "";
    }

    /** 建会诊任务与任务群：发起人 role 1，专家 role 2 */
    static JsonObject create(StubServer s, JsonObject me, List<JsonObject> ex, int type, int status, String name, String medicalNo, String appeal) {
        String id = s.nextId("tasks", "taskid");
        JsonArray ds = new JsonArray(), ms = new JsonArray();
        ds.add(o(s, "doctorid", str(me, "doctorid"), "role", 1, "intentid", ""));
        for (JsonObject e : ex) {
            JsonObject d = e.getAsJsonObject("doctor");
            ds.add(o(s, "doctorid", str(d, "doctorid"), "role", 2, "intentid", "", "opinion", e.get("opinion")));
            ms.add(str(d, "accid"));
        }
        String group = name + "的远程会诊";
        JsonObject team = Im.createTeam(s, str(me, "accid"), group, ms, o(s, "type", "task", "taskid", id, "tasktype", type).toString(), "");
        long now = s.tick() / 1000;
        JsonObject t = o(s, "taskid", id, "tid", str(team, "tid"), "tasktype", type, "status", status, "hospitalid", str(me, "hospitalid"), "creator", str(me, "doctorid"),
                "groupname", group, "orderid", "HZ" + id, "progress", 100, "addtime", now, "backstatus", 1, "statusRefund", 0, "doctors", ds);
        patient(s, t, name, medicalNo, appeal);
        s.arr(s.db, "tasks").add(t);
        return t;
    }

    /** 患者资料：就诊号查得到时带上性别、年龄，查不到时留下任务已存的（新任务为不明） */
    static void patient(StubServer s, JsonObject t, String name, String medicalNo, String appeal) {
        JsonObject v = s.find("remoteVisits", "medicalno", medicalNo.trim());
        t.addProperty("name", name.trim());
        t.addProperty("medicalno", medicalNo.trim());
        boolean found = v != null && str(v, "name").equals(name.trim());
        t.addProperty("sex", found ? str(v, "sex") : t.has("sex") ? str(t, "sex") : "不明");
        t.addProperty("age", found ? str(v, "age") : str(t, "age"));
        t.add("appeal", s.gson.toJsonTree(Collections.singletonList(o(s, "text", appeal, "hospitalid", str(t, "hospitalid")))));
    }

    /** 本人参与的某类任务，新的在前 */
    static List<JsonObject> mine(StubServer s, String doctorid, int type) {
        List<JsonObject> l = where(s, "tasks", t -> Api.num(str(t, "tasktype")) == type && role(t, doctorid) != null);
        Collections.reverse(l);
        return l;
    }

    static JsonObject role(JsonObject t, String doctorid) {
        for (JsonElement e : Im.list(t, "doctors")) if (!doctorid.isEmpty() && str(e.getAsJsonObject(), "doctorid").equals(doctorid)) return e.getAsJsonObject();
        return null;
    }

    /** 受邀专家的姓名与医院（顿号分隔） */
    static String[] experts(StubServer s, JsonObject t) {
        List<String> n = new ArrayList<>(), h = new ArrayList<>();
        for (JsonElement e : Im.list(t, "doctors")) {
            if (Api.num(str(e.getAsJsonObject(), "role")) == 1) continue;
            JsonObject c = Tabs.card(s, s.find("doctors", "doctorid", str(e.getAsJsonObject(), "doctorid")));
            n.add(str(c, "truename"));
            if (!h.contains(str(c, "hospitalname"))) h.add(str(c, "hospitalname"));
        }
        return new String[]{String.join("、", n), String.join("、", h)};
    }

    /** 基础版列表的一行（RemoteConsultationListBean.TaskList） */
    static JsonObject row(StubServer s, JsonObject t) {
        String[] ex = experts(s, t);
        JsonObject v = Lists.task(s, t, "");
        v.addProperty("taskid", Api.num(str(t, "taskid")));
        v.addProperty("consultationDoctor", ex[0]);
        v.addProperty("consultationHospital", ex[1]);
        v.addProperty("tasktypename", "远程会诊");
        v.addProperty("tasktypename_en", "Remote consultation");
        v.addProperty("add_date", time(Im.lng(str(t, "addtime"))));
        v.addProperty("patientName", str(t, "name"));
        v.addProperty("reportUrl", "");
        v.remove("appeal");
        return v;
    }

    /** 福幼列表的一行（MedicalTask） */
    static JsonObject medical(StubServer s, JsonObject t) {
        String[] ex = experts(s, t);
        return o(s, "taskId", str(t, "taskid"), "imId", str(t, "tid"), "orderId", str(t, "orderid"), "patientName", str(t, "name"), "sex", str(t, "sex"), "age", str(t, "age"),
                "status", Api.num(str(t, "status")), "taskType", str(t, "tasktype"), "taskTypeName", "远程会诊", "addTime", time(Im.lng(str(t, "addtime"))), "backStatus", Api.num(str(t, "backstatus")),
                "statusRefund", Api.num(str(t, "statusRefund")), "consultationDoctor", ex[0], "consultationHospital", ex[1], "appointmentTimeDate", "", "reportUrl", "", "shareQR", "");
    }

    /** 福幼任务详情（TaskDetail）：医生带医院、科室，意见、结论 */
    static JsonObject detail(StubServer s, JsonObject t) {
        JsonObject h = s.find("hospitals", "hospitalid", str(t, "hospitalid"));
        JsonArray ds = new JsonArray(), op = new JsonArray();
        for (JsonElement e : Im.list(t, "doctors")) {
            JsonObject x = e.getAsJsonObject(), c = Tabs.card(s, s.find("doctors", "doctorid", str(x, "doctorid")));
            String text = "";
            for (JsonElement p : Im.list(t, "expertopinion")) if (str(p.getAsJsonObject(), "doctorid").equals(str(x, "doctorid"))) text = str(p.getAsJsonObject(), "text");
            JsonObject d = o(s, "doctorId", str(x, "doctorid"), "trueName", str(c, "truename"), "userName", str(c, "truename"), "userRole", Api.num(str(x, "role")), "intentId", str(x, "intentid"),
                    "accId", str(c, "accid"), "headImg", str(c, "headimg"), "officer", str(c, "officer"), "hospitalId", Api.num(str(c, "hospitalid")), "hospitalName", str(c, "hospitalname"),
                    "departmentId", str(c, "departmentid"), "departmentName", str(c, "departmentname"), "opinionRequired", Api.num(str(x, "opinion")), "expertOpinion", text);
            ds.add(d);
            if (!text.isEmpty()) op.add(o(s, "text", text, "dataId", Api.num(str(x, "doctorid")), "departmentName", str(c, "departmentname"), "doctor", d, "signature", 0));
        }
        JsonArray ap = new JsonArray();
        for (JsonElement e : Im.list(t, "appeal")) ap.add(o(s, "text", str(e.getAsJsonObject(), "text"), "hospitalId", Api.num(str(e.getAsJsonObject(), "hospitalid"))));
        return o(s, "taskId", str(t, "taskid"), "taskType", str(t, "tasktype"), "orderId", str(t, "orderid"), "addTimeData", time(Im.lng(str(t, "addtime"))), "medicalNo", str(t, "medicalno"),
                "patientName", str(t, "name"), "sex", str(t, "sex"), "age", str(t, "age"), "status", Api.num(str(t, "status")), "refuseReason", str(t, "refuseReason"),
                "hospitalId", Api.num(str(t, "hospitalid")), "hospitalName", str(h, "name"), "groupName", str(t, "groupname"), "appeal", ap, "doctors", ds, "expertOpinion", op,
                "conclusion", new JsonArray(), "canExpertOpinion", 1, "canConclusion", 1, "opinionsSet", Api.num(str(t, "hospitalSet")), "hospitalMode", 0, "autoData", 0, "consultationDataUrl", "");
    }

    /** 转诊列表的一项（MedicalTransferItem） */
    static JsonObject item(StubServer s, JsonObject x) {
        JsonObject v = x.deepCopy();
        v.remove("data");
        for (String k : new String[]{"se", "re"}) {
            JsonObject d = s.find("doctors", "doctorid", str(x, k + "DoctorId")), c = d == null ? new JsonObject() : Tabs.card(s, d);
            JsonObject dep = s.find("departments", "departmentid", k.equals("re") && !str(x, "reDepartmentId").isEmpty() ? str(x, "reDepartmentId") : str(c, "departmentid"));
            put(v, c, k + "DoctorName", "truename", k + "HospitalName", "hospitalname", k + "DoctorInfo", "officer");
            v.addProperty(k + "HospitalId", Api.num(str(c, "hospitalid")));
            v.addProperty(k + "DepartmentId", Api.num(str(dep, "departmentid")));
            v.addProperty(k + "DepartmentName", str(dep, "name"));
            v.addProperty(k + "Status", Api.num(str(x, "status")) >= 6 ? 1 : 0);
        }
        int st = Api.num(str(x, "status"));
        v.addProperty("statusStr", st >= 6 ? "已完成" : "待接诊");
        v.addProperty("patientName", str(x, "name"));
        v.addProperty("patientInfo", str(x, "name") + " " + str(x, "sex") + " " + str(x, "age") + "岁");
        v.addProperty("appointment", 0);
        v.addProperty("apStatus", 0);
        v.addProperty("transUrl", "{base}mobile/transfer/detail.html?transferId=" + str(x, "transferId"));
        v.addProperty("addTimeDate", time(Im.lng(str(x, "addTime"))));
        v.addProperty("checkType", String.join(",", s.gson.fromJson(Im.list(x, "checkNos"), String[].class)));
        v.remove("checkNos");
        return v;
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(seconds * 1000);
    }
}
