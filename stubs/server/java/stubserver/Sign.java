// Stand-in for the app's API, CA, prescription and page hosts: the web pages' authorisation and pages, the doctor's e-signature, CA signing of prescriptions and check forms.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static stubserver.Mine.page;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.str;
import static stubserver.Tabs.o;

/**
 * 网页授权（connect/oauth2）与网页（处方、PDF）；电子签名；CA 签名的处方 prescriptions（signed 0 待签，1 已签）；检查检验：就诊 visits、医院项目 inspectionItems、申请单 inspectForms
 */
class Sign {

    static void register(final StubServer s) {
        // ---- 网页授权：应用 oauthApps（scope 为可授权的范围）；同意后发授权码，记在 oauthCodes ----
        s.routes.put("connect/oauth2/getAppInfo", r -> {
            JsonObject a = s.find("oauthApps", "appid", r.s("appid"));
            if (a == null) return fail(1, "应用不存在");
            if (!Im.has(Im.list(a, "scope"), r.s("scope"))) return fail(1, "应用无此授权范围");
            return s.ok(o(s, "appinfo", o(s, "name", str(a, "name")), "auth_protocol_url", "{base}pages/auth.html?appid=" + r.s("appid")));
        });
        s.routes.put("connect/oauth2/authapp", r -> {
            JsonObject a = s.find("oauthApps", "appid", r.s("appid"));
            if (a == null || !Im.has(Im.list(a, "scope"), r.s("scope"))) return fail(1, "应用无此授权范围");
            if (!"code".equals(r.s("response_type")) || s.find("doctors", "doctorid", r.s("doctorid")) == null) return fail(1, "授权失败");
            String code = UUID.randomUUID().toString().replace("-", "");
            s.obj(s.db, "oauthCodes").add(code, o(s, "appid", r.s("appid"), "doctorid", r.s("doctorid"), "scope", r.s("scope")));
            return s.ok(o(s, "code", code));
        });
        s.routes.put("pages/auth.html", r -> page("授权协议", "<p>" + str(s.find("oauthApps", "appid", r.s("appid")), "name") + " 将获取您的基本信息。</p>"));
        // PDF 查看页（登录答复的 pdfView）：给出文件的链接
        s.routes.put("pdf/viewer.html", r -> page("PDF", "<a href=\"" + r.s("file") + "\">" + r.s("file") + "</a>"));
        // 医院的处方页（prescriptionListUrl、createPrescriptionUrlNew）：列出服务器所存的处方
        s.routes.put("prescription/list.html", r -> {
            StringBuilder b = new StringBuilder("<ul>");
            for (JsonObject x : Lists.where(s, "prescriptions", x -> r.s("doctorid").isEmpty() || str(x, "doctorId").equals(r.s("doctorid"))))
                b.append("<li>").append(str(x, "patientName")).append(" · ").append(str(x, "diagnose")).append(" · ").append(Api.num(str(x, "signed")) == 1 ? "已签名" : "待签名").append("</li>");
            return page("已开处方", b.append("</ul>").toString());
        });
        s.routes.put("prescription/create.html", r -> page("开处方", "<p>请在医院处方系统中开具处方。</p>"));
        // ---- 电子签名：签名图片地址存在医生的 signature（空串为删除）；医院的章在 seal ----
        s.routes.put("api/doctor/saveSignature", Tabs.own(s, (r, d) -> {
            d.addProperty("signature", r.s("signature"));
            return s.ok("");
        }));
        s.routes.put("api/doctor/getDoctorAutographAndHospitalSeal", Tabs.own(s, (r, d) -> {
            JsonObject h = s.find("hospitals", "hospitalid", r.s("hospitalId").isEmpty() ? str(d, "hospitalid") : r.s("hospitalId"));
            return s.ok(o(s, "doctorid", str(d, "doctorid"), "hospitalId", Api.num(str(h, "hospitalid")), "doctorAutograph", str(d, "signature"), "hospitalSeal", str(h, "seal")));
        }));
        // 按就诊号登录患者的健康档案：该院的就诊记录 visits
        s.routes.put("api/doctor/loginClientMedicalNo", r -> {
            JsonObject v = visit(s, r.s("medicalNo"));
            if (v == null || !str(v, "hospitalid").equals(r.s("hospitalId"))) return fail(1, "未找到该就诊号的患者");
            String token = UUID.randomUUID().toString();
            s.obj(s.db, "clientTokens").addProperty(token, str(v, "visitNo"));
            return s.ok(o(s, "patientName", str(v, "name"), "clientId", str(v, "visitNo"), "area", str(v, "area"), "cardNumber", str(v, "cardNumber"),
                    "token_type", "Bearer", "access_token", token, "authorize", true));
        });
        // ---- CA 主机（答复不带外壳，HTTP 200 即成功）：医生（doctorId）待签名（flag 0）或已签名（flag 1）的处方 ----
        s.routes.put("prescription-core/ca/prescription/getSignDataList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject x : signs(s, r)) a.add(x);
            return a;
        });
        s.routes.put("prescription-core/ca/prescription/getSignDataCount", r -> new JsonPrimitive(String.valueOf(signs(s, r).size())));
        // 处方状态：已签名为 2，未签名为 1；stateOrigin 为来源（1 可打印）
        for (JsonObject x : Lists.where(s, "prescriptions", x -> true))
            s.routes.put("prescription-core/prescription/getByPrescriId/" + str(x, "urId"), r -> o(s, "status", Api.num(str(x, "signed")) == 1 ? 2 : 1, "stateOrigin", str(x, "stateOrigin")));
        // 申请自动签名：记在医生的 selfSign
        s.routes.put("praise-core/ca/selfSignRequest", r -> {
            JsonObject d = Tabs.me(s, r);
            if (d == null) return o(s, "status", "1", "message", "医生不存在");
            d.addProperty("selfSign", 1);
            return o(s, "status", "0", "message", "已申请自动签名");
        });
        // 签名（证书 SDK 发来）：证书持有人的手机号须是处方医生的，签过的处方移入已签名
        s.routes.put("praise-core/ca/sign", r -> {
            List<JsonObject> rx = new ArrayList<>();
            for (String id : r.s("uniqueIds").split(",")) {
                JsonObject x = s.find("prescriptions", "uniqueId", id);
                if (x == null || Api.num(str(x, "signed")) == 1) return fail(1, "没有待签名的数据");
                if (!str(s.find("doctors", "doctorid", str(x, "doctorId")), "mobile").equals(r.s("mobile"))) return fail(1, "证书与处方医生不符");
                rx.add(x);
            }
            for (JsonObject x : rx) {
                x.addProperty("signed", 1);
                x.addProperty("signTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(s.tick())));
            }
            return s.ok(rx.size());
        });
        // ---- 检查检验 ----
        s.routes.put("api/inspect/getPatientInfo", r -> {
            JsonObject v = visit(s, r.s("visitNo"));
            return s.ok(v == null ? JsonNull.INSTANCE : o(s, "name", str(v, "name"), "cardNumber", str(v, "cardNumber"), "patientMobile", str(v, "patientMobile"),
                    "sex", str(v, "sex"), "age", age(str(v, "cardNumber")), "visitNo", str(v, "visitNo")));
        });
        // 核对身份证号：校验位与出生日期；就诊号已登记时须与登记的相符；性别、年龄由号码算出
        s.routes.put("api/inspect/idCardCheck", r -> {
            String id = r.s("cardNumber").trim().toUpperCase();
            if (!idOk(id)) return fail(1, "身份证号码不正确");
            JsonObject v = visit(s, r.s("visitNo"));
            if (v != null && !(str(v, "cardNumber").equals(id) && str(v, "name").equals(r.s("name").trim()))) return fail(1, "姓名、身份证号与就诊信息不符");
            return s.ok(o(s, "name", r.s("name").trim(), "cardNumber", id, "patientMobile", r.s("patientMobile").trim(), "sex", (id.charAt(16) - '0') % 2 == 1 ? "1" : "2",
                    "age", age(id), "visitNo", r.s("visitNo")));
        });
        // 本院的项目：businessType 1 检查，2 检验；按名称关键字，start 为起始序号
        s.routes.put("api/inspect/getHospitalInspectionPage", Tabs.own(s, (r, d) -> {
            List<JsonObject> l = items(s, d, r.s("businessType"));
            l.removeIf(x -> !str(x, "name").contains(r.s("keyword")));
            return s.ok(slice(l, r));
        }));
        // 开立申请单：项目须是本院该类的项目，存入 inspectForms
        s.routes.put("api/inspect/addForm", Tabs.own(s, (r, d) -> {
            List<JsonObject> mine = items(s, d, r.s("businessType"));
            JsonArray projects = JsonParser.parseString(r.s("projects").isEmpty() ? "[]" : r.s("projects")).getAsJsonArray();
            if (projects.size() == 0) return fail(1, "请选择项目");
            for (JsonElement p : projects)
                if (mine.stream().noneMatch(x -> str(x, "id").equals(str(p.getAsJsonObject(), "projectId")))) return fail(1, "项目不存在：" + str(p.getAsJsonObject(), "name"));
            String id = s.nextId("inspectForms", "inspectionId");
            s.arr(s.db, "inspectForms").add(o(s, "inspectionId", Api.num(id), "doctorid", str(d, "doctorid"), "businessType", Api.num(r.s("businessType")),
                    "patientInfo", JsonParser.parseString(r.s("patientInfo")), "projects", projects, "purpose", r.s("purpose"), "note", r.s("note"), "createTime", s.tick() / 1000));
            return s.ok(o(s, "inspectionId", Api.num(id)));
        }));
        // 我的申请单（新的在前）：businessType 0 为全部；成功码 0，列表在 data.inspectionList
        s.routes.put("api/inspect/getInspectionListApp", r -> {
            List<JsonObject> l = Lists.where(s, "inspectForms", x -> str(x, "doctorid").equals(r.s("doctorid")) && ("0".equals(r.s("businessType")) || str(x, "businessType").equals(r.s("businessType"))));
            Collections.reverse(l);
            return s.ok(o(s, "inspectionList", slice(l, r)));
        });
    }

