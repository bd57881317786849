// Stand-in for the app's API host: the task variants (transfers, the Nanjing hospital's tasks, regional ECG and image, remote ultrasound and endoscopy).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Lists.doc;
import static stubserver.Lists.no;
import static stubserver.Lists.where;
import static stubserver.StubServer.str;
import static stubserver.Tabs.o;

/**
 * 任务的各个变体：转诊任务存在 transferTasks（发起人 doctorid，接诊医生 rdoctor），其余变体的任务存在 tasks 中（按 tasktype 区分）
 */
class Variants {

    static void register(final StubServer s) {
        // 短信邀请通讯录里的人（页面无入口）：号码已是医生或已邀请过的答 100，否则记在本人的 invited
        s.routes.put("api/doctor/sendInviteDoctorSMS", Tabs.own(s, (r, d) -> {
            if (s.find("doctors", "mobile", r.s("mobile")) != null || Im.has(Im.list(d, "invited"), r.s("mobile"))) return StubServer.fail(100, "已邀请或已注册");
            s.arr(d, "invited").add(r.s("mobile"));
            return s.ok("");
        }));
        // ---- 双向转诊（NetTool 表单）：direction 1 上转，2 下转；status 4 进行中，2 已结束 ----
        // 转诊医生：所选医院、科室的医生，needSelf 为 0 时不含本人
        s.routes.put("service/transfer/searchTransferDoctor", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject d : where(s, "doctors", d -> str(d, "hospitalid").equals(r.s("hospitalid")) && str(d, "departmentid").equals(r.s("departmentid")) && ("1".equals(r.s("needSelf")) || !str(d, "doctorid").equals(r.s("doctorid")))))
                a.add(Tabs.card(s, d));
            return s.ok(a);
        });
        // 发起转诊：taskid 为空时新建，否则改所存的转诊；患者信息为空的不改
        s.routes.put("service/transfer/newCreateTransferTask", r -> {
            if (doc(s, r.s("doctorid")) == null || doc(s, r.s("rdoctor")) == null) return no("医生不存在");
            if (!r.s("direction").matches("[12]")) return no("请选择转诊方向");
            JsonObject t = s.find("transferTasks", "taskid", r.s("taskid"));
            if (t == null) {
                t = o(s, "taskid", s.nextId("transferTasks", "taskid"), "doctorid", r.s("doctorid"), "status", 4, "addtime", s.tick() / 1000);
                s.arr(s.db, "transferTasks").add(t);
            }
            for (String k : new String[]{"direction", "rhospital", "rdepartment", "rdoctor", "origin"}) t.addProperty(k, r.s(k));
            patient(t, r);
            t.addProperty("trans_url", "{base}transfer.html?trid=" + str(t, "taskid"));
            return s.ok(o(s, "taskid", str(t, "taskid"), "trans_url", str(t, "trans_url")));
        });
        s.routes.put("service/transfer/addPatientInfo", r -> {
            JsonObject t = s.find("transferTasks", "taskid", r.s("taskid"));
            if (t == null) return no("转诊不存在");
            patient(t, r);
            return s.ok("");
        });
        // 转诊资料：同一 dataid 的一行被替换
        s.routes.put("service/transfer/addTransferTaskData", r -> {
            JsonObject t = s.find("transferTasks", "taskid", r.s("trid"));
            if (t == null) return no("转诊不存在");
            if (r.s("text").isEmpty() && r.s("image").isEmpty()) return no("资料不能为空");
            row(s, s.arr(t, "data"), r);
            return s.ok("");
        });
        // 转诊资料页（转诊后打开的网页）：患者与所加的资料
        s.routes.put("transfer.html", r -> {
            JsonObject t = s.find("transferTasks", "taskid", r.s("trid"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : Im.list(t, "data")) rows.add(str(e.getAsJsonObject(), "text"));
            return new JsonPrimitive(page(t == null ? "转诊不存在" : (str(t, "name") + " " + str(t, "medicalno")).trim(), rows));
        });
        // 转诊列表：type 1 本人转出的，2 转给本人的；start 起 10 条
        s.routes.put("service/transfer/getDoctorTaskList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : where(s, "transferTasks", t -> str(t, "2".equals(r.s("type")) ? "rdoctor" : "doctorid").equals(r.s("doctorid")) && ("2".equals(r.s("status")) == "2".equals(str(t, "status"))))) {
                JsonObject v = t.deepCopy(), from = doc(s, str(t, "doctorid")), to = doc(s, str(t, "rdoctor"));
                JsonObject rh = s.find("hospitals", "hospitalid", str(t, "rhospital")), rd = s.find("departments", "departmentid", str(t, "rdepartment"));
                v.addProperty("patientInfo", (str(t, "name") + " " + str(t, "sex") + " " + str(t, "age")).trim());
                Lists.put(v, rh, "rhospitalname", "name", "rhospitalname_en", "name_en");
                Lists.put(v, rd, "rdepartmentname", "name", "rdepartmentname_en", "name_en");
                Lists.put(v, to, "rdoctorname", "truename");
                v.addProperty("statusStr", "2".equals(str(t, "status")) ? "已结束" : Api.num(str(t, "sstatus")) == 1 ? "已提交" : "进行中");
                JsonArray ds = new JsonArray();
                ds.add(role(s, from, 1));
                ds.add(role(s, to, 3));
                v.add("doctors", ds);
                v.remove("data");
                l.add(v);
            }
            int st = Api.num(r.s("start"));
            return s.ok(l.subList(Math.min(st, l.size()), Math.min(st + 10, l.size())));
        });
        // 提交转诊：只有发起人，只一次；sstatus 1 已提交，列表里显示“已提交”
        s.routes.put("service/transfer/submitTransfer", r -> {
            JsonObject t = s.find("transferTasks", "taskid", r.s("trid"));
            if (t == null || !str(t, "doctorid").equals(r.s("doctorid"))) return no("转诊不存在");
            if (Api.num(str(t, "sstatus")) == 1) return no("转诊已提交");
            t.addProperty("sstatus", 1);
            t.addProperty("rstatus", 2);
            return s.ok(o(s, "msg", "提交成功", "msg_en", "Submitted"));
        });
        // 转诊的影像检查号：记为转诊资料的一行（转诊资料页上可见）
        s.routes.put("service/transfer/addDicomCheckNo", r -> {
            JsonObject t = s.find("transferTasks", "taskid", r.s("taskid"));
            if (t == null) return no("转诊不存在");
            if (r.s("checkno").trim().isEmpty()) return no("请输入检查号");
            r.p.put("type", "dicom");
            r.p.put("text", "影像检查号：" + r.s("checkno").trim());
            row(s, s.arr(t, "data"), r);
            return s.ok("");
        });
        // ---- 南京的任务（tasktype 12）：多数与通用任务同样，存在 tasks 中 ----
        same(s, "service/information/addDicomCheckNo", "api/doctor/addDicomCheckNo");
        // 删除检查号：南京的请求带 checkno，通用的读 checknonew
        s.routes.put("service/information/deleteDicomCheckNo", r -> {
            r.p.put("checknonew", r.s("checkno"));
            return s.routes.get("api/doctor/deleteDicomCheckNo").on(r);
        });
        same(s, "service/information/getHospitalDepartment", "service/task/getHospitalDepartment");
        // 南京平台的科室：各医院的科室分类（带 childList）
        s.routes.put("service/information/getInformationDepartment", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject h : where(s, "hospitals", h -> true)) {
                r.p.put("hospitalid", str(h, "hospitalid"));
                a.addAll(s.routes.get("service/task/getHospitalDepartment").on(r).getAsJsonObject().getAsJsonArray("data"));
            }
            return s.ok(a);
        });
        // 南京平台搜医生：按科室、职称与姓名筛选，needSelf 不为 1 时不含本人；start 起 size 条
        s.routes.put("service/information/informationSearchDoctor", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : where(s, "doctors", d -> r.s("departmentid").matches("|" + str(d, "departmentid")) && r.s("officer").matches("|" + str(d, "officer"))
                    && str(d, "truename").contains(r.s("keyword")) && ("1".equals(r.s("needSelf")) || !str(d, "doctorid").equals(r.s("doctorid"))))) l.add(Tabs.card(s, d));
            int st = Api.num(r.s("start")), n = r.s("size").isEmpty() ? 10 : Api.num(r.s("size"));
            return s.ok(o(s, "doctorList", l.subList(Math.min(st, l.size()), Math.min(st + n, l.size())), "total", l.size()));
        });
        same(s, "service/information/quickInput", "api/doctor/quickInput");
        same(s, "service/information/recommendHelpDoctor", "api/doctor/recommendHelpDoctor");
        // 资料：补充材料（type other）存在任务的 otherInfo（图片为数组，带医生姓名），其余同通用任务
        s.routes.put("service/information/addTaskDetail", r -> {
            if (!"other".equals(r.s("type"))) return s.routes.get("api/doctor/addTaskDetail").on(r);
            JsonObject t = s.find("tasks", "taskid", r.s("taskid")), d = doc(s, r.s("doctorid"));
            if (t == null || d == null) return no("任务或医生不存在");
            if (r.s("text").isEmpty() && r.s("image").isEmpty()) return no("资料不能为空");
            JsonObject x = row(s, s.arr(t, "otherInfo"), r);
            JsonArray images = new JsonArray();
            for (String u : r.s("image").split(",")) if (!u.isEmpty()) images.add(u);
            x.add("image", images);
            x.addProperty("truename", str(d, "truename"));
            return s.ok(o(s, "dataid", str(x, "dataid"), "addtime", x.get("addtime"), "add_date", str(x, "add_date"), "reportUrl", ""));
        });
        same(s, "service/information/getTaskTempData", "api/doctor/getTaskTempData");
        same(s, "service/information/getTaskReport", "service/task/getRegionalImageReport");
        // 验证患者：按身份证号与姓名查南京的患者 nanjingPatients，验证码存在 codes（按手机号），tid 为这次验证的编号
        s.routes.put("service/information/sendValidation", r -> {
            JsonObject p = s.find("nanjingPatients", "IDNumber", r.s("IDNumber"));
            if (p == null || !str(p, "name").equals(r.s("name"))) return StubServer.fail(1039, "未查到该患者的信息，是否继续？");
            String c = String.format("%06d", (s.tick() * 7919) % 1000000), tid = s.nextId("validations", "tid");
            s.obj(s.db, "codes").addProperty(str(p, "phone"), c);
            s.arr(s.db, "validations").add(o(s, "tid", tid, "IDNumber", r.s("IDNumber"), "phone", str(p, "phone")));
            System.out.println("stand-in server: validation code for " + str(p, "phone") + ": " + c);
            return s.ok(o(s, "phone", str(p, "phone"), "tid", Api.num(tid)));
        });
        s.routes.put("service/information/verificationCode", r -> {
            JsonObject v = s.find("validations", "tid", r.s("tid"));
            if (v == null || !str(v, "IDNumber").equals(r.s("IDNumber"))) return no("请重新获取验证码");
            String c = str(s.obj(s.db, "codes"), str(v, "phone"));
            return !c.isEmpty() && c.equals(r.s("code")) ? s.ok("") : no("验证码错误");
        });
        // 发布：同通用的发布，另记患者身份证号
        s.routes.put("service/information/publishTask", r -> {
            JsonObject a = s.routes.get("api/doctor/publishTask").on(r).getAsJsonObject();
            JsonObject t = a.has("data") && a.get("data").isJsonObject() ? s.find("tasks", "taskid", str(a.getAsJsonObject("data"), "taskid")) : null;
            if (t != null) t.addProperty("carNumber", r.s("carNumber"));
            return a;
        });
        // 搜索医生（发布前、任务中）：按医院、科室、专家与姓名筛选，needself 不为 1 时不含本人；start 起 10 条
        StubServer.Handler search = r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : where(s, "doctors", d -> r.s("hospitalid").matches("|" + str(d, "hospitalid")) && r.s("departmentid").matches("|" + str(d, "departmentid"))
                    && (r.s("isexpert").isEmpty() || r.s("isexpert").equals(str(d, "isexpert"))) && str(d, "truename").contains(r.s("keyword"))
                    && ("1".equals(r.s("needself")) || !str(d, "doctorid").equals(r.s("doctorid"))))) l.add(Tabs.card(s, d));
            int st = Api.num(r.s("start"));
            return s.ok(l.subList(Math.min(st, l.size()), Math.min(st + 10, l.size())));
        };
        s.routes.put("service/information/taskBeforeSearchDoctor", search);
        s.routes.put("service/information/taskProgressSearchDoctor", search);
        // 协作医院：本院的上下级医院
        s.routes.put("service/information/getCoordinationHospital", r -> {
            JsonObject me = doc(s, r.s("doctorid"));
            String hid = str(me, "hospitalid");
            JsonArray a = new JsonArray();
            for (JsonObject h : where(s, "hospitals", h -> !str(h, "hospitalid").equals(hid) && (Im.has(Im.list(h, "superior"), hid) || Im.has(Im.list(s.find("hospitals", "hospitalid", hid), "superior"), str(h, "hospitalid")))))
                a.add(o(s, "hospitalid", str(h, "hospitalid"), "name", str(h, "name"), "nameEn", str(h, "name_en"), "listorder", a.size()));
            return s.ok(a);
        });
        // 任务的医生：currentid 为操作的医生；加入的为 role 2，换主导专家时旧专家降为 2
        s.routes.put("service/information/addDoctorToTask", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid")), d = doc(s, r.s("doctorid"));
            if (t == null || d == null) return no("任务或医生不存在");
            if (member(t, str(d, "doctorid")) == null) {
                s.arr(t, "doctors").add(o(s, "doctorid", str(d, "doctorid"), "role", r.s("role").isEmpty() ? 2 : Api.num(r.s("role")), "intentid", ""));
                Im.list(s.find("teams", "tid", str(t, "tid")), "members").add(str(d, "accid"));
            }
            return s.ok("");
        });
        s.routes.put("service/information/removeDoctorFromTask", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid")), d = doc(s, r.s("doctorid")), m = t == null || d == null ? null : member(t, str(d, "doctorid"));
            if (m == null) return no("该医生不在任务中");
            if (Api.num(str(m, "role")) != 2) return no("不能移除发起人或主导专家");
            s.arr(t, "doctors").remove(m);
            Im.list(s.find("teams", "tid", str(t, "tid")), "members").remove(d.get("accid"));
            return s.ok("");
        });
        s.routes.put("service/information/changeTaskExpert", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid")), d = doc(s, r.s("expertid"));
            if (t == null || d == null) return no("任务或医生不存在");
            for (JsonElement e : s.arr(t, "doctors")) if (Api.num(str(e.getAsJsonObject(), "role")) == 3) e.getAsJsonObject().addProperty("role", 2);
            JsonObject m = member(t, str(d, "doctorid"));
            if (m == null) s.arr(t, "doctors").add(o(s, "doctorid", str(d, "doctorid"), "role", 3, "intentid", ""));
            else m.addProperty("role", 3);
            return s.ok("");
        });
        // 删除资料：按 type 与 dataid，只删本人的；检查资料另在 checkData 的各项里，补充材料在 otherInfo
        s.routes.put("service/information/deleteTaskData", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null) return no("任务不存在");
            List<JsonArray> lists = new ArrayList<>();
            lists.add(Im.list(t, "other".equals(r.s("type")) ? "otherInfo" : r.s("type")));
            if ("check".equals(r.s("type"))) for (JsonElement c : Im.list(s.obj(t, "checkData"), "check")) lists.add(Im.list(c.getAsJsonObject(), "dataList"));
            for (JsonArray rows : lists) for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject x = rows.get(i).getAsJsonObject();
                String by = x.has("doctor") ? str(x.getAsJsonObject("doctor"), "doctorid") : str(x, "doctorid");
                if (str(x, "dataid").equals(r.s("dataid")) && by.matches("|" + r.s("doctorid"))) {
                    rows.remove(i);
                    return s.ok("");
                }
            }
            return no("资料不存在");
        });
        // 通知补充资料：记在任务的 notices
        s.routes.put("service/information/notifyDoctor", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null) return no("任务不存在");
            s.arr(t, "notices").add(o(s, "from", r.s("currentid"), "to", r.s("doctorid"), "time", s.tick() / 1000));
            return s.ok("");
        });
        // 退单与撤销：backstatus 1 已申请退单，0 无
        s.routes.put("service/information/chargeback", r -> back(s, r, 1));
        s.routes.put("service/information/revokeChargeback", r -> back(s, r, 0));
        // ---- 区域心电（tasktype 9）、区域影像（6）、远程超声（7）、远程内镜（8）：同通用的任务，另记检查号与预约时间 ----
        StubServer.Handler area = r -> {
            JsonObject a = s.routes.get("api/doctor/publishTask").on(r).getAsJsonObject();
            JsonObject t = a.has("data") && a.get("data").isJsonObject() ? s.find("tasks", "taskid", str(a.getAsJsonObject("data"), "taskid")) : null;
            if (t != null) {
                t.addProperty("status", 3);
                for (String k : new String[]{"checkNo", "appointmentTime", "workroom"}) t.addProperty(k, r.s(k));
                t.addProperty("checknos", r.s("checkNo"));
            }
            return a;
        };
        // 检查号的患者：本院同类任务（影像 6、心电 9）中用过这个检查号的，最近的那个；没有时患者信息为空
        for (String[] k : new String[][]{{"service/task/getCheckNOPatient", "6"}, {"api/regionalecg/getCheckNOPatient", "9"}}) s.routes.put(k[0], r -> {
            List<JsonObject> l = where(s, "tasks", x -> str(x, "tasktype").equals(k[1]) && str(x, "hospitalid").equals(r.s("hospitalid")) && str(x, "checkNo").equals(r.s("CheckNo")));
            JsonObject t = l.isEmpty() ? new JsonObject() : l.get(l.size() - 1);
            return s.ok(o(s, "checkno", r.s("CheckNo"), "name", str(t, "name"), "sex", str(t, "sex"), "age", str(t, "age")));
        });
        // 区域心电的心电图：任务的 ecgs（没有时页面提示无心电数据）
        s.routes.put("api/regionalecg/getRegionalECG", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            return t == null ? no("任务不存在") : s.ok(o(s, "ecgs", Im.list(t, "ecgs")));
        });
        // 区域影像与南京任务的影像：任务的 dicomData，另带本人的权限（发起人为主导医生，任务中的医生可编辑），否则页面没有添加的按钮
        s.routes.put("service/task/getRegionalImageDiom", r -> grant(s, r, s.routes.get("api/doctor/getDicomData").on(r).getAsJsonObject()));
        StubServer.Handler nanjingDicoms = s.routes.get("service/information/getDicomData");
        s.routes.put("service/information/getDicomData", r -> grant(s, r, nanjingDicoms.on(r).getAsJsonObject()));
        s.routes.put("api/regionalecg/addRegionalECG", r -> {
            r.p.put("tasktype", "9");
            return area.on(r);
        });
        s.routes.put("service/task/addRegionalImage", r -> {
            r.p.put("tasktype", "6");
            return area.on(r);
        });
        // 列表不带 tasktype：按路径定
        s.routes.put("api/regionalecg/getRegionalECGTaskList", r -> {
            r.p.put("tasktype", "9");
            return s.routes.get("api/doctor/getDoctorTaskList2").on(r);
        });
        s.routes.put("api/endoscopy/getEndoscopyTaskList", r -> {
            r.p.put("tasktype", "8");
            return s.routes.get("api/doctor/getDoctorTaskList2").on(r);
        });
        same(s, "api/regionalecg/getTaskTempData", "api/doctor/getTaskTempData");
        same(s, "api/endoscopy/getTaskTempData", "api/doctor/getTaskTempData");
        // 报告：心电为所见 ecg 与诊断，影像为所见 dicom、诊断、部位；存入任务的 expert 并记一份报告
        s.routes.put("api/regionalecg/addRegionalECGDetail", r -> report(s, r, "ecg"));
        s.routes.put("service/task/addRegionalImageDetail", r -> report(s, r, "dicom"));
        StubServer.Handler expert = r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            return t == null ? no("任务不存在") : s.ok(o(s, "expert", s.obj(t, "expert")));
        };
        s.routes.put("api/regionalecg/getEcgAndDiagnosis", expert);
        s.routes.put("service/task/getDicomAndDiagnosis", expert);
        for (String k : new String[]{"api/regionalecg/getRegionalECGReport", "api/endoscopy/getRemoteEndoscopyReport"}) same(s, k, "service/task/getRegionalImageReport");
        // 影像：任务有检查号时给出看片页，否则说明
        s.routes.put("service/task/getRegionalImageDicomDataUrl", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskId"));
            if (t == null) return no("任务不存在");
            return s.ok(str(t, "checkNo").isEmpty() ? o(s, "msg", "暂无影像", "dicomDataUrl", "") : o(s, "msg", "", "dicomDataUrl", "{base}dicom.html?taskid=" + str(t, "taskid")));
        });
        s.routes.put("dicom.html", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            return new JsonPrimitive(page(t == null ? "任务不存在" : "检查号 " + str(t, "checkNo"), t == null ? new JsonArray() : Im.list(s.obj(t, "dicomData"), "dicoms")));
        });
        // 远程超声、内镜的结论：同通用的任务资料，另记一份报告
        StubServer.Handler conclusion = r -> {
            JsonObject a = s.routes.get("api/doctor/addTaskDetail").on(r).getAsJsonObject();
            if (Api.num(str(a, "code")) != 0) return a;
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            a.getAsJsonObject("data").addProperty("reportUrl", addReport(s, t, r.s("text")));
            return a;
        };
        s.routes.put("service/task/addRemoteUltrasoundDetail", conclusion);
        s.routes.put("api/endoscopy/addRemoteEndoscopyDetail", conclusion);
        s.routes.put("api/endoscopy/changeTaskExpert", r -> s.routes.get("service/information/changeTaskExpert").on(r));
        // 报告页：任务的报告（心电、影像的所见与诊断，超声、内镜的结论）
        s.routes.put("report.html", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            JsonArray rows = new JsonArray();
            if (t != null && s.obj(t, "expert").size() > 0) rows.add(s.obj(t, "expert"));
            for (JsonElement e : Im.list(t, "conclusion")) rows.add(str(e.getAsJsonObject(), "text"));
            return new JsonPrimitive(page(t == null ? "任务不存在" : str(t, "name") + " 的报告", rows));
        });
    }

    /** 任务资料的答复加上本人的权限：zrysid 为发起人，iszdys 本人是发起人，editable 本人在任务中 */
    static JsonObject grant(StubServer s, StubServer.Req r, JsonObject a) {
        JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
        if (t == null || !a.has("data") || !a.get("data").isJsonObject()) return a;
        JsonObject v = a.getAsJsonObject("data").deepCopy(), me = member(t, r.s("doctorid"));
        for (JsonElement e : Im.list(t, "doctors")) if (Api.num(str(e.getAsJsonObject(), "role")) == 1) v.addProperty("zrysid", str(e.getAsJsonObject(), "doctorid"));
        v.addProperty("iszdys", me != null && Api.num(str(me, "role")) == 1);
        v.addProperty("editable", me != null);
        a.add("data", v);
        return a;
    }

    /** 心电、影像的报告：所见存在 key（ecg 或 dicom）下 */
    static JsonObject report(StubServer s, StubServer.Req r, String key) {
        JsonObject t = s.find("tasks", "taskid", r.s("taskid")), d = doc(s, r.s("doctorid"));
        if (t == null || d == null) return no("任务或医生不存在");
        if (r.s(key).isEmpty() || r.s("diagnosis").isEmpty()) return no("请填写所见与诊断意见");
        t.add("expert", o(s, "doctorid", str(d, "doctorid"), key, r.s(key), "diagnosis", r.s("diagnosis"), "checkType", r.s("checktype"), "portraittype", r.s("portraittype"),
                "signature", "1".equals(r.s("issignature")) ? str(d, "signature") : ""));
        return s.ok(o(s, "reportUrl", addReport(s, t, r.s("diagnosis"))));
    }

    /** 任务记一份报告（报告页的地址），返回地址 */
    static String addReport(StubServer s, JsonObject t, String text) {
        String url = "{base}report.html?taskid=" + str(t, "taskid");
        JsonArray l = s.arr(t, "reports");
        l.add(o(s, "image", url, "filename", "报告 " + (l.size() + 1) + "：" + text));
        return url;
    }

    /** 一页 HTML：标题与各行 */
    static String page(String title, JsonArray rows) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>").append(esc(title)).append("</h3>");
        for (JsonElement e : rows) b.append("<p>").append(esc(e.isJsonObject() ? String.join(" ", values(e.getAsJsonObject())) : e.getAsString())).append("</p>");
        return b.append("</body></html>").toString();
    }

    static List<String> values(JsonObject o) {
        List<String> l = new ArrayList<>();
        for (String k : o.keySet()) if (!str(o, k).isEmpty()) l.add(str(o, k));
        return l;
    }

    static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** 同一答复：到请求时才取那条路由（它可能后注册） */
    static void same(StubServer s, String path, String as) {
        s.routes.put(path, r -> s.routes.get(as).on(r));
    }

    static JsonObject member(JsonObject t, String doctorid) {
        for (JsonElement e : Im.list(t, "doctors")) if (str(e.getAsJsonObject(), "doctorid").equals(doctorid)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject back(StubServer s, StubServer.Req r, int backstatus) {
        JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
        if (t == null) return no("任务不存在");
        if (Api.num(str(t, "backstatus")) == backstatus) return no(backstatus == 1 ? "已申请退单" : "没有退单申请");
        t.addProperty("backstatus", backstatus);
        if (backstatus == 1) t.addProperty("refund", r.s("refund"));
        return s.ok("");
    }

    /** 患者信息：非空的写入 */
    static void patient(JsonObject t, StubServer.Req r) {
        for (String k : new String[]{"medicalno", "name", "sex", "age"}) if (!r.s(k).isEmpty() && !"null".equals(r.s(k))) t.addProperty(k, r.s(k));
    }

    /** 资料一行（dataid 为 0 时新建，id 为当前秒数，已有的行占了时取其后的），同一 dataid 的旧行被替换 */
    static JsonObject row(StubServer s, JsonArray rows, StubServer.Req r) {
        long now = s.tick() / 1000, next = now;
        for (JsonElement e : rows) next = Math.max(next, Api.num(str(e.getAsJsonObject(), "dataid")) + 1L);
        String id = Api.num(r.s("dataid")) == 0 ? String.valueOf(next) : r.s("dataid");
        for (int i = rows.size() - 1; i >= 0; i--) if (str(rows.get(i).getAsJsonObject(), "dataid").equals(id)) rows.remove(i);
        JsonObject x = o(s, "dataid", id, "type", r.s("type"), "subtype", r.s("subtype"), "text", r.s("text"), "image", r.s("image"), "doctorid", r.s("doctorid"), "addtime", now, "add_date", Lists.day(String.valueOf(now)));
        rows.add(x);
        return x;
    }

    /** 任务里的医生：名片带角色 */
    static JsonObject role(StubServer s, JsonObject d, int role) {
        JsonObject c = Tabs.card(s, d);
        c.addProperty("role", role);
        return c;
    }
}
