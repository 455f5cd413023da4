// Stand-in for the app's backend: the money pages (daily sign-in and its doubling, real-name
// verification, invitation codes, share rewards, withdrawal); WeChat, WeChat log-in and Alipay are
// not available here, so their codes are refused.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class MoneyApi {
    final Map<String, Backend.Handler> routes = new HashMap<>();
    private final Backend b;
    /** Reward of the n-th day in a row (the 8th day starts again at the first). */
    private static final String[] REWARDS = {"0.10", "0.20", "0.30", "0.50", "0.60", "0.80", "1.00"};
    private final Map<String, JsonObject> signIns = new HashMap<>();       // user id -> {date, days, amount, doubled}
    private final Map<String, String> inviters = new LinkedHashMap<>();    // invited user id -> inviter id

    MoneyApi(Backend backend) {
        b = backend;
        routes.put("ActivityController/signInConfig", this::signInConfig);
        routes.put("ActivityController/everydaySignIn", this::signIn);
        routes.put("UserController/authentication", this::authenticate);
        routes.put("UserController/missAuth", this::authenticate);
        routes.put("UserController/missAuthStatus", r -> {
            JsonObject o = new JsonObject();
            boolean done = Backend.num(r.me(), "authenticationStatus") == 1;
            o.addProperty("authenticated", done);
            o.addProperty("canAuth", !done);
            return o;
        });
        routes.put("OperationController/shareLink", this::shareLink);
        routes.put("OperationController/verifyInvitationCode", this::verifyInvitationCode);
        // both take a WeChat authorisation code, which no WeChat here ever issued
        routes.put("OperationController/withDraw", r -> {
            r.me();
            throw Req.refuse(709, "微信授权无效，无法提现");
        });
        routes.put("Application/addMoney", r -> {
            r.me();
            throw Req.refuse(709, "微信授权无效");
        });
        routes.put("UserController/loginByWeChat", r -> {
            throw Req.refuse(709, "微信授权失败，请使用手机号登录");
        });
        routes.put("UserController/aliSignInfo", r -> {
            r.me();
            throw Req.refuse(401, "未开通支付宝授权");
        });
        routes.put("UserController/getZmScore", r -> {
            r.me();
            throw Req.refuse(401, "未开通支付宝授权");
        });
    }

    private Object signInConfig(Req r) {
        JsonObject s = signIns.get(Backend.str(r.me(), "id"));
        boolean today = s != null && Backend.str(s, "date").equals(LocalDate.now().toString());
        JsonObject o = new JsonObject();
        o.addProperty("isSignIn", today);
        o.addProperty("signInDays", s == null ? 0 : (int) Backend.num(s, "days"));
        o.addProperty("isDouble", today && Backend.bool(s, "doubled"));
        JsonArray list = new JsonArray();
        for (String m : REWARDS) list.add(m);
        o.add("rewardList", list);
        return o;
    }

    /** Sign in once a day (isDouble false); isDouble true doubles today's reward once (signing in first if needed). */
    private Object signIn(Req r) {
        String me = Backend.str(r.me(), "id");
        boolean dbl = r.p("isDouble").equals("true");
        String today = LocalDate.now().toString();
        JsonObject s = signIns.get(me);
        boolean signed = s != null && Backend.str(s, "date").equals(today);
        if (signed && !dbl) throw Req.refuse(908, "今天已经签到过了");
        if (signed && Backend.bool(s, "doubled")) throw Req.refuse(908, "今天的奖励已经翻倍");
        if (!signed) {
            int days = s != null && Backend.str(s, "date").equals(LocalDate.now().minusDays(1).toString()) ? (int) Backend.num(s, "days") + 1 : 1;
            s = new JsonObject();
            s.addProperty("date", today);
            s.addProperty("days", days);
            s.addProperty("amount", Double.parseDouble(REWARDS[(days - 1) % REWARDS.length]));
            s.addProperty("doubled", false);
            signIns.put(me, s);
        }
        if (dbl) s.addProperty("doubled", true);
        JsonObject o = new JsonObject();
        o.addProperty("money", Backend.num(s, "amount") * (dbl ? 2 : 1));
        o.addProperty("signInDays", (int) Backend.num(s, "days"));
        return o;
    }

    /**
     * Real name (at least 2 characters, as the app checks it) and ID number (18 characters, valid check digit);
     * the user then shows as verified (authenticationStatus 1). An ID number another user verified with does
     * not match this user: the answer is false (the check failed).
     */
    private Object authenticate(Req r) {
        JsonObject me = r.me();
        String name = r.p("name").trim(), cert = r.p("certNo").trim().toUpperCase();
        if (name.length() < 2) throw Req.refuse(709, "请输入正确的姓名");
        if (!validCertNo(cert)) throw Req.refuse(709, "请输入正确的身份证号");
        if (Backend.num(me, "authenticationStatus") == 1) throw Req.refuse(908, "您已完成实名认证");
        for (JsonObject u : b.users)
            if (u != me && Backend.str(u, "certNo").equals(cert)) return false;
        me.addProperty("realName", name);
        me.addProperty("certNo", cert);
        me.addProperty("authenticationStatus", 1);
        return true;
    }

    static boolean validCertNo(String c) {
        if (!c.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (c.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == c.charAt(17);
    }

    /** ShareInviteCode: my invitation code as a QR picture, the rule, and the rewards my invitations earned. */
    private Object shareLink(Req r) {
        JsonObject me = r.me();
        String id = Backend.str(me, "id");
        String amount = invited();
        JsonObject o = new JsonObject();
        o.addProperty("qrcode", r.base + "img/qrcode-" + Backend.str(me, "invitationCode") + ".png");
        o.addProperty("message", "邀请好友填写你的邀请码" + Backend.str(me, "invitationCode") + "，双方各得" + amount + "元");
        JsonArray dynamic = new JsonArray();
        for (Map.Entry<String, String> e : inviters.entrySet()) {
            if (!e.getValue().equals(id)) continue;
            JsonObject d = new JsonObject();
            d.addProperty("name", Backend.str(b.user(e.getKey()), "nickname"));
            d.addProperty("amount", amount);
            dynamic.add(d);
        }
        o.add("dynamic", dynamic);
        return o;
    }

    /** Bind the owner of an invitation code as my inviter, once; the answer is the reward (config.invited). */
    private Object verifyInvitationCode(Req r) {
        JsonObject me = r.me();
        String code = r.p("invitationCode");
        JsonObject owner = null;
        for (JsonObject u : b.users) if (!code.isEmpty() && Backend.str(u, "invitationCode").equalsIgnoreCase(code)) owner = u;
        if (owner == null) throw Req.refuse(709, "邀请码不存在");
        if (owner == me) throw Req.refuse(709, "不能填写自己的邀请码");
        String id = Backend.str(me, "id");
        if (inviters.containsKey(id)) throw Req.refuse(908, "您已填写过邀请码");
        inviters.put(id, Backend.str(owner, "id"));
        return Double.parseDouble(invited());
    }

    private String invited() {
        String v = Backend.str(b.data.getAsJsonObject("config"), "invited");
        return v.isEmpty() ? "0" : v;
    }
}
