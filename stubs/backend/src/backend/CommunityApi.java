// Stand-in for the app's backend: the community (groups "gangs" from the data, their posts
// "dynamics", likes, shares, who opened them; comments on a post are messageInfoType NEWS),
// my activities, and house-viewing escorts (ordered unpaid; my list shows those whose deposit order is paid).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CommunityApi {
    final Map<String, Backend.Handler> routes = new HashMap<>();
    private final Backend b;
    private final List<JsonObject> gangs = new ArrayList<>();
    private final Map<String, Set<String>> joins = new HashMap<>();   // "GANG|id" / "DYNAMIC|id" -> users who opened it, in order
    private final List<JsonObject> escorts = new ArrayList<>();   // bookings; their state follows their deposit order (escortView)

    CommunityApi(Backend backend) {
        b = backend;
        for (JsonElement e : b.data.getAsJsonArray("gangs")) gangs.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : b.data.getAsJsonArray("escorts")) {
            escorts.add(e.getAsJsonObject().deepCopy());
            b.order(Backend.str(e.getAsJsonObject(), "orderId"));
        }
        routes.put("CommunityController/communityList", r -> {
            JsonObject o = new JsonObject();
            o.add("banners", new JsonArray());
            JsonArray list = new JsonArray();
            for (JsonObject g : gangs) list.add(gangRow(g));
            o.add("gangList", list);
            return o;
        });
        routes.put("CommunityController/gangDetail", this::gangDetail);
        routes.put("CommunityController/dynamicList", r -> {
            JsonObject g = gang(r.p("infoId"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : gangDynamics(g)) out.add(dynamicView(d, r.myId()));
            if (r.p("order").equals("hot")) out.sort(Comparator.comparingInt(o -> -(o.get("likedCount").getAsInt() + o.get("messageCount").getAsInt())));
            return Backend.page(out, r.i("page", 1), r.i("pageSize", 20));
        });
        routes.put("CommunityController/dynamicDetail", r -> {
            JsonObject d = dynamic(r.p("id"));
            if (!r.myId().isEmpty()) joins.computeIfAbsent("DYNAMIC|" + r.p("id"), k -> new LinkedHashSet<>()).add(r.myId());
            JsonObject v = dynamicView(d, r.myId());
            JsonArray messages = new JsonArray();
            for (JsonObject c : b.comments)
                if (Backend.str(c, "messageInfoType").equals("NEWS") && Backend.str(c, "messageInfoId").equals(r.p("id")) && Backend.str(c, "baseId").isEmpty()) {
                    JsonObject m = c.deepCopy();
                    m.add("fromUser", b.publicUser(b.user(Backend.str(c, "fromUserId"))));
                    m.add("toUser", b.publicUser(b.user(Backend.str(c, "toUserId"))));
                    messages.add(m);
                }
            v.add("messages", messages);
            JsonObject o = new JsonObject();
            o.add("dynamicView", v);
            return o;
        });
        routes.put("CommunityController/liked", r -> like(r, true));
        routes.put("CommunityController/unliked", r -> like(r, false));
        routes.put("CommunityController/share", r -> {
            String id = r.p("infoId");
            JsonObject d = null;
            for (JsonObject x : b.dynamics) if (Backend.str(x, "id").equals(id)) d = x;
            JsonObject g = d == null ? findGang(id) : null;
            if (d == null && g == null) throw Req.refuse(709, "非法参数");
            JsonObject item = d != null ? d : g;
            item.addProperty("forwardCount", (int) Backend.num(item, "forwardCount") + 1);
            return true;
        });
        routes.put("CommunityController/joinUsers", this::joinUsers);
        routes.put("community/addDynamic", this::addDynamic);
        routes.put("community/myActivity", this::myActivity);
        routes.put("Miss/escort", this::escort);
        routes.put("Miss/escortDetail", r -> {
            for (JsonObject e : escorts)
                if (Backend.str(e, "id").equals(r.p("id")) && Backend.str(e, "userId").equals(Backend.str(r.me(), "id"))) return escortView(e);
            throw Req.refuse(801, "陪看订单不存在");
        });
        routes.put("Miss/escortList", r -> {
            String me = Backend.str(r.me(), "id");
            List<JsonObject> out = new ArrayList<>();
            for (int i = escorts.size() - 1; i >= 0; i--)
                if (Backend.str(escorts.get(i), "userId").equals(me) && b.paidAt(Backend.str(escorts.get(i), "orderId")) > 0) out.add(escortView(escorts.get(i)));
            return Backend.page(out, r.i("page", 1), r.i("pageSize", 20));
        });
    }

    /** A booking as EscortDetail: paid deposit ("_2", PAID, the viewing ONGOING) once its order is paid, else WAIT. */
    private JsonObject escortView(JsonObject e) {
        JsonObject o = e.deepCopy();
        boolean paid = b.paidAt(Backend.str(e, "orderId")) > 0;
        o.addProperty("status", paid ? "ONGOING" : "WAIT");
        o.addProperty("orderStatus", paid ? "_2" : "WAIT");
        o.addProperty("depositStatus", paid ? "PAID" : "WAIT");
        return o;
    }

    private JsonObject findGang(String id) {
        for (JsonObject g : gangs) if (Backend.str(g, "id").equals(id)) return g;
        return null;
    }

    private JsonObject gang(String id) {
        JsonObject g = findGang(id);
        if (g == null) throw Req.refuse(709, "帮派不存在");
        return g;
    }

    private JsonObject dynamic(String id) {
        JsonObject d = b.dynamic(id);
        if (d == null) throw Req.refuse(709, "动态不存在");
        return d;
    }

    private List<JsonObject> gangDynamics(JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = b.dynamics.size() - 1; i >= 0; i--)
            if (Backend.str(b.dynamics.get(i), "infoType").equals("GANG") && Backend.str(b.dynamics.get(i), "infoId").equals(Backend.str(g, "id"))) out.add(b.dynamics.get(i));
        return out;
    }

    private int joinCount(String kind, String id) {
        Set<String> s = joins.get(kind + "|" + id);
        return s == null ? 0 : s.size();
    }

    /** Activity of a gang: its posts, the likes and comments on them. */
    private int combatPower(JsonObject g) {
        int n = 0;
        for (JsonObject d : gangDynamics(g)) n += 10 + likes(Backend.str(d, "id")) + comments(Backend.str(d, "id"));
        return n;
    }

    private int likes(String dynamicId) {
        int n = 0;
        for (String k : b.likes.keySet()) if (k.endsWith("|DYNAMIC|" + dynamicId)) n++;
        return n;
    }

    private int comments(String dynamicId) {
        int n = 0;
        for (JsonObject c : b.comments) if (Backend.str(c, "messageInfoType").equals("NEWS") && Backend.str(c, "messageInfoId").equals(dynamicId)) n++;
        return n;
    }

    private JsonObject gangRow(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", (int) Backend.num(g, "id"));
        o.addProperty("isBroker", Backend.bool(b.user(Backend.str(g, "userId")), "isBroker"));
        o.addProperty("combatPower", combatPower(g));
        o.addProperty("joinCount", joinCount("GANG", Backend.str(g, "id")));
        o.add("image", g.get("image"));
        o.add("name", g.get("name"));
        o.add("content", g.get("content"));
        return o;
    }

    /** Gang: the group with its owner, latest posts and visitors, and what sharing it shows. */
    private Object gangDetail(Req r) {
        JsonObject g = gang(r.p("id"));
        String id = Backend.str(g, "id");
        if (!r.myId().isEmpty()) joins.computeIfAbsent("GANG|" + id, k -> new LinkedHashSet<>()).add(r.myId());
        JsonObject owner = b.user(Backend.str(g, "userId"));
        JsonObject v = gangRow(g);
        v.add("avatar", owner.get("avatar"));
        v.add("nickname", owner.get("nickname"));
        v.addProperty("ageLabel", ageText((int) Backend.num(owner, "ageLabel")));
        v.add("constellation", owner.get("constellation"));
        v.add("career", owner.get("career"));
        v.add("gender", owner.get("gender"));
        v.addProperty("userId", (int) Backend.num(owner, "id"));
        v.add("declaration", g.get("declaration"));
        List<JsonObject> ds = gangDynamics(g);
        v.addProperty("totalCount", ds.size());
        JsonArray list = new JsonArray();
        for (JsonObject d : Backend.page(ds, 1, 3)) list.add(dynamicView(d, r.myId()));
        v.add("dynamicList", list);
        JsonArray users = new JsonArray();
        Set<String> joined = joins.getOrDefault("GANG|" + id, new LinkedHashSet<>());
        for (String u : joined) users.add(b.publicUser(b.user(u)));
        v.add("joinUserList", users);
        JsonObject o = new JsonObject();
        o.add("gangView", v);
        JsonObject share = new JsonObject();
        share.add("title", g.get("name"));
        share.add("image", g.get("image"));
        share.addProperty("shareUrl", r.base + "community/gang/" + id);
        share.add("content", g.get("content"));
        share.add("friendsCircle", g.get("name"));
        share.add("sina", g.get("content"));
        o.add("shareInfo", share);
        o.addProperty("url", r.base + "community/gang/" + id);
        return o;
    }

    private static String ageText(int label) {
        String[] t = {"", "95后", "90后", "85后", "80后", "80前"};
        return label > 0 && label < t.length ? t[label] : "";
    }

    /** A post as GangDynamic / DynamicDetail.DynamicView read it. */
    private JsonObject dynamicView(JsonObject d, String me) {
        JsonObject o = d.deepCopy();
        JsonObject u = b.user(Backend.str(d, "userId"));
        String id = Backend.str(d, "id");
        o.addProperty("id", Integer.parseInt(id));
        o.addProperty("userId", (int) Backend.num(d, "userId"));
        o.addProperty("infoId", (int) Backend.num(d, "infoId"));
        o.add("avatar", u.get("avatar"));
        o.add("nickname", u.get("nickname"));
        o.add("gender", u.get("gender"));
        o.addProperty("isBroker", Backend.bool(u, "isBroker"));
        JsonObject g = findGang(Backend.str(d, "infoId"));
        o.addProperty("infoName", g == null ? "" : Backend.str(g, "name"));
        o.addProperty("liked", b.likes.containsKey(me + "|DYNAMIC|" + id));
        o.addProperty("likedCount", likes(id));
        o.addProperty("messageCount", comments(id));
        o.addProperty("joinCount", joinCount("DYNAMIC", id));
        o.addProperty("forwardCount", (int) Backend.num(d, "forwardCount"));
        // the post views read the time as the text they show
        o.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date((long) Backend.num(d, "createTime"))));
        o.add("messageViewList", new JsonArray());
        return o;
    }

    private Object like(Req r, boolean on) {
        String me = Backend.str(r.me(), "id");
        dynamic(r.p("id"));
        String key = me + "|DYNAMIC|" + r.p("id");
        if (on && b.likes.containsKey(key)) throw Req.refuse(908, "已经赞过了");
        if (on) b.likes.put(key, System.currentTimeMillis());
        else if (b.likes.remove(key) == null) throw Req.refuse(709, "还没有赞过");
        return true;
    }

    /** Who opened a gang or a post (SeenHistory rows), latest first. */
    private Object joinUsers(Req r) {
        String type = r.p("infoType").isEmpty() ? "GANG" : r.p("infoType");
        List<String> ids = new ArrayList<>(joins.getOrDefault(type + "|" + r.p("infoId"), new LinkedHashSet<>()));
        List<JsonObject> out = new ArrayList<>();
        for (int i = ids.size() - 1; i >= 0; i--) {
            JsonObject o = b.publicUser(b.user(ids.get(i)));
            boolean house = false, request = false;
            for (JsonObject h : b.houses) house |= Backend.str(h, "userId").equals(ids.get(i)) && Backend.num(h, "status") == 1;
            for (JsonObject q : b.requests) request |= Backend.str(q, "userId").equals(ids.get(i)) && Backend.num(q, "status") == 1;
            o.addProperty("isPublishHouse", house);
            o.addProperty("isPublishHouseRequest", request);
            out.add(o);
        }
        return Backend.page(out, r.i("page", 1), r.i("pageSize", 20));
    }

    /** A post in a gang (infoType GANG, infoId the gang): text up to 500, pictures as comma-separated URLs. */
    private Object addDynamic(Req r) {
        JsonObject me = r.me();
        if (!r.p("infoType").equals("GANG")) throw Req.refuse(709, "非法参数");
        gang(r.p("infoId"));
        if (r.p("content").isEmpty() && r.p("image").isEmpty()) throw Req.refuse(709, "请填写内容");
        if (r.p("content").length() > 500) throw Req.refuse(901, "内容最多500字");
        JsonObject d = new JsonObject();
        d.addProperty("id", b.newId());
        d.addProperty("userId", Backend.str(me, "id"));
        d.addProperty("infoId", r.p("infoId"));
        d.addProperty("infoType", "GANG");
        d.addProperty("content", r.p("content"));
        d.addProperty("image", r.p("image"));
        d.addProperty("share", "");
        d.addProperty("forwardCount", 0);
        d.addProperty("createTime", System.currentTimeMillis());
        b.dynamics.add(d);
        return true;
    }

    /** Exercise rows: the gangs the user posted in or opened. */
    private Object myActivity(Req r) {
        String user = r.p("userId").isEmpty() ? Backend.str(r.me(), "id") : r.p("userId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : gangs) {
            String id = Backend.str(g, "id");
            boolean mine = joins.getOrDefault("GANG|" + id, new LinkedHashSet<>()).contains(user);
            for (JsonObject d : gangDynamics(g)) mine |= Backend.str(d, "userId").equals(user);
            if (!mine) continue;
            JsonObject o = new JsonObject();
            o.addProperty("infoId", id);
            o.addProperty("infoType", "GANG");
            o.add("name", g.get("name"));
            o.add("image", g.get("image"));
            o.addProperty("combatPower", String.valueOf(combatPower(g)));
            o.addProperty("createTime", "");
            o.addProperty("startTime", "");
            o.addProperty("endTime", "");
            o.addProperty("statue", "0");
            o.addProperty("url", r.base + "community/gang/" + id);
            out.add(o);
        }
        return out;
    }

    /** Order a viewing escort (type COME: someone comes with me, GO: goes for me); unpaid, answered with the deposit's prepay order. */
    private Object escort(Req r) {
        JsonObject me = r.me();
        String type = r.p("type");
        if (!type.equals("COME") && !type.equals("GO")) throw Req.refuse(709, "非法参数");
        JsonObject community = b.refById("communities", r.p("communityId"));
        if (community == null) throw Req.refuse(905, "小区不存在");
        if (r.p("address").isEmpty()) throw Req.refuse(709, "请填写看房地址");
        long plan = (long) r.d("planTime", 0);
        if (plan <= System.currentTimeMillis()) throw Req.refuse(709, "请选择看房时间");
        JsonObject e = new JsonObject();
        e.addProperty("id", b.newId());
        e.add("orderId", b.order("E" + Backend.str(e, "id")).get("id"));
        e.addProperty("type", type);
        e.addProperty("reason", "已提交，等待支付押金");
        e.addProperty("communityId", r.p("communityId"));
        e.addProperty("communityName", Backend.str(community, "name"));
        e.addProperty("createTime", System.currentTimeMillis());
        e.addProperty("address", r.p("address"));
        e.addProperty("planTime", plan);
        e.addProperty("escortAmount", Backend.str(b.data.getAsJsonObject("config"), "escortDeposit"));
        e.addProperty("contact", Backend.str(me, "mobileNumber"));
        e.addProperty("userId", Backend.str(me, "id"));
        escorts.add(e);
        JsonObject o = TradeApi.prepay(b, Backend.str(e, "orderId"));
        o.add("serviceId", e.get("id"));
        return o;
    }
}