    /** 医生的处方：flag 1 已签名，否则待签名 */
    static List<JsonObject> signs(StubServer s, StubServer.Req r) {
        return Lists.where(s, "prescriptions", x -> str(x, "doctorId").equals(r.s("doctorId")) && str(x, "signed").equals("1".equals(r.s("flag")) ? "1" : "0"));
    }

    static JsonObject visit(StubServer s, String no) {
        return s.find("visits", "visitNo", no.trim());
    }

    /** 医生所在医院某类的项目 */
    static List<JsonObject> items(StubServer s, JsonObject d, String type) {
        return Lists.where(s, "inspectionItems", x -> str(x, "hospitalId").equals(str(d, "hospitalid")) && str(x, "businessType").equals(type));
    }

    /** 从第 start 项起 size 项 */
    static JsonArray slice(List<JsonObject> l, StubServer.Req r) {
        int st = Api.num(r.s("start")), n = r.s("size").isEmpty() ? 20 : Math.max(1, Api.num(r.s("size")));
        JsonArray a = new JsonArray();
        for (int i = st; i < Math.min(l.size(), st + n); i++) a.add(l.get(i));
        return a;
    }

    /** 18 位身份证号：前 17 位数字，出生日期有效，末位为校验码 */
    static boolean idOk(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            f.setLenient(false);
            if (f.parse(id.substring(6, 14)).after(new Date())) return false;
        } catch (Exception e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    static String age(String id) {
        return id.length() < 14 ? "" : String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Api.num(id.substring(6, 10)));
    }
}
