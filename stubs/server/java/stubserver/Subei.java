// Stand-in for the app's SuBei host (internet-hospital tasks, remote ward rounds) and API host (remote outpatient, a consultation's electronic medical record).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static stubserver.Lists.no;
import static stubserver.Lists.page;
import static stubserver.Lists.put;
import static stubserver.Lists.where;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.str;
import static stubserver.Tabs.o;

/**
 * 苏北域以请求头 token 识别医生（api/auth/getAccessTokenNew 发的），没有或不认识时答 1003（应用重取 token 再试）。
 * 互联网医院任务存在 tasks 里（带 subeiDoctors，不进普通任务列表），病历登记存 subeiRecords，查房存 rounds；
 * 远程门诊任务与普通任务一样存在 tasks（tasktype 14）。
 */
class Subei {

    interface Mine {
        JsonElement on(StubServer.Req r, JsonObject d) throws Exception;
    }

    /** 任务按钮状态 → 按钮名、当前状态（getTaskCurrentState） */
    static final String[][] STATES = {{"reg_point", "登记挂号", "reg_point"}, {"not_pay", "待支付", "not_pay"}, {"add_appeal", "填写申请", "pay_success"},
            {"enter_consultation", "进入会诊", "consultation"}, {"finish", "查看报告", "finish"}};

