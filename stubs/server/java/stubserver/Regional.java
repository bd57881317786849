// Stand-in for the app's API, FuYou and regional hosts: a task's status for its notice, the doctor's QR code, the cloud lab client login, regional lab tests and pathology, family doctor follow-up tasks.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static stubserver.Lists.no;
import static stubserver.Lists.where;
import static stubserver.StubServer.str;
import static stubserver.Tabs.o;

/**
 * 任务状态（应用消息跳转用）、医生二维码、云检验客户端登录、区域检验与病理（按请求头 TOKEN 认医生）、家庭医生随访任务
 */
class Regional {

    /** 检验与病理：接口目录、存放的列表、编号字段与前缀、各接口名、送检项与报告的字段 */
    static final String[][] KINDS = {
            {"testDocumentRecord", "testRecords", "testId", "T", "getTestRecordPageApp", "getTestDocumentRecordInfo", "createTestDocument", "testInfoList", "testRptList", "getTestDocumentReport"},
            {"pathologyDocumentRecord", "pathologyRecords", "examId", "P", "getPathologyRecordPageApp", "getPathologyDocumentRecordInfo", "createPathologyDocument", "pathologyInfoList", "pathologyRptList", "getPathologyDocumentReport"}};

    static void register(final StubServer s) {
        // 任务状态：NetTool 以表单 taskid、doctorid（须是任务的医生），福佑以 JSON 体 taskId
        StubServer.Handler status = r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid").isEmpty() ? r.s("taskId") : r.s("taskid"));
            if (t == null) return no("任务不存在");
            boolean member = r.s("doctorid").isEmpty();
            for (JsonElement d : Im.list(t, "doctors")) member |= str(d.getAsJsonObject(), "doctorid").equals(r.s("doctorid"));
            return member ? s.ok(o(s, "status", Api.num(str(t, "status")), "taskType", Api.num(str(t, "tasktype")), "reportUrl", str(t, "reportUrl"), "taskid", str(t, "taskid"), "tid", str(t, "tid")))
                    : no("您不是该任务的医生");
        };
        s.routes.put("service/task/getTaskStatus", status);
        s.routes.put("api/task/getTaskStatus", status);
        // 医生名片页：二维码的内容
        s.routes.put("mobile/doctor/card.html", r -> {
            JsonObject d = s.find("doctors", "doctorid", r.s("doctorid"));
            if (d == null) return new JsonPrimitive("<html><head><meta charset=\"utf-8\"></head><body>医生不存在</body></html>");
            JsonObject a = Tabs.card(s, d);
            return new JsonPrimitive("<html><head><meta charset=\"utf-8\"></head><body><h3>" + str(a, "truename") + "</h3><p>" + str(a, "officer") + " · "
                    + str(a, "departmentname") + "</p><p>" + str(a, "hospitalname") + "</p></body></html>");
        });
        // 云检验客户端登录：按身份证号找患者，发一个访问令牌
        s.routes.put("api/doctor/loginOpenClient", r -> {
            JsonObject p = s.find("patients", "idCard", r.s("cardNo")), h = s.find("hospitals", "hospitalid", r.s("hospitalId"));
            if (p == null) return no("未查询到该身份证号的患者");
            String token = UUID.randomUUID().toString();
            s.obj(s.db, "clientTokens").addProperty(token, str(p, "accid"));
            return s.ok(o(s, "patientName", str(p, "truename"), "clientId", "client" + str(p, "patientid"), "area", str(h, "areaid"), "cardNumber", r.s("cardNo"),
                    "token_type", "Bearer", "access_token", token, "authorize", true));
        });
        // 区域检验、病理申请单的选医生：医院内姓名或手机号含关键字的医生（needself 不为 1 时不含本人），start 起 10 条；没有时 data 为空串
        s.routes.put("api/doctor/taskProgressSearchDoctor", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : where(s, "doctors", d -> r.s("hospitalid").matches("|" + str(d, "hospitalid")) && (str(d, "truename").contains(r.s("keyword")) || str(d, "mobile").contains(r.s("keyword")))
                    && ("1".equals(r.s("needself")) || !str(d, "doctorid").equals(r.s("doctorid"))))) l.add(Tabs.card(s, d));
            int st = Api.num(r.s("start"));
            List<JsonObject> p = l.subList(Math.min(st, l.size()), Math.min(st + 10, l.size()));
            return s.ok(p.isEmpty() ? "" : p);
        });
        // 送检医院：本院及其上级医院
        s.routes.put("ijia-regional/inspection/getInspectionOrgByHospitalId", r -> {
            JsonObject h = s.find("hospitals", "hospitalid", r.s("hospitalId"));
            if (h == null) return no("医院不存在");
            JsonArray a = new JsonArray();
            for (JsonObject x : where(s, "hospitals", x -> x == h || Im.has(Im.list(h, "superior"), str(x, "hospitalid"))))
                a.add(o(s, "hospitalId", Api.num(str(x, "hospitalid")), "hospitalName", str(x, "name"), "hospitalCode", "H" + str(x, "hospitalid")));
            return s.ok(a);
        });
        for (String[] k : KINDS) documents(s, k);
        // 随访预约：先按身份证号与姓名核对居民
        s.routes.put("api/takeWith/patient/getPatientByIdCardName", r -> {
            JsonObject x = s.find("residents", "resCardno", r.s("idCard"));
            if (x == null || !str(x, "resName").equals(r.s("name"))) return no("身份证号与姓名不符");
            return s.ok(o(s, "name", str(x, "resName"), "mobile", str(x, "resMobile"), "sex", str(x, "resSexDesc"), "cardid", str(x, "resCardno"), "age", Api.num(str(x, "resAge"))));
        });
        // 随访任务：为本人签约的居民记一个家庭医生随访订单（待随访），患者没有账号时建一个
        s.routes.put("service/family/createFollowTask", r -> {
            JsonObject d = s.find("doctors", "doctorid", r.s("doctorId"));
            if (d == null) return no("医生不存在");
            if (!r.s("appointmentTime").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) return no("请选择预约时间");
            List<JsonObject> res = where(s, "residents", x -> Lists.mine(x, r) && str(x, "resCardno").equals(r.s("patientCard")));
            if (res.isEmpty()) return no("该居民未与您签约");
            JsonObject x = res.get(0), p = s.find("patients", "idCard", str(x, "resCardno"));
            if (p == null) p = s.find("patients", "mobile", str(x, "resMobile"));
            if (p == null) {
                String pid = s.nextId("patients", "patientid");
                p = o(s, "patientid", pid, "accid", "pat" + pid, "truename", str(x, "resName"), "mobile", str(x, "resMobile"), "sex", str(x, "resSex"), "age", str(x, "resAge"), "headimg", "", "idCard", str(x, "resCardno"));
                s.arr(s.db, "patients").add(p);
            }
            String id = s.nextId("orders", "orderId");
            s.arr(s.db, "orders").add(o(s, "orderId", id, "orderNo", "NO" + id, "accId", str(p, "accid"), "doctorId", r.s("doctorId"), "goodsCode", "FAMILY_FOLLOW", "businessTypeName", "家庭医生随访",
                    "titleName", str(x, "packName"), "processStatus", "UN_RECEPTION", "createTime", now("yyyy-MM-dd HH:mm"), "appointmentTime", r.s("appointmentTime")));
            return s.ok(o(s, "orderId", id, "orderNo", "NO" + id, "doctorId", r.s("doctorId"), "doctorName", str(d, "truename"), "patientAccId", str(p, "accid"), "hospitalId", str(d, "hospitalid")));
        });
    }

    /** 检验单或病理单：新建、列表、详情、签收、上传报告、报告；申请的医生与送检医院的医生看得到，送检医院的医生可签收、上传 */
    static void documents(final StubServer s, final String[] k) {
        final String base = "ijia-regional/" + k[0] + "/", list = k[1], idKey = k[2];
        s.routes.put(base + k[6], r -> {
            JsonObject me = me(s, r), h = me == null ? null : s.find("hospitals", "hospitalid", str(me, "hospitalid"));
            JsonArray items = Im.list(r.json, k[7]);
            if (me == null) return no("请先登录");
            if (r.s("name").isEmpty() || items.size() == 0) return no("请填写送检信息");
            for (JsonElement e : items) {
                JsonObject x = r.json.deepCopy();
                x.remove(k[7]);
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) x.add(f.getKey(), f.getValue());
                x.addProperty(idKey, k[3] + s.nextId(list, idKey));
                x.addProperty("doctorId", str(me, "doctorid"));
                x.addProperty("appOrganId", Api.num(str(me, "hospitalid")));
                x.addProperty("appOrganName", str(h, "name"));
                x.addProperty("sexName", "1".equals(str(x, "sex")) ? "男" : "女");
                x.addProperty("opEmMarkName", "1".equals(str(x, "opEmMark")) ? "门诊" : "住院");
                x.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
                x.add(k[8], new JsonArray());
                state(x, 0, "待签收");
                s.arr(s.db, list).add(x);
            }
            return s.ok("");
        });
        // 列表：testStatus -100 为全部，pageIndex 从 1 起
        s.routes.put("ijia-regional/" + k[0] + "/" + k[4], r -> {
            JsonObject me = me(s, r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : where(s, list, x -> mine(x, me) && Lists.status(x, r))) l.add(view(x, me));
            return s.ok(Lists.page(s, l, r, "pageIndex", "pageSize", "list"));
        });
        s.routes.put(base + k[5], r -> {
            JsonObject me = me(s, r), x = s.find(list, idKey, r.s(idKey));
            return x == null || !mine(x, me) ? no("记录不存在") : s.ok(view(x, me));
        });
        s.routes.put(base + k[9], r -> {
            JsonObject me = me(s, r), x = s.find(list, idKey, r.s(idKey));
            return x == null || !mine(x, me) ? no("记录不存在") : s.ok(Im.list(x, k[8]));
        });
        // 签收（signForStatus 1）或拒收（-1，带 remark）：只有送检医院的医生、只对待签收的
        s.routes.put(base + "signForSample", r -> {
            JsonObject me = me(s, r), x = s.find(list, idKey, r.s(idKey));
            if (x == null || !mine(x, me)) return no("记录不存在");
            if (!lab(x, me)) return no("只有送检医院可以签收");
            if (x.get("testStatus").getAsInt() != 0) return no("该样本已处理");
            boolean ok = "1".equals(r.s("signForStatus"));
            x.addProperty("acceptSampCount", r.s("acceptSampCount"));
            x.addProperty("acceptSampAppearance", r.s("acceptSampAppearance"));
            x.addProperty("remark", r.s("remark"));
            x.addProperty("acceptDt", now("yyyy-MM-dd HH:mm:ss"));
            state(x, ok ? 1 : -1, ok ? "待上传" : "已拒收");
            return s.ok("");
        });
        // 上传报告：pathList 的每一项为一份报告，之后为已出报告
        s.routes.put(base + "uploadSampleReport", r -> {
            JsonObject me = me(s, r), x = s.find(list, idKey, r.s(idKey));
            if (x == null || !mine(x, me)) return no("记录不存在");
            if (!lab(x, me) || x.get("testStatus").getAsInt() != 1) return no("样本签收后由送检医院上传报告");
            JsonArray rpt = new JsonArray();
            for (JsonElement e : Im.list(r.json, "pathList")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty(idKey, str(x, idKey));
                p.addProperty("resultId", String.valueOf(rpt.size() + 1));
                p.addProperty("reportDocId", str(me, "doctorid"));
                p.addProperty("reportDocName", str(me, "truename"));
                rpt.add(p);
            }
            if (rpt.size() == 0) return no("请选择报告");
            x.add(k[8], rpt);
            x.addProperty("reportDt", now("yyyy-MM-dd HH:mm:ss"));
            state(x, 2, "已出报告");
            return s.ok("");
        });
    }

    /** 请求头 TOKEN（登录时发的 doctorToken）对应的医生 */
    static JsonObject me(StubServer s, StubServer.Req r) {
        return s.find("doctors", "doctorid", str(s.obj(s.db, "tokens"), r.s("TOKEN")));
    }

    /** 本人开的单，或送到本人医院的 */
    static boolean mine(JsonObject x, JsonObject me) {
        return me != null && (str(x, "doctorId").equals(str(me, "doctorid")) || str(x, "appDocId").equals(str(me, "doctorid")) || lab(x, me));
    }

    static boolean lab(JsonObject x, JsonObject me) {
        return me != null && str(x, "testOrganId").equals(str(me, "hospitalid"));
    }

    /** 答复用的单：送检医院的医生看到签收、上传按钮 */
    static JsonObject view(JsonObject x, JsonObject me) {
        JsonObject v = x.deepCopy();
        v.addProperty("signInButton", lab(x, me) ? "display" : "hide");
        v.addProperty("uploadReportButton", lab(x, me) ? "display" : "hide");
        return v;
    }

    static void state(JsonObject x, int st, String name) {
        x.addProperty("testStatus", st);
        x.addProperty("testStatusName", name);
    }

    static String now(String f) {
        return new SimpleDateFormat(f).format(new Date());
    }

    /** 登录答复加上医生的二维码：内容为名片页地址，图片由服务器生成后作为文件提供 */
    static void qr(StubServer s, JsonObject a) {
        String id = str(a, "doctorid"), page = "mobile/doctor/card.html?doctorid=" + id, path = "files/qrcode" + id + ".png";
        a.addProperty("doctorQrUrl", "{base}" + page);
        a.addProperty("qrcodeimg", "{base}" + path);
        // 图片在第一次取时生成（服务器地址此时才有）
        s.routes.putIfAbsent(path, q -> {
            s.files.put(path, png(s.baseUrl() + page));
            return null;
        });
    }

    static byte[] png(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "png", b);
            return b.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
