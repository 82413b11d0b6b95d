// Part of the API-server replacement (stubs/server): device login, the app config, phone and real-name binding,
// update check, push and device tokens, invites.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class AccountRoutes {
    private final ApiServer s;
    /** mobile to the last code sent to it. */
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();

    AccountRoutes(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("POST", "/users/login-with-device", this::loginWithDevice);
        s.route("GET", "/configs/app", this::config);
        s.route("GET", "/configs/ipv4", r -> null);
        s.route("GET", "/configs/checkUpdate/public", this::checkUpdate);
        s.route("GET", s.catalogue.getAsJsonObject("update").get("downloadUrl").getAsString(), this::updateFile);
        s.route("GET", "/web/page", this::webPage);
        // device registrations: the app sends them at start and on logout too, so a device without a user is
        // accepted (and nothing is stored for it)
        s.route("POST", "/users/gycuid", r -> {
            if (r.user != null)
                r.user.gycuid = r.b("cuid");
            return Json.map("success", true);
        });
        s.route("POST", "/push/token", r -> {
            if (r.user != null)
                r.user.pushToken = r.b("token");
            return null;
        });
        s.route("POST", "/users/ali-yunceng", r -> {
            r.requireUser().aliToken = r.b("deviceToken");
            return null;
        });
        s.route("POST", "/users/send-code", r -> sendCode(r, r.b("mobile")));
        s.route("POST", "/gongmao/send-codeV2", r -> sendCode(r, r.q("mobile")));
        s.route("POST", "/users/bind-mobile", this::bindMobile);
        s.route("GET", "/gongmao/info", this::gongmaoInfo);
        s.route("POST", "/gongmao/employee/signContract", this::signContract);
        s.route("GET", "/mychat/users/info-vip", r -> {
            // a guest gets the rows too, under a guest header (its 我的账号 row asks for a login)
            Map<String, Object> info = r.user == null ? Json.map("success", true, "title", "未登录",
                    "showVip", true, "list", faq()) : loginResponse(r.user, false);
            // the my page's buy button: its text and the page it opens
            info.put("button", "开通会员");
            info.put("action", "buyVip");
            return info;
        });
        s.route("POST", "/invite-v3/bind", this::bindInvite);
    }

    private Object loginWithDevice(ApiServer.Req r) {
        Map<String, String> session = s.sessionFields(r);
        String device = session.getOrDefault("id", "");
        if (device.isEmpty())
            device = session.getOrDefault("device", "");
        Account a = device.isEmpty() ? null : s.byDevice.get(device);
        boolean isNew = a == null;
        if (isNew)
            a = s.newAccount(device.isEmpty() ? null : device);
        s.newToken(a);
        return loginResponse(a, isNew);
    }

    /** The my page's rows. */
    private List<Object> faq() {
        List<Object> faq = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("faq")) {
            Map<String, Object> row = s.gson.fromJson(e, Map.class);
            if ("calendar".equals(row.get("action")))
                row.put("param0", s.calendarInfo());
            faq.add(row);
        }
        return faq;
    }

    private Map<String, Object> loginResponse(Account a, boolean isNew) {
        return Json.map("success", true, "token", a.token, "uid", a.uid, "isNew", isNew, "loginType", "device",
                "avatar", a.avatar, "mobile", a.mobile == null ? "" : a.mobile, "rmb", Json.yuan(a.fen),
                "isVip", a.vip, "showVip", !a.vip, "vipTime", a.vip ? "VIP" : "", "title", a.name, "list", faq());
    }

    private Object config(ApiServer.Req r) {
        JsonObject cfg = s.catalogue.getAsJsonObject("config").deepCopy();
        Account a = r.user;
        cfg.addProperty("uid", a == null ? "0" : a.uid);
        cfg.addProperty("wxOpenId", "");
        JsonObject mInfo = new JsonObject();
        mInfo.addProperty("channelId", cfg.get("channel").getAsString());
        mInfo.addProperty("vip", a != null && a.vip ? "1" : "0");
        mInfo.addProperty("newUser", a == null || a.history.isEmpty() ? "1" : "0");
        cfg.add("mInfo", mInfo);
        // a web tab's page served here is named by its path; the client gets it under this server's address
        for (JsonElement e : cfg.getAsJsonArray("tabsV2")) {
            JsonObject tab = e.getAsJsonObject();
            if (tab.has("url") && tab.get("url").getAsString().startsWith("/"))
                tab.addProperty("url", "http://" + r.headers.get("host") + tab.get("url").getAsString());
        }
        // The built-in defaults lead with the short-drama tab; the served list keeps that tab as default
        cfg.addProperty("need_idcard", a != null && a.withdrawnFen > 0 && !a.signedContract);
        return cfg;
    }

    /**
     * A web tab's page: the tab's name, and a script that asks the app's "mygold" bridge for the login token and
     * offers the bridge's reward ad.
     */
    private Object webPage(ApiServer.Req r) {
        String name = r.q("tab");
        for (JsonElement e : s.catalogue.getAsJsonObject("config").getAsJsonArray("tabsV2"))
            if (e.getAsJsonObject().get("type").getAsString().equals(r.q("tab")))
                name = e.getAsJsonObject().get("name").getAsString();
        return new ApiServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                + "<h1>" + name + "</h1><p id=\"login\"></p>"
                + "<button onclick=\"mygold.showRewardAd()\">看广告领金币</button>"
                + "<script>var t = window.mygold ? mygold.getAuthToken() : '';"
                + "document.getElementById('login').textContent = t ? '已登录' : '未登录';</script></body></html>");
    }

    private Object checkUpdate(ApiServer.Req r) {
        JsonObject update = s.catalogue.getAsJsonObject("update");
        String current = "";
        try {
            current = JsonParser.parseString(r.headers.getOrDefault("x-mygold-trace", "{}")).getAsJsonObject().get("ver").getAsString();
        } catch (RuntimeException e) {
            // no version sent: nothing to compare, so no update is offered
        }
        int status = current.isEmpty() || compare(current, update.get("version").getAsString()) >= 0 ? 0
                : compare(current, update.get("minVersion").getAsString()) < 0 ? 2 : 1;
        return Json.map("updateStatus", status, "modifyContent", status == 0 ? "" : update.get("notes").getAsString(),
                "downloadUrl", status == 0 ? "" : "http://" + r.headers.get("host") + update.get("downloadUrl").getAsString());
    }

    /** The offered version's package: "size" bytes of the version's notes, repeated. */
    private Object updateFile(ApiServer.Req r) {
        JsonObject update = s.catalogue.getAsJsonObject("update");
        byte[] text = (update.get("version").getAsString() + " " + update.get("notes").getAsString() + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] file = new byte[update.get("size").getAsInt()];
        for (int i = 0; i < file.length; i++)
            file[i] = text[i % text.length];
        return file;
    }

    /** Compares dotted version names part by part as numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q)
                return Integer.compare(p, q);
        }
        return 0;
    }

    private Object sendCode(ApiServer.Req r, String mobile) {
        r.requireUser();
        if (!mobile.matches("1\\d{10}"))
            return Json.map("success", false, "error", "1", "message", "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return Json.map("success", true, "message", "验证码已发送");
    }

    private boolean checkCode(String mobile, String code) {
        return code != null && !code.isEmpty() && code.equals(codes.get(mobile));
    }

    private Object bindMobile(ApiServer.Req r) {
        Account a = r.requireUser();
        String mobile = r.b("mobile");
        if (!checkCode(mobile, r.b("code")))
            return Json.map("success", false, "error", "1", "message", "验证码错误");
        for (Account other : s.byUid.values()) {
            if (other != a && mobile.equals(other.mobile))
                return Json.map("success", false, "error", "2", "message", "该手机号已绑定其他账号");
        }
        codes.remove(mobile);
        a.mobile = mobile;
        return Json.map("success", true, "message", "绑定成功");
    }

    private Object gongmaoInfo(ApiServer.Req r) {
        r.requireUser();
        JsonObject g = s.catalogue.getAsJsonObject("gongmao");
        return Json.map("title", g.get("title").getAsString(), "desc", g.get("desc").getAsString(),
                "templateId", g.get("templateId").getAsString(), "templateName", g.get("templateName").getAsString(),
                "contractAddr", "data:text/html;charset=utf-8," + java.net.URLEncoder.encode(
                        "<h3>" + g.get("templateName").getAsString() + "</h3><p>" + g.get("contract").getAsString() + "</p>",
                        java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20"));
    }

    private Object signContract(ApiServer.Req r) {
        Account a = r.requireUser();
        String mobile = r.q("mobile");
        // status 0 is signed (RealNameDialog); any other is refused with the message
        if (!r.q("templateId").equals(s.catalogue.getAsJsonObject("gongmao").get("templateId").getAsString()))
            return Json.map("status", 1, "message", "合同模板不存在");
        boolean idValid = r.q("identity").matches("\\d{17}[\\dXx]");
        boolean mobileValid = checkCode(mobile, r.q("captcha"));
        if (!idValid || !mobileValid || r.q("name").isEmpty())
            return Json.map("status", 1, "idcard_valid", idValid, "mobile_valid", mobileValid,
                    "message", !idValid ? "身份证号不正确" : !mobileValid ? "验证码错误" : "请填写姓名");
        codes.remove(mobile);
        a.realName = r.q("name");
        a.idcard = r.q("identity");
        a.mobile = mobile;
        a.signedContract = true;
        return Json.map("status", 0, "idcard_valid", true, "mobile_valid", true, "message", "签约成功");
    }

    /** The codes BindInviteCodeDialog reads: 0 bound, 1 not logged in, 2 already bound, 3 no such code. */
    private Object bindInvite(ApiServer.Req r) {
        Account a = r.user;
        if (a == null)
            return Json.map("status", 1);
        if (a.invitedBy != null)
            return Json.map("status", 2);
        String code = r.q("inviteCode");
        Account inviter = s.byUid.get(code);
        // a code is the uid of anyone with a profile: an account or a catalogue's user (who has no coins to reward)
        if (!SocialRoutes.people(s).containsKey(code) || inviter == a)
            return Json.map("status", 3);
        a.invitedBy = code;
        if (inviter == null)
            return Json.map("status", 0);
        int reward = s.catalogue.getAsJsonObject("rewards").get("invite").getAsInt();
        inviter.coins += reward;
        inviter.system(a.name + " 填写了你的邀请码，奖励 " + reward + " 金币");
        return Json.map("status", 0);
    }
}
