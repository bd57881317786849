// Stand-in for the app's API and file hosts: the start and login flow.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.str;

/**
 * 应用接口（NetConstant、APIService 路径，答 {code:0,msg,data}；code 非 0 时 msg 由应用显示）
 */
class Api {

    static void register(final StubServer s) {
        final Random rnd = new Random();
        // 启动页：取接口和文件服务器地址（NetTool.getBase_Root_Url）
        s.routes.put("api/common/getBaseUrl", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("api", "{base}");
            d.addProperty("file", "{base}");
            return s.ok(d);
        });
        s.routes.put("api/common/checkVersion", r -> {
            JsonObject v = s.obj(s.db, "version");
            return newer(str(v, "version"), r.s("version")) ? s.ok(v) : fail(1, "当前已是最新版本");
        });
        // 静态数据：按类返回 {md5, data}；客户端的 md5 相同则 data 为空
        s.routes.put("api/static/updateData", r -> {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : s.obj(s.db, "static").entrySet()) {
                JsonObject c = new JsonObject();
                String md5 = md5(e.getValue().toString());
                c.addProperty("md5", md5);
                if (md5.equals(r.s(e.getKey()))) c.addProperty("data", "");
                else c.add("data", e.getValue());
                out.add(e.getKey(), c);
            }
            return s.ok(out);
        });
        s.routes.put("api/common/getAD", r -> s.db.has("ad") ? s.ok(s.db.get("ad")) : fail(1, "暂无广告"));
        s.routes.put("api/doctor/login", r -> {
            JsonObject d = doctor(s, r.s("username"));
            if (d == null || !str(d, "password").equals(r.s("password"))) return fail(1, "用户名或密码错误");
            JsonObject a = account(s, d);
            String token = UUID.randomUUID().toString();
            s.obj(s.db, "tokens").addProperty(token, str(d, "doctorid"));
            a.addProperty("doctorToken", token);
            a.addProperty("pdfView", s.baseUrl().replaceFirst("^https?://", "") + "pdf/viewer.html");
            return s.ok(a);
        });
        // 验证码：type 1 注册，2 找回密码；不发短信，验证码写在答复里
        StubServer.Handler code = r -> {
            String m = r.s("mobile");
            boolean known = doctor(s, m) != null;
            if ("1".equals(r.s("type")) && known) return fail(1, "该手机号已注册");
            if (!"1".equals(r.s("type")) && !known) return fail(1, "该手机号未注册");
            String c = String.format("%06d", rnd.nextInt(1000000));
            s.obj(s.db, "codes").addProperty(m, c);
            System.out.println("stand-in server: validation code for " + m + ": " + c);
            return s.ok("验证码已发送：" + c);
        };
        s.routes.put("api/doctor/getValidateCode", code);
        s.routes.put("api/common/getValidateCode", code);
        StubServer.Handler check = r -> codeOk(s, r) ? s.ok("") : fail(1, "验证码错误");
        s.routes.put("api/doctor/checkValidateCode", check);
        s.routes.put("api/common/checkValidateCode", check);
        s.routes.put("api/doctor/register", r -> {
            String m = r.s("mobile");
            if (!codeOk(s, r)) return fail(1, "验证码错误");
            if (doctor(s, m) != null) return fail(1, "该手机号已注册");
            JsonObject d = new JsonObject();
            String id = s.nextId("doctors", "doctorid");
            d.addProperty("doctorid", id);
            d.addProperty("accid", "doc" + id);
            d.addProperty("username", m);
            d.addProperty("mobile", m);
            d.addProperty("truename", m);
            d.addProperty("password", r.s("password"));
            s.arr(s.db, "doctors").add(d);
            s.obj(s.db, "codes").remove(m);
            return s.ok("");
        });
        s.routes.put("api/common/resetPassWord", r -> {
            JsonObject d = doctor(s, r.s("mobile"));
            if (!codeOk(s, r)) return fail(1, "验证码错误");
            if (d == null) return fail(1, "该手机号未注册");
            d.addProperty("password", r.s("password"));
            s.obj(s.db, "codes").remove(r.s("mobile"));
            return s.ok("");
        });
        s.routes.put("api/common/editPassWord", r -> {
            JsonObject d = s.find("doctors", "doctorid", r.s("clientid"));
            if (d == null || !str(d, "password").equals(r.s("oldpassword"))) return fail(1, "原密码错误");
            d.addProperty("password", r.s("newpassword"));
            return s.ok("");
        });
        // 医生本人信息：按 doctorid 或 accid；mobiles（逗号分隔）给出已注册医生的列表
        s.routes.put("api/doctor/getDoctorInfo", r -> {
            if (!r.s("mobiles").isEmpty()) {
                List<String> ms = Arrays.asList(r.s("mobiles").split("[,;\\s]+"));
                JsonArray a = new JsonArray();
                for (JsonElement e : s.arr(s.db, "doctors")) if (ms.contains(str(e.getAsJsonObject(), "mobile"))) a.add(account(s, e.getAsJsonObject()));
                return s.ok(a);
            }
            JsonObject d = self(s, r);
            return d == null ? fail(1, "医生不存在") : s.ok(account(s, d));
        });
        s.routes.put("api/doctor/getAccIdByDoctorid", r -> {
            JsonObject d = self(s, r);
            return d == null ? fail(1, "医生不存在") : s.ok(str(d, "accid"));
        });
        // 文件服务器的上传（index.php?a=upload）：每个文件部分答 data[部分名] = 地址，文件保留自己的扩展名（没有时为 .jpg）
        s.routes.put("index.php", r -> {
            if (!"upload".equals(r.s("a"))) return fail(1, "unknown action " + r.s("a"));
            JsonObject d = new JsonObject();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                String ext = String.valueOf(r.names.get(f.getKey())).replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
                String path = "files/" + UUID.randomUUID() + (ext.isEmpty() ? ".jpg" : ext.toLowerCase());
                s.files.put(path, f.getValue());
                d.addProperty(f.getKey(), "{base}" + path);
            }
            return s.ok(d);
        });
    }

    static JsonObject doctor(StubServer s, String name) {
        JsonObject d = s.find("doctors", "mobile", name);
        for (JsonElement e : s.arr(s.db, "doctors")) if (d == null && str(e.getAsJsonObject(), "username").equalsIgnoreCase(name)) d = e.getAsJsonObject();
        return d;
    }

    static JsonObject self(StubServer s, StubServer.Req r) {
        JsonObject d = s.find("doctors", "doctorid", r.s("doctorid"));
        return d != null ? d : s.find("doctors", "accid", r.s("accid"));
    }

    /** AccountInfo 的样子：去掉密码，补上医院、科室、设备设置和地区名 */
    static JsonObject account(StubServer s, JsonObject d) {
        JsonObject a = d.deepCopy();
        a.remove("password");
        JsonObject h = s.find("hospitals", "hospitalid", str(d, "hospitalid"));
        a.add("hospital", h == null ? new JsonObject() : h);
        JsonObject dep = s.find("departments", "departmentid", str(d, "departmentid"));
        if (dep != null) {
            a.addProperty("departmentname", str(dep, "name"));
            a.addProperty("departmentname_en", str(dep, "name_en"));
        }
        Regional.qr(s, a);
        if (!a.has("device")) a.add("device", Tabs.o(s, "doctorid", str(d, "doctorid"), "is400", 0, "issms", 1, "jpushid", ""));
        for (JsonElement p : s.arr(s.obj(s.db, "static"), "area"))
            for (JsonElement c : Im.list(p.getAsJsonObject(), "city")) if (str(c.getAsJsonObject(), "id").equals(str(d, "areaid"))) a.addProperty("areaStr", str(p.getAsJsonObject(), "name") + " " + str(c.getAsJsonObject(), "name"));
        return a;
    }

    static boolean codeOk(StubServer s, StubServer.Req r) {
        String c = str(s.obj(s.db, "codes"), r.s("mobile"));
        return !c.isEmpty() && c.equals(r.s("code"));
    }

    /** a 比 b 新（按点分的数字比较） */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String md5(String s) throws Exception {
        byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, h));
    }
}
