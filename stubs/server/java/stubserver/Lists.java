// Stand-in for the app's API, SuBei, drugstore and regional hosts: the other screens (tasks, orders, patients, archives, family doctor, schedules, articles, profile, prices, transfers, regional records).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.str;
import static stubserver.Tabs.o;

/**
 * 其余页面：列表按请求的条件与页码从状态中取，详情按 id 取所存的项，写入（发布、提交、设置、支付）改变状态
 */
class Lists {

    interface Pick {
        boolean on(JsonObject x);
    }

    /** 订单状态的序号（1 待接诊，2 问诊中，3 已结束，4 已取消）及名称，随访订单的名称 */
    static final List<String> STATES = Arrays.asList("", "UN_RECEPTION", "CONSULTING", "CONSULTED", "CANCEL"), NAMES = Arrays.asList("", "待接诊", "问诊中", "已结束", "已取消"),
            FOLLOW = Arrays.asList("", "待随访", "随访中", "已完成", "已取消");

    static void register(final StubServer s) {
        // ---- 文章（成功码 200）：本人发表的、本人收藏的 ----
        s.routes.put("service/CTerminal/doctorPublishArticleList", r -> ok200(s, page(s, articles(s, r, x -> mine(x, r)), r, "page", "size", "articles")));
        s.routes.put("service/CTerminal/bookmarkArticleList", r -> ok200(s, page(s, articles(s, r, x -> Im.has(Im.list(x, "bookmarks"), r.s("doctorId"))), r, "page", "size", "articles")));
        s.routes.put("service/task/getRegionalImageReport", r -> s.ok(Im.list(s.find("tasks", "taskid", r.s("taskid")), "reports")));
        // ---- 问诊订单：专家咨询、预问诊按商品与处理状态；在线问诊按状态序号（5 为全部）；家庭医生随访按 orderStatus ----
        s.routes.put("service/famous/getOrdersToDoctorSide", r -> s.ok(page(s, orders(s, r, v -> goods(v, r) && at(v, r)), r, "pageNum", "pageSize", "ordOrderList")));
        s.routes.put("service/CTerminal/internet/order/myOrders", r -> ok200(s, page(s, orders(s, r, v -> goods(v, r) && at(v, r)), r, "pageNum", "pageSize", "data")));
        s.routes.put("service/CTerminal/internet/order/statistic", r -> {
            int[] n = new int[STATES.size()];
            for (JsonObject v : orders(s, r, v -> goods(v, r))) n[v.get("status").getAsInt()]++;
            return ok200(s, o(s, "unReception", n[1], "consulting", n[2], "consulted", n[3], "doctorId", r.s("doctorId")));
        });
        // 问诊过的患者：每人一项，取其最近（下单最晚）的已结束订单，带该订单的号、下单时间与时间戳（毫秒）
        s.routes.put("service/CTerminal/internet/order/myConsultedPatients", r -> {
            Map<String, JsonObject> m = new LinkedHashMap<>();
            for (JsonObject v : orders(s, r, v -> goods(v, r) && v.get("status").getAsInt() == 3)) if (str(v, "createTime").compareTo(str(m.get(str(v, "accId")), "createTime")) >= 0) m.put(str(v, "accId"), v);
            for (JsonObject v : m.values()) v.addProperty("lastOrderCreateTimeStamp", stamp(str(v, "createTime")));
            return ok200(s, page(s, new ArrayList<>(m.values()), r, "pageNum", "pageSize", "data"));
        });
        s.routes.put("service/CTerminal/help/tips/code", r -> ok200(s, o(s, "content", str(s.obj(s.db, "tips"), r.s("code")))));
        s.routes.put("api/takeWith/patient/selectAppDoctorOrderList", r -> s.ok(page(s, orders(s, r, v -> "5".equals(r.s("status")) || str(v, "status").equals(r.s("status"))), r, "pageNum", "pageSize", "list")));
        s.routes.put("service/family/doctorFollowList", r -> {
            JsonObject p = page(s, orders(s, r, v -> "FAMILY_FOLLOW".equals(str(v, "goodsCode")) && str(v, "status").equals(r.s("orderStatus"))), r, "pageNum", "pageSize", "list"), a = s.ok(p);
            for (JsonElement e : p.getAsJsonArray("list")) e.getAsJsonObject().addProperty("statusName", FOLLOW.get(e.getAsJsonObject().get("status").getAsInt()));
            a.add("total", p.get("total"));
            return a;
        });
        s.routes.put("service/family/cancelFollow", r -> Chat.status(s, s.find("orders", "orderNo", r.s("orderNo")), "CANCEL", 0));
        StubServer.Handler byNo = r -> {
            JsonObject x = s.find("orders", "orderNo", r.s("orderNo"));
            return x == null ? no("订单不存在") : s.ok(order(s, x));
        };
        s.routes.put("api/order/orderInfoByDr", byNo);
        s.routes.put("service/family/getFollowEvaluationDoctor", byNo);
        s.routes.put("api/task/history/list", r -> {
            JsonObject x = s.find("orders", "orderId", r.s("orderId"));
            return x == null ? no("订单不存在") : s.ok(s.obj(x, "history"));
        });
        // 专家咨询是否已付通话费：goodsId 3 语音（audioPay），4 视频（videoPay）
        s.routes.put("service/famous/isExistAddtionOrderByDoctorSide", r -> {
            JsonObject x = s.find("orders", "orderId", r.s("orderId"));
            return x == null ? no("订单不存在") : s.ok(Api.num(str(x, "3".equals(r.s("goodsId")) ? "audioPay" : "videoPay")) == 1);
        });
        // 就医小结（成功码 200）：提交后存入订单的 summary，文件为逗号分隔
        s.routes.put("service/CTerminal/consultation/summary/info", r -> {
            JsonObject x = s.find("orders", "orderId", r.s("orderId"));
            if (x == null) return no("订单不存在");
            JsonObject v = order(s, x);
            put(v, v, "goodsName", "businessTypeName", "receiveTime", "createTime", "chiefComplaintDesc", "comment");
            for (Map.Entry<String, JsonElement> e : s.obj(x, "summary").entrySet()) v.add(e.getKey(), e.getValue());
            return ok200(s, v);
        });
        s.routes.put("service/CTerminal/consultation/summary/submit", r -> {
            JsonObject x = s.find("orders", "orderId", r.s("orderId"));
            if (x == null) return no("订单不存在");
            JsonObject m = o(s, "chiefComplaintDesc", r.s("chiefComplaintDesc"), "disposalOpinionsDesc", r.s("disposalOpinionsDesc"), "isSummarySubmit", true);
            for (String k : new String[]{"chiefComplaintFiles", "disposalOpinionsFiles", "medicalOrdersFiles"}) for (String f : r.s(k).split(",")) if (!f.isEmpty()) s.arr(m, k).add(f);
            x.add("summary", m);
            x.addProperty("summarySubmit", true);
            return ok200(s, "");
        });
        s.routes.put("drugstore/storePatientMedicineOrder/getByOrderId", r -> {
            JsonObject x = s.find("orders", "orderId", r.s("orderId"));
            return x == null ? no("订单不存在") : s.ok(o(s, "drugList", Im.list(x, "drugs")));
        });
        // ---- 患者档案：就诊记录 archives，报告 reports（id 为报告号）----
        s.routes.put("service/CTerminal/fetchPatientArchive", r -> {
            JsonObject p = s.find("patients", "accid", r.s("patientAccId"));
            return p == null ? no("患者不存在") : ok200(s, o(s, "emrDigestVoResp", o(s, "data", where(s, "archives", x -> str(x, "accId").equals(r.s("patientAccId")))),
                    "userBasicInfo", o(s, "name", str(p, "truename"), "age", str(p, "age"), "gender", "1".equals(str(p, "sex")) ? "男" : "女")));
        });
        s.routes.put("service/CTerminal/fetchArchiveDetail", r -> {
            JsonObject x = s.find("archives", "id", r.s("emrId"));
            return x == null ? no("记录不存在") : ok200(s, put(x.deepCopy(), x, "hospitalName", "hospital"));
        });
        // 按类型分入 checkReportList、imageReportList、inspectionReportList、selfBuiltReportList
        s.routes.put("service/famous/fetchPatientArchive", r -> {
            JsonObject a = new JsonObject();
            for (String k : "check image inspection selfBuilt imageCenter".split(" ")) s.arr(a, k + "ReportList");
            for (JsonObject x : where(s, "reports", x -> str(x, "accId").equals(r.s("accId"))))
                s.arr(a, Pattern.compile("_([a-z])").matcher(str(x, "reportType").toLowerCase()).replaceAll(m -> m.group(1).toUpperCase()) + "List").add(put(x.deepCopy(), x, "hospitalName", "hospital", "checkTypeName", "checkType",
                        "inspectionDate", "checkDate", "inspectionProject", "checkProject", "inspectionTypeName", "checkType", "createTime", "checkDate", "description", "diagnosis"));
            return s.ok(a);
        });
        s.routes.put("service/famous/fetchReportDetail", r -> byId(s, "reports", "id", r.s("reportId")));
        // ---- 家庭医生：本人签约的居民 residents；签约、服务包、团队三页都列居民的签约 ----
        s.routes.put("service/family/doctorSignResidentPage", r -> s.ok(page(s, where(s, "residents", x -> mine(x, r) && str(x, "resName").contains(r.s("keyword"))), r, "pageNum", "pageSize", "list")));
        StubServer.Handler signs = r -> s.ok(page(s, where(s, "residents", x -> mine(x, r) && (r.s("resCardNo").isEmpty() || str(x, "resCardno").equals(r.s("resCardNo")))), r, "pageNum", "pageSize", "list"));
        for (String k : new String[]{"signPage", "signPackPage", "signTeamPage"}) s.routes.put("service/family/" + k, signs);
        s.routes.put("service/family/signDetail", r -> byId(s, "residents", "resId", r.s("resId")));
        s.routes.put("service/family/signDetailPromise", r -> s.ok(Im.list(s.find("residents", "resId", r.s("resId")), "promises")));
        // ---- 会诊排班：班次模板 shifts；排班 scheduling 为医生某日用某模板，shiftId 为可预约的班次号 ----
        s.routes.put("api/remoteConsultation/getDoctorShift", r -> {
            List<String> days = new ArrayList<>();
            for (String t : r.s("times").split(",")) days.add(day(t));
            return s.ok(groups(s, r.s("doctorid"), days));
        });
        s.routes.put("api/remoteConsultation/addDoctorShift", r -> {
            for (String t : r.s("times").split(",")) for (String id : r.s("schedulingIds").split(","))
                if (s.find("shifts", "schedulingId", id) != null && where(s, "scheduling", x -> str(x, "doctorid").equals(r.s("doctorid")) && str(x, "date").equals(day(t)) && str(x, "schedulingId").equals(id)).isEmpty())
                    s.arr(s.db, "scheduling").add(o(s, "shiftId", Api.num(s.nextId("scheduling", "shiftId")), "doctorid", r.s("doctorid"), "date", day(t), "schedulingId", Api.num(id)));
            return s.ok("");
        });
        // 排班表：每个排了班的日期一行，shifts 每个模板一位（1 已排）
        s.routes.put("api/remoteConsultation/getDoctorSchedulingListApp", r -> {
            JsonArray ts = s.arr(s.db, "shifts"), dl = new JsonArray();
            for (Map.Entry<String, char[]> e : dates(s, r.s("doctorid")).entrySet())
                dl.add(o(s, "dateTime", e.getKey(), "time", new SimpleDateFormat("yyyy-MM-dd").parse(e.getKey()).getTime() / 1000, "shifts", new String(e.getValue())));
            return s.ok(o(s, "schedulingVOList", ts, "dateList", dl));
        });
        s.routes.put("api/remoteConsultation/getDoctorConsultationScheduling", r -> {
            JsonArray a = new JsonArray();
            for (String d : dates(s, r.s("doctorid")).keySet()) a.add(o(s, "schedulingTime", d, "hospitalSchedulingVOList", groups(s, r.s("doctorid"), Collections.singletonList(d))));
            return s.ok(a);
        });
        // ---- 苏北查房 rounds（列表、建立、加患者见 Subei）----
        s.routes.put("api/room/check/detail", r -> byId(s, "rounds", "checkId", r.s("checkId")));
        s.routes.put("api/room/check/video/list", r -> s.ok(o(s, "list", Im.list(s.find("rounds", "checkId", r.s("checkId")), "videos"))));
        // 内镜视频：任务保存过的通话频道 videos，start 为起始序号
        s.routes.put("api/endoscopy/getRemoteEndoscopyVideo", r -> {
            JsonArray v = Im.list(s.find("tasks", "taskid", r.s("taskid")), "videos"), a = new JsonArray();
            int st = Api.num(r.s("start")), n = Math.max(1, Api.num(r.s("pagesize")));
            for (int i = st; i < Math.min(v.size(), st + n); i++)
                a.add(o(s, "name", "视频 " + (i + 1), "name_en", "Video " + (i + 1), "playable", "1", "size", "", "time_date", "", "url", "{base}files/" + v.get(i).getAsString() + ".mp4"));
            return s.ok(o(s, "totalcount", v.size(), "videolist", a));
        });
        // ---- 医院：科室分类 → 科室 → 医生（needself 不为 1 时不含本人）；上下级医院含本院 ----
        s.routes.put("api/doctor/getHospitalDoctor", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : where(s, "departments", x -> str(x, "hospitalid").equals(r.s("hospitalid")) && str(x, "pid").isEmpty())) {
                JsonArray deps = new JsonArray();
                int total = 0;
                for (JsonObject d : where(s, "departments", x -> str(x, "pid").equals(str(c, "departmentid")))) {
                    JsonArray docs = new JsonArray();
                    for (JsonObject x : where(s, "doctors", x -> str(x, "departmentid").equals(str(d, "departmentid")) && ("1".equals(r.s("needself")) || !str(x, "doctorid").equals(r.s("doctorid"))))) docs.add(Tabs.card(s, x));
                    total += docs.size();
                    deps.add(o(s, "name", str(d, "name"), "name_en", str(d, "name_en"), "doctorcounts", docs.size(), "doctors", docs));
                }
                a.add(o(s, "name", str(c, "name"), "name_en", str(c, "name_en"), "doctorcounts", total, "departments", deps));
            }
            return s.ok(a);
        });
        s.routes.put("api/common/getUpAndDownHospital", r -> {
            JsonObject me = s.find("hospitals", "hospitalid", r.s("hospitalid"));
            JsonArray a = new JsonArray();
            for (JsonObject h : where(s, "hospitals", h -> h == me || Im.has(Im.list(me, "superior"), str(h, "hospitalid")) || Im.has(Im.list(h, "superior"), r.s("hospitalid"))))
                a.add(o(s, "hospitalid", Api.num(str(h, "hospitalid")), "name", str(h, "name"), "nameEn", str(h, "name_en")));
            return s.ok(a);
        });
        // 医院的 MDT 团队；searchType 非 hospital 时另含上级医院的
        StubServer.Handler mdts = r -> {
            JsonObject me = s.find("hospitals", "hospitalid", r.s("hospitalid"));
            JsonArray a = new JsonArray();
            for (JsonObject m : Tabs.rooms(s, "mdts", m -> str(m, "hospitalId").equals(r.s("hospitalid")) || !r.s("searchType").matches("|hospital") && Im.has(Im.list(me, "superior"), str(m, "hospitalId")))) a.add(Tabs.mdt(s, m));
            return s.ok(a);
        };
        s.routes.put("api/doctor/getHospitalMdtWorkroomList", mdts);
        s.routes.put("api/doctor/getHospitalOrHelpMdtWorkroomList", mdts);
        // 医院的专家工作室（创建人在该院），roomid 不为空时只取该室
        s.routes.put("api/doctor/getHospitalWorkroom", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject w : Tabs.rooms(s, "workrooms", w -> str(doc(s, str(w, "creator")), "hospitalid").equals(r.s("hospitalid")) && r.s("roomid").matches("|" + str(w, "roomid")))) a.add(Tabs.room(s, w));
            return s.ok(o(s, "data", a));
        });
        // 预付：专家的阅片价 readprice，余额抵扣后待付的金额
        s.routes.put("api/common/getPrePayInfo", r -> {
            JsonObject ex = doc(s, r.s("expertid")), me = doc(s, r.s("clientid"));
            if (ex == null || me == null) return no("医生不存在");
            double price = Double.parseDouble(str(ex, "readprice").isEmpty() ? "0" : str(ex, "readprice"));
            return s.ok(o(s, "totalprice", price, "balance", balance(me), "payprice", Math.max(0, price - balance(me)), "payqrcode", ""));
        });
        // 苏北任务资料：病历摘要为 medical，补充材料为 other，专家意见为 opinion，影像为 dicom（Subei 存的检查号）
        s.routes.put("api/task/getTaskData", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskId"));
            if (t == null) return no("任务不存在");
            JsonObject sm = s.obj(t, "summary"), md = put(new JsonObject(), sm, "id", "addtime", "text", "text", "addTime", "add_date");
            md.addProperty("image", String.join(",", s.gson.fromJson(Im.list(sm, "image"), String[].class)));
            JsonArray other = new JsonArray(), op = new JsonArray();
            for (JsonElement e : Im.list(t, "otherInfo")) other.add(put(new JsonObject(), e.getAsJsonObject(), "id", "dataid", "doctorId", "doctorid", "doctorName", "truename", "text", "text", "image", "image", "addTime", "add_date"));
            for (JsonElement e : Im.list(t, "expertopinion")) op.add(o(s, "text", str(e.getAsJsonObject(), "text"), "title", str(e.getAsJsonObject().getAsJsonObject("doctor"), "truename")));
            return s.ok(o(s, "taskData", o(s, "medical", sm.size() == 0 ? new JsonArray() : Collections.singletonList(md), "other", other, "opinion", op, "check", new JsonArray(), "checkType", new JsonArray(), "dicom", Im.list(t, "dicom")),
                    "taskInfo", o(s, "taskState", str(Subei.item(s, t), "taskState"), "doctors", new JsonArray())));
        });
        // ---- 区域检验、病理的检验项目（type，code 为空时列全部；检验单、病理单在 Regional）----
        s.routes.put("ijia-regional/testInspectionType/listAll", r -> s.ok(where(s, "inspectionTypes", x -> str(x, "type").equals(r.s("type")) && (r.s("code").isEmpty() || str(x, "code").equals(r.s("code"))))));
        // ---- 任务列表（NetTool）：本人参与的任务；tasktype 0 为全部；status 1 进行中（状态 < 6），2 已结束；start 起每页 10 条；没有时 data 为空串 ----
        s.routes.put("api/doctor/getDoctorTaskList", r -> {
            List<JsonObject> l = tasks(s, r);
            return s.ok(l.isEmpty() ? "" : l);
        });
        s.routes.put("api/doctor/getDoctorTaskList2", r -> {
            List<JsonObject> l = tasks(s, r);
            return s.ok(l.isEmpty() ? "" : o(s, "appKey", "", "cornerNum", l.size(), "taskList", l));
        });
        s.routes.put("api/doctor/getDoctorTaskInfo", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            return t == null ? no("任务不存在") : s.ok(Collections.singletonList(task(s, t, r.s("doctorid"))));
        });
        // 任务资料（意见、结论等）：按 type 存入任务（补充资料 other 存在 otherInfo），同一 dataid 或同一医生的一行被替换（补充资料只按 dataid）
        s.routes.put("api/doctor/addTaskDetail", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid")), d = s.find("doctors", "doctorid", r.s("doctorid"));
            if (t == null || d == null) return no("任务或医生不存在");
            JsonArray rows = s.arr(t, TaskWork.key(r.s("type")));
            boolean other = "other".equals(r.s("type"));
            long now = s.tick();
            String id = Api.num(r.s("dataid")) == 0 ? String.valueOf(now) : r.s("dataid");
            now /= 1000;
            for (int i = rows.size() - 1; i >= 0; i--) if (str(rows.get(i).getAsJsonObject(), "dataid").equals(id) || !other && TaskWork.owner(rows.get(i).getAsJsonObject()).equals(r.s("doctorid"))) rows.remove(i);
            JsonObject row = o(s, "dataid", id, "text", r.s("text"), "image", r.s("image"), "addtime", now, "add_date", day(String.valueOf(now)), "signature", "", "faceinfo", "",
                    "doctor", o(s, "doctorid", r.s("doctorid"), "truename", str(d, "truename")));
            rows.add(row);
            return s.ok(o(s, "dataid", id, "addtime", now, "add_date", str(row, "add_date"), "reportUrl", ""));
        });
        s.routes.put("service/task/getHospitalTaskTempData", s.routes.get("api/doctor/getTaskTempData"));
        s.routes.put("service/information/getDoctorTaskList", s.routes.get("api/doctor/getDoctorTaskList2"));
        // 远程门诊的任务列表：只有远程门诊任务（tasktype 14），应用不带类型
        s.routes.put("api/remoteClinic/getDoctorTaskList", r -> {
            r.p.put("tasktype", "14");
            return s.routes.get("api/doctor/getDoctorTaskList2").on(r);
        });
        s.routes.put("service/information/getHelpHospital", s.routes.get("api/doctor/getHelpHospital"));
        s.routes.put("api/common/getShareContent", r -> s.ok(s.obj(s.db, "share")));
        // 发布任务：建任务（免费 status 3；付费的（consultationType 1 或专家会诊 tasktype 3）status 1、ispay 0，价格为专家的阅片价）与任务群；发起人 role 1，专家（accid）role 3，其余 role 2
        s.routes.put("api/doctor/publishTask", r -> {
            JsonObject me = doc(s, r.s("doctorid")), ex = doc(s, r.s("expertid"));
            if (me == null || ex == null) return no("医生不存在");
            List<JsonObject> all = new ArrayList<>(Arrays.asList(me, ex));
            if (!r.s("doctors").isEmpty()) for (JsonElement e : JsonParser.parseString(r.s("doctors")).getAsJsonArray()) all.add(doc(s, str(e.getAsJsonObject(), "doctorid")));
            JsonArray ds = new JsonArray(), ms = new JsonArray();
            for (JsonObject d : all) if (d != null && !ms.contains(d.get("accid"))) {
                ds.add(o(s, "doctorid", str(d, "doctorid"), "role", d == me ? 1 : d == ex ? 3 : 2, "intentid", ""));
                ms.add(d.get("accid"));
            }
            String id = s.nextId("tasks", "taskid"), name = r.s("name").isEmpty() ? str(me, "truename") + "的会诊" : r.s("name");
            JsonObject team = Im.createTeam(s, str(me, "accid"), name, ms, o(s, "type", "task", "taskid", id, "tasktype", r.s("tasktype")).toString(), "");
            boolean paid = "1".equals(r.s("consultationType")) || "3".equals(r.s("tasktype"));
            s.arr(s.db, "tasks").add(o(s, "taskid", id, "tid", str(team, "tid"), "tasktype", Api.num(r.s("tasktype")), "status", paid ? 1 : 3, "ispay", 0, "taskpayprice", paid ? str(ex, "readprice") : "", "hospitalid", str(me, "hospitalid"),
                    "groupname", name, "name", r.s("name"), "sex", r.s("sex"), "age", r.s("age"), "medicalno", r.s("medicalno"), "progress", 100, "addtime", s.tick() / 1000,
                    "appeal", Collections.singletonList(o(s, "text", r.s("appeal"), "hospitalid", str(me, "hospitalid"))), "doctors", ds));
            return s.ok(o(s, "taskid", id, "tid", str(team, "tid")));
        });
        // 推荐专家（协同、专家门诊）：其他医生（所带的医院、科室是本人的，不作筛选），start 起 10 条
        StubServer.Handler recommend = r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : where(s, "doctors", d -> !str(d, "doctorid").equals(r.s("doctorid")))) l.add(Tabs.card(s, d));
            int st = Api.num(r.s("start"));
            return s.ok(o(s, "pagesize", 10, "list", l.subList(Math.min(st, l.size()), Math.min(st + 10, l.size()))));
        };
        s.routes.put("api/doctor/recommendHelpDoctor", recommend);
        s.routes.put("api/doctor/recommendExpertDoctor", recommend);
        // 医院科室：科室分类带 childList
        s.routes.put("service/task/getHospitalDepartment", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : where(s, "departments", x -> str(x, "hospitalid").equals(r.s("hospitalid")) && str(x, "pid").isEmpty())) {
                JsonObject v = c.deepCopy();
                v.add("childList", s.gson.toJsonTree(where(s, "departments", x -> str(x, "pid").equals(str(c, "departmentid")))));
                a.add(v);
            }
            return s.ok(a);
        });
        s.routes.put("api/doctor/quickInput", Tabs.own(s, (r, d) -> s.ok(Im.list(d, "quickInput"))));
        s.routes.put("api/doctor/getDoctorQuickReplyList", Tabs.own(s, (r, d) -> s.ok(Im.list(d, "quickReplies"))));
        // 任务的病历摘要、检查资料、影像、补充材料：存在任务的 summary、checkData、dicomData、otherInfo
        for (String k : new String[]{"api/doctor/getPatientMedicalInfoDetail", "service/information/getPatientMedicalInfoDetail"}) s.routes.put(k, r -> taskPart(s, r, "summary"));
        for (String k : new String[]{"service/task/getCheckData", "service/information/getCheckData"}) s.routes.put(k, r -> taskPart(s, r, "checkData"));
        for (String k : new String[]{"api/doctor/getDicomData", "service/information/getDicomData", "api/remoteClinic/getDicomData"}) s.routes.put(k, r -> taskPart(s, r, "dicomData"));
        for (String k : new String[]{"api/doctor/getPatientOtherInfo", "service/information/getPatientOtherInfo"}) s.routes.put(k, r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null) return no("任务不存在");
            JsonArray a = new JsonArray();
            for (JsonElement e : Im.list(t, "otherInfo")) a.add(TaskWork.other(s, e.getAsJsonObject()));
            return s.ok(a);
        });
        // ---- 本人资料与价格：非空的字段写入医生 ----
        s.routes.put("api/doctor/editInfo", Tabs.own(s, (r, d) -> {
            for (Map.Entry<String, String> e : r.p.entrySet()) if (!e.getValue().isEmpty() && !e.getKey().equals("doctorid")) d.addProperty(e.getKey(), e.getValue());
            JsonObject dep = s.find("departments", "departmentid", r.s("departmentid")), a = o(s, "qrcodeimg", str(Api.account(s, d), "qrcodeimg"));
            if (dep != null) a.add("hospitalDepartment", dep);
            return s.ok(a);
        }));
        s.routes.put("api/doctor/updateDoctorInfo", s.routes.get("api/doctor/editInfo"));
        StubServer.Handler prices = Tabs.own(s, (r, d) -> {
            for (JsonElement e : JsonParser.parseString(r.s("typeData")).getAsJsonArray()) s.obj(d, "prices").addProperty(str(e.getAsJsonObject(), "type"), str(e.getAsJsonObject(), "price"));
            return s.ok("");
        });
        s.routes.put("api/doctor/setDoctorPatientPrice", prices);
        s.routes.put("api/doctor/setDoctorFamousPrice", prices);
        // ---- 我的患者（成功码 200）：有本人订单的患者，一个默认分组，标签 patientTags ----
        s.routes.put("service/CTerminal/patients/getMyPatients", r -> {
            Map<String, JsonObject> ps = patients(s, r, r.s("name"));
            JsonArray tl = new JsonArray();
            for (JsonObject g : where(s, "patientTags", g -> mine(g, r))) {
                List<JsonObject> m = new ArrayList<>();
                for (JsonElement a : Im.list(g, "members")) if (ps.containsKey(a.getAsString())) m.add(ps.get(a.getAsString()));
                tl.add(o(s, "id", g.get("id"), "tagName", str(g, "tagName"), "myPatientList", m));
            }
            Map<String, List<JsonObject>> ini = new TreeMap<>();
            for (JsonObject p : ps.values()) ini.computeIfAbsent(str(p, "initials"), k -> new ArrayList<>()).add(p);
            JsonArray il = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : ini.entrySet()) il.add(o(s, "name", e.getKey(), "myPatientList", e.getValue()));
            List<JsonObject> all = new ArrayList<>(ps.values()), gl = new ArrayList<>();
            // 默认分组：不在本人分组里的患者；其后为本人的分组
            for (JsonObject p : all) if (str(p, "groupId").equals("0")) gl.add(p);
            List<JsonObject> groups = new ArrayList<>(Collections.singletonList(o(s, "id", 0, "groupName", "默认分组", "groupType", "DEFAULT", "groupIndex", 0, "editName", false, "editMember", false, "myPatientList", gl)));
            for (JsonObject g : where(s, "patientGroups", g -> mine(g, r))) {
                List<JsonObject> m = new ArrayList<>();
                for (JsonObject p : all) if (str(p, "groupId").equals(str(g, "id"))) m.add(p);
                groups.add(o(s, "id", g.get("id"), "groupName", str(g, "groupName"), "groupType", "CUSTOM", "groupIndex", g.get("groupIndex"), "editName", true, "editMember", true, "myPatientList", m));
            }
            return ok200(s, o(s, "groupList", groups,
                    "tagList", tl, "unValidPatients", o(s, "myPatientList", new JsonArray()), "myPatients", o(s, "initialsList", il, "characterList", ini.keySet(), "myPatientVoRespList", all)));
        });
        s.routes.put("api/takeWith/patient/getMyPatientListPage", r -> s.ok(page(s, new ArrayList<>(patients(s, r, r.s("keyWords")).values()), r, "pageNum", "pageSize", "list")));
        s.routes.put("service/DoctorPatient/getMyPatients", r -> s.ok(page(s, new ArrayList<>(patients(s, r, r.s("userName")).values()), r, "pageNum", "pageSize", "list").get("list")));
        // 互联网医院的订单患者：orderStatus -1 为全部
        s.routes.put("api/takeWith/patient/getOrderList", r -> s.ok(page(s, orders(s, r, v -> str(v, "patientName").contains(r.s("keyWord")) && r.s("orderStatus").matches("-1|" + str(v, "status"))), r, "pageNum", "pageSize", "list")));
        // ---- 文章：全部已通过的；本人发表与收藏的 ----
        s.routes.put("service/CTerminal/article", r -> ok200(s, page(s, articles(s, r, x -> "APPROVED".equals(str(x, "auditStatus"))), r, "page", "size", "articles")));
        s.routes.put("service/CTerminal/getDoctorPushArticle", r -> ok200(s, o(s, "myReleaseArticles", articles(s, r, x -> mine(x, r)), "myBookmarkArticles", articles(s, r, x -> Im.has(Im.list(x, "bookmarks"), r.s("doctorId"))))));
        // ---- 转账：先记下订单；只能用余额支付（第三方支付答未支付），从转出医生扣款并记流水；收款人确认收款时入账（Mine） ----
        s.routes.put("api/common/getPrePayInfoForTransfer", r -> {
            JsonObject d = s.find("doctors", "doctorid", r.s("fromid"));
            if (d == null || doc(s, r.s("toid")) == null) return no("医生不存在");
            double price = Double.parseDouble(r.s("price")), bal = balance(d);
            String id = s.nextId("transfers", "orderid");
            s.arr(s.db, "transfers").add(o(s, "orderid", id, "fromid", r.s("fromid"), "toid", r.s("toid"), "price", price, "desc", r.s("desc")));
            return s.ok(o(s, "orderID", id, "payprice", Math.max(0, price - bal), "totalprice", price, "balance", bal));
        });
        s.routes.put("api/common/getPayInfoForTransfer", r -> {
            JsonObject x = s.find("transfers", "orderid", r.s("orderid"));
            if (x == null || x.has("paid")) return no("订单不存在或已支付");
            double price = x.get("price").getAsDouble();
            if (!r.s("apitype").isEmpty()) return no("未支付");
            if (balance(doc(s, str(x, "fromid"))) < price) return no("余额不足");
            log(s, doc(s, str(x, "fromid")), -price, "转账", "Transfer");
            x.addProperty("paid", true);
            x.addProperty("addtime", String.valueOf(s.tick() / 1000));
            // 转账消息（自定义消息 type 10）由服务器以转出医生的名义发进二人会话，收款人点开后确认收款
            JsonObject attach = o(s, "type", 10, "id", str(x, "orderid"), "title", "转账", "title_en", "Transfer", "desc", str(x, "desc"), "price", str(x, "price"));
            Im.send(s, o(s, "from", str(doc(s, str(x, "fromid")), "accid"), "sessionId", str(doc(s, str(x, "toid")), "accid"), "sessionType", "P2P", "msgType", "custom", "content", "[转账]", "attach", attach.toString()));
            return s.ok(o(s, "orderid", str(x, "orderid")));
        });
        // 流水：type 0 全部，1 收入，2 支出；从 start 起 20 条
        s.routes.put("api/doctor/getCashLog", Tabs.own(s, (r, d) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : Im.list(d, "logs")) if (Api.num(r.s("type")) == 0 || str(e.getAsJsonObject(), "type").equals(r.s("type"))) l.add(e.getAsJsonObject());
            int st = Math.min(Api.num(r.s("start")), l.size());
            return s.ok(o(s, "accountlogs", l.subList(st, Math.min(st + 20, l.size()))));
        }));
        // ---- 报告草稿（NetTool 表单）：按任务与医生存取 ----
        s.routes.put("service/task/addDraft", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            if (t == null) return no("任务不存在");
            s.obj(t, "drafts").add(r.s("doctorid"), JsonParser.parseString(r.s("value")));
            return s.ok("");
        });
        s.routes.put("service/task/getDraft", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
            return t == null ? no("任务不存在") : s.ok(s.obj(s.obj(t, "drafts"), r.s("doctorid")));
        });
    }

    /** 列表 list 中满足条件的项（所存的对象本身） */
    static List<JsonObject> where(StubServer s, String list, Pick p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.arr(s.db, list)) if (p.on(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    /** 第 num 页（从 1 起，每页 size 项，缺省 20）放在 key 下，另有各列表用的计数字段 */
    static JsonObject page(StubServer s, List<JsonObject> l, StubServer.Req r, String num, String size, String key) {
        int n = Math.max(1, Api.num(r.s(num))), z = r.s(size).isEmpty() ? 20 : Math.max(1, Api.num(r.s(size))), pages = (l.size() + z - 1) / z;
        JsonArray a = new JsonArray();
        for (int i = (n - 1) * z; i < Math.min(l.size(), n * z); i++) a.add(l.get(i));
        return o(s, key, a, "total", l.size(), "totalPage", pages, "pages", pages, "current", n, "pageNum", n, "pageSize", z, "hasNextPage", n < pages);
    }

    /** 按 id 取所存的项 */
    static JsonObject byId(StubServer s, String list, String key, String id) {
        JsonObject x = s.find(list, key, id);
        return x == null ? no("记录不存在") : s.ok(x);
    }

    static JsonObject ok200(StubServer s, Object data) {
        JsonObject a = s.ok(data);
        a.addProperty("code", 200);
        a.addProperty("message", "");
        return a;
    }

    /** 失败：msg 与 message 都带文字 */
    static JsonObject no(String msg) {
        JsonObject a = fail(1, msg);
        a.addProperty("message", msg);
        return a;
    }

    /** to 另加字段：to[新名] = from[原名]（新名, 原名, ...） */
    static JsonObject put(JsonObject to, JsonObject from, String... kv) {
        for (int i = 0; i < kv.length; i += 2) to.addProperty(kv[i], str(from, kv[i + 1]));
        return to;
    }

    /** 文章另带作者名片 doctor 与 doctorName */
    static List<JsonObject> articles(StubServer s, StubServer.Req r, Pick own) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : where(s, "articles", x -> own.on(x) && (r.s("type").isEmpty() || r.s("type").equals(str(x, "type"))) && str(x, "cnTitle").contains(r.s("keyword")))) {
            JsonObject v = x.deepCopy(), d = Tabs.card(s, s.find("doctors", "doctorid", str(x, "doctorId")));
            v.add("doctor", d);
            l.add(put(put(v, d, "doctorName", "truename"), x, "createTime", "createTimestamp", "title", "cnTitle"));
        }
        return l;
    }

    static boolean goods(JsonObject v, StubServer.Req r) {
        return str(v, "goodsCode").equals(r.s("goodsCode"));
    }

    static boolean at(JsonObject v, StubServer.Req r) {
        return str(v, "processStatus").equals(r.s("orderProcessStatus"));
    }

    static boolean mine(JsonObject x, StubServer.Req r) {
        return str(x, "doctorId").equals(r.s("doctorId"));
    }

    static boolean status(JsonObject x, StubServer.Req r) {
        return "-100".equals(r.s("testStatus")) || str(x, "testStatus").equals(r.s("testStatus"));
    }

    /** 本人（doctorId）的订单，经 p 筛选 */
    static List<JsonObject> orders(StubServer s, StubServer.Req r, Pick p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : where(s, "orders", x -> mine(x, r))) {
            JsonObject v = order(s, x);
            if (p.on(v)) l.add(v);
        }
        return l;
    }

    /** 订单的答复（Chat.view）另加状态序号、医生与各列表用的字段名 */
    static JsonObject order(StubServer s, JsonObject x) {
        JsonObject v = Chat.view(s, x), d = doc(s, str(x, "doctorId"));
        d = d == null ? new JsonObject() : Api.account(s, d);
        put(v, v, "orderType", "businessTypeName", "name", "userName", "genderName", "sex", "patientAccId", "accId", "avatar", "picUrl",
                "lastOrderId", "orderId", "lastOrderCreateTime", "createTime", "orderTime", "createTime", "startClinicalTime", "createTime", "patientId", "userId", "gender", "patientGender");
        put(v, d, "doctorName", "truename", "doctorHeadImg", "headimg", "doctorAccId", "accid", "departmentName", "departmentname");
        v.addProperty("hospitalName", str(d.getAsJsonObject("hospital"), "name"));
        int st = Math.max(0, STATES.indexOf(str(v, "processStatus")));
        v.addProperty("status", st);
        v.addProperty("statusName", NAMES.get(st));
        return v;
    }

    /** 医生：按 doctorid 或 accid */
    static JsonObject doc(StubServer s, String id) {
        JsonObject d = s.find("doctors", "doctorid", id);
        return d != null ? d : s.find("doctors", "accid", id);
    }

    static double balance(JsonObject d) {
        return d.has("balance") ? d.get("balance").getAsDouble() : 0;
    }

    /** 余额变动并记一条流水（新的在前）：金额记绝对值，type 1 收入、2 支出 */
    static void log(StubServer s, JsonObject d, double price, String purpose, String purposeEn) {
        d.addProperty("balance", balance(d) + price);
        JsonArray l = s.arr(d, "logs");
        JsonArray n = new JsonArray();
        n.add(o(s, "logid", l.size() + 1, "addtime", s.tick() / 1000, "price", Math.abs(price), "balance", balance(d), "type", price < 0 ? 2 : 1, "purpose_name", purpose, "purpose_name_en", purposeEn, "remark", "", "remark_en", ""));
        n.addAll(l);
        d.add("logs", n);
    }

    /** 本人（doctorid）参与的任务，按类型与进行中/已结束筛选，start 起 10 条 */
    static List<JsonObject> tasks(StubServer s, StubServer.Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : where(s, "tasks", t -> (Api.num(r.s("tasktype")) == 0 || str(t, "tasktype").equals(r.s("tasktype"))) && ("2".equals(r.s("status")) == (Api.num(str(t, "status")) == 6)))) {
            JsonObject v = task(s, t, r.s("doctorid"));
            if (v.has("self_intent")) l.add(v);
        }
        int st = Api.num(r.s("start"));
        return l.subList(Math.min(st, l.size()), Math.min(st + 10, l.size()));
    }

    /** 列表用的任务：医院名、患者、每位医生的名片（hospital 必有），本人那行为 self_intent */
    static JsonObject task(StubServer s, JsonObject t, String me) {
        JsonObject v = t.deepCopy(), h = s.find("hospitals", "hospitalid", str(t, "hospitalid"));
        put(v, h, "hospitalname", "name", "hospitalname_en", "name_en");
        put(v, t, "patient_info", "name");
        JsonArray ds = new JsonArray();
        for (JsonElement e : Im.list(t, "doctors")) {
            JsonObject d = e.getAsJsonObject(), c = Tabs.card(s, s.find("doctors", "doctorid", str(d, "doctorid")));
            JsonObject x = put(d.deepCopy(), c, "accid", "accid", "truename", "truename", "headimg", "headimg", "departmentname", "departmentname", "desc", "desc");
            x.add("hospital", c.get("hospital"));
            ds.add(x);
            if (str(d, "doctorid").equals(me)) v.add("self_intent", o(s, "intentid", str(d, "intentid"), "role", str(d, "role")));
        }
        v.add("doctors", ds);
        v.addProperty("backstatus", TaskWork.backstatus(t, me));
        return v;
    }

    static JsonObject taskPart(StubServer s, StubServer.Req r, String k) {
        JsonObject t = s.find("tasks", "taskid", r.s("taskid"));
        return t == null ? no("任务不存在") : s.ok(s.obj(t, k));
    }

    /** 本人（doctorId）有订单或已同意（patientLinks 1）、未删除（-1）的患者（姓名含 name），MyPatientBean 的样子，带所在的分组与标签 */
    static Map<String, JsonObject> patients(StubServer s, StubServer.Req r, String name) {
        Map<String, JsonObject> ps = new LinkedHashMap<>();
        JsonObject d = s.find("doctors", "doctorid", r.s("doctorId")), links = d == null ? new JsonObject() : s.obj(d, "patientLinks");
        List<String> accs = new ArrayList<>();
        for (JsonObject x : where(s, "orders", x -> mine(x, r))) accs.add(str(x, "accId"));
        for (String a : links.keySet()) accs.add(a);
        for (String acc : accs) {
            JsonObject p = s.find("patients", "accid", acc);
            if (p == null || !str(p, "truename").contains(name) || ps.containsKey(acc) || "-1".equals(str(links, acc))) continue;
            List<JsonObject> in = where(s, "patientGroups", g -> mine(g, r) && Im.has(Im.list(g, "members"), str(p, "accid")));
            JsonObject grp = in.isEmpty() ? o(s, "id", 0, "groupName", "默认分组") : in.get(0);
            JsonArray tags = new JsonArray();
            for (JsonObject g : where(s, "patientTags", g -> mine(g, r) && Im.has(Im.list(g, "members"), str(p, "accid")))) tags.add(o(s, "id", g.get("id"), "tagName", str(g, "tagName")));
            ps.put(str(p, "accid"), o(s, "id", Api.num(str(p, "patientid")), "accId", str(p, "accid"), "userName", str(p, "truename"), "sex", str(p, "sex"), "age", str(p, "age"), "mobile", str(p, "mobile"),
                    "userImg", str(p, "headimg"), "initials", str(p, "initials"), "doctorId", r.s("doctorId"), "authenticated", true, "userRelationShip", 1, "doctorRelationShip", 1,
                    "userNo", str(p, "patientid"), "groupId", grp.get("id"), "groupName", str(grp, "groupName"), "tagList", tags));
        }
        return ps;
    }

    /** 下单时间（yyyy-MM-dd HH:mm，其后的秒数不计）的毫秒数，读不出时为 0 */
    static long stamp(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static String day(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(Im.lng(seconds) * 1000);
    }

    /** 医生排了班的日期（升序）→ 每个模板一位的标记 */
    static TreeMap<String, char[]> dates(StubServer s, String doctorid) {
        JsonArray ts = s.arr(s.db, "shifts");
        TreeMap<String, char[]> m = new TreeMap<>();
        for (JsonObject x : where(s, "scheduling", x -> str(x, "doctorid").equals(doctorid))) {
            char[] c = m.computeIfAbsent(str(x, "date"), k -> "0".repeat(ts.size()).toCharArray());
            for (int i = 0; i < ts.size(); i++) if (str(ts.get(i).getAsJsonObject(), "schedulingId").equals(str(x, "schedulingId"))) c[i] = '1';
        }
        return m;
    }

    /** 按上午、下午分组的班次模板；在 days 中已排且未被预约（taskid）的可预约（isReducible 1），未排的可添加（isAdd 1） */
    static JsonArray groups(StubServer s, String doctorid, List<String> days) {
        Map<String, JsonArray> g = new LinkedHashMap<>();
        for (JsonElement e : s.arr(s.db, "shifts")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            List<JsonObject> on = where(s, "scheduling", x -> str(x, "doctorid").equals(doctorid) && days.contains(str(x, "date")) && str(x, "schedulingId").equals(str(t, "schedulingId")));
            t.addProperty("shiftId", on.isEmpty() ? 0 : Api.num(str(on.get(0), "shiftId")));
            t.addProperty("isAdd", on.isEmpty() ? 1 : 0);
            t.addProperty("isReducible", on.isEmpty() || on.get(0).has("taskid") ? 0 : 1);
            g.computeIfAbsent(str(t, "shiftName"), k -> new JsonArray()).add(t);
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonArray> e : g.entrySet()) a.add(o(s, "shiftName", e.getKey(), "schedulingVOList", e.getValue()));
        return a;
    }
}
