// Stand-in for the app's backend: tenant matching for landlords (a delivery is one of my houses on
// the shelf with the room-wanted requests that suit it, at the configured price), feedback on a
// match, match orders (a delivery opens once its order is paid; nothing here pays one: WeChat pay
// is not available), and the houses / requests a recommendation message points to.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MatchApi {
    final Map<String, Backend.Handler> routes = new HashMap<>();
    private final Backend b;
    private final Map<String, Integer> feedback = new HashMap<>();     // item id -> feedback code 1..15

    MatchApi(Backend backend) {
        b = backend;
        routes.put("Match/deliveries", r -> {
            List<JsonObject> out = new ArrayList<>();
            String me = Backend.str(r.me(), "id");
            for (JsonObject h : b.houses) {
                if (!Backend.str(h, "userId").equals(me) || Backend.num(h, "status") != 1) continue;
                JsonObject d = delivery(h);
                if (d.get("itemCount").getAsInt() > 0) out.add(d);
            }
            return Backend.page(out, r.i("page", 1), r.i("pageSize", 10));
        });
        routes.put("Match/detail", this::detail);
        routes.put("Match/feedback", r -> {
            int code = r.i("type", 0);
            if (code < 1 || code > 15) throw Req.refuse(709, "非法参数");
            if (ownItem(r, r.p("requestDeliveryItemId")) == null) throw Req.refuse(709, "非法参数");
            feedback.put(r.p("requestDeliveryItemId"), code);
            return true;
        });
        routes.put("Match/generateOrder", this::generateOrder);
        routes.put("Match/orders", this::orders);
        routes.put("HouseController/commendHouse", r -> {
            JsonObject q = b.request(r.p("id"));
            if (q == null) throw Req.refuse(709, "非法参数");
            long from = (long) r.d("startTime", 0), to = (long) r.d("endTime", Long.MAX_VALUE);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : b.houses) {
                long t = (long) Backend.num(h, "createTime");
                if (t >= from && t <= to && Backend.num(h, "status") == 1 && !Backend.str(h, "userId").equals(Backend.str(q, "userId"))
                        && HouseApi.fits(q, h)) out.add(HouseApi.listItem(b, h, r.myId()));
            }
            return out;
        });
        routes.put("HouseRequestController/commendHouseRequest", r -> {
            JsonObject h = b.house(r.p("id"));
            if (h == null) throw Req.refuse(904, "房源不存在");
            long from = (long) r.d("startTime", 0), to = (long) r.d("endTime", Long.MAX_VALUE);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject q : b.requests) {
                long t = (long) Backend.num(q, "createTime");
                if (t >= from && t <= to && Backend.num(q, "status") == 1 && !Backend.str(q, "userId").equals(Backend.str(h, "userId"))
                        && HouseApi.fits(q, h)) out.add(HouseApi.listItem(b, q, r.myId()));
            }
            return out;
        });
    }

    /** The requests that suit a house on the shelf (others', on the shelf). */
    private List<JsonObject> matches(JsonObject h) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : b.requests)
            if (Backend.num(q, "status") == 1 && !Backend.str(q, "userId").equals(Backend.str(h, "userId")) && HouseApi.fits(q, h)) out.add(q);
        return out;
    }

    /** How close the rent is to the middle of the request's budget, 0..1. */
    private static double similar(JsonObject q, JsonObject h) {
        double mid = (Backend.num(q, "startRent") + Backend.num(q, "endRent")) / 2;
        if (mid <= 0) return 1;
        return Math.max(0, Math.round((1 - Math.abs(Backend.num(h, "rent") - mid) / mid) * 100) / 100.0);
    }

    private static String itemId(JsonObject h, JsonObject q) {
        return String.valueOf(Integer.parseInt(Backend.str(h, "id")) * 100000 + Integer.parseInt(Backend.str(q, "id")));
    }

    /** The paid order of the delivery (the house), or null. */
    private JsonObject paidOrder(JsonObject h) {
        for (JsonObject o : b.orders.values())
            if (Backend.str(o, "deliveryId").equals(Backend.str(h, "id")) && b.paidAt(Backend.str(o, "id")) > 0) return o;
        return null;
    }

    /** A delivery of a house as MyMatchItem (id = the house id; "_2" once its order is paid, else "_0"). */
    JsonObject delivery(JsonObject h) {
        long deadline = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        JsonObject d = new JsonObject();
        List<JsonObject> qs = matches(h);
        d.addProperty("id", Backend.str(h, "id"));
        d.addProperty("desc", "根据您的房源匹配到" + qs.size() + "位租客");
        d.addProperty("keywords", Backend.str(h, "communityName") + " " + Backend.str(h, "rent") + "元");
        d.addProperty("itemCount", qs.size());
        d.addProperty("houseId", Backend.str(h, "id"));
        d.addProperty("houseUserId", Backend.str(h, "userId"));
        d.addProperty("communityId", Backend.str(h, "communityId"));
        d.addProperty("communityName", Backend.str(h, "communityName"));
        d.addProperty("price", Backend.str(b.data.getAsJsonObject("config"), "matchPrice"));
        d.addProperty("status", paidOrder(h) != null ? "_2" : "_0");
        d.addProperty("deadline", deadline);
        d.addProperty("deliveryTime", (long) Backend.num(h, "updateTime"));
        JsonArray items = new JsonArray();
        for (JsonObject q : qs) {
            JsonObject u = b.user(Backend.str(q, "userId"));
            JsonObject i = new JsonObject();
            i.addProperty("id", Integer.parseInt(itemId(h, q)));
            i.addProperty("requestId", Integer.parseInt(Backend.str(q, "id")));
            i.addProperty("requestUserId", Integer.parseInt(Backend.str(u, "id")));
            i.addProperty("requestUserNickname", Backend.str(u, "nickname"));
            i.addProperty("requestUserAvatar", Backend.str(u, "avatar"));
            i.addProperty("requestUserGender", Backend.str(u, "gender"));
            i.addProperty("gender", Backend.str(u, "gender"));
            i.addProperty("requestUserCareer", Backend.str(u, "career"));
            i.addProperty("requestUserAgeLabel", (int) Backend.num(u, "ageLabel"));
            i.addProperty("similar", similar(q, h));
            i.addProperty("houseId", Backend.str(h, "id"));
            i.addProperty("houseUserId", Backend.str(h, "userId"));
            i.addProperty("deliveryTime", (long) Backend.num(q, "updateTime"));
            i.addProperty("price", d.get("price").getAsString());
            JsonObject req = new JsonObject();
            req.addProperty("businessSource", "0");
            req.addProperty("businessAreaNames", Backend.str(q, "expectedAreaNames"));
            req.addProperty("priceRange", (int) Backend.num(q, "startRent") + "-" + (int) Backend.num(q, "endRent") + "元");
            i.add("request", req);
            items.add(i);
        }
        d.add("items", items);
        return d;
    }

    /** My house of a delivery id; refused when it is not mine. */
    private JsonObject ownHouse(Req r, String deliveryId) {
        JsonObject h = b.house(deliveryId);
        if (h == null || !Backend.str(h, "userId").equals(Backend.str(r.me(), "id"))) throw Req.refuse(709, "非法参数");
        return h;
    }

    private JsonObject ownItem(Req r, String itemId) {
        int n;
        try {
            n = Integer.parseInt(itemId);
        } catch (NumberFormatException e) {
            return null;
        }
        JsonObject h = b.house(String.valueOf(n / 100000)), q = b.request(String.valueOf(n % 100000));
        if (h == null || q == null || !Backend.str(h, "userId").equals(Backend.str(r.me(), "id"))) return null;
        return q;
    }

    /** The requests of a delivery as MatchDetail cards, once its order is paid. */
    private Object detail(Req r) {
        JsonObject h = ownHouse(r, r.p("requestDeliveryId"));
        if (paidOrder(h) == null) throw Req.refuse(709, "支付后才能查看推荐的租客");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : matches(h)) {
            String id = itemId(h, q);
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(id));
            o.add("user", b.publicUser(b.user(Backend.str(q, "userId"))));
            o.addProperty("communities", "");
            o.addProperty("businessAreas", Backend.str(q, "expectedAreaNames"));
            o.addProperty("businessSource", "0");
            o.addProperty("rentType", Backend.str(q, "requirement").contains("合租") ? "2" : "1");
            o.addProperty("price", (int) Backend.num(q, "startRent") + "-" + (int) Backend.num(q, "endRent"));
            o.addProperty("periodType", "1");
            o.addProperty("expectedTime", (long) Backend.num(q, "expectedTime"));
            o.addProperty("numberOfPersons", 1);
            o.addProperty("checkHouseTime", "");
            o.addProperty("checkInTime", "");
            o.addProperty("home", "");
            o.addProperty("recommend", "");
            o.addProperty("description", Backend.str(q, "description"));
            o.addProperty("feedback", feedback.getOrDefault(id, 0));
            o.addProperty("requirement", Backend.str(q, "requirement"));
            o.addProperty("subways", Backend.str(q, "expectedSubwayName") + Backend.str(q, "expectedSubwayStationName"));
            o.addProperty("similar", similar(q, h));
            o.addProperty("locations", Backend.str(q, "expectedLocations"));
            o.addProperty("type", 0);
            out.add(o);
        }
        return out;
    }

    /** An unpaid order for a delivery (one per delivery), answered with its WeChat prepay order. */
    private Object generateOrder(Req r) {
        JsonObject h = ownHouse(r, r.p("requestDeliveryId"));
        JsonObject order = null;
        for (JsonObject o : b.orders.values()) if (Backend.str(o, "deliveryId").equals(Backend.str(h, "id"))) order = o;
        if (order == null) {
            order = b.order("M" + b.newId());
            order.addProperty("deliveryId", Backend.str(h, "id"));
            order.addProperty("userId", Backend.str(r.me(), "id"));
        }
        return TradeApi.prepay(b, Backend.str(order, "id"));
    }

    /** My paid match orders as MyOrder (the delivery with the order's id and payment time), latest first. */
    private Object orders(Req r) {
        String me = Backend.str(r.me(), "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject order : b.orders.values()) {
            JsonObject h = b.house(Backend.str(order, "deliveryId"));
            long paid = b.paidAt(Backend.str(order, "id"));
            if (!Backend.str(order, "userId").equals(me) || h == null || paid == 0) continue;
            JsonObject o = delivery(h);
            o.addProperty("houseId", Integer.parseInt(Backend.str(h, "id")));
            o.addProperty("houseUserId", Integer.parseInt(Backend.str(h, "userId")));
            o.addProperty("communityId", (int) Backend.num(h, "communityId"));
            o.addProperty("paymentTime", paid);
            o.addProperty("zuquOderId", Backend.str(order, "id"));
            out.add(0, o);
        }
        return out;
    }
}
