// Stand-in for the app's API host: the visit summary's draft, consultation records and the patient's audio/video request.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static stubserver.Lists.no;
import static stubserver.Lists.ok200;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.str;
import static stubserver.Tabs.o;

/**
 * 问诊：就医小结草稿（存在订单的 draft 里，成功码 200）、会诊记录（开始、结束）、患者音视频问诊申请的同意或拒绝
 */
class Consult {

    static void register(final StubServer s) {
        // 草稿：未存过时 data 为空，页面仍显示订单原有的内容
        s.routes.put("service/CTerminal/consultation/draft/info", r -> {
            JsonObject x = s.find("orders", "orderId", r.s("orderId"));
            return x == null ? no("订单不存在") : ok200(s, x.has("draft") ? x.get("draft") : JsonNull.INSTANCE);
        });
        s.routes.put("service/CTerminal/consultation/draft/submit", r -> {
            JsonObject x = s.find("orders", "orderId", r.s("orderId"));
            if (x == null) return no("订单不存在");
            if ("true".equals(str(x, "summarySubmit"))) return no("小结已提交");
            JsonObject d = o(s, "chiefComplaintDesc", r.s("chiefComplaintDesc"), "disposalOpinionsDesc", r.s("disposalOpinionsDesc"));
            for (String k : new String[]{"chiefComplaintFiles", "disposalOpinionsFiles", "medicalOrdersFiles"}) {
                s.arr(d, k);
                for (String f : r.s(k).split(",")) if (!f.isEmpty()) s.arr(d, k).add(f);
            }
            x.add("draft", d);
            return ok200(s, "");
        });
        // 会诊记录：医生与患者之间同时只有一条未结束的记录
        s.routes.put("api/doctor/addConsultationRecord", r -> {
            if (s.find("doctors", "doctorid", r.s("doctorid")) == null || Im.person(s, r.s("patientAccId")) == null) return fail(1, "医生或患者不存在");
            if (record(s, r) == null)
                s.arr(s.db, "consultRecords").add(o(s, "doctorid", r.s("doctorid"), "accId", r.s("accId"), "patientAccId", r.s("patientAccId"), "start", s.tick()));
            return s.ok("");
        });
        s.routes.put("api/doctor/finishConsultationRecord", r -> {
            JsonObject c = record(s, r);
            if (c == null) return fail(1, "没有进行中的会诊");
            c.addProperty("end", s.tick());
            return s.ok("");
        });
        // 音视频问诊申请（requestId 为申请号）：同意或拒绝只能一次
        s.routes.put("service/CTerminal/internet/order/admit", r -> {
            String id = r.s("requestId");
            if (id.isEmpty()) return no("申请不存在");
            JsonObject done = s.obj(s.db, "admits");
            if (done.has(id)) return no("申请已处理");
            done.add(id, o(s, "admit", Boolean.parseBoolean(r.s("admit")), "time", s.tick()));
            return ok200(s, "");
        });
    }

    /** 医生与患者未结束的会诊记录 */
    static JsonObject record(StubServer s, StubServer.Req r) {
        for (JsonElement e : s.arr(s.db, "consultRecords")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "doctorid").equals(r.s("doctorid")) && str(c, "patientAccId").equals(r.s("patientAccId")) && !c.has("end")) return c;
        }
        return null;
    }
}
