// Stand-in for the app's API, SuBei and regional hosts: the lists and details of the other screens (articles, orders, archives, family doctor, schedules, regional records).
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
 * 其余页面的列表与详情：列表按请求的条件与页码从状态中取，详情按 id 取所存的项
 */
class Lists {

    interface Pick {
        boolean on(JsonObject x);
    }

    /** 订单状态的序号（1 待接诊，2 问诊中，3 已结束，4 已取消）及名称 */
    static final List<String> STATES = Arrays.asList("", "UN_RECEPTION", "CONSULTING", "CONSULTED", "CANCEL"), NAMES = Arrays.asList("", "待接诊", "问诊中", "已结束", "已取消");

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
        // 问诊过的患者：每人一项，取最近的已结束订单
        s.routes.put("service/CTerminal/internet/order/myConsultedPatients", r -> {
            Map<String, JsonObject> m = new LinkedHashMap<>();
            for (JsonObject v : orders(s, r, v -> goods(v, r) && v.get("status").getAsInt() == 3)) m.put(str(v, "accId"), v);
            return ok200(s, page(s, new ArrayList<>(m.values()), r, "pageNum", "pageSize", "data"));
        });
        s.routes.put("service/CTerminal/help/tips/code", r -> ok200(s, o(s, "content", str(s.obj(s.db, "tips"), r.s("code")))));
        s.routes.put("api/takeWith/patient/selectAppDoctorOrderList", r -> s.ok(page(s, orders(s, r, v -> "5".equals(r.s("status")) || str(v, "status").equals(r.s("status"))), r, "pageNum", "pageSize", "list")));
        s.routes.put("service/family/doctorFollowList", r -> {
            JsonObject p = page(s, orders(s, r, v -> "FAMILY_FOLLOW".equals(str(v, "goodsCode")) && str(v, "status").equals(r.s("orderStatus"))), r, "pageNum", "pageSize", "list"), a = s.ok(p);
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
        // ---- 苏北查房 rounds ----
        s.routes.put("api/room/check/list", r -> s.ok(page(s, where(s, "rounds", x -> r.s("checkStatus").isEmpty() || str(x, "checkStatus").equals(r.s("checkStatus"))), r, "page", "size", "list")));
        s.routes.put("api/room/check/detail", r -> byId(s, "rounds", "checkId", r.s("checkId")));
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
        // ---- 区域检验、病理（JSON 体；testStatus -100 为全部）、检验项目（type，code 为空时列全部）----
        s.routes.put("ijia-regional/testDocumentRecord/getTestRecordPageApp", r -> s.ok(page(s, where(s, "testRecords", x -> status(x, r)), r, "pageIndex", "pageSize", "list")));
        s.routes.put("ijia-regional/pathologyDocumentRecord/getPathologyRecordPageApp", r -> s.ok(page(s, where(s, "pathologyRecords", x -> status(x, r)), r, "pageIndex", "pageSize", "list")));
        s.routes.put("ijia-regional/testDocumentRecord/getTestDocumentRecordInfo", r -> byId(s, "testRecords", "testId", r.s("testId")));
        s.routes.put("ijia-regional/pathologyDocumentRecord/getPathologyDocumentRecordInfo", r -> byId(s, "pathologyRecords", "examId", r.s("examId")));
        s.routes.put("ijia-regional/testInspectionType/listAll", r -> s.ok(where(s, "inspectionTypes", x -> str(x, "type").equals(r.s("type")) && (r.s("code").isEmpty() || str(x, "code").equals(r.s("code"))))));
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

    static JsonObject ok200(StubServer s, JsonElement data) {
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
            l.add(put(v, d, "doctorName", "truename"));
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
        JsonObject v = Chat.view(s, x), d = Api.account(s, s.find("doctors", "doctorid", str(x, "doctorId")));
        put(v, v, "orderType", "businessTypeName", "name", "userName", "genderName", "sex", "patientAccId", "accId", "avatar", "picUrl",
                "lastOrderId", "orderId", "lastOrderCreateTime", "createTime", "orderTime", "createTime", "startClinicalTime", "createTime", "patientId", "userId", "gender", "patientGender");
        put(v, d, "doctorName", "truename", "doctorHeadImg", "headimg", "doctorAccId", "accid");
        v.addProperty("hospitalName", str(d.getAsJsonObject("hospital"), "name"));
        int st = Math.max(0, STATES.indexOf(str(v, "processStatus")));
        v.addProperty("status", st);
        v.addProperty("statusName", NAMES.get(st));
        return v;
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

    /** 按上午、下午分组的班次模板；在 days 中已排的可预约（isReducible 1），未排的可添加（isAdd 1） */
    static JsonArray groups(StubServer s, String doctorid, List<String> days) {
        Map<String, JsonArray> g = new LinkedHashMap<>();
        for (JsonElement e : s.arr(s.db, "shifts")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            List<JsonObject> on = where(s, "scheduling", x -> str(x, "doctorid").equals(doctorid) && days.contains(str(x, "date")) && str(x, "schedulingId").equals(str(t, "schedulingId")));
            t.addProperty("shiftId", on.isEmpty() ? 0 : Api.num(str(on.get(0), "shiftId")));
            t.addProperty("isAdd", on.isEmpty() ? 1 : 0);
            t.addProperty("isReducible", on.isEmpty() ? 0 : 1);
            g.computeIfAbsent(str(t, "shiftName"), k -> new JsonArray()).add(t);
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonArray> e : g.entrySet()) a.add(o(s, "shiftName", e.getKey(), "schedulingVOList", e.getValue()));
        return a;
    }
}
