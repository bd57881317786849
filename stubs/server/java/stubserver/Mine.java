// Stand-in for the app's API and FuYou hosts: the Me and Contacts tabs' own screens (quick replies, call and SMS settings, wallet, patient groups and tags, articles, workrooms, friend search, help pages).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Lists.no;
import static stubserver.Lists.ok200;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.str;
import static stubserver.Tabs.o;

/**
 * 我的、通讯录各页：写入按请求改变状态，列表取本人所存的
 */
class Mine {

    static void register(final StubServer s) {
        // ---- 常用语（currentId 为医生）：按序号排列；同样内容的不再添加，答 data.msg ----
        s.routes.put("api/doctor/addDoctorQuickReply", r -> {
            JsonObject d = s.find("doctors", "doctorid", r.s("currentId"));
            if (d == null) return fail(1, "医生不存在");
            for (JsonElement e : Im.list(d, "quickReplies")) if (str(e.getAsJsonObject(), "content").equals(r.s("content"))) return s.ok(o(s, "msg", "该常用语已存在"));
            long id = 0;
            for (JsonElement e : Im.list(d, "quickReplies")) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
            s.arr(d, "quickReplies").add(o(s, "id", id + 1, "content", r.s("content"), "listOrder", r.s("listOrder")));
            sort(d);
            return s.ok(o(s, "msg", ""));
        });
        s.routes.put("api/doctor/updateDoctorQuickReply", r -> replies(s, r, x -> {
            x.addProperty("content", r.s("content"));
            x.addProperty("listOrder", r.s("listOrder"));
            return true;
        }));
        s.routes.put("api/doctor/deleteDoctorQuickReply", r -> replies(s, r, x -> false));
        // ---- 来电与短信设置：存在医生的 device 里（登录时带回） ----
        s.routes.put("api/doctor/is400Call", Tabs.own(s, (r, d) -> device(s, d, "is400", r.s("allowcall"))));
        s.routes.put("api/doctor/issms", Tabs.own(s, (r, d) -> device(s, d, "issms", r.s("allowmsg"))));
        // ---- 收款账户与提现：提现不能超过余额，记一条流水 ----
        s.routes.put("api/doctor/addPayAccount", Tabs.own(s, (r, d) -> {
            if (r.s("account").isEmpty() || r.s("accountName").isEmpty()) return fail(1, "请填写账号和姓名");
            for (JsonElement e : Im.list(d, "payAccounts")) if (str(e.getAsJsonObject(), "account").equals(r.s("account"))) return fail(1, "该账号已添加");
            long id = 2000;
            for (JsonElement e : Im.list(d, "payAccounts")) id = Math.max(id, Api.num(str(e.getAsJsonObject(), "cardid")));
            String[] names = {"", "银行卡", "支付宝", "微信"};
            JsonObject c = o(s, "cardid", String.valueOf(id + 1), "account", r.s("account"), "name", r.s("accountName"), "type", r.s("type"), "typename", names[Math.min(3, Api.num(r.s("type")))]);
            s.arr(d, "payAccounts").add(c);
            return s.ok(c);
        }));
        s.routes.put("api/doctor/getPayAccount", Tabs.own(s, (r, d) -> s.ok(Im.list(d, "payAccounts"))));
        s.routes.put("api/doctor/deletePayAccount", Tabs.own(s, (r, d) -> {
            JsonObject c = card(d, r.s("accountid"));
            if (c == null) return fail(1, "账户不存在");
            s.arr(d, "payAccounts").remove(c);
            return s.ok("");
        }));
        s.routes.put("api/doctor/cashApply", Tabs.own(s, (r, d) -> {
            JsonObject c = card(d, r.s("accountid"));
            double price = r.s("price").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(r.s("price")) : 0;
            if (c == null) return fail(1, "请选择提现账户");
            if (price <= 0) return fail(1, "请输入正确的金额");
            if (price > Lists.balance(d)) return fail(1, "提现金额不能超过余额");
            Lists.log(s, d, -price, "提现到" + str(c, "typename"), "Withdrawal");
            return s.ok("");
        }));
        s.routes.put("api/doctor/setProfitPrice", Tabs.own(s, (r, d) -> {
            if (!r.s("price").matches("\\d+(\\.\\d+)?") || Double.parseDouble(r.s("price")) <= 0) return fail(1, "请输入正确的价格");
            d.addProperty("readprice", r.s("price"));
            return s.ok("");
        }));
        // ---- 聊天里的转账：查看状态（1 待收款，2 已收款，3 已退回），收款人确认后入账 ----
        s.routes.put("api/common/getTransferInfo", r -> {
            JsonObject x = s.find("transfers", "orderid", r.s("transferid"));
            if (x == null || !x.has("paid")) return fail(1, "转账不存在");
            long add = Im.lng(str(x, "addtime"));
            int st = x.has("receipttime") ? 2 : s.tick() / 1000 > add + 86400 ? 3 : 1;
            return s.ok(o(s, "status", String.valueOf(st), "price", str(x, "price"), "addTime", String.valueOf(add), "expireTime", String.valueOf(add + 86400), "receiptTime", str(x, "receipttime")));
        });
        s.routes.put("api/common/receiptTransfer", r -> {
            JsonObject x = s.find("transfers", "orderid", r.s("transferid"));
            if (x == null || !x.has("paid")) return fail(1, "转账不存在");
            if (x.has("receipttime")) return fail(1, "已收款");
            if (s.tick() / 1000 > Im.lng(str(x, "addtime")) + 86400) return fail(1, "转账已过期");
            Lists.log(s, Lists.doc(s, str(x, "toid")), x.get("price").getAsDouble(), "收到转账", "Transfer received");
            x.addProperty("receipttime", String.valueOf(s.tick() / 1000));
            return s.ok("");
        });
        // ---- 患者分组（成功码 200）：每位患者至多在本人的一个分组里，不在分组里的属默认分组 ----
        s.routes.put("service/CTerminal/group/save", r -> {
            JsonObject g = mine(s, "patientGroups", r, r.s("id"));
            String name = r.s("groupName").trim();
            if (name.isEmpty()) return no("请输入分组名称");
            for (JsonObject x : Lists.where(s, "patientGroups", x -> Lists.mine(x, r) && str(x, "groupName").equals(name) && x != g)) return no("分组名称已存在");
            if (g == null) {
                JsonObject n = o(s, "id", Api.num(s.nextId("patientGroups", "id")), "doctorId", r.s("doctorId"), "groupName", name, "groupIndex", Api.num(r.s("groupIndex")), "members", new JsonArray());
                s.arr(s.db, "patientGroups").add(n);
                move(s, r, n, r.s("myPatientsIdList"));
                return ok200(s, n);
            }
            g.addProperty("groupName", name);
            return ok200(s, g);
        });
        s.routes.put("service/CTerminal/group/addMember", r -> {
            JsonObject g = mine(s, "patientGroups", r, r.s("groupId"));
            if (g == null) return no("分组不存在");
            return move(s, r, g, r.s("myPatientIdList")) ? ok200(s, "") : no("请选择患者");
        });
        s.routes.put("service/CTerminal/patients/addToDefaultGroup", r -> move(s, r, null, r.s("myPatientIdList")) ? ok200(s, "") : no("请选择患者"));
        s.routes.put("service/CTerminal/group/deleteMember", r -> {
            JsonObject g = mine(s, "patientGroups", r, r.s("groupId"));
            if (g == null) return no("分组不存在");
            for (String a : accids(s, r.s("myPatientIdList"))) s.arr(g, "members").remove(new JsonPrimitive(a));
            return ok200(s, "");
        });
        s.routes.put("service/CTerminal/group/delete", r -> drop(s, "patientGroups", r));
        // ---- 患者标签（成功码 200）：成员为患者的 accid ----
        s.routes.put("service/CTerminal/tag/saveTag", r -> {
            JsonObject old = mine(s, "patientTags", r, r.s("id"));
            String name = r.s("tagName").trim();
            if (name.isEmpty()) return no("请输入标签名称");
            for (JsonObject x : Lists.where(s, "patientTags", x -> Lists.mine(x, r) && str(x, "tagName").equals(name) && x != old)) return no("标签名称已存在");
            JsonObject t = old;
            if (t == null) {
                t = o(s, "id", Api.num(s.nextId("patientTags", "id")), "doctorId", r.s("doctorId"), "tagName", name, "members", new JsonArray());
                s.arr(s.db, "patientTags").add(t);
            }
            t.addProperty("tagName", name);
            for (String a : accids(s, r.s("myPatientsIdList"))) if (!Im.has(s.arr(t, "members"), a)) s.arr(t, "members").add(a);
            return ok200(s, tag(s, r, t));
        });
        s.routes.put("service/CTerminal/tag/addMember", r -> {
            JsonObject t = mine(s, "patientTags", r, r.s("tagId"));
            if (t == null) return no("标签不存在");
            List<String> as = accids(s, r.s("myPatientIdList"));
            if (as.isEmpty()) return no("请选择患者");
            for (String a : as) if (!Im.has(s.arr(t, "members"), a)) s.arr(t, "members").add(a);
            return ok200(s, "");
        });
        s.routes.put("service/CTerminal/tag/deleteMember", r -> {
            JsonObject t = mine(s, "patientTags", r, r.s("tagId"));
            if (t == null) return no("标签不存在");
            for (String a : accids(s, r.s("myPatientIdList"))) s.arr(t, "members").remove(new JsonPrimitive(a));
            return ok200(s, "");
        });
        s.routes.put("service/CTerminal/tag/delete", r -> drop(s, "patientTags", r));
        s.routes.put("service/CTerminal/tag/findTagMembers", r -> {
            JsonObject t = mine(s, "patientTags", r, r.s("tagId"));
            return t == null ? no("标签不存在") : ok200(s, tag(s, r, t).get("myPatientList"));
        });
        // ---- 文章（成功码 200）：发表的待审核，更新后重新审核；只能改、删本人的 ----
        s.routes.put("service/CTerminal/addArticle", r -> {
            if (r.s("title").trim().isEmpty() || r.s("paper").isEmpty()) return no("请填写标题并上传文章");
            JsonObject a = o(s, "id", Api.num(s.nextId("articles", "id")), "doctorId", r.s("doctorId"), "likes", 0, "shares", 0, "coverUrl", "", "bookmarks", new JsonArray());
            s.arr(s.db, "articles").add(article(s, r, a));
            return ok200(s, o(s, "id", a.get("id")));
        });
        s.routes.put("service/CTerminal/updateArticle", r -> {
            JsonObject a = own(s, r, r.s("id"));
            return a == null ? no("文章不存在") : ok200(s, o(s, "id", article(s, r, a).get("id")));
        });
        s.routes.put("service/CTerminal/deleteArticle", r -> {
            JsonObject a = own(s, r, r.s("articleId"));
            if (a == null) return no("文章不存在");
            s.arr(s.db, "articles").remove(a);
            return ok200(s, "");
        });
        // 审核状态：答所存文章的审核状态、类型（COMMON、PAPER）与标题，文章审核通知按类型与状态打开网页或论文编辑
        s.routes.put("service/CTerminal/auditStatus", r -> {
            JsonObject a = own(s, r, r.s("articleId"));
            return a == null ? no("文章不存在") : ok200(s, o(s, "id", a.get("id"), "auditStatus", str(a, "auditStatus"), "type", str(a, "type"), "title", str(a, "cnTitle")));
        });
        // 点赞：每位医生一次；分享次数加一
        s.routes.put("service/CTerminal/likeArticle", r -> {
            JsonObject a = s.find("articles", "id", r.s("articleId"));
            if (a == null) return no("文章不存在");
            if (Im.has(Im.list(a, "likedBy"), r.s("doctorId"))) return no("已点赞");
            s.arr(a, "likedBy").add(r.s("doctorId"));
            a.addProperty("likes", Api.num(str(a, "likes")) + 1);
            return ok200(s, o(s, "likes", a.get("likes")));
        });
        s.routes.put("service/CTerminal/shares", r -> {
            JsonObject a = s.find("articles", "id", r.s("articleId"));
            if (a == null) return no("文章不存在");
            a.addProperty("shares", Api.num(str(a, "shares")) + 1);
            return ok200(s, o(s, "shares", a.get("shares")));
        });
        // 文章标签：同名的不重复建；按名称搜索、分页
        s.routes.put("service/CTerminal/articleTag", r -> {
            String name = r.s("name").trim();
            if (name.isEmpty()) return no("请输入标签名称");
            JsonObject t = s.find("articleTags", "name", name);
            if (t == null) s.arr(s.db, "articleTags").add(t = o(s, "id", Api.num(s.nextId("articleTags", "id")), "name", name, "createTime", String.valueOf(s.tick()), "updateTime", ""));
            return ok200(s, t);
        });
        s.routes.put("service/CTerminal/articleTagPage", r -> ok200(s, Lists.page(s, Lists.where(s, "articleTags", x -> str(x, "name").contains(r.s("name"))), r, "pageNum", "pageSize", "data")));
        // ---- 专家工作室：创建人与成员（逗号分隔的 doctorid）；只有创建人可改、可解散 ----
        s.routes.put("api/doctor/createWorkroom", r -> {
            if (r.s("name").trim().isEmpty()) return fail(1, "请输入工作室名称");
            JsonArray ms = new JsonArray();
            ms.add(r.s("creator"));
            for (String m : r.s("members").split(",")) if (Lists.doc(s, m.trim()) != null && !Im.has(ms, m.trim())) ms.add(m.trim());
            if (ms.size() < 2) return fail(1, "请选择工作室成员");
            String id = s.nextId("workrooms", "roomid");
            s.arr(s.db, "workrooms").add(o(s, "roomid", Api.num(id), "name", r.s("name").trim(), "desc", r.s("description"), "headimg", "", "status", 1, "addtime", s.tick() / 1000, "creator", r.s("creator"), "members", ms));
            return s.ok(room(s, id));
        });
        s.routes.put("api/doctor/editWorkroomInfo", r -> creator(s, r, w -> {
            if (!r.s("name").trim().isEmpty()) w.addProperty("name", r.s("name").trim());
            if (!r.s("desc").isEmpty()) w.addProperty("desc", r.s("desc"));
            return true;
        }));
        s.routes.put("api/doctor/editWorkroomMember", r -> creator(s, r, w -> {
            JsonArray ms = s.arr(w, "members");
            for (String m : r.s("addmembers").split(",")) if (Lists.doc(s, m.trim()) != null && !Im.has(ms, m.trim())) ms.add(m.trim());
            for (String m : r.s("removemembers").split(",")) if (!m.trim().equals(str(w, "creator"))) ms.remove(new JsonPrimitive(m.trim()));
            return true;
        }));
        s.routes.put("api/doctor/dismissWorkroom", r -> creator(s, r, w -> false));
        s.routes.put("api/doctor/destroyWorkroom", r -> creator(s, r, w -> false));
        // ---- 找医生：按手机号（加好友）、按姓名或手机号的片段（好友搜索、聚合搜索） ----
        s.routes.put("api/doctor/newSearchFriend", r -> {
            JsonArray a = new JsonArray();
            JsonObject d = s.find("doctors", "mobile", r.s("mobile").trim());
            if (d != null) a.add(found(s, d));
            return s.ok(a);
        });
        s.routes.put("api/doctor/searchFriend", r -> s.ok(sub(doctors(s, r.s("keyword"), "", x -> true), Api.num(r.s("start")))));
        s.routes.put("api/doctor/doctorAggregationSearch", r -> s.ok(sub(doctors(s, r.s("keyword"), r.s("doctorid"), x -> (r.s("hospitalid").isEmpty() || str(x, "hospitalid").equals(r.s("hospitalid")))
                && (r.s("departmentid").isEmpty() || str(x, "departmentid").equals(r.s("departmentid"))) && (r.s("areaid").isEmpty() || str(x, "areaid").equals(r.s("areaid")))), Api.num(r.s("start")))));
        // 通用搜索：searchtype 1 本院医生，2 援助医院医生，3 工作室，0 三者合一
        s.routes.put("api/common/search", r -> {
            JsonObject me = s.find("doctors", "doctorid", r.s("doctorid"));
            if (me == null) return fail(1, "医生不存在");
            String self = "1".equals(r.s("needself")) ? "" : r.s("doctorid"), h = str(me, "hospitalid");
            JsonObject mh = s.find("hospitals", "hospitalid", h);
            JsonArray my = doctors(s, r.s("keyword"), self, x -> str(x, "hospitalid").equals(h)), help = doctors(s, r.s("keyword"), self, x -> {
                JsonObject xh = s.find("hospitals", "hospitalid", str(x, "hospitalid"));
                return Im.has(Im.list(mh, "superior"), str(x, "hospitalid")) || Im.has(Im.list(xh, "superior"), h);
            }), rooms = new JsonArray();
            for (JsonObject w : Tabs.rooms(s, "workrooms", w -> Im.has(s.arr(w, "members"), r.s("doctorid")) && str(w, "name").contains(r.s("keyword")))) {
                JsonObject v = Tabs.room(s, w);
                v.addProperty("membercount", v.getAsJsonArray("members").size());
                rooms.add(v);
            }
            switch (r.s("searchtype")) {
                case "1": return s.ok(my);
                case "2": return s.ok(help);
                case "3": return s.ok(rooms);
                default: return s.ok(o(s, "myHospital", my, "helpHospital", help, "workRoom", rooms));
            }
        });
        // ---- 任务的患者病历号：同一医院的病历号只对应一位患者（姓名不符答 8801）；按病历号取回 ----
        s.routes.put("api/doctor/addPatientInfo", r -> {
            JsonObject t = s.find("tasks", "taskid", r.s("taskid")), d = s.find("doctors", "doctorid", r.s("doctorid"));
            if (t == null || d == null) return fail(1, "任务不存在");
            if (r.s("medicalno").trim().isEmpty()) return fail(1, "请输入病历号");
            JsonObject p = record(s, r.s("medicalno").trim(), str(d, "hospitalid"));
            if (p != null && !r.s("name").isEmpty() && !str(p, "name").equals(r.s("name"))) return fail(8801, "病历号与患者姓名不符");
            if (p == null) s.arr(s.db, "medicalRecords").add(p = o(s, "medicalNo", r.s("medicalno").trim(), "hospitalid", Api.num(str(d, "hospitalid")), "patientid", s.nextId("medicalRecords", "patientid"), "addtime", s.tick() / 1000));
            for (String k : new String[]{"name", "sex", "age"}) if (!r.s(k).isEmpty()) p.addProperty(k, r.s(k));
            t.addProperty("medicalno", str(p, "medicalNo"));
            for (String k : new String[]{"name", "sex", "age"}) t.addProperty(k, str(p, k));
            return s.ok("");
        });
        s.routes.put("api/doctor/getPatientInfo", r -> {
            JsonObject p = record(s, r.s("medicalNo").trim(), r.s("hospitalId"));
            return p == null ? fail(1, "未找到该病历号的患者") : s.ok(p);
        });
        // 妇幼域：身份证号查患者（性别、年龄由号码算出；登记过的患者带姓名、电话与病历号），医生简介
        s.routes.put("api/common/idCard/getBaseInfo", r -> {
            String id = r.s("patientIdCard").trim().toUpperCase();
            if (!id.matches("\\d{17}[\\dX]")) return fail(1, "身份证号格式不正确");
            int age = java.time.Period.between(java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE), java.time.LocalDate.now()).getYears();
            JsonObject p = s.find("patients", "idcard", id), a = o(s, "patientIdCard", id, "sex", (id.charAt(16) - '0') % 2 == 1 ? "1" : "2", "age", String.valueOf(age));
            if (p != null) Lists.put(a, p, "name", "truename", "mobile", "mobile", "caseNo", "patientid");
            return s.ok(a);
        });
        s.routes.put("api/common/getDoctorInfo", r -> {
            JsonObject d = Lists.doc(s, r.s("doctorId"));
            if (d == null) return fail(1, "医生不存在");
            JsonObject c = Tabs.card(s, d);
            return s.ok(Lists.put(new JsonObject(), c, "headImg", "headimg", "departmentName", "departmentname", "hospitalName", "hospitalname", "officer", "officer", "specialty", "specialty", "introduce", "desc"));
        });
        // 地区的医院（个人资料选医院）
        s.routes.put("api/common/getCityHospital", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject h : Lists.where(s, "hospitals", h -> str(h, "areaid").equals(r.s("areaid")))) a.add(o(s, "hospitalid", str(h, "hospitalid"), "name", str(h, "name"), "name_en", str(h, "name_en"), "listorder", a.size() + 1));
            return s.ok(a);
        });
        // ---- 关于页的网页：协议（pageid）、帮助、意见反馈（表单提交后列出本人的反馈） ----
        s.routes.put("api/common/webPages", r -> {
            JsonObject pg = s.obj(s.obj(s.db, "webPages"), r.s("pageid"));
            String en = "en".equals(r.s("language")) ? "_en" : "";
            return pg.size() == 0 ? page("页面不存在", "") : page(str(pg, "title" + en), "<p>" + str(pg, "body" + en) + "</p>");
        });
        s.routes.put("api/common/help", r -> {
            StringBuilder b = new StringBuilder();
            for (JsonElement e : s.arr(s.db, "help")) b.append("<h4>").append(str(e.getAsJsonObject(), "q")).append("</h4><p>").append(str(e.getAsJsonObject(), "a")).append("</p>");
            return page("帮助", b.toString());
        });
        s.routes.put("api/common/feedBack", r -> {
            String who = r.s("sourceid");
            if (!r.s("content").trim().isEmpty()) s.arr(s.db, "feedbacks").add(o(s, "sourceid", who, "content", r.s("content").trim(), "addtime", s.tick() / 1000));
            StringBuilder b = new StringBuilder("<form method=\"post\" action=\"feedBack?client=doctor&sourceid=" + who + "\"><textarea name=\"content\"></textarea><button>提交</button></form><ul>");
            for (JsonObject f : Lists.where(s, "feedbacks", f -> str(f, "sourceid").equals(who))) b.append("<li>").append(str(f, "content").replace("<", "&lt;")).append("</li>");
            return page("意见反馈", b.append("</ul>").toString());
        });
        // ---- 医患关系（成功码 0）：患者编号 userNo 即 patientid；同意后列入本人患者，删除后不再列出 ----
        s.routes.put("service/DoctorPatient/bindDoctorRelationShip", r -> link(s, r, 1));
        s.routes.put("service/DoctorPatient/deleteMyPatientByUserNoAndDoctorId", r -> link(s, r, -1));
    }

    interface Edit {
        boolean on(JsonObject x);
    }

    /** 医院 hospitalid 登记的病历号 */
    static JsonObject record(StubServer s, String no, String hospitalid) {
        List<JsonObject> l = Lists.where(s, "medicalRecords", x -> str(x, "medicalNo").equals(no) && str(x, "hospitalid").equals(hospitalid));
        return l.isEmpty() ? null : l.get(0);
    }

    /** 一页 HTML（答复为字符串，按 text/html 发出） */
    static JsonPrimitive page(String title, String body) {
        return new JsonPrimitive("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    /** 本人（doctorId）的文章 */
    static JsonObject own(StubServer s, StubServer.Req r, String id) {
        JsonObject a = s.find("articles", "id", id);
        return a != null && Lists.mine(a, r) ? a : null;
    }

    /** 写入标题、PDF、类型与标签（tagIdList），重新待审核 */
    static JsonObject article(StubServer s, StubServer.Req r, JsonObject a) {
        JsonArray tags = new JsonArray();
        for (String id : r.s("tagIdList").split(",")) {
            JsonObject t = s.find("articleTags", "id", id.trim());
            if (t != null) tags.add(o(s, "id", t.get("id"), "name", str(t, "name")));
        }
        a.addProperty("cnTitle", r.s("title").trim());
        a.addProperty("paper", r.s("paper"));
        a.addProperty("shareUrl", r.s("paper"));
        a.addProperty("type", r.s("type").isEmpty() ? "PAPER" : r.s("type"));
        a.addProperty("auditStatus", "PENDING");
        a.addProperty("createTimestamp", String.valueOf(s.tick()));
        a.add("tagList", tags);
        return a;
    }

    /** 工作室的答复：成员名片与创建人 */
    static JsonObject room(StubServer s, String id) {
        return Tabs.room(s, Tabs.rooms(s, "workrooms", w -> str(w, "roomid").equals(id)).get(0));
    }

    /** 创建人（creator）对本人的工作室 roomid 做 e；e 返回 false 时解散 */
    static JsonObject creator(StubServer s, StubServer.Req r, Edit e) {
        JsonObject w = s.find("workrooms", "roomid", r.s("roomid"));
        if (w == null) return fail(1, "工作室不存在");
        if (!str(w, "creator").equals(r.s("creator"))) return fail(1, "只有创建人可以操作");
        if (!e.on(w)) s.arr(s.db, "workrooms").remove(w);
        return s.ok("");
    }

    /** 搜到的医生名片（不带钱包与本人的私有数据），另带 department 对象 */
    static JsonObject found(StubServer s, JsonObject d) {
        JsonObject c = Tabs.card(s, d);
        for (String k : new String[]{"balance", "logs", "payAccounts", "patientLinks", "quickReplies", "quickInput", "prices"}) c.remove(k);
        c.add("department", o(s, "name", str(c, "departmentname"), "name_en", str(c, "departmentname_en")));
        return c;
    }

    /** 姓名或手机号含 key、满足 p 的已审核医生（除 self） */
    static JsonArray doctors(StubServer s, String key, String self, Lists.Pick p) {
        JsonArray a = new JsonArray();
        for (JsonObject d : Lists.where(s, "doctors", d -> !str(d, "doctorid").equals(self) && Api.num(str(d, "status")) == 2 && p.on(d)
                && (str(d, "truename").contains(key) || str(d, "mobile").contains(key)))) a.add(found(s, d));
        return a;
    }

    /** 从 start 起 10 项 */
    static JsonArray sub(JsonArray a, int start) {
        JsonArray b = new JsonArray();
        for (int i = start; i < Math.min(a.size(), start + 10); i++) b.add(a.get(i));
        return b;
    }

    /** 本人的常用语 replyId：e 返回 false 时删除；答剩下的列表 */
    static JsonObject replies(StubServer s, StubServer.Req r, Edit e) {
        JsonObject d = s.find("doctors", "doctorid", r.s("currentId"));
        if (d == null) return fail(1, "医生不存在");
        JsonArray l = s.arr(d, "quickReplies");
        for (JsonElement x : l) if (str(x.getAsJsonObject(), "id").equals(r.s("replyId"))) {
            if (!e.on(x.getAsJsonObject())) l.remove(x);
            return s.ok(sort(d));
        }
        return fail(1, "常用语不存在");
    }

    /** 常用语按序号排列 */
    static JsonArray sort(JsonObject d) {
        List<JsonElement> l = new ArrayList<>();
        Im.list(d, "quickReplies").forEach(l::add);
        l.sort(java.util.Comparator.comparingInt(e -> Api.num(str(e.getAsJsonObject(), "listOrder"))));
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        d.add("quickReplies", a);
        return a;
    }

    static JsonObject device(StubServer s, JsonObject d, String k, String v) {
        if (!v.matches("\\d")) return fail(1, "参数错误");
        JsonObject dev = Api.account(s, d).getAsJsonObject("device");
        dev.addProperty(k, Integer.parseInt(v));
        d.add("device", dev);
        return s.ok("");
    }

    static JsonObject card(JsonObject d, String id) {
        for (JsonElement e : Im.list(d, "payAccounts")) if (str(e.getAsJsonObject(), "cardid").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** list 中本人（doctorId）的那项 */
    static JsonObject mine(StubServer s, String list, StubServer.Req r, String id) {
        List<JsonObject> l = Lists.where(s, list, x -> Lists.mine(x, r) && !id.isEmpty() && str(x, "id").equals(id));
        return l.isEmpty() ? null : l.get(0);
    }

    static JsonObject drop(StubServer s, String list, StubServer.Req r) {
        JsonObject x = mine(s, list, r, r.s("id"));
        if (x == null) return no("记录不存在");
        s.arr(s.db, list).remove(x);
        return ok200(s, "");
    }

    /** 逗号分隔的患者 id 换成 accid */
    static List<String> accids(StubServer s, String ids) {
        List<String> l = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject p = s.find("patients", "patientid", id.trim());
            if (p != null) l.add(str(p, "accid"));
        }
        return l;
    }

    /** 患者移出本人的其他分组，放进 g（null 为默认分组） */
    static boolean move(StubServer s, StubServer.Req r, JsonObject g, String ids) {
        List<String> as = accids(s, ids);
        for (JsonObject x : Lists.where(s, "patientGroups", x -> Lists.mine(x, r))) for (String a : as) s.arr(x, "members").remove(new JsonPrimitive(a));
        if (g != null) for (String a : as) s.arr(g, "members").add(a);
        return !as.isEmpty();
    }

    /** TagItem：id、名称与本人患者中带此标签的 */
    static JsonObject tag(StubServer s, StubServer.Req r, JsonObject t) {
        JsonArray m = new JsonArray();
        for (JsonObject p : Lists.patients(s, r, "").values()) if (Im.has(Im.list(t, "members"), str(p, "accId"))) m.add(p);
        return o(s, "id", t.get("id"), "tagName", str(t, "tagName"), "myPatientList", m);
    }

    static JsonObject link(StubServer s, StubServer.Req r, int v) {
        JsonObject d = s.find("doctors", "doctorid", r.s("doctorId")), p = s.find("patients", "patientid", r.s("userNo"));
        if (d == null || p == null) return fail(1, "患者不存在");
        s.obj(d, "patientLinks").addProperty(str(p, "accid"), v);
        return s.ok("");
    }
}
