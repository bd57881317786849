// Stand-in for the app's API, SuBei and CA hosts: what the main screen's tabs ask for when they open.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.str;

/**
 * 主界面各页签：我的（余额、点赞、价格、开关、处方按钮、CA 状态）、消息（应用筛选）、通讯录（医院、援助医院、工作室、MDT）、工作台页面，苏北 token
 */
class Tabs {

    interface Own {
        JsonElement on(StubServer.Req r, JsonObject d) throws Exception;
    }

    static void register(final StubServer s) {
        s.routes.put("api/doctor/getDoctorAccount", own(s, (r, d) -> s.ok(o(s, "balance", d.has("balance") ? d.get("balance").getAsDouble() : 0))));
        // 点赞数：成功码为 200
        s.routes.put("service/CTerminal/getDoctorLikeCount", own(s, (r, d) -> {
            JsonObject a = s.ok(Api.num(str(d, "likes")));
            a.addProperty("code", 200);
            return a;
        }));
        s.routes.put("api/doctor/getDoctorPatientPrice", own(s, (r, d) -> prices(s, d, "singleTime", "monthly")));
        s.routes.put("api/doctor/getDoctorFamousPrice", own(s, (r, d) -> prices(s, d, "PIC", "RADIO", "VIDEO")));
        s.routes.put("api/doctor/getDoctorDeviceInfo", own(s, (r, d) -> s.ok(o(s, "expertStatus", Api.num(str(d, "expertStatus")), "patientStatus", Api.num(str(d, "patientStatus"))))));
        s.routes.put("api/doctor/setMyPatientStatus", own(s, (r, d) -> set(s, d, "patientStatus", r.s("patientStatus"))));
        s.routes.put("api/doctor/setExpertConsultationStatus", own(s, (r, d) -> set(s, d, "expertStatus", r.s("expertStatus"))));
        s.routes.put("service/famous/isFamousDoctor", own(s, (r, d) -> s.ok(Api.num(str(d, "famousDoctor")) == 1)));
        s.routes.put("service/consultation/pushFamousDoctor", own(s, (r, d) -> set(s, d, "famousDoctor", r.s("onFlag"))));
        // 处方按钮：医院配了处方地址才显示
        s.routes.put("api/doctor/getNYButtonState", r -> {
            JsonObject h = s.find("hospitals", "hospitalid", r.s("hospitalid"));
            JsonObject a = o(s, "applicationType", str(h, "applicationType"));
            for (String k : new String[]{"prescriptionListUrl", "createPrescriptionUrl", "createPrescriptionUrlNew", "prescriptionDetailUrl"}) a.addProperty(k, str(h, k));
            a.addProperty("show", String.valueOf(!str(h, "prescriptionListUrl").isEmpty() || !str(h, "createPrescriptionUrlNew").isEmpty()));
            return s.ok(a);
        });
        // CA 签名状态（CA 主机，答复不带 code/data 外壳）
        s.routes.put("praise-core/ca/getCaDoctorById", own(s, (r, d) -> o(s, "phone", str(d, "mobile"), "doctorName", str(d, "truename"),
                "caStatus", Api.num(str(d, "caStatus")), "doctorId", str(d, "doctorid"), "openId", "", "userStatus", Api.num(str(d, "status")))));
        // 消息页的应用筛选：医生所在医院开通的应用
        s.routes.put("api/app/getScreeningApp", own(s, (r, d) -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : s.arr(s.db, "apps")) if (str(e.getAsJsonObject(), "hospitalid").equals(str(d, "hospitalid"))) a.add(e);
            return s.ok(a);
        }));
        s.routes.put("api/doctor/determineDoctorAndPatientInfo", own(s, (r, d) ->
                r.s("patientAccId").isEmpty() || Im.person(s, r.s("patientAccId")) != null ? s.ok("") : fail(1, "患者不存在")));
        // 通讯录：我的医院（科室分类 → 科室 → 医生）
        s.routes.put("api/doctor/getDoctorHospital", r -> {
            JsonArray a = new JsonArray();
            String dep = r.s("departmentid");
            for (JsonElement e : s.arr(s.db, dep.isEmpty() ? "departments" : "doctors")) {
                JsonObject x = e.getAsJsonObject();
                if (!str(x, "hospitalid").equals(r.s("hospitalid"))) continue;
                if (!dep.isEmpty() && str(x, "departmentid").equals(dep)) a.add(card(s, x));
                if (dep.isEmpty() && str(x, "pid").equals(r.s("pid"))) a.add(x);
            }
            return s.ok(a);
        });
        // 援助医院：up 为本院的上级医院，down 为以本院为上级的医院
        s.routes.put("api/doctor/getHelpHospital", r -> {
            JsonObject me = s.find("hospitals", "hospitalid", r.s("hospitalid"));
            JsonArray up = new JsonArray(), down = new JsonArray();
            for (JsonElement e : s.arr(s.db, "hospitals")) {
                JsonObject h = e.getAsJsonObject().deepCopy();
                int total = 0, expert = 0;
                for (JsonElement d : s.arr(s.db, "doctors")) if (str(d.getAsJsonObject(), "hospitalid").equals(str(h, "hospitalid"))) {
                    total++;
                    expert += Api.num(str(d.getAsJsonObject(), "isexpert"));
                }
                h.addProperty("total", total);
                h.addProperty("expert", expert);
                if (Im.has(Im.list(me, "superior"), str(h, "hospitalid"))) up.add(h);
                if (Im.has(Im.list(h, "superior"), r.s("hospitalid"))) down.add(h);
            }
            return s.ok(o(s, "up", up, "down", down));
        });
        // 专家工作室、MDT 团队：本人是成员的
        s.routes.put("api/doctor/getDoctorWorkroom", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject w : rooms(s, "workrooms", w -> Im.has(s.arr(w, "members"), r.s("doctorid")))) a.add(room(s, w));
            return s.ok(a);
        });
        s.routes.put("api/doctor/getDoctorMdtWorkroomList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject m : rooms(s, "mdts", m -> Im.has(s.arr(m, "members"), r.s("doctorid")))) a.add(mdt(s, m));
            return s.ok(a);
        });
        // 苏北域的 token：doctorId 是医生 id 的 AES/CBC 密文（Base64），expire 为秒
        s.routes.put("api/auth/getAccessTokenNew", r -> {
            JsonObject d = s.find("doctors", "doctorid", aes(r.s("doctorId")));
            if (d == null) return fail(1, "医生不存在");
            String token = UUID.randomUUID().toString();
            s.obj(s.db, "tokens").addProperty(token, str(d, "doctorid"));
            return s.ok(o(s, "token", token, "expire", 7200));
        });
        // 工作台网页：列出各医院开通的应用
        s.routes.put("mobile/common_controller/collectarticle.html", r -> {
            StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>工作台</h3><ul>");
            for (JsonElement e : s.arr(s.db, "apps")) {
                JsonObject h = s.find("hospitals", "hospitalid", str(e.getAsJsonObject(), "hospitalid"));
                b.append("<li>").append(str(e.getAsJsonObject(), "appname")).append(" · ").append(str(h, "name")).append("</li>");
            }
            return new JsonPrimitive(b.append("</ul></body></html>").toString());
        });
    }

    /** 按本人（参数 doctorid 或 doctorId）作答，找不到时答失败 */
    static StubServer.Handler own(StubServer s, Own h) {
        return r -> {
            JsonObject d = me(s, r);
            return d == null ? fail(1, "医生不存在") : h.on(r, d);
        };
    }

    static JsonObject o(StubServer s, Object... kv) {
        JsonObject a = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) a.add((String) kv[i], s.gson.toJsonTree(kv[i + 1]));
        return a;
    }

    static JsonObject me(StubServer s, StubServer.Req r) {
        return s.find("doctors", "doctorid", r.s("doctorid").isEmpty() ? r.s("doctorId") : r.s("doctorid"));
    }

    /** 医生名片：AccountInfo 的样子，另加各列表用的医院、科室、职称名 */
    static JsonObject card(StubServer s, JsonObject d) {
        JsonObject a = Api.account(s, d), h = a.getAsJsonObject("hospital");
        String[][] names = {{"hospitalname", "hospitalName", str(h, "name")}, {"hospitalname_en", "hospitalNameEn", str(h, "name_en")},
                {"department_name", "departmentName", str(a, "departmentname")}, {"department_name_en", "departmentNameEn", str(a, "departmentname_en")},
                {"officerEn", "officerEn", str(a, "officer_en")}};
        for (String[] n : names) {
            a.addProperty(n[0], n[2]);
            a.addProperty(n[1], n[2]);
        }
        return a;
    }

    /** 列表中满足条件的那些，members 换成名片（memberList）并计数 */
    static List<JsonObject> rooms(StubServer s, String list, Lists.Pick p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.arr(s.db, list)) {
            JsonObject w = e.getAsJsonObject().deepCopy();
            if (!p.on(w)) continue;
            JsonArray ms = new JsonArray();
            for (JsonElement m : w.getAsJsonArray("members")) ms.add(card(s, s.find("doctors", "doctorid", m.getAsString())));
            w.add("memberList", ms);
            w.addProperty("memberNumber", ms.size());
            l.add(w);
        }
        return l;
    }

    /** 工作室：成员名片在 members，另带创建人名片 */
    static JsonObject room(StubServer s, JsonObject w) {
        w.add("members", w.remove("memberList"));
        w.add("creator_doctor_info", card(s, s.find("doctors", "doctorid", str(w, "creator"))));
        return w;
    }

    /** MDT 团队：另带创建人名、日期和医院名 */
    static JsonObject mdt(StubServer s, JsonObject m) {
        JsonObject h = s.find("hospitals", "hospitalid", str(m, "hospitalId"));
        m.addProperty("creatorName", str(s.find("doctors", "doctorid", str(m, "creator")), "truename"));
        m.addProperty("addTimeDate", new SimpleDateFormat("yyyy-MM-dd").format(m.get("addTime").getAsLong() * 1000));
        m.addProperty("hospitalName", str(h, "name"));
        m.addProperty("hospitalNameEn", str(h, "name_en"));
        return m;
    }

    /** 价格：医生 prices 里的价格，单位按类型 */
    static JsonObject prices(StubServer s, JsonObject d, String... types) {
        JsonObject a = new JsonObject();
        for (String t : types) {
            boolean month = t.equals("monthly");
            a.add(t, o(s, "type", t, "price", str(d.getAsJsonObject("prices"), t), "unit", month ? "月" : "次", "unitEn", month ? "month" : "time"));
        }
        return s.ok(a);
    }

    static JsonObject set(StubServer s, JsonObject d, String k, String v) {
        d.addProperty(k, Api.num(v));
        return s.ok("");
    }

    /** 解开 AESUtil2 的密文：密钥、向量取 UTF-8 字节补齐或截断为 16 位 */
    static String aes(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("AES_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 16), "AES"),
                    new IvParameterSpec(Arrays.copyOf("AES_IV_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 16)));
            return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