    static void register(final StubServer s) {
        // ---- 互联网医院的科室与专家 ----
        s.routes.put("api/hospital/department/list", mine(s, (r, d) -> {
            JsonArray a = new JsonArray();
            for (JsonObject x : deps(s, "")) a.add(o(s, "id", str(x, "departmentid"), "name", str(x, "name")));
            return s.ok(a);
        }));
        // 科室的医生（不含本人），page 从 1 起
        s.routes.put("api/hospital/doctor/list", mine(s, (r, d) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : where(s, "doctors", x -> str(x, "departmentid").equals(r.s("department")) && x != d)) l.add(doctor(s, x, ""));
            return s.ok(page(s, l, r, "page", "size", "list"));
        }));
        // ---- 互联网医院任务：发布（或重新登记 taskId 的任务）、登记挂号、申请、资料 ----
        s.routes.put("api/task/publish", mine(s, (r, d) -> {
            JsonObject p = JsonParser.parseString(r.s("param")).getAsJsonObject(), pi = s.obj(p, "patientInfo"), ei = s.obj(p, "expertInfo");
            JsonObject ex = s.find("doctors", "doctorid", str(ei, "expertId"));
            for (String k : new String[]{"medicalNo", "idCardNo", "mobile"}) if (str(pi, k).isEmpty()) return fail(1, "请填写患者的病历号、身份证号和手机号");
            if (ex == null || ex == d) return fail(1, "请选择专家");
            JsonObject t = s.find("tasks", "taskid", str(p, "taskId"));
            if (t == null || !mine(t, d)) {
                t = o(s, "taskid", s.nextId("tasks", "taskid"), "tid", "", "hospitalid", str(d, "hospitalid"), "creatorId", str(d, "doctorid"), "btnState", "reg_point", "pay", 0, "addtime", s.tick() / 1000);
                s.arr(s.db, "tasks").add(t);
            }
            put(t, pi, "medicalno", "medicalNo", "name", "name", "sex", "sex", "age", "age", "idCardNo", "idCardNo", "mobile", "mobile");
            t.addProperty("transfer", String.valueOf("1".equals(str(pi, "transfer"))));
            t.addProperty("deptId", str(ex, "departmentid"));
            t.add("subeiDoctors", s.gson.toJsonTree(new JsonObject[]{doctor(s, d, "leader"), doctor(s, ex, "expert")}));
            record(s, str(d, "hospitalid"), pi);
            return s.ok(o(s, "taskId", str(t, "taskid")));
        }));
        s.routes.put("api/task/regPoint", mine(s, (r, d) -> {
            JsonObject t = task(s, r, d);
            if (t == null) return no("任务不存在");
            if (!"reg_point".equals(str(t, "btnState"))) return fail(1, "该任务已登记挂号");
            t.addProperty("btnState", "not_pay");
            return s.ok("");
        }));
        // 列表：本人（发起或受邀专家）的任务，state 为 process 或 finish，新的在前
        s.routes.put("api/task/getTaskList", mine(s, (r, d) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : where(s, "tasks", t -> mine(t, d) && ("finish".equals(str(t, "btnState")) == "finish".equals(r.s("state"))))) l.add(0, item(s, t));
            return s.ok(page(s, l, r, "page", "size", "list"));
        }));
        s.routes.put("api/task/getTaskCurrentState", mine(s, (r, d) -> {
            JsonObject t = task(s, r, d);
            return t == null ? no("任务不存在") : s.ok(o(s, "currentState", state(t)[2], "tid", str(t, "tid")));
        }));
        // 申请（患者付费后）：存病历摘要与会诊目的，建任务群，答 tid
        s.routes.put("api/task/addTaskAppeal", mine(s, (r, d) -> {
            JsonObject t = task(s, r, d);
            if (t == null) return no("任务不存在");
            if (str(t, "btnState").matches("reg_point|not_pay")) return fail(1, "患者尚未支付");
            if (r.s("appeal").isEmpty() || r.s("summary").isEmpty()) return fail(1, "请填写病历摘要和会诊目的");
            t.add("appeal", s.gson.toJsonTree(Collections.singletonList(o(s, "text", r.s("appeal"), "hospitalid", str(t, "hospitalid")))));
            t.add("summary", o(s, "text", r.s("summary"), "image", new JsonArray(), "addtime", s.tick() / 1000, "add_date", Lists.day(String.valueOf(s.tick() / 1000))));
            if (str(t, "tid").isEmpty()) {
                JsonArray ms = new JsonArray();
                for (JsonElement e : Im.list(t, "subeiDoctors")) ms.add(str(s.find("doctors", "doctorid", str(e.getAsJsonObject(), "doctorId")), "accid"));
                t.addProperty("tid", str(Im.createTeam(s, ms.get(0).getAsString(), "互联网医院会诊：" + str(t, "name"), ms, o(s, "type", "subei", "taskid", str(t, "taskid")).toString(), ""), "tid"));
            }
            t.addProperty("btnState", "enter_consultation");
            return s.ok(o(s, "tid", str(t, "tid")));
        }));
        s.routes.put("api/task/addPatientInfo", mine(s, (r, d) -> {
            JsonObject t = task(s, r, d);
            if (t == null) return no("任务不存在");
            if (r.s("medicalNo").isEmpty()) return fail(1, "请输入病历号");
            JsonObject pi = o(s, "medicalNo", r.s("medicalNo"), "name", r.s("name"), "sex", r.s("sex"), "age", r.s("age"), "idCardNo", str(t, "idCardNo"), "mobile", str(t, "mobile"));
            put(t, pi, "medicalno", "medicalNo", "name", "name", "sex", "sex", "age", "age");
            record(s, str(t, "hospitalid"), pi);
            return s.ok("");
        }));
        // 病历号查登记过的患者；没有时 data 为空
        s.routes.put("api/task/getPatientInfo", mine(s, (r, d) -> {
            for (JsonObject x : where(s, "subeiRecords", x -> str(x, "hospitalId").equals(r.s("hospitalId")) && str(x, "medicalNO").equals(r.s("medicalNo")))) return s.ok(x);
            return s.ok("");
        }));
        // 资料：medical 为病历摘要，opinion 为专家意见，其余（other、check、dicom）按 id 存入 otherInfo
        s.routes.put("api/task/addTaskDetail", mine(s, (r, d) -> {
            JsonObject t = task(s, r, d);
            if (t == null) return no("任务不存在");
            if (r.s("text").isEmpty() && r.s("image").isEmpty()) return fail(1, "请填写内容");
            long now = s.tick() / 1000;
            String id = r.s("id").isEmpty() ? String.valueOf(now) : r.s("id");
            JsonArray img = new JsonArray();
            for (String f : r.s("image").split(",")) if (!f.isEmpty()) img.add(f);
            if ("medical".equals(r.s("type"))) {
                t.add("summary", o(s, "id", id, "text", r.s("text"), "image", img, "addtime", now, "add_date", Lists.day(String.valueOf(now))));
                return s.ok("");
            }
            JsonArray rows = s.arr(t, "opinion".equals(r.s("type")) ? "expertopinion" : "otherInfo");
            for (int i = rows.size() - 1; i >= 0; i--) if (str(rows.get(i).getAsJsonObject(), "dataid").equals(id)) rows.remove(i);
            rows.add(o(s, "dataid", id, "type", r.s("type"), "subType", r.s("subType"), "doctorid", str(d, "doctorid"), "truename", str(d, "truename"), "doctor", o(s, "truename", str(d, "truename")),
                    "text", r.s("text"), "image", r.s("image"), "addtime", now, "add_date", Lists.day(String.valueOf(now))));
            return s.ok("");
        }));
        s.routes.put("api/task/removeTaskDetail", mine(s, (r, d) -> {
            JsonObject t = task(s, r, d);
            if (t == null) return no("任务不存在");
            for (String k : new String[]{"otherInfo", "expertopinion"}) {
                JsonArray rows = Im.list(t, k);
                for (int i = rows.size() - 1; i >= 0; i--) if (str(rows.get(i).getAsJsonObject(), "dataid").equals(r.s("dataId"))) {
                    rows.remove(i);
                    return s.ok("");
                }
            }
            if (!r.s("dataId").isEmpty() && str(s.obj(t, "summary"), "id").equals(r.s("dataId"))) {
                t.remove("summary");
                return s.ok("");
            }
            return no("资料不存在");
        }));
        // 检查类型（检查资料的分类）
        s.routes.put("api/hospital/check/type", mine(s, (r, d) -> s.ok(s.arr(s.db, "subeiCheckTypes"))));
        // 影像：检查号存入任务的 dicom，由 api/task/getTaskData 读回；删除按 dicomId 与检查号
        s.routes.put("api/task/addDicomInfo", mine(s, (r, d) -> {
            JsonObject t = task(s, r, d);
            if (t == null) return no("任务不存在");
            if (r.s("checkNo").trim().isEmpty()) return fail(1, "请输入检查号");
            for (JsonElement e : Im.list(t, "dicom")) if (str(e.getAsJsonObject(), "check_no").equals(r.s("checkNo"))) return fail(1, "该检查号已添加");
            long id = s.tick();
            s.arr(t, "dicom").add(o(s, "id", String.valueOf(id), "check_no", r.s("checkNo"), "asno", r.s("checkNo"), "viewer_url", "", "checkTime", Lists.day(String.valueOf(id / 1000)),
                    "checkType", "", "groupPic", "", "doctorId", str(d, "doctorid")));
            return s.ok("");
        }));
        s.routes.put("api/task/removeDicomInfo", mine(s, (r, d) -> {
            JsonObject t = task(s, r, d);
            JsonArray ds = Im.list(t, "dicom");
            for (int i = 0; i < ds.size(); i++) if (str(ds.get(i).getAsJsonObject(), "id").equals(r.s("dicomId")) && str(ds.get(i).getAsJsonObject(), "check_no").equals(r.s("checkNo"))) {
                ds.remove(i);
                return s.ok("");
            }
            return no("影像不存在");
        }));
        // 任务群的聊天记录（IM 存的消息），新的在前，文字消息 body 为 {msg}
        s.routes.put("api/chatlog/list", mine(s, (r, d) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : where(s, "msgs", m -> Im.team(m) && str(m, "sessionId").equals(r.s("tid"))))
                l.add(0, o(s, "logid", str(m, "uuid"), "msgid", str(m, "uuid"), "tid", r.s("tid"), "from", str(m, "from"), "type", "text".equals(str(m, "msgType")) ? 0 : 100,
                        "body", "text".equals(str(m, "msgType")) ? o(s, "msg", str(m, "content")).toString() : str(m, "attach"), "ext", "", "media_url", "",
                        "sendtime", Im.lng(str(m, "time")), "creattime", Im.lng(str(m, "time"))));
            return s.ok(page(s, l, r, "page", "size", "list"));
        }));
        // ---- 远程查房：本人发起或受邀查房的；日期（yyyy-MM-dd）、科室、诊断、状态为筛选条件 ----
        s.routes.put("api/room/check/list", mine(s, (r, d) -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : where(s, "rounds", x -> (str(x, "creatorId").equals(str(d, "doctorid")) || checker(x, str(d, "accid"))) && r.s("checkStatus").matches("|" + str(x, "checkStatus")))) {
                String day = f.format(Im.lng(str(x, "checkDate")) * 1000);
                boolean dep = r.s("depId").isEmpty(), dia = r.s("diagnose").isEmpty();
                for (JsonElement e : Im.list(x, "detail")) {
                    dep |= str(e.getAsJsonObject(), "depId").equals(r.s("depId"));
                    for (JsonElement p : Im.list(e.getAsJsonObject(), "patients")) dia |= str(p.getAsJsonObject(), "diagnose").contains(r.s("diagnose"));
                }
                if (dep && dia && (r.s("startDate").isEmpty() || day.compareTo(r.s("startDate")) >= 0) && (r.s("endDate").isEmpty() || day.compareTo(r.s("endDate")) <= 0)) l.add(0, x);
            }
            return s.ok(page(s, l, r, "page", "size", "list"));
        }));
        s.routes.put("api/room/check/deptlist", mine(s, (r, d) -> {
            JsonArray a = new JsonArray();
            for (JsonObject x : deps(s, r.s("keyword"))) a.add(o(s, "id", str(x, "departmentid"), "name", str(x, "name"), "sortLetters", ""));
            return s.ok(a);
        }));
        // 发起过查房的医院
        s.routes.put("api/room/check/sendhospital", mine(s, (r, d) -> {
            JsonArray a = new JsonArray();
            for (JsonObject x : where(s, "rounds", x -> true)) if (!a.contains(o(s, "name", str(x, "creatorHospitalName")))) a.add(o(s, "name", str(x, "creatorHospitalName")));
            return s.ok(a);
        }));
        // 建查房：param 为 {creator, checkTime（秒）, detail:[{depId, depName, patients}]}
        s.routes.put("api/room/check/create", mine(s, (r, d) -> {
            JsonObject p = JsonParser.parseString(r.s("param")).getAsJsonObject();
            if (Im.list(p, "detail").size() == 0) return fail(1, "您还没有添加患者信息");
            JsonObject x = o(s, "checkId", s.nextId("rounds", "checkId"), "checkDate", Im.lng(str(p, "checkTime")), "accid", str(d, "accid"), "creatorId", str(d, "doctorid"),
                    "creatorName", str(d, "truename"), "creatorHospitalName", str(s.find("hospitals", "hospitalid", str(d, "hospitalid")), "name"), "checkStatus", "not_begin", "detail", new JsonArray());
            JsonObject res = add(s, x, p);
            if (res != null) return res;
            s.arr(s.db, "rounds").add(x);
            return s.ok(o(s, "checkId", str(x, "checkId")));
        }));
        // 给查房加患者：param 为 {checkId, detail}，答加上的患者（带 detailId）
        s.routes.put("api/room/check/add", mine(s, (r, d) -> {
            JsonObject p = JsonParser.parseString(r.s("param")).getAsJsonObject(), x = s.find("rounds", "checkId", str(p, "checkId"));
            if (x == null) return no("查房不存在");
            JsonArray added = new JsonArray();
            JsonObject res = add(s, x, p, added);
            return res != null ? res : s.ok(added);
        }));
        // 查房患者的补充资料：按病历号存在患者下
        s.routes.put("api/room/check/patient/addDetail", mine(s, (r, d) -> {
            JsonObject x = s.find("rounds", "checkId", r.s("checkId"));
            if (x == null) return no("查房不存在");
            if (r.s("text").isEmpty() && r.s("image").isEmpty()) return fail(1, "请填写内容");
            for (JsonElement e : Im.list(x, "detail")) for (JsonElement p : Im.list(e.getAsJsonObject(), "patients"))
                if (r.s("medicalNo").isEmpty() || str(p.getAsJsonObject(), "medicalNo").equals(r.s("medicalNo"))) {
                    s.arr(p.getAsJsonObject(), "details").add(o(s, "text", r.s("text"), "image", r.s("image"), "addtime", s.tick() / 1000, "doctorid", str(d, "doctorid")));
                    return s.ok("");
                }
            return no("患者不存在");
        }));
        // 从本人发起的查房里移除患者：detailIds 以逗号分隔
        s.routes.put("api/room/check/delete", mine(s, (r, d) -> {
            List<String> ids = Arrays.asList(r.s("detailIds").split(","));
            int n = 0;
            for (JsonObject x : where(s, "rounds", x -> str(x, "creatorId").equals(str(d, "doctorid")))) for (JsonElement e : Im.list(x, "detail")) {
                JsonArray ps = Im.list(e.getAsJsonObject(), "patients");
                for (int i = ps.size() - 1; i >= 0; i--) if (ids.contains(str(ps.get(i).getAsJsonObject(), "detailId"))) {
                    ps.remove(i);
                    n++;
                }
            }
            return n == 0 ? no("患者不存在") : s.ok("");
        }));
        // ---- 远程门诊（API 主机，表单带 doctorid）----
        // 援助医院：本院的上级与下级医院（数组）
        s.routes.put("api/remoteClinic/getHelpHospital", r -> {
            JsonObject me = s.find("hospitals", "hospitalid", r.s("hospitalid"));
            if (me == null) return no("医院不存在");
            JsonArray a = new JsonArray();
            for (JsonObject h : where(s, "hospitals", h -> Im.has(Im.list(me, "superior"), str(h, "hospitalid")) || Im.has(Im.list(h, "superior"), r.s("hospitalid")))) a.add(h);
            return s.ok(a);
        });
        // 出诊医生：医院科室里的其他医生；status 2 为忙碌
        s.routes.put("api/remoteClinic/getSchedulingDoctor", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject x : where(s, "doctors", x -> str(x, "hospitalid").equals(r.s("hospitalid")) && str(x, "departmentid").equals(r.s("departmentid")) && !str(x, "doctorid").equals(r.s("doctorid")))) {
                JsonObject c = Tabs.card(s, x);
                boolean busy = "2".equals(str(x, "status"));
                a.add(put(o(s, "statusData", busy ? "忙碌" : "空闲", "statusDataEn", busy ? "Busy" : "Free", "outpatient", ""), c, "doctorid", "doctorid", "doctorName", "truename", "headImg", "headimg",
                        "status", "status", "officer", "officer", "officer_en", "officer_en", "hospitalName", "hospitalname", "hospitalNameEn", "hospitalname_en", "departmentName", "departmentname", "departmentNameEn", "departmentname_en"));
            }
            return s.ok(a);
        });
        // 发布远程门诊：任务（tasktype 14，进行中）与任务群；发起人 role 1，接诊医生 role 3
        s.routes.put("api/remoteClinic/publishRemoteClinicTask", r -> {
            JsonObject me = s.find("doctors", "doctorid", r.s("doctorid")), ex = s.find("doctors", "doctorid", r.s("expertid"));
            if (me == null || ex == null || me == ex) return no("请选择接诊医生");
            if (r.s("medicalNo").isEmpty()) return no("请输入病历号");
            String id = s.nextId("tasks", "taskid"), name = "远程门诊：" + (r.s("name").isEmpty() ? r.s("medicalNo") : r.s("name"));
            JsonArray ms = new JsonArray();
            ms.add(str(me, "accid"));
            ms.add(str(ex, "accid"));
            JsonObject team = Im.createTeam(s, str(me, "accid"), name, ms, o(s, "type", "task", "taskid", id, "tasktype", "14").toString(), "");
            s.arr(s.db, "tasks").add(o(s, "taskid", id, "tid", str(team, "tid"), "tasktype", 14, "status", 3, "hospitalid", str(me, "hospitalid"), "groupname", name, "name", r.s("name"), "sex", r.s("sex"),
                    "age", r.s("age"), "medicalno", r.s("medicalNo"), "progress", 100, "addtime", s.tick() / 1000,
                    "doctors", s.gson.toJsonTree(new JsonObject[]{o(s, "doctorid", str(me, "doctorid"), "role", 1, "intentid", ""), o(s, "doctorid", str(ex, "doctorid"), "role", 3, "intentid", "")})));
            return s.ok(o(s, "taskid", id, "tid", str(team, "tid")));
        });
        // 病历号查本院任务里最近的患者；没有时 data 为空
        s.routes.put("api/doctor/getPatientMedicalInfo", r -> {
            JsonObject p = null;
            for (JsonObject t : where(s, "tasks", t -> !r.s("medicalno").isEmpty() && str(t, "medicalno").equals(r.s("medicalno")) && str(t, "hospitalid").equals(r.s("hospitalid")))) p = t;
            return s.ok(p == null ? "" : put(o(s, "addtime", Im.lng(str(p, "addtime")), "bindtime", Im.lng(str(p, "addtime")), "birthday", ""), p, "hospitalid", "hospitalid", "medicalid", "taskid",
                    "medicalno", "medicalno", "name", "name", "sex", "sex", "age", "age", "patientid", "taskid"));
        });
        // 影像检查号：同普通任务的（TaskWork 注册在后，请求时再取）
        for (String k : new String[]{"addDicomCheckNo", "deleteDicomCheckNo"}) s.routes.put("api/remoteClinic/" + k, r -> s.routes.get("api/doctor/" + k).on(r));
        // 电子病历 PDF：本人订单的就医小结提交后才有，文件按小结生成
        s.routes.put("api/doctor/getElectronicMedical", r -> {
            JsonObject x = s.find("orders", "orderId", r.s("orderId"));
            if (x == null || !str(x, "doctorId").equals(r.s("doctorid"))) return no("订单不存在");
            if (!x.has("summary")) return no("就医小结尚未提交");
            s.files.put("files/emr" + r.s("orderId") + ".pdf", pdf(s.obj(x, "summary")));
            return s.ok(o(s, "pdf", "{base}files/emr" + r.s("orderId") + ".pdf"));
        });
        s.routes.put("api/remoteClinic/getTaskTempData", s.routes.get("api/doctor/getTaskTempData"));
        s.routes.put("api/remoteClinic/addTaskDetail", s.routes.get("api/doctor/addTaskDetail"));
    }

    /** 一页的 PDF，小结的主诉与处置意见在文档信息的 Subject 里（UTF-16 十六进制串） */
    static byte[] pdf(JsonObject m) {
        StringBuilder h = new StringBuilder("FEFF");
        for (char c : (str(m, "chiefComplaintDesc") + "\n" + str(m, "disposalOpinionsDesc")).toCharArray()) h.append(String.format("%04X", (int) c));
        return ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\n"
                + "4 0 obj<</Subject<" + h + ">>>endobj\ntrailer<</Root 1 0 R/Info 4 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    /** 以 token 认出的医生作答；没有时答 1003（token 过期） */
    static StubServer.Handler mine(StubServer s, Mine h) {
        return r -> {
            JsonObject d = s.find("doctors", "doctorid", str(s.obj(s.db, "tokens"), r.s("TOKEN")));
            return d == null ? fail(1003, "token已过期") : h.on(r, d);
        };
    }

    /** 互联网医院的任务（taskId），本人参与的 */
    static JsonObject task(StubServer s, StubServer.Req r, JsonObject d) {
        JsonObject t = s.find("tasks", "taskid", r.s("taskId"));
        return t != null && mine(t, d) ? t : null;
    }

    static boolean mine(JsonObject t, JsonObject d) {
        for (JsonElement e : Im.list(t, "subeiDoctors")) if (str(e.getAsJsonObject(), "doctorId").equals(str(d, "doctorid"))) return true;
        return false;
    }

    static String[] state(JsonObject t) {
        for (String[] x : STATES) if (x[0].equals(str(t, "btnState"))) return x;
        return STATES[0];
    }

    /** 各院的科室（不含科室分类），名称含 keyword */
    static List<JsonObject> deps(StubServer s, String keyword) {
        return where(s, "departments", x -> !str(x, "pid").isEmpty() && str(x, "name").contains(keyword));
    }

    /** 互联网医院的医生：列表（doctorInfoBean）与任务（DoctorsBean）共用的样子 */
    static JsonObject doctor(StubServer s, JsonObject d, String role) {
        JsonObject c = Tabs.card(s, d);
        return put(o(s, "role", role), c, "doctorId", "doctorid", "name", "truename", "headImg", "headimg", "hospital", "hospitalname", "hospitalName", "hospitalname",
                "hospitalId", "hospitalid", "department", "departmentname", "deptName", "departmentname", "deptId", "departmentid", "officer", "officer");
    }

    /** 列表里的任务（SubeiTask 的样子）：科室、医院为专家的 */
    static JsonObject item(StubServer s, JsonObject t) {
        String[] st = state(t);
        JsonObject ex = Im.list(t, "subeiDoctors").size() > 1 ? Im.list(t, "subeiDoctors").get(1).getAsJsonObject() : new JsonObject();
        JsonObject v = put(o(s, "id", Api.num(str(t, "taskid")), "btnState", st[0], "btnName", st[1], "taskState", "finish".equals(st[0]) ? "finish" : "process",
                "pay", Api.num(str(t, "pay")), "addTime", Im.lng(str(t, "addtime")), "doctors", Im.list(t, "subeiDoctors"), "checkType", "", "portraitType", "", "backState", "", "retreatReason", "", "pdf", ""), t,
                "orderId", "taskid", "medicalId", "taskid", "medicalNo", "medicalno", "name", "name", "sex", "sex", "age", "age", "idCardNo", "idCardNo", "mobile", "mobile", "tid", "tid",
                "transfer", "transfer", "creatorId", "creatorId");
        v.addProperty("patientInfo", (str(t, "name") + " " + str(t, "sex") + " " + str(t, "age")).trim());
        return put(v, ex, "deptId", "deptId", "deptName", "deptName", "hospitalName", "hospitalName", "hospitalId", "hospitalId");
    }

    /** 登记过的患者：按医院与病历号替换 */
    static void record(StubServer s, String hospitalId, JsonObject pi) {
        JsonArray a = s.arr(s.db, "subeiRecords");
        for (int i = a.size() - 1; i >= 0; i--) if (str(a.get(i).getAsJsonObject(), "hospitalId").equals(hospitalId) && str(a.get(i).getAsJsonObject(), "medicalNO").equals(str(pi, "medicalNo"))) a.remove(i);
        a.add(put(o(s, "hospitalId", hospitalId), pi, "medicalNO", "medicalNo", "name", "name", "sex", "sex", "age", "age", "mobile", "mobile", "idCardNo", "idCardNo"));
    }

    static boolean checker(JsonObject x, String accid) {
        for (JsonElement e : Im.list(x, "detail")) if (str(e.getAsJsonObject(), "checkerAccid").equals(accid)) return true;
        return false;
    }

    static JsonObject add(StubServer s, JsonObject x, JsonObject p) {
        return add(s, x, p, new JsonArray());
    }

    /** 把 p.detail 的患者按科室加进查房 x（未预约的科室 appointStatus 为 no）；患者须有病历号、姓名、科室 */
    static JsonObject add(StubServer s, JsonObject x, JsonObject p, JsonArray added) {
        for (JsonElement e : Im.list(p, "detail")) {
            JsonObject in = e.getAsJsonObject(), dep = null;
            if (str(in, "depId").isEmpty() || Im.list(in, "patients").size() == 0) return fail(1, "请选择查房科室并添加患者");
            for (JsonElement g : s.arr(x, "detail")) if (str(g.getAsJsonObject(), "depId").equals(str(in, "depId"))) dep = g.getAsJsonObject();
            if (dep == null) {
                dep = o(s, "depId", str(in, "depId"), "depName", str(in, "depName"), "appointStatus", "no", "appointTime", "", "checkerAccid", "", "checkerName", "", "patients", new JsonArray());
                s.arr(x, "detail").add(dep);
            }
            for (JsonElement q : Im.list(in, "patients")) {
                JsonObject pa = q.getAsJsonObject();
                if (str(pa, "medicalNo").isEmpty() || str(pa, "name").isEmpty()) return fail(1, "请输入病历号和姓名");
                JsonObject v = put(o(s, "detailId", String.valueOf(s.tick()), "diagnose", ""), pa, "name", "name", "sex", "sex", "age", "age", "medicalNo", "medicalNo",
                        "idCardNo", "idCardNo", "mobile", "mobile");
                s.arr(dep, "patients").add(v);
                added.add(v);
            }
        }
        return null;
    }
}
