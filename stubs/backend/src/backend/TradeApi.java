// Stand-in for the app's backend: rent contracts (online signing by lessee then lessor, refusal,
// offline records, payment plan), deposit insurance policies, rent and deposit orders. Payment is a
// billing service that is not here: orders get a WeChat prepay answer; what shows paid follows the
// stored order's state, which nothing here sets.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TradeApi {
    static final String SIGNING = "签订中", SIGNED = "已签订", CLOSED = "已关闭";
    private static final long PAY_WINDOW = 30 * 60 * 1000L;   // an unpaid rent order may be paid for 30 minutes

    final Map<String, Backend.Handler> routes = new HashMap<>();
    private final Backend b;
    private final List<JsonObject> contracts;
    private final List<JsonObject> deposits;   // deposit insurance policies (MyDeposit)
    private int nextId = 9100;   // contracts, policies and orders number apart from houses and requests

    TradeApi(Backend backend) {
        b = backend;
        contracts = b.contracts;
        deposits = b.deposits;
        for (JsonElement e : b.data.getAsJsonArray("contracts")) contracts.add(e.getAsJsonObject().deepCopy());
        routes.put("sign/userContract", r -> {
            String me = Backend.str(r.me(), "id");
            List<JsonObject> out = new ArrayList<>();
            for (int i = contracts.size() - 1; i >= 0; i--) {
                JsonObject c = contracts.get(i);
                if (Backend.str(c, "lessorId").equals(me) || Backend.str(c, "lesseeId").equals(me)) out.add(view(c));
            }
            return out;
        });
        routes.put("sign/save", this::save);
        routes.put("sign/preview", this::preview);
        routes.put("SignController/refuseSign", r -> {
            JsonObject c = mine(r, r.p("id"), true);
            if (!Backend.str(c, "status").equals(SIGNING)) throw Req.refuse(709, "合同不在签订中");
            if (r.p("reason").isEmpty()) throw Req.refuse(709, "请填写拒绝原因");
            c.addProperty("status", CLOSED);
            c.addProperty("closeReason", r.p("reason"));
            return true;
        });
        routes.put("SignController/paymentMode", r -> {
            JsonObject c = mine(r, r.p("contractId"), false);
            if (!Backend.str(c, "status").equals(SIGNED)) throw Req.refuse(709, "合同尚未签订");
            if (!r.p("mode").matches("[0-9]+")) throw Req.refuse(709, "非法参数");
            c.addProperty("payWay", r.p("mode"));
            if (Backend.str(c, "zuQuOrderId").isEmpty()) {
                // the order of the first rent period (with the deposit)
                JsonObject order = b.order("R" + newId());
                order.add("contractId", c.get("id"));
                order.addProperty("period", 0);
                c.add("zuQuOrderId", order.get("id"));
            }
            c.addProperty("payDeadline", System.currentTimeMillis() + PAY_WINDOW);
            JsonObject o = new JsonObject();
            o.addProperty("time", PAY_WINDOW);
            o.add("zuQuOrderId", c.get("zuQuOrderId"));
            return o;
        });
        routes.put("SignController/payCountDown", r -> {
            JsonObject c = mine(r, r.p("contractId"), false);
            if (Backend.str(c, "zuQuOrderId").isEmpty()) throw Req.refuse(709, "请先选择支付方式");
            c.addProperty("payDeadline", System.currentTimeMillis() + PAY_WINDOW);
            return PAY_WINDOW;
        });
        routes.put("SignController/contractPaymentList", this::paymentList);
        routes.put("SignController/housekeeperContract", this::housekeeper);
        routes.put("SignController/notifyLessee", r -> {
            JsonObject c = mine(r, r.p("id"), true);
            if (Backend.str(c, "lesseeMobile").isEmpty() && Backend.str(c, "lesseeId").isEmpty()) throw Req.refuse(709, "没有房客的联系方式");
            c.addProperty("isNotifyLessee", true);
            return true;
        });
        routes.put("SignController/offLineSign", r -> {
            // the landlord claims the reward of a signed offline deal, once: type 1 the full one
            // (config rewardSwitchByHousekeeperMax), type 2 the small one without the lessee (…Min)
            JsonObject c = mine(r, r.p("contractId"), true);
            if (!r.p("type").equals("2") && !r.p("type").equals("1")) throw Req.refuse(709, "非法参数");
            if (!Backend.str(c, "status").equals(SIGNED) || !Backend.str(c, "contractType").equals("2")) throw Req.refuse(709, "不是已签订的线下成交");
            if (Backend.str(c, "lessorPromotionStatus").equals("2")) throw Req.refuse(908, "奖励已领取");
            JsonObject config = b.data.getAsJsonObject("config");
            c.addProperty("lessorBonus", Backend.str(config, r.p("type").equals("1") ? "rewardSwitchByHousekeeperMax" : "rewardSwitchByHousekeeperMin"));
            c.addProperty("lessorPromotionStatus", "2");
            return true;
        });
        routes.put("SignController/matchPromotion", r -> plan(r.p("houseId")));
        routes.put("SignController/contractPlanDetail", this::planDetail);
        routes.put("SignController/contractPlan", r -> cityPlan(r.p("cityId")));
        routes.put("SignController/newOffOnlineSave", r -> offline(r, true));
        routes.put("SignController/commonOffOnlineSave", r -> offline(r, false));
        routes.put("SignController/offOnlineSave", r -> offline(r, Backend.bool(r.me(), "isAdministrators")));
        routes.put("SignController/IsCommonOffOnlineSave", r -> {
            String me = Backend.str(r.me(), "id");
            for (JsonObject c : contracts) if (Backend.str(c, "lessorId").equals(me) && Backend.str(c, "contractType").equals("2")) return true;
            return false;
        });
        routes.put("SignController/queryContract", r -> offlineView(contract(r.p("contractId")), r));
        routes.put("SignController/queryContractByHouseId", r -> {
            for (int i = contracts.size() - 1; i >= 0; i--)
                if (Backend.str(contracts.get(i), "houseId").equals(r.p("houseId")) && !Backend.str(contracts.get(i), "status").equals(CLOSED))
                    return view(contracts.get(i));
            return null;
        });
        routes.put("Orders/unifiedOrder", r -> {
            r.me();
            for (JsonObject c : contracts) if (!r.p("orderId").isEmpty() && Backend.str(c, "zuQuOrderId").equals(r.p("orderId"))) return prepay(b, r.p("orderId"));
            throw Req.refuse(801, "订单不存在");
        });
        routes.put("WeChatController/unifiedOrder", r -> {
            String me = Backend.str(r.me(), "id");
            for (JsonObject d : deposits)
                if (Backend.str(d, "orderId").equals(r.p("orderId")) && Backend.str(d, "userId").equals(me)) return prepay(b, r.p("orderId"));
            throw Req.refuse(801, "订单不存在");
        });
        routes.put("deposit/save", this::saveDeposit);
        routes.put("deposit/userDeposit", r -> {
            String me = Backend.str(r.me(), "id");
            List<JsonObject> out = new ArrayList<>();
            for (int i = deposits.size() - 1; i >= 0; i--) {
                JsonObject d = deposits.get(i);
                if (!Backend.str(d, "userId").equals(me)) continue;
                JsonObject o = d.deepCopy();
                o.addProperty("isPay", b.paidAt(Backend.str(d, "orderId")) > 0);
                out.add(o);
            }
            return out;
        });
        routes.put("DepositController/depositCount", r -> deposits.size());
        routes.put("ActivityController/queryDeposit", this::coupon);
        routes.put("Application/getLoginVefiyCode", r -> {
            // the insurer's SMS code for deposit/save (param code), sent to the applicant's mobile
            String phone = r.p("mobileNumber");
            if (!phone.matches("1\\d{10}")) throw Req.refuse(709, "手机号格式不正确");
            r.me();
            b.sms(phone, String.valueOf(100000 + (int) (Math.random() * 900000)));
            return true;
        });
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    /** A WeChat prepay order for an order id (WXPayResult / Escort's pay fields). */
    static JsonObject prepay(Backend b, String orderId) {
        JsonObject o = new JsonObject();
        // The appId, mchId and prepayId here are fixed strings or built from the order id, and
        // sign is just a fresh random token. With WeChat Pay's APP payment, by contrast, WeChat's
        // unified order issues the prepay id, and sign is a signature computed over the other
        // fields with the merchant's key.
        o.addProperty("appId", "wx-app");
        o.addProperty("mchId", "mch-app");
        o.addProperty("nonceStr", b.newToken().substring(0, 16));
        o.addProperty("prepayId", "prepay" + orderId);
        o.addProperty("packageValue", "Sign=WXPay");
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("sign", b.newToken().toUpperCase());
        o.addProperty("resultCode", "SUCCESS");
        o.addProperty("returnCode", "SUCCESS");
        o.addProperty("returnMsg", "OK");
        o.addProperty("tradeType", "APP");
        o.addProperty("orderId", orderId);
        return o;
    }

    private JsonObject contract(String id) {
        for (JsonObject c : contracts) if (Backend.str(c, "id").equals(id)) return c;
        throw Req.refuse(801, "合同不存在");
    }

    /** A contract of mine, as lessor (asLessor) or as lessee. */
    private JsonObject mine(Req r, String id, boolean asLessor) {
        JsonObject c = contract(id);
        if (!Backend.str(c, asLessor ? "lessorId" : "lesseeId").equals(Backend.str(r.me(), "id"))) throw Req.refuse(709, "非法参数");
        return c;
    }

    /** A contract as MyTransac reads it. */
    private JsonObject view(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.add("lessorUser", b.publicUser(b.user(Backend.str(c, "lessorId"))));
        o.add("lesseeUser", b.publicUser(b.user(Backend.str(c, "lesseeId"))));
        JsonObject h = b.house(Backend.str(c, "houseId"));
        o.add("house", h);
        if (h != null) o.add("areaId", h.get("areaId"));
        o.add("lessor", party(c, "lessor"));
        o.add("lessee", party(c, "lessee"));
        if (Backend.str(c, "contractType").equals("2") && !Backend.str(c, "lessorPromotionStatus").equals("2")) {
            // an offline deal's rewards still to claim: the full one, and the small one (extend)
            o.add("lessorBonus", b.data.getAsJsonObject("config").get("rewardSwitchByHousekeeperMax"));
            o.add("extend", b.data.getAsJsonObject("config").get("rewardSwitchByHousekeeperMin"));
        }
        // lease months, deposit months (deposit is one month's, as the detail pages multiply it) and the time the unsigned offer closes
        LocalDate from = Instant.ofEpochMilli((long) Backend.num(c, "startTime")).atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate to = Instant.ofEpochMilli((long) Backend.num(c, "endTime")).atZone(ZoneId.systemDefault()).toLocalDate();
        o.addProperty("signMonth", String.valueOf(Math.max(1, Period.between(from, to).toTotalMonths())));
        double rent = Backend.num(c, "rentPrice"), deposit = Backend.num(c, "deposit");
        long depositMonths = depositMonths(c);
        o.addProperty("depositMonth", String.valueOf(depositMonths));
        o.addProperty("deposit", String.valueOf(depositMonths > 0 ? Math.round(deposit / depositMonths) : 0));
        o.add("overdue", c.get("expireDate"));
        o.addProperty("showContractType", Backend.str(c, "contractType").equals("1") ? "线上签约" : "线下签约");
        long left = (long) Backend.num(c, "payDeadline") - System.currentTimeMillis();
        o.addProperty("payCountdown", Math.max(0, left));
        // the rent order paid ("_2"): the period it paid, whose end is the next rent day
        JsonObject order = b.orders.get(Backend.str(c, "zuQuOrderId"));
        boolean paid = order != null && b.paidAt(Backend.str(order, "id")) > 0;
        o.addProperty("payStatus", paid ? "_2" : "_0");
        if (paid) {
            LocalDate[] p = periods(c).get((int) Backend.num(order, "period"));
            o.addProperty("thisPayRentTime", p[0].atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            o.addProperty("nextPayRentTime", p[1].atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        o.addProperty("total", String.valueOf((int) (rent * months(c) + deposit)));
        o.add("premiumOri", b.data.getAsJsonObject("config").get("originalPremium"));
        // an online contract comes with the deposit insurance: depositId once a policy is taken, isDeposit and isPayDeposit once it is paid
        JsonObject policy = null;
        for (JsonObject d : deposits) if (Backend.str(d, "contractId").equals(Backend.str(c, "id"))) policy = d;
        boolean insured = policy != null && b.paidAt(Backend.str(policy, "orderId")) > 0;
        o.addProperty("isPayDeposit", insured);
        o.addProperty("isSureBuyDeposit", Backend.str(c, "contractType").equals("1"));
        o.addProperty("depositId", policy == null ? "" : Backend.str(policy, "id"));
        o.addProperty("isDeposit", insured);
        o.add("effectDate", c.get("startTime"));
        o.add("expiredDate", c.get("endTime"));
        return o;
    }

    private JsonObject party(JsonObject c, String role) {
        JsonObject u = b.user(Backend.str(c, role + "Id"));
        JsonObject p = new JsonObject();
        p.add("id", c.get(role + "Id"));
        p.add("userId", c.get(role + "Id"));
        p.add("contractId", c.get("id"));
        p.add("name", c.get(role + "Name"));
        p.add("realName", c.get(role + "Name"));
        p.add("certNo", c.get(role + "CertNo"));
        p.add("mobile", c.get(role + "Mobile"));
        p.addProperty("nickname", u == null ? "" : Backend.str(u, "nickname"));
        p.addProperty("avatar", u == null ? "" : Backend.str(u, "avatar"));
        p.addProperty("gender", u == null ? "" : Backend.str(u, "gender"));
        p.addProperty("type", role.toUpperCase());
        return p;
    }

    private static void need(Req r, String... names) {
        for (String n : names) if (r.p(n).isEmpty()) throw Req.refuse(709, "缺少参数" + n);
    }

    private static void checkPerson(String name, String certNo, String mobile) {
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) throw Req.refuse(709, "请输入正确的姓名");
        if (!MoneyApi.validCertNo(certNo.toUpperCase())) throw Req.refuse(709, "请输入正确的身份证号");
        if (!mobile.matches("1\\d{10}")) throw Req.refuse(709, "手机号格式不正确");
    }

    /** type LESSEE with id 0: the lessee starts a contract for a house; type LESSOR with the id: its landlord signs it. */
    private Object save(Req r) {
        JsonObject me = r.me();
        String myId = Backend.str(me, "id");
        need(r, "name", "certNo", "mobile");
        checkPerson(r.p("name"), r.p("certNo"), r.p("mobile"));
        if (r.p("type").equals("LESSOR")) {
            JsonObject c = mine(r, r.p("id"), true);
            if (!Backend.str(c, "status").equals(SIGNING)) throw Req.refuse(709, "合同不在签订中");
            c.addProperty("lessorName", r.p("name"));
            c.addProperty("lessorCertNo", r.p("certNo").toUpperCase());
            c.addProperty("lessorMobile", r.p("mobile"));
            c.addProperty("status", SIGNED);
            c.addProperty("signDate", System.currentTimeMillis());
            // the house is let: other contracts for it still signing lapse
            for (JsonObject o : contracts)
                if (o != c && Backend.str(o, "houseId").equals(Backend.str(c, "houseId")) && Backend.str(o, "status").equals(SIGNING)) o.addProperty("status", "已失效");
            return view(c);
        }
        if (!r.p("type").equals("LESSEE")) throw Req.refuse(709, "非法参数");
        need(r, "houseId", "startTime", "endTime", "rentPrice", "deposit", "payment");
        JsonObject h = b.house(r.p("houseId"));
        if (h == null) throw Req.refuse(904, "房源不存在");
        if (Backend.str(h, "userId").equals(myId)) throw Req.refuse(709, "不能和自己签约");
        long start = (long) r.d("startTime", 0), end = (long) r.d("endTime", 0);
        if (end <= start) throw Req.refuse(709, "租期不正确");
        if (r.d("rentPrice", 0) <= 0) throw Req.refuse(709, "请填写租金");
        JsonObject c = new JsonObject();
        c.addProperty("id", newId());
        c.addProperty("houseId", Backend.str(h, "id"));
        c.addProperty("lessorId", Backend.str(h, "userId"));
        c.addProperty("lesseeId", myId);
        c.addProperty("lesseeName", r.p("name"));
        c.addProperty("lesseeCertNo", r.p("certNo").toUpperCase());
        c.addProperty("lesseeMobile", r.p("mobile"));
        c.addProperty("lessorName", "");
        c.addProperty("lessorCertNo", "");
        c.addProperty("lessorMobile", Backend.str(b.user(Backend.str(h, "userId")), "mobileNumber"));
        c.addProperty("status", SIGNING);
        c.addProperty("contractType", "1");
        c.addProperty("startTime", start);
        c.addProperty("endTime", end);
        c.addProperty("rentPrice", r.p("rentPrice"));
        c.addProperty("deposit", r.p("deposit"));
        c.addProperty("payment", r.p("payment"));
        c.addProperty("supplement", r.p("supplement"));
        c.addProperty("address", r.p("address").isEmpty() ? Backend.str(h, "communityName") : r.p("address"));
        c.addProperty("communityName", Backend.str(h, "communityName"));
        c.addProperty("createTime", System.currentTimeMillis());
        c.addProperty("expireDate", String.valueOf(System.currentTimeMillis() + 3 * 24 * 3600 * 1000L));
        c.addProperty("premium", Backend.str(b.data.getAsJsonObject("config"), "premium"));
        c.addProperty("amount", r.p("deposit"));
        contracts.add(c);
        return view(c);
    }

    /** The contract text for the given terms, as a web page. */
    private Object preview(Req r) {
        JsonObject h = b.house(r.p("houseId"));
        String addr = esc(r.p("address").isEmpty() && h != null ? Backend.str(h, "communityName") : r.p("address"));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>房屋租赁合同</title></head><body>"
                + "<h2>房屋租赁合同（预览）</h2>"
                + "<p>房屋地址：" + esc(r.p("communityName")) + " " + addr + "</p>"
                + "<p>" + (r.p("type").equals("LESSOR") ? "出租方" : "承租方") + "：" + esc(r.p("name")) + "</p>"
                + "<p>租期：" + day(r.p("startTime")) + " 至 " + day(r.p("endTime")) + "</p>"
                + "<p>月租金：" + esc(r.p("rentPrice")) + " 元；押金：" + esc(r.p("deposit")) + " 元；付款方式：" + esc(r.p("payment")) + "</p>"
                + "<p>补充条款：" + esc(r.p("supplement")) + "</p></body></html>";
        return new Backend.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String day(String millis) {
        try {
            return Instant.ofEpochMilli(Long.parseLong(millis)).atZone(ZoneId.systemDefault()).toLocalDate().toString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** Months a rent period covers, by the payment code (PaymentEnum: 2 押一付三, 3 押一付六, 4 年付, 6 押一付二, 7 押二付三; else one). */
    private static int months(JsonObject c) {
        switch (Backend.str(c, "payment")) {
            case "2": case "7": return 3;
            case "3": return 6;
            case "4": return 12;
            case "6": return 2;
            default: return 1;
        }
    }

    /** Months of rent the deposit makes (at least one when there is a deposit). */
    private static long depositMonths(JsonObject c) {
        double rent = Backend.num(c, "rentPrice"), deposit = Backend.num(c, "deposit");
        return rent > 0 && deposit > 0 ? Math.max(1, Math.round(deposit / rent)) : 0;
    }

    /** The rent periods of the contract, {first day, first day of the next}, from its start to its end. */
    private static List<LocalDate[]> periods(JsonObject c) {
        ZoneId z = ZoneId.systemDefault();
        LocalDate from = Instant.ofEpochMilli((long) Backend.num(c, "startTime")).atZone(z).toLocalDate();
        LocalDate last = Instant.ofEpochMilli((long) Backend.num(c, "endTime")).atZone(z).toLocalDate();
        List<LocalDate[]> out = new ArrayList<>();
        for (int i = 0; from.isBefore(last) && i < 60; i++) {
            LocalDate to = from.plusMonths(months(c)).isAfter(last) ? last : from.plusMonths(months(c));
            out.add(new LocalDate[]{from, to});
            from = to;
        }
        return out;
    }

    /** PayHistory: the rent periods of the contract (the first also holds the deposit); a period is paid ("_2") once its order is. */
    private Object paymentList(Req r) {
        JsonObject c = contract(r.p("contractId"));
        String me = Backend.str(r.me(), "id");
        if (!Backend.str(c, "lessorId").equals(me) && !Backend.str(c, "lesseeId").equals(me)) throw Req.refuse(709, "非法参数");
        ZoneId z = ZoneId.systemDefault();
        int months = months(c);
        double rent = Backend.num(c, "rentPrice"), deposit = Backend.num(c, "deposit");
        JsonArray list = new JsonArray();
        List<LocalDate[]> periods = periods(c);
        for (int i = 0; i < periods.size(); i++) {
            long paid = 0;
            for (JsonObject order : b.orders.values())
                if (Backend.str(order, "contractId").equals(Backend.str(c, "id")) && Backend.num(order, "period") == i) paid = Math.max(paid, b.paidAt(Backend.str(order, "id")));
            JsonObject p = new JsonObject();
            p.addProperty("paymentTime", paid);
            p.addProperty("startTime", periods.get(i)[0].atStartOfDay(z).toInstant().toEpochMilli());
            p.addProperty("endTime", periods.get(i)[1].atStartOfDay(z).toInstant().toEpochMilli());
            p.addProperty("rentCount", months);
            p.addProperty("depositCount", i == 0 ? depositMonths(c) : 0);
            p.addProperty("amount", (int) (rent * months + (i == 0 ? deposit : 0)));
            p.addProperty("status", paid > 0 ? "_2" : "_0");
            p.addProperty("statusValue", paid > 0 ? "_2" : "_0");
            p.addProperty("shouldPayDate", periods.get(i)[0].minusDays(3).atStartOfDay(z).toInstant().toEpochMilli());
            list.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("startTime", c.get("startTime"));
        o.add("endTime", c.get("endTime"));
        o.add("list", list);
        return o;
    }

    /** The apartment admin's tabs: 0 houses on the shelf, 3 off the shelf (AdminiHouseList); 1 signing, 2 signed contracts (AdminiTransList). */
    private Object housekeeper(Req r) {
        String me = Backend.str(r.me(), "id");
        String type = r.p("type");
        JsonArray list = new JsonArray();
        if (type.equals("0") || type.equals("3")) {
            for (JsonObject h : b.houses) {
                if (!Backend.str(h, "userId").equals(me) || Backend.num(h, "status") != (type.equals("0") ? 1 : 5)) continue;
                JsonObject o = h.deepCopy();
                o.add("url", h.get("listImageUrl"));
                for (JsonObject c : contracts)
                    if (Backend.str(c, "houseId").equals(Backend.str(h, "id"))) {
                        o.add("contractId", c.get("id"));
                        o.add("contractStatus", c.get("status"));
                        o.add("contractType", c.get("contractType"));
                    }
                list.add(o);
            }
        } else if (type.equals("1") || type.equals("2")) {
            for (JsonObject c : contracts)
                if (Backend.str(c, "lessorId").equals(me) && Backend.str(c, "status").equals(type.equals("1") ? SIGNING : SIGNED)) list.add(view(c));
        } else {
            throw Req.refuse(709, "非法参数");
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private final long planStart = System.currentTimeMillis();   // the stored promotions' hours count from here

    /** SignPlan of the city: its stored promotions, term 1, 2 then 3; on while it has any. */
    private Object cityPlan(String cityId) {
        JsonArray promotions = promotions(cityId);
        JsonObject o = new JsonObject();
        o.addProperty("onOff", promotions.size() > 0);
        o.addProperty("cityOnOff", promotions.size() > 0);
        o.addProperty("contractPlan", String.valueOf(promotions.size() > 0));
        o.add("promotions", promotions);
        return o;
    }

    /**
     * The city's stored promotions, each with expireTime the ms left until its hours run out (0 for
     * one without hours), and active for the one in force: the first not run out, else one without hours.
     */
    private JsonArray promotions(String cityId) {
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        boolean found = false;
        for (JsonElement e : b.data.getAsJsonArray("promotions")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (!Backend.str(p, "cityId").equals(cityId)) continue;
            long hours = (long) Backend.num(p, "hours");
            long left = hours == 0 ? 0 : Math.max(0, planStart + hours * 3600_000L - now);
            p.addProperty("currentTime", now);
            p.addProperty("expireTime", left);
            p.addProperty("active", !found && (left > 0 || hours == 0));
            found |= Backend.bool(p, "active");
            out.add(p);
        }
        return out;
    }

    /** PlanDetail: the signing reward of a house, the promotion in force in its city while the house takes part in the plan. */
    private Object plan(String houseId) {
        JsonObject h = b.house(houseId);
        if (h == null) throw Req.refuse(904, "房源不存在");
        if (Backend.bool(h, "contractPlan"))
            for (JsonElement e : promotions(Backend.str(h, "cityId")))
                if (Backend.bool(e.getAsJsonObject(), "active")) return e;
        JsonObject o = new JsonObject();
        o.addProperty("id", 0);
        o.addProperty("bonus", "0");
        o.addProperty("active", false);
        o.addProperty("tips", "该房源暂无签约奖励");
        return o;
    }

    /** SignPlanDetail: my newest house on the shelf that takes part in the plan (contractPlan true), or none. */
    private Object planDetail(Req r) {
        String me = Backend.str(r.me(), "id");
        JsonObject o = new JsonObject();
        JsonArray promotions = new JsonArray();
        JsonObject best = null;
        for (JsonObject h : b.houses) {
            if (Backend.str(h, "userId").equals(me) && Backend.num(h, "status") == 1 && Backend.bool(h, "contractPlan")
                    && (best == null || Backend.num(h, "createTime") > Backend.num(best, "createTime"))) best = h;
        }
        o.addProperty("contractPlan", best != null);
        if (best != null) {
            JsonObject h = best.deepCopy();
            h.addProperty("pictureCount", h.getAsJsonArray("images") == null ? 0 : h.getAsJsonArray("images").size());
            o.add("house", h);
            promotions = promotions(Backend.str(best, "cityId"));
        }
        o.add("promotions", promotions);
        o.add("showPromotions", promotions);
        return o;
    }

    /**
     * Record a deal made offline (by an apartment admin, or an ordinary landlord), signed at once, for one of my
     * houses (houseId) or a flat described by communityId, room, images…. The two ID cards are checked:
     * authenticationStatus 1 when both hold, 2 when not; with the id of such a record, only the names and ID
     * numbers are sent again.
     */
    private Object offline(Req r, boolean admin) {
        JsonObject me = r.me();
        JsonObject c;
        if (!r.p("id").isEmpty() && !r.p("id").equals("0")) {
            c = mine(r, r.p("id"), true);
        } else {
            need(r, "startTime", "endTime", "rentPrice", "lesseeName", "lesseeCertNo", "lesseeMobile");
            if (!r.p("lesseeMobile").matches("1\\d{10}")) throw Req.refuse(709, "手机号格式不正确");
            if (time(r, "endTime") <= time(r, "startTime")) throw Req.refuse(709, "租期不正确");
            c = new JsonObject();
            JsonObject h = b.house(r.p("houseId"));
            if (!r.p("houseId").isEmpty()) {
                if (h == null) throw Req.refuse(904, "房源不存在");
                if (!Backend.str(h, "userId").equals(Backend.str(me, "id"))) throw Req.refuse(709, "只能登记自己的房源");
                c.addProperty("houseId", Backend.str(h, "id"));
                c.addProperty("communityName", Backend.str(h, "communityName"));
            } else {
                JsonObject community = b.refById("communities", r.p("communityId"));
                if (community == null) throw Req.refuse(905, "小区不存在");
                c.addProperty("houseId", "");
                c.addProperty("communityName", Backend.str(community, "name"));
                JsonObject flat = new JsonObject();
                for (String f : new String[]{"room", "parlor", "toiletCount"}) flat.addProperty(f, r.i(f, 0));
                flat.addProperty("rentType", r.p("rentType"));
                flat.addProperty("hasToilet", r.p("hasToilet").equals("true"));
                c.add("flat", flat);
                c.addProperty("images", r.p("images"));
            }
            c.addProperty("id", newId());
            c.addProperty("lessorId", Backend.str(me, "id"));
            String lessee = "";
            for (JsonObject u : b.users) if (Backend.str(u, "mobileNumber").equals(r.p("lesseeMobile"))) lessee = Backend.str(u, "id");
            c.addProperty("lesseeId", lessee);
            c.addProperty("lesseeMobile", r.p("lesseeMobile"));
            c.addProperty("lessorMobile", Backend.str(me, "mobileNumber"));
            c.addProperty("status", SIGNED);
            c.addProperty("contractType", "2");
            c.addProperty("dealPlatform", r.p("dealPlatform").isEmpty() ? (admin ? "1" : "2") : r.p("dealPlatform"));
            c.addProperty("startTime", time(r, "startTime"));
            c.addProperty("endTime", time(r, "endTime"));
            c.addProperty("signDate", System.currentTimeMillis());
            c.addProperty("rentPrice", r.p("rentPrice"));
            c.addProperty("deposit", r.p("deposit"));
            c.addProperty("payment", r.p("payment"));
            c.addProperty("contractUrl", r.p("contractUrl"));
            c.addProperty("address", r.p("address").isEmpty() ? Backend.str(c, "communityName") : r.p("address"));
            c.addProperty("createTime", System.currentTimeMillis());
            c.addProperty("lessorPromotionStatus", "1");
            contracts.add(c);
        }
        need(r, "name", "certNo", "lesseeName", "lesseeCertNo");
        c.addProperty("lessorName", r.p("name"));
        c.addProperty("lessorCertNo", r.p("certNo").toUpperCase());
        c.addProperty("lesseeName", r.p("lesseeName"));
        c.addProperty("lesseeCertNo", r.p("lesseeCertNo").toUpperCase());
        boolean ok = MoneyApi.validCertNo(r.p("certNo").toUpperCase()) && MoneyApi.validCertNo(r.p("lesseeCertNo").toUpperCase())
                && !r.p("certNo").equalsIgnoreCase(r.p("lesseeCertNo")) && r.p("name").length() >= 2 && r.p("lesseeName").length() >= 2;
        c.addProperty("authenticationStatus", ok ? 1 : 2);
        JsonObject o = new JsonObject();
        o.add("contract", offlineContract(c));
        o.addProperty("msg", ok ? "登记成功，请通知房客确认" : "证件信息有误，请核对后重新提交");
        return o;
    }

    /** A time param in epoch millis, or a day (yyyy-MM-dd, as the offline deal forms send it) from its start. */
    private static long time(Req r, String name) {
        if (r.p(name).matches("\\d{4}-\\d{2}-\\d{2}")) return LocalDate.parse(r.p(name)).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return (long) r.d(name, 0);
    }

    /** OffLineTransaction.Contract: ints for ids, prices and status (1 signed, 0 signing, 2 closed). */
    private JsonObject offlineContract(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"lesseeCertNo", "lesseeName", "lesseeMobile", "communityName", "address", "lessorCertNo", "lessorName", "contractUrl", "payment"})
            o.addProperty(f, Backend.str(c, f));
        o.addProperty("id", (int) Backend.num(c, "id"));
        o.addProperty("houseId", (int) Backend.num(c, "houseId"));
        o.addProperty("userId", (int) Backend.num(c, "lessorId"));
        String s = Backend.str(c, "status");
        o.addProperty("status", s.equals(SIGNED) ? 1 : s.equals(SIGNING) ? 0 : 2);
        for (String f : new String[]{"startTime", "endTime", "signDate", "expireDate"}) o.addProperty(f, (long) Backend.num(c, f));
        o.addProperty("rentPrice", (int) Backend.num(c, "rentPrice"));
        o.addProperty("deposit", (int) Backend.num(c, "deposit"));
        o.addProperty("type", (int) Backend.num(c, "contractType"));
        o.addProperty("dealPlatform", (int) Backend.num(c, "dealPlatform"));
        o.addProperty("lessorBonus", Backend.num(c, "lessorBonus"));
        o.addProperty("lessorPromotionStatus", (int) Backend.num(c, "lessorPromotionStatus"));
        o.addProperty("authenticationStatus", (int) Backend.num(c, "authenticationStatus"));
        return o;
    }

    private Object offlineView(JsonObject c, Req r) {
        String me = Backend.str(r.me(), "id");
        if (!Backend.str(c, "lessorId").equals(me) && !Backend.str(c, "lesseeId").equals(me)) throw Req.refuse(709, "非法参数");
        JsonObject o = new JsonObject();
        o.add("contract", offlineContract(c));
        JsonObject h = b.house(Backend.str(c, "houseId"));
        o.add("house", h != null ? h : c.get("flat"));
        JsonArray images = new JsonArray();
        List<String> urls = new ArrayList<>();
        if (h != null && h.getAsJsonArray("images") != null) for (JsonElement e : h.getAsJsonArray("images")) urls.add(e.getAsString());
        if (h == null && !Backend.str(c, "images").isEmpty()) for (String u : Backend.str(c, "images").split(",")) urls.add(u.trim());
        for (String u : urls) {
            JsonObject i = new JsonObject();
            i.addProperty("url", u);
            images.add(i);
        }
        o.add("houseImages", images);
        return o;
    }

    /** A deposit insurance policy, stored unpaid; the insurer's SMS code (Application/getLoginVefiyCode) must match. */
    private Object saveDeposit(Req r) {
        JsonObject me = r.me();
        need(r, "applicant", "cert", "mobile", "code", "amount", "premium", "apartment", "address", "rentDate");
        checkPerson(r.p("applicant"), r.p("cert"), r.p("mobile"));
        String code = b.smsCodes.get(r.p("mobile"));
        if (code == null || !code.equals(r.p("code"))) throw Req.refuse(707, "验证码错误");
        if (r.d("amount", 0) <= 0 || r.d("premium", -1) < 0) throw Req.refuse(709, "非法参数");
        if (!r.p("contractId").isEmpty() && !r.p("contractId").equals("0")) mine(r, r.p("contractId"), false);
        b.smsCodes.remove(r.p("mobile"));
        LocalDate effect = LocalDate.now().plusDays(1);
        JsonObject d = new JsonObject();
        d.addProperty("id", newId());
        d.addProperty("userId", Backend.str(me, "id"));
        d.addProperty("contractId", r.p("contractId"));
        d.addProperty("applicant", r.p("applicant"));
        d.addProperty("no", "HF" + Backend.str(d, "id"));
        d.addProperty("thirdNo", "");
        d.addProperty("location", r.p("areaId"));
        d.addProperty("apartment", r.p("apartment"));
        d.addProperty("address", r.p("address"));
        d.addProperty("deposit", r.d("deposit", r.d("amount", 0)));
        d.addProperty("effectDate", r.p("effectDate").isEmpty() ? effect.toString() : r.p("effectDate"));
        d.addProperty("expiredDate", r.p("expiredDate").isEmpty() ? effect.plusYears(1).toString() : r.p("expiredDate"));
        d.addProperty("amount", r.p("amount"));
        d.addProperty("premium", r.p("premium"));
        d.addProperty("url", r.p("url"));
        d.add("orderId", b.order("D" + Backend.str(d, "id")).get("id"));
        deposits.add(d);
        return prepay(b, Backend.str(d, "orderId"));
    }

    /** Coupon: a lessee with a signed contract and no policy yet may insure the deposit for less (status 1). */
    private Object coupon(Req r) {
        String me = Backend.str(r.me(), "id");
        JsonObject config = b.data.getAsJsonObject("config");
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("money", "0");
        o.addProperty("date", "");
        for (JsonObject c : contracts) {
            if (!Backend.str(c, "lesseeId").equals(me) || !Backend.str(c, "status").equals(SIGNED)) continue;
            boolean insured = false;
            for (JsonObject d : deposits) insured |= Backend.str(d, "contractId").equals(Backend.str(c, "id"));
            if (insured) continue;
            o.addProperty("status", "1");
            o.addProperty("money", String.valueOf((int) (Backend.num(config, "originalPremium") - Backend.num(config, "premium"))));
            o.addProperty("date", day(String.valueOf((long) Backend.num(c, "signDate") + 30 * 24 * 3600 * 1000L)));
        }
        return o;
    }
}
