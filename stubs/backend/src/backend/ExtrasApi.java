// Stand-in for the app's backend: listing extras (deal promotions, broker houses, the rental
// adviser page with its own captcha / SMS code / demand form, apartment admins), web log-in by QR
// code, and the fire-and-forget paths (log, push clicks, user factors).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class ExtrasApi {
    final Map<String, Backend.Handler> routes = new HashMap<>();
    private final Backend b;
    private final Random random = new Random();
    private final List<JsonObject> demands = new ArrayList<>();       // adviser demand forms
    private final Map<String, String> webLogins = new HashMap<>();    // scanned web token -> user id

    ExtrasApi(Backend backend) {
        b = backend;
        routes.put("PromotionsController/getPromotionsInfo", this::promotions);
        routes.put("AdController/runyu", this::brokers);
        routes.put("Application/adviserPageInfo", this::adviserPage);
        routes.put("Application/pcCaptcha", r -> {
            String auth = b.newToken();
            // kept in the backend's captcha map under the authCode (tests read it with lastCaptcha(authCode))
            b.captchas.put(auth, String.valueOf(1000 + random.nextInt(9000)));
            JsonObject o = new JsonObject();
            o.addProperty("captchaImg", r.base + "Application/pcCaptchaImage?authCode=" + auth);
            o.addProperty("authCode", auth);
            return o;
        });
        routes.put("Application/pcCaptchaImage", r -> {
            String text = b.captchas.get(r.p("authCode"));
            if (text == null) throw Req.refuse(707, "图形验证码已失效");
            return new Backend.Raw("image/png", AccountApi.png(new Color(230, 236, 245), text));
        });
        routes.put("Application/pcGenerateCode", r -> {
            String phone = r.p("mobileNumber");
            if (!phone.matches("1\\d{10}")) throw Req.refuse(709, "手机号格式不正确");
            String expected = b.captchas.remove(r.p("authCode"));
            if (expected == null || !expected.equals(r.p("captcha"))) throw Req.refuse(707, "图形验证码错误");
            b.sms(phone, String.valueOf(100000 + random.nextInt(900000)));
            JsonObject o = new JsonObject();
            o.addProperty("captchaImg", "");
            o.addProperty("authCode", r.p("authCode"));
            return o;
        });
        routes.put("UserController/pcAddUserDemand", r -> {
            String phone = r.p("mobileNumber");
            String code = b.smsCodes.get(phone);
            if (code == null || !code.equals(r.p("mobileVerifyCode"))) throw Req.refuse(707, "验证码错误");
            if (r.p("expectBusinessArea").isEmpty()) throw Req.refuse(709, "请填写期望位置");
            if (r.d("expectHeightBudget", -1) <= 0) throw Req.refuse(709, "请填写最高预算");
            b.smsCodes.remove(phone);
            JsonObject d = new JsonObject();
            for (String f : new String[]{"expectBusinessArea", "expectHeightBudget", "mobileNumber"}) d.addProperty(f, r.p(f));
            d.addProperty("userId", r.myId());
            d.addProperty("time", System.currentTimeMillis());
            demands.add(d);
            return true;
        });
        routes.put("Application/recommendApartmentAdministrators", this::admins);
        routes.put("Application/authorize", r -> {
            // the app scanned the web page's QR code: its token now logs the web page in as me
            String me = Backend.str(r.me(), "id");
            if (r.p("code").isEmpty() || !r.p("type").equals("1")) throw Req.refuse(709, "二维码无效");
            if (webLogins.containsKey(r.p("code"))) throw Req.refuse(709, "二维码已使用");
            webLogins.put(r.p("code"), me);
            return true;
        });
        routes.put("log", r -> true);
        routes.put("UserController/clickPush", r -> true);
        routes.put("ProfileController/addFactor", r -> {
            r.me();
            return true;
        });
    }

    /** DealPromotion: the rule, and the houses of the city that carry a promotion. */
    private Object promotions(Req r) {
        JsonObject o = new JsonObject();
        JsonObject role = new JsonObject();
        role.addProperty("assignHouse", "带有活动标签的房源");
        role.addProperty("exchangeType", "现金红包");
        role.addProperty("explain", "通过平台线上签约指定房源，入住后可获得成交奖励。");
        role.addProperty("promotionsTime", "长期有效");
        o.add("roleInfo", role);
        JsonArray houses = new JsonArray();
        for (JsonObject h : b.houses) {
            JsonArray p = h.getAsJsonArray("promotionsList");
            if (Backend.str(h, "cityId").equals(r.cityId()) && Backend.num(h, "status") == 1 && p != null && p.size() > 0)
                houses.add(HouseApi.listItem(b, h, r.myId()));
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("itemWrapper", houses);
        JsonArray views = new JsonArray();
        views.add(wrapper);
        o.add("promotionsItemViews", views);
        return o;
    }

    /** RunYu: the city's brokers with their houses on the shelf, and the service phone. */
    private Object brokers(Req r) {
        JsonArray agents = new JsonArray();
        for (JsonObject u : b.users) {
            if (!Backend.bool(u, "isBroker")) continue;
            JsonArray houses = new JsonArray();
            for (JsonObject h : b.houses)
                if (Backend.str(h, "userId").equals(Backend.str(u, "id")) && Backend.num(h, "status") == 1 && Backend.str(h, "cityId").equals(r.cityId()))
                    houses.add(HouseApi.listItem(b, h, r.myId()));
            if (houses.size() == 0) continue;
            JsonObject a = new JsonObject();
            a.add("user", b.publicUser(u));
            a.add("houses", Backend.paymentNamed(houses));
            agents.add(a);
        }
        JsonObject o = new JsonObject();
        o.add("phone", b.data.getAsJsonObject("homePage").getAsJsonObject("floatBtnItem").get("mobileNumber"));
        o.add("agents", agents);
        return o;
    }

    /** ConsultantInfo: the home page's advisers and guarantees, and the latest demand forms (masked). */
    private Object adviserPage(Req r) {
        JsonObject home = b.data.getAsJsonObject("homePage");
        JsonObject o = new JsonObject();
        o.add("contactNumber", home.getAsJsonObject("floatBtnItem").get("mobileNumber"));
        o.addProperty("headerImg", r.base + "img/adviser-header.png");
        o.add("workerItem", home.get("workerItem"));
        JsonObject operate = new JsonObject();
        operate.addProperty("title", "顾问服务");
        JsonArray ops = new JsonArray();
        ops.add("提交需求");
        ops.add("顾问联系");
        ops.add("带看房源");
        ops.add("签约入住");
        operate.add("operateList", ops);
        JsonArray recent = new JsonArray();
        for (int i = demands.size() - 1; i >= 0 && recent.size() < 5; i--) {
            String m = Backend.str(demands.get(i), "mobileNumber");
            recent.add(m.substring(0, 3) + "****" + m.substring(7) + " 提交了" + Backend.str(demands.get(i), "expectBusinessArea") + "的找房需求");
        }
        operate.add("recommendList", recent);
        o.add("operateItem", operate);
        JsonObject demand = new JsonObject();
        demand.addProperty("title", "告诉顾问你的需求");
        demand.addProperty("subTitle", "顾问将在30分钟内联系你");
        // the caller's last saved demand fills the form (the app then asks before replacing it)
        for (JsonObject d : demands)
            if (!r.myId().isEmpty() && Backend.str(d, "userId").equals(r.myId()))
                for (String f : new String[]{"expectBusinessArea", "expectHeightBudget", "mobileNumber"}) demand.add(f, d.get(f));
        o.add("pageDemandItem", demand);
        JsonObject team = new JsonObject();
        JsonObject adviser = home.getAsJsonObject("adviserItem");
        team.add("adviserList", adviser.get("contentItem"));
        team.add("listTitle", adviser.get("title"));
        team.add("listSubtitle", adviser.get("subtitle"));
        o.add("teamItem", team);
        return o;
    }

    /** HomeAdminiRecommend rows: apartment admins with houses on the shelf in the city. */
    private Object admins(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : b.users) {
            if (!Backend.bool(u, "isAdministrators")) continue;
            int n = 0;
            String area = "";
            for (JsonObject h : b.houses)
                if (Backend.str(h, "userId").equals(Backend.str(u, "id")) && Backend.num(h, "status") == 1 && Backend.str(h, "cityId").equals(r.cityId())) {
                    n++;
                    if (area.isEmpty()) area = Backend.str(h, "businessAreaName");
                }
            if (n == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("businessAreaName", area);
            o.addProperty("count", String.valueOf(n));
            o.add("user", b.publicUser(u));
            out.add(o);
        }
        return out;
    }
}
