// Stand-in for the app's backend: house and room-wanted listings (chuzu/qiuzu with their filter
// paths, recommendations, map, search, voice intent), their detail pages, likes, comments, visitors.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class HouseApi {
    final Map<String, Backend.Handler> routes = new HashMap<>();
    private final Backend b;
    private final Map<String, Map<String, Integer>> areaClicks = new HashMap<>(); // user id ("" anonymous) -> business area id -> clicks

    HouseApi(Backend backend) {
        b = backend;
        routes.put("chuzu", this::chuzu);
        routes.put("qiuzu", this::qiuzu);
        routes.put("HouseController/recommend", this::houseRecommend);
        routes.put("HouseRequestController/recommend", this::requestRecommend);
        routes.put("ProfileController/excludeCommend", r -> {
            String other = r.p("userId");
            if (b.user(other) == null) throw Req.refuse(709, "非法参数");
            return b.excluded.computeIfAbsent(Backend.str(r.me(), "id"), k -> new HashSet<>()).add(other);
        });
        routes.put("HouseController/clickBusinessAreaMenu", r -> {
            JsonObject ba = b.refById("businessAreas", r.p("id"));
            if (ba == null) throw Req.refuse(709, "非法参数");
            return areaClicks.computeIfAbsent(r.myId(), k -> new HashMap<>()).merge(r.p("id"), 1, Integer::sum);
        });
        routes.put("HouseController/findNearbyHouses", this::nearby);
        routes.put("HouseRequestController/alertExpectation", this::alertExpectation);
        routes.put("Match/search", this::search);
        routes.put("AIUI/intent", this::intent);
        routes.put("HouseController/findById", this::houseDetail);
        routes.put("HouseRequestController/findById", this::requestDetail);
        routes.put("HouseController/like", r -> like(r, "HOUSE", true));
        routes.put("HouseController/unlike", r -> like(r, "HOUSE", false));
        routes.put("HouseRequestController/like", r -> like(r, "HOUSE_REQUEST", true));
        routes.put("HouseRequestController/unlike", r -> like(r, "HOUSE_REQUEST", false));
        routes.put("UserController/personalHomePage", this::personalPage);
        routes.put("ProfileController/comment", this::comment);
        routes.put("ProfileController/replyMessageByParent", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : b.comments) if (Backend.str(c, "baseId").equals(r.p("parentId"))) out.add(commentView(c));
            return out;
        });
        routes.put("ProfileController/removeMessage", this::removeMessage);
        routes.put("ProfileController/seen", this::visitors);
        routes.put("UserController/myPublication", this::myPublication);
        routes.put("ActivityController/getPoster", r -> {
            // type 0 a house, 1 a room-wanted request: the poster is a picture this server draws
            boolean house = !r.p("type").equals("1");
            if ((house ? b.house(r.p("id")) : b.request(r.p("id"))) == null) throw Req.refuse(904, "房源不存在");
            return r.base + "img/poster-" + (house ? "house-" : "request-") + r.p("id") + ".png";
        });
        routes.put("UserController/brokerPersonalHomePage", r -> {
            JsonObject u = b.user(r.p("userId"));
            if (u == null) throw Req.refuse(801, "用户不存在");
            JsonObject o = new JsonObject();
            o.add("user", b.publicUser(u));
            JsonObject pages = new JsonObject();
            pages.addProperty("count", merchantHouses(Backend.str(u, "id")).size());
            o.add("housePages", pages);
            return o;
        });
        routes.put("HouseController/queryHouses", r -> {
            List<JsonObject> all = merchantHouses(r.p("userId"));
            JsonObject o = new JsonObject();
            o.addProperty("count", String.valueOf(all.size()));
            o.add("houses", Backend.GSON.toJsonTree(Backend.page(all, r.i("page", 1), r.i("pageSize", 10))));
            return o;
        });
        routes.put("ProfileController/checkPublish", this::checkPublish);
        routes.put("HouseController/on", r -> shelf(r, b.house(r.p("houseId")), true));
        routes.put("HouseController/off", r -> shelf(r, b.house(r.p("houseId")), false));
        routes.put("HouseRequestController/on", r -> shelf(r, b.request(r.p("houseRequestId")), true));
        routes.put("HouseRequestController/off", r -> shelf(r, b.request(r.p("houseRequestId")), false));
    }

    /** A user's houses on the shelf, newest first, as MerchantHouse.House rows (price for rent). */
    private List<JsonObject> merchantHouses(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : b.houses) {
            if (!Backend.str(h, "userId").equals(userId) || Backend.num(h, "status") != 1) continue;
            JsonObject o = h.deepCopy();
            o.add("price", h.get("rent"));
            out.add(o);
        }
        out.sort(Comparator.comparingDouble(o -> -Backend.num(o, "createTime")));
        return out;
    }

    // ---- my publications ----

    /** My houses and room-wanted requests, newest first (MyPublish: type "house" or "houseRequest"). */
    private Object myPublication(Req r) {
        String me = Backend.str(r.me(), "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : b.houses) {
            if (!Backend.str(h, "userId").equals(me)) continue;
            JsonObject o = h.deepCopy();
            o.addProperty("type", "house");
            o.add("url", h.get("listImageUrl"));
            o.addProperty("isNew", true);  // the row offers edit, take-off and put-back
            out.add(o);
        }
        for (JsonObject q : b.requests) {
            if (!Backend.str(q, "userId").equals(me)) continue;
            JsonObject o = q.deepCopy();
            o.addProperty("type", "houseRequest");
            o.add("url", q.get("listImageUrl"));
            o.addProperty("isNew", true);
            out.add(o);
        }
        out.sort(Comparator.comparingDouble(o -> -Backend.num(o, "createTime")));
        return out;
    }

    /** May I publish (type HOUSE or HOUSE_REQUEST)? One room-wanted request on the shelf at a time. */
    private Object checkPublish(Req r) {
        String me = Backend.str(r.me(), "id");
        boolean house = false;
        for (JsonObject h : b.houses) house |= Backend.str(h, "userId").equals(me);
        if (r.p("type").equals("HOUSE_REQUEST")) {
            for (JsonObject q : b.requests)
                if (Backend.str(q, "userId").equals(me) && Backend.num(q, "status") == 1)
                    throw Req.refuse(908, "你已发布了求租信息，可在我的发布中编辑");
        }
        JsonObject o = new JsonObject();
        o.addProperty("administratorsIsPublishHouse", house);
        return o;
    }

    /** Put my house or request on the shelf (status 1) or take it off (status 5, with outTime). */
    private Object shelf(Req r, JsonObject item, boolean on) {
        String me = Backend.str(r.me(), "id");
        if (item == null) throw Req.refuse(904, "房源不存在");
        if (!Backend.str(item, "userId").equals(me)) throw Req.refuse(709, "只能操作自己的发布");
        long now = System.currentTimeMillis();
        item.addProperty("status", on ? 1 : 5);
        item.addProperty("updateTime", now);
        if (on) item.remove("outTime");
        else item.addProperty("outTime", String.valueOf(now));
        return true;
    }

    // ---- views of stored items as the models read them ----

    static boolean isHouse(Backend b, JsonObject item) {
        for (JsonObject h : b.houses) if (h == item) return true;
        return false;
    }

    /** A list row: the item, its publisher and whether I like it (HasHouse / NoHouseInfo.NoHouse). */
    static JsonObject listItem(Backend b, JsonObject item, String me) {
        JsonObject o = item.deepCopy();
        String kind = isHouse(b, item) ? "HOUSE" : "HOUSE_REQUEST";
        o.add("user", b.publicUser(b.user(Backend.str(item, "userId"))));
        o.addProperty("liked", b.likes.containsKey(me + "|" + kind + "|" + Backend.str(item, "id")));
        o.addProperty("seenCount", viewers(b, kind, Backend.str(item, "id")).size());
        JsonArray images = item.getAsJsonArray("images");
        o.addProperty("pictureCount", images == null ? 0 : images.size());
        o.addProperty("showOperateTime", operateTime((long) Math.max(Backend.num(item, "updateTime"), Backend.num(item, "createTime"))));
        return o;
    }

    /** When a list row was last updated, as it shows it: minutes, hours or days ago, else the day. */
    private static String operateTime(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 60) return Math.max(1, minutes) + "分钟前更新";
        if (minutes < 24 * 60) return minutes / 60 + "小时前更新";
        if (minutes < 30 * 24 * 60) return minutes / (24 * 60) + "天前更新";
        return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate() + "更新";
    }

    /** The users who viewed a house, request or user page (kind HOUSE, HOUSE_REQUEST, USER), latest first, once each, without its owner. */
    static List<JsonObject> viewers(Backend b, String kind, String id) {
        String owner = b.ownerOf(kind, id);
        List<JsonObject> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = b.views.size() - 1; i >= 0; i--) {
            String[] v = b.views.get(i);
            JsonObject u = b.user(v[0]);
            if (v[1].equals(kind) && v[2].equals(id) && u != null && !v[0].equals(owner) && seen.add(v[0])) out.add(u);
        }
        return out;
    }

    /** Does the house suit the room-wanted request: same city, rent in range, in one of its areas. */
    static boolean fits(JsonObject request, JsonObject house) {
        if (!Backend.str(request, "cityId").equals(Backend.str(house, "cityId"))) return false;
        double rent = Backend.num(house, "rent"), start = Backend.num(request, "startRent"), end = Backend.num(request, "endRent");
        if (rent < start || end > 0 && rent > end) return false;
        String areas = Backend.str(request, "expectedAreas");
        return areas.isEmpty() || ("," + areas + ",").contains("," + Backend.str(house, "areaId") + ",");
    }

    /** The filter path ("b12c34j2q0", "a23": letters with digits) as letter -> digits. */
    private static Map<String, String> parsePath(String path) {
        Map<String, String> m = new LinkedHashMap<>();
        Matcher x = Pattern.compile("([a-z])(\\d+)").matcher(path);
        while (x.find()) m.put(x.group(1), x.group(2));
        return m;
    }

    private static String pathOf(Req r, String head) {
        return r.path.length() > head.length() ? r.path.substring(head.length() + 1) : "";
    }

    private static boolean contains(String list, String id) {
        return ("," + list + ",").contains("," + id + ",");
    }

    /** Words of the keywords param found in the item's community, areas, subway or description. */
    private boolean matchesWords(JsonObject item, String keywords) {
        if (keywords.isEmpty()) return true;
        String text = Backend.str(item, "communityName") + Backend.str(item, "areaName") + Backend.str(item, "businessAreaName")
                + Backend.str(item, "subwayName") + Backend.str(item, "subwayStationName") + Backend.str(item, "description")
                + Backend.str(item, "expectedAreaNames") + Backend.str(item, "expectedLocations")
                + Backend.str(item, "expectedSubwayName") + Backend.str(item, "expectedSubwayStationName");
        for (String w : keywords.split("[\\s,，]+")) if (!w.isEmpty() && !text.contains(w)) return false;
        return true;
    }

    /** Age ids of the renter filter (1 80前, 2 80后, 3 90后, 4 95后) as the User ageLabel values they cover. */
    private static boolean ageFits(String ages, int label) {
        for (char c : ages.toCharArray()) {
            if (c == '1' && label == 5 || c == '2' && (label == 3 || label == 4) || c == '3' && label == 2 || c == '4' && label == 1)
                return true;
        }
        return false;
    }

    private List<JsonObject> users(List<JsonObject> items, String me, String cityId) {
        Set<String> hidden = b.excluded.getOrDefault(me, new HashSet<>());
        List<JsonObject> out = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (JsonObject i : items) {
            String uid = Backend.str(i, "userId");
            if (uid.equals(me) || hidden.contains(uid) || !Backend.str(i, "cityId").equals(cityId)
                    || Backend.num(i, "status") != 1 || !ids.add(uid)) continue;
            out.add(b.publicUser(b.user(uid)));
        }
        return out;
    }

    // ---- lists ----

    private Object chuzu(Req r) {
        Map<String, String> f = parsePath(pathOf(r, "chuzu"));
        String me = r.myId();
        double[] point = point(r.p("point"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject h : b.houses) {
            if (Backend.num(h, "status") != 1 || !Backend.str(h, "cityId").equals(r.cityId())) continue;
            JsonObject u = b.user(Backend.str(h, "userId"));
            if (f.containsKey("b") && !Backend.str(h, "areaId").equals(f.get("b"))) continue;
            if (f.containsKey("c") && !Backend.str(h, "businessAreaId").equals(f.get("c"))) continue;
            if (f.containsKey("f") && !Backend.str(h, "subwayId").equals(f.get("f"))) continue;
            if (f.containsKey("g") && !Backend.str(h, "subwayStationId").equals(f.get("g"))) continue;
            if (f.containsKey("u") && !Backend.str(h, "communityId").equals(f.get("u"))) continue;
            if (f.containsKey("d") && !Backend.str(h, "payment").equals(f.get("d"))) continue;
            if (f.containsKey("e") && !Backend.str(u, "gender").equals(f.get("e"))) continue;
            if (f.containsKey("j") && !contains(Backend.str(h, "rentType"), f.get("j"))) continue;
            if (f.containsKey("k") && !(f.get("k").equals("4") ? Backend.num(h, "room") >= 4 : Backend.str(h, "room").equals(f.get("k")))) continue;
            if (f.containsKey("t") && !hasPromotion(h, f.get("t"))) continue;
            if (f.containsKey("s") && !other(h, f.get("s"))) continue;
            if (!sourceFits(h, u, r.p("isAdministrators"))) continue;
            double rent = Backend.num(h, "rent");
            if (rent < r.d("startRent", 0) || rent > r.d("endRent", Double.MAX_VALUE)) continue;
            if (!matchesWords(h, r.p("keywords"))) continue;
            JsonObject row = listItem(b, h, me);
            if (point != null) {
                double d = Backend.distance(point[0], point[1], Backend.num(h, "lat"), Backend.num(h, "lon"));
                row.addProperty("distance", Math.round(d));
                if (f.containsKey("i") && d > radius(f.get("i"))) continue;
            } else if (f.containsKey("i")) {
                continue;   // "nearby" without a point finds nothing
            }
            found.add(row);
        }
        // a chosen place (nearby=1: a company or a map point) lists the nearest first unless a sort is asked
        if (point != null && r.p("nearby").equals("1") && !f.containsKey("q") && !f.containsKey("r")) f.put("h", "0");
        sort(found, f);
        JsonObject o = new JsonObject();
        o.addProperty("count", found.size());
        o.addProperty("accurateCount", found.size());
        o.addProperty("showCount", found.size());
        o.add("houses", Backend.GSON.toJsonTree(Backend.page(found, r.i("page", 1), r.i("pageSize", 50))));
        o.add("houseRequestUsers", Backend.GSON.toJsonTree(users(b.requests, me, r.cityId())));
        return o;
    }

    private Object qiuzu(Req r) {
        Map<String, String> f = parsePath(pathOf(r, "qiuzu"));
        String me = r.myId();
        List<JsonObject> found = new ArrayList<>();
        double start = r.d("startRent", 0), end = r.d("endRent", Double.MAX_VALUE);
        for (JsonObject q : b.requests) {
            if (Backend.num(q, "status") != 1 || !Backend.str(q, "cityId").equals(r.cityId())) continue;
            JsonObject u = b.user(Backend.str(q, "userId"));
            if (f.containsKey("b") && !contains(Backend.str(q, "expectedAreas"), f.get("b"))) continue;
            if (f.containsKey("c") && !contains(Backend.str(q, "expectedBusinessAreas"), f.get("c"))) continue;
            if (f.containsKey("f") && !Backend.str(q, "expectedSubwayId").equals(f.get("f"))) continue;
            if (f.containsKey("g") && !Backend.str(q, "expectedSubwayStationId").equals(f.get("g"))) continue;
            if (f.containsKey("e") && !Backend.str(u, "gender").equals(f.get("e"))) continue;
            if (f.containsKey("a") && !ageFits(f.get("a"), (int) Backend.num(u, "ageLabel"))) continue;
            // the wanted rent range must meet the asked one
            double qEnd = Backend.num(q, "endRent") > 0 ? Backend.num(q, "endRent") : Double.MAX_VALUE;
            if (qEnd < start || Backend.num(q, "startRent") > end) continue;
            if (!matchesWords(q, r.p("keywords"))) continue;
            found.add(listItem(b, q, me));
        }
        sort(found, f);
        JsonObject o = new JsonObject();
        o.addProperty("count", found.size());
        o.addProperty("accurateCount", found.size());
        o.addProperty("showCount", found.size());
        o.add("houseRequests", Backend.GSON.toJsonTree(Backend.page(found, r.i("page", 1), r.i("pageSize", 10))));
        o.add("users", Backend.GSON.toJsonTree(users(b.houses, me, r.cityId())));
        return o;
    }

    /** Sort by the path: r newest, h distance, q0 rent up, q1 rent down; default last updated first. */
    private static void sort(List<JsonObject> l, Map<String, String> f) {
        Comparator<JsonObject> c;
        if (f.containsKey("h")) c = Comparator.comparingDouble(o -> o.has("distance") ? Backend.num(o, "distance") : Double.MAX_VALUE);
        else if ("0".equals(f.get("q"))) c = Comparator.comparingDouble(o -> rentOf(o));
        else if ("1".equals(f.get("q"))) c = Comparator.comparingDouble(o -> -rentOf(o));
        else if (f.containsKey("r")) c = Comparator.comparingDouble(o -> -Backend.num(o, "createTime"));
        else c = Comparator.comparingDouble(o -> -Math.max(Backend.num(o, "updateTime"), Backend.num(o, "createTime")));
        l.sort(c);
    }

    private static double rentOf(JsonObject o) {
        return o.has("rent") ? Backend.num(o, "rent") : Backend.num(o, "startRent");
    }

    private static double radius(String id) {
        return id.equals("1") ? 1000 : id.equals("2") ? 3000 : 5000;
    }

    private static double[] point(String s) {
        String[] p = s.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean hasPromotion(JsonObject h, String id) {
        JsonArray l = h.getAsJsonArray("promotionsList");
        if (l != null) for (JsonElement e : l) if (Backend.str(e.getAsJsonObject(), "id").equals(id)) return true;
        return false;
    }

    /** The "other" options: 4 short lease, 1 own toilet, 2 balcony. */
    private static boolean other(JsonObject h, String id) {
        return id.equals("4") ? Backend.bool(h, "isShort") : id.equals("1") ? Backend.bool(h, "hasToilet") : !id.equals("2") || Backend.bool(h, "hasBalcony");
    }

    /** House source: 1 personal, 2 apartment, 3 certified agent, 4 gold agent. */
    private static boolean sourceFits(JsonObject h, JsonObject u, String source) {
        switch (source) {
            case "1": return !Backend.bool(u, "isAdministrators") && !Backend.bool(u, "isBroker");
            case "2": return Backend.bool(u, "isAdministrators");
            case "3": return Backend.bool(u, "isBroker");
            case "4": return Backend.bool(u, "goldBroker");
            default: return true;
        }
    }

    private Object houseRecommend(Req r) {
        JsonObject u = r.user();
        if (u == null) return null;
        String me = Backend.str(u, "id");
        for (JsonObject q : b.requests) {
            if (!Backend.str(q, "userId").equals(me) || Backend.num(q, "status") != 1) continue;
            for (JsonObject h : b.houses)
                if (Backend.num(h, "status") == 1 && !Backend.str(h, "userId").equals(me) && fits(q, h) && !viewed(me, "HOUSE", h)) {
                    JsonObject o = new JsonObject();
                    o.add("house", listItem(b, h, me));
                    return o;
                }
        }
        return null;
    }

    private Object requestRecommend(Req r) {
        JsonObject u = r.user();
        if (u == null) return null;
        String me = Backend.str(u, "id");
        for (JsonObject h : b.houses) {
            if (!Backend.str(h, "userId").equals(me) || Backend.num(h, "status") != 1) continue;
            for (JsonObject q : b.requests)
                if (Backend.num(q, "status") == 1 && !Backend.str(q, "userId").equals(me) && fits(q, h) && !viewed(me, "HOUSE_REQUEST", q)) {
                    JsonObject o = new JsonObject();
                    o.add("houseRequest", listItem(b, q, me));
                    return o;
                }
        }
        return null;
    }

    private boolean viewed(String me, String kind, JsonObject item) {
        for (String[] v : b.views) if (v[0].equals(me) && v[1].equals(kind) && v[2].equals(Backend.str(item, "id"))) return true;
        return false;
    }

    /** Houses within 3 km of lat/lon, nearest first. */
    private Object nearby(Req r) {
        double lat = r.d("lat", Double.NaN), lon = r.d("lon", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lon)) throw Req.refuse(709, "非法参数");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : b.houses) {
            if (Backend.num(h, "status") != 1) continue;
            double d = Backend.distance(lat, lon, Backend.num(h, "lat"), Backend.num(h, "lon"));
            if (d > 3000) continue;
            JsonObject o = listItem(b, h, r.myId());
            o.addProperty("distance", Math.round(d));
            out.add(o);
        }
        out.sort(Comparator.comparingDouble(o -> Backend.num(o, "distance")));
        return out;
    }

    /** Offer to fill in the expectation for the business area I clicked most, when I have none. */
    private Object alertExpectation(Req r) {
        String me = r.myId();
        if (!me.isEmpty()) {
            if (Backend.bool(r.user(), "hasExpectation")) return null;
            for (JsonObject q : b.requests) if (Backend.str(q, "userId").equals(me) && Backend.num(q, "status") == 1) return null;
        }
        Map<String, Integer> clicks = areaClicks.get(me);
        if (clicks == null || clicks.isEmpty()) return null;
        String best = null;
        for (Map.Entry<String, Integer> e : clicks.entrySet()) if (best == null || e.getValue() > clicks.get(best)) best = e.getKey();
        JsonObject ba = b.refById("businessAreas", best);
        JsonObject o = new JsonObject();
        o.add("businessArea", ba);
        o.add("area", b.refById("areas", Backend.str(ba, "areaId")));
        o.addProperty("description", "常看" + Backend.str(ba, "name") + "的房子？留下你的找房期望，房东主动找你");
        return o;
    }

    // ---- search ----

    /** Search entries (areas, business areas, communities, subway lines and stations) whose names contain the words. */
    private Object search(Req r) {
        String name = r.p("name");
        boolean houses = r.i("type", 1) == 1;
        String city = r.cityId();
        List<JsonObject> out = new ArrayList<>();
        if (name.isEmpty()) return out;
        for (JsonObject a : b.ref("areas", "cityId", city))
            if (Backend.str(a, "name").contains(name)) out.add(entry(Backend.str(a, "name"), "", "b" + Backend.str(a, "id"), city, 1));
        for (JsonObject a : b.ref("areas", "cityId", city))
            for (JsonObject ba : b.ref("businessAreas", "areaId", Backend.str(a, "id")))
                if (Backend.str(ba, "name").contains(name))
                    out.add(entry(Backend.str(ba, "name"), Backend.str(a, "name"), "b" + Backend.str(a, "id") + "c" + Backend.str(ba, "id"), city, 2));
        if (houses) {
            Set<String> seen = new HashSet<>();
            for (JsonObject h : b.houses)
                if (Backend.str(h, "cityId").equals(city) && Backend.str(h, "communityName").contains(name) && seen.add(Backend.str(h, "communityId")))
                    out.add(entry(Backend.str(h, "communityName"), Backend.str(h, "areaName"), "u" + Backend.str(h, "communityId"), city, 4));
        }
        for (JsonObject s : b.ref("subways", "cityId", city)) {
            if (Backend.str(s, "name").contains(name)) out.add(entry(Backend.str(s, "name"), "", "f" + Backend.str(s, "id"), city, 5));
            for (JsonObject st : b.ref("subwayStations", "subwayId", Backend.str(s, "id")))
                if (Backend.str(st, "name").contains(name))
                    out.add(entry(Backend.str(st, "name"), Backend.str(s, "name"), "f" + Backend.str(s, "id") + "g" + Backend.str(st, "id"), city, 6));
        }
        return out;
    }

    private static JsonObject entry(String name, String alias, String url, String city, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("aliasName", alias);
        o.addProperty("url", url);
        o.addProperty("cityId", Integer.parseInt(city));
        o.addProperty("type", type);
        return o;
    }

    private static final Pattern RANGE = Pattern.compile("(\\d{3,5})\\D{0,3}(?:到|至|-|~)\\D{0,2}(\\d{3,5})");
    private static final Pattern BELOW = Pattern.compile("(\\d{3,5})\\D{0,2}(?:以下|以内|之内)");
    private static final Pattern ABOVE = Pattern.compile("(\\d{3,5})\\D{0,2}(?:以上)");
    private static final Pattern ROOMS = Pattern.compile("([一二两三四1234])(?:居|室)");

    /** The spoken text as a search (SearchVoice): place names found in it, a rent range, a room count. */
    private Object intent(Req r) {
        String text = r.p("content");
        if (text.isEmpty()) throw Req.refuse(709, "没有听清，请再说一遍");
        String city = r.cityId();
        JsonObject o = new JsonObject();
        for (JsonObject a : b.ref("areas", "cityId", city)) {
            if (text.contains(Backend.str(a, "name"))) o.addProperty("areaId", a.get("id").getAsInt());
            for (JsonObject ba : b.ref("businessAreas", "areaId", Backend.str(a, "id")))
                if (text.contains(Backend.str(ba, "name"))) {
                    o.addProperty("areaId", a.get("id").getAsInt());
                    o.addProperty("businessAreaId", ba.get("id").getAsInt());
                }
        }
        for (JsonObject s : b.ref("subways", "cityId", city)) {
            if (text.contains(Backend.str(s, "name"))) o.addProperty("subwayId", s.get("id").getAsInt());
            for (JsonObject st : b.ref("subwayStations", "subwayId", Backend.str(s, "id")))
                if (text.contains(Backend.str(st, "name"))
                        || !o.has("businessAreaId") && text.contains(Backend.str(st, "name").replace("站", ""))) {
                    o.addProperty("subwayId", s.get("id").getAsInt());
                    o.addProperty("subwayStationId", st.get("id").getAsInt());
                }
        }
        for (JsonObject h : b.houses)
            if (Backend.str(h, "cityId").equals(city) && text.contains(Backend.str(h, "communityName")))
                o.addProperty("communityId", Backend.str(h, "communityId"));
        Matcher m = RANGE.matcher(text);
        if (m.find()) {
            o.addProperty("startRent", Double.parseDouble(m.group(1)));
            o.addProperty("endRent", Double.parseDouble(m.group(2)));
        } else if ((m = BELOW.matcher(text)).find()) {
            o.addProperty("endRent", Double.parseDouble(m.group(1)));
        } else if ((m = ABOVE.matcher(text)).find()) {
            o.addProperty("startRent", Double.parseDouble(m.group(1)));
        }
        m = ROOMS.matcher(text);
        if (m.find()) o.addProperty("room", "一1两2二2三3四4".charAt("一1两2二2三3四4".indexOf(m.group(1)) + 1) - '0');
        return o;
    }

    // ---- details ----

    private void view(Req r, String kind, String id) {
        b.views.add(new String[]{r.myId(), kind, id, String.valueOf(System.currentTimeMillis())});
    }

    private JsonObject seenSummary(String kind, String id) {
        JsonObject s = new JsonObject();
        List<JsonObject> visitors = viewers(b, kind, id);
        s.addProperty("seenCount", String.valueOf(visitors.size()));
        // the faces of the latest five with a picture, as comma lists paired by index
        List<String> avatars = new ArrayList<>(), genders = new ArrayList<>(), admins = new ArrayList<>(), types = new ArrayList<>();
        for (JsonObject u : visitors) {
            if (Backend.str(u, "avatar").isEmpty() || avatars.size() == 5) continue;
            avatars.add(Backend.str(u, "avatar"));
            genders.add(Backend.str(u, "gender"));
            admins.add(Backend.bool(u, "isAdministrators") ? "1" : "0");
            types.add(Backend.bool(u, "isBroker") ? "BROKERAGE" : "NORMAL");
        }
        s.addProperty("avatar", String.join(",", avatars));
        s.addProperty("gender", String.join(",", genders));
        s.addProperty("isAdministrators", String.join(",", admins));
        s.addProperty("userType", String.join(",", types));
        return s;
    }

    private JsonArray images(JsonObject item) {
        JsonArray out = new JsonArray();
        JsonArray urls = item.getAsJsonArray("images");
        if (urls == null) return out;
        for (int i = 0; i < urls.size(); i++) {
            JsonObject img = new JsonObject();
            img.addProperty("id", i + 1);
            img.addProperty("houseId", item.get("id").getAsInt());
            img.addProperty("url", urls.get(i).getAsString());
            img.add("createTime", item.get("createTime"));
            out.add(img);
        }
        return out;
    }

    private Object houseDetail(Req r) {
        JsonObject h = b.house(r.p("id"));
        if (h == null) throw Req.refuse(904, "房源不存在");
        String me = r.myId();
        view(r, "HOUSE", r.p("id"));
        JsonObject u = b.user(Backend.str(h, "userId"));
        JsonObject o = new JsonObject();
        o.add("house", h.deepCopy());
        o.add("image", images(h));
        JsonArray similar = new JsonArray();
        for (JsonObject x : b.houses)
            if (x != h && Backend.num(x, "status") == 1 && Backend.str(x, "cityId").equals(Backend.str(h, "cityId"))
                    && Math.abs(Backend.num(x, "rent") - Backend.num(h, "rent")) <= 1500) similar.add(listItem(b, x, me));
        o.add("recommendHouses", similar);
        o.addProperty("isBroker", Backend.bool(u, "isBroker"));
        o.add("user", b.publicUser(u));
        o.addProperty("liked", b.likes.containsKey(me + "|HOUSE|" + r.p("id")));
        o.add("promotionsList", h.get("promotionsList"));
        o.add("seen", seenSummary("HOUSE", r.p("id")));
        o.add("messages", threads("HOUSE", r.p("id")));
        return o;
    }

    private Object requestDetail(Req r) {
        JsonObject q = b.request(r.p("id"));
        if (q == null) throw Req.refuse(904, "求租信息不存在");
        String me = r.myId();
        view(r, "HOUSE_REQUEST", r.p("id"));
        JsonObject u = b.user(Backend.str(q, "userId"));
        JsonObject o = new JsonObject();
        o.add("houseRequest", q.deepCopy());
        o.add("user", b.publicUser(u));
        o.addProperty("isBroker", Backend.bool(u, "isBroker"));
        o.addProperty("liked", b.likes.containsKey(me + "|HOUSE_REQUEST|" + r.p("id")));
        o.add("seen", seenSummary("HOUSE_REQUEST", r.p("id")));
        o.add("messages", threads("HOUSE_REQUEST", r.p("id")));
        o.add("image", images(q));
        JsonArray pics = new JsonArray();
        for (JsonElement e : images(q)) pics.add(e.getAsJsonObject().get("url"));
        o.add("pics", pics);
        JsonArray near = new JsonArray();
        for (JsonObject x : b.requests)
            if (x != q && Backend.num(x, "status") == 1 && Backend.str(x, "cityId").equals(Backend.str(q, "cityId"))) near.add(listItem(b, x, me));
        o.add("nearbyRentFriend", near);
        return o;
    }

    private Object like(Req r, String kind, boolean on) {
        String me = Backend.str(r.me(), "id");
        JsonObject item = kind.equals("HOUSE") ? b.house(r.p("id")) : b.request(r.p("id"));
        if (item == null) throw Req.refuse(904, "内容不存在");
        String key = me + "|" + kind + "|" + r.p("id");
        if (on) b.likes.put(key, System.currentTimeMillis());
        else b.likes.remove(key);
        return on;
    }

    private Object personalPage(Req r) {
        JsonObject u = b.user(r.p("userId"));
        if (u == null) throw Req.refuse(801, "用户不存在");
        String id = Backend.str(u, "id"), me = r.myId();
        if (!id.equals(me)) view(r, "USER", id);
        JsonObject o = new JsonObject();
        o.add("user", b.publicUser(u));
        JsonArray houses = new JsonArray();
        for (JsonObject h : b.houses) if (Backend.str(h, "userId").equals(id) && Backend.num(h, "status") == 1) houses.add(h.deepCopy());
        o.add("houses", houses);
        o.add("house", houses.size() > 0 ? houses.get(0) : null);
        for (JsonObject q : b.requests)
            if (Backend.str(q, "userId").equals(id) && Backend.num(q, "status") == 1) o.add("houseRequest", q.deepCopy());
        o.add("seen", seenSummary("USER", id));
        o.add("messages", threads("PERSONAL_HOME_PAGE", id));
        o.addProperty("isBroker", Backend.bool(u, "isBroker"));
        boolean myHouse = false, myRequest = false;
        for (JsonObject h : b.houses) myHouse |= Backend.str(h, "userId").equals(me) && Backend.num(h, "status") == 1;
        for (JsonObject q : b.requests) myRequest |= Backend.str(q, "userId").equals(me) && Backend.num(q, "status") == 1;
        o.addProperty("loginUserIsPublishHouse", myHouse);
        o.addProperty("loginUserIsPublishHouseRequest", myRequest);
        // status posts: their community posts, newest first; album: the pictures of those posts and of their request
        JsonArray states = new JsonArray(), album = new JsonArray();
        for (int i = b.dynamics.size() - 1; i >= 0; i--) {
            JsonObject d = b.dynamics.get(i);
            if (!Backend.str(d, "userId").equals(id)) continue;
            String[] pics = Backend.str(d, "image").isEmpty() ? new String[0] : Backend.str(d, "image").split(",");
            JsonObject s = new JsonObject();
            s.addProperty("id", Integer.parseInt(Backend.str(d, "id")));
            s.addProperty("dynamicId", Backend.str(d, "id"));
            s.addProperty("dynamicType", Backend.str(d, "infoType"));
            s.addProperty("content", Backend.str(d, "content"));
            s.add("createTime", d.get("createTime"));
            s.addProperty("url", pics.length > 0 ? pics[0] : "");
            s.addProperty("userId", Integer.parseInt(id));
            states.add(s);
            for (String pic : pics) album.add(albumPhoto(pic, d.get("createTime"), "NEWS", Backend.str(d, "id")));
        }
        if (o.has("houseRequest"))
            for (JsonElement img : images(o.getAsJsonObject("houseRequest")))
                album.add(albumPhoto(Backend.str(img.getAsJsonObject(), "url"), img.getAsJsonObject().get("createTime"), "HOUSE_REQUEST",
                        Backend.str(o.getAsJsonObject("houseRequest"), "id")));
        o.add("dynamicProfiles", states);
        o.add("photoAlbum", album);
        return o;
    }

    private JsonObject albumPhoto(String url, JsonElement time, String type, String infoId) {
        JsonObject p = new JsonObject();
        p.addProperty("id", infoId + "-" + url.hashCode());
        p.addProperty("url", url);
        p.add("createTime", time);
        p.addProperty("type", type);
        p.addProperty("infoId", infoId);
        return p;
    }

    // ---- comments ----

    private JsonObject commentUser(String id) {
        JsonObject u = b.user(id);
        if (u == null) return null;
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "nickname", "avatar", "gender", "ageLabel", "career", "favorite", "organizationType",
                "personalProfile", "isAdministrators", "zmAuth", "brand"}) if (u.has(f)) o.add(f, u.get(f));
        return o;
    }

    private JsonObject commentView(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.add("fromUser", commentUser(Backend.str(c, "fromUserId")));
        o.add("toUser", commentUser(Backend.str(c, "toUserId")));
        return o;
    }

    /** Top-level comments on a thing, newest first, each with its replies (those whose baseId is the comment). */
    private JsonArray threads(String kind, String id) {
        JsonArray out = new JsonArray();
        for (int i = b.comments.size() - 1; i >= 0; i--) {
            JsonObject c = b.comments.get(i);
            if (!Backend.str(c, "messageInfoType").equals(kind) || !Backend.str(c, "messageInfoId").equals(id)
                    || !Backend.str(c, "baseId").isEmpty()) continue;
            JsonObject o = commentView(c);
            JsonArray reply = new JsonArray();
            for (JsonObject x : b.comments) if (Backend.str(x, "baseId").equals(Backend.str(c, "id"))) reply.add(commentView(x));
            o.add("reply", reply);
            o.addProperty("replyCount", reply.size());
            out.add(o);
        }
        return out;
    }

    private Object comment(Req r) {
        String me = Backend.str(r.me(), "id");
        String text = r.p("context");
        if (text.isEmpty()) throw Req.refuse(709, "留言内容不能为空");
        if (text.length() > 200) throw Req.refuse(901, "留言最多200字");
        if (b.user(r.p("toUserId")) == null) throw Req.refuse(709, "非法参数");
        JsonObject c = new JsonObject();
        c.addProperty("id", b.newId());
        c.addProperty("fromUserId", me);
        c.addProperty("toUserId", r.p("toUserId"));
        c.addProperty("messageInfoType", r.p("messageInfoType"));
        c.addProperty("messageInfoId", r.p("messageInfoId"));
        c.addProperty("context", text);
        String parent = r.p("parentId"), base = r.p("baseId");
        if (base.isEmpty() && !parent.isEmpty() && !parent.equals("0")) {
            JsonObject p = null;
            for (JsonObject x : b.comments) if (Backend.str(x, "id").equals(parent)) p = x;
            if (p == null) throw Req.refuse(709, "留言不存在");
            base = Backend.str(p, "baseId").isEmpty() ? parent : Backend.str(p, "baseId");
        }
        c.addProperty("parentId", parent.equals("0") ? "" : parent);
        c.addProperty("baseId", base.equals("0") ? "" : base);
        c.addProperty("isReply", !Backend.str(c, "baseId").isEmpty());
        c.addProperty("sentTime", System.currentTimeMillis());
        b.comments.add(c);
        return commentView(c);
    }

    private Object removeMessage(Req r) {
        String me = Backend.str(r.me(), "id");
        JsonObject c = null;
        for (JsonObject x : b.comments) if (Backend.str(x, "id").equals(r.p("messageId"))) c = x;
        if (c == null) throw Req.refuse(709, "留言不存在");
        if (!Backend.str(c, "fromUserId").equals(me)) throw Req.refuse(709, "只能删除自己的留言");
        String id = Backend.str(c, "id");
        b.comments.removeIf(x -> x.get("id").getAsString().equals(id) || Backend.str(x, "baseId").equals(id));
        return true;
    }

    /** Visitors of a user's page and of their houses and requests, latest first, one row each (SeenHistory). */
    private Object visitors(Req r) {
        String id = r.p("userId");
        List<JsonObject> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = b.views.size() - 1; i >= 0; i--) {
            String[] v = b.views.get(i);
            JsonObject item = v[1].equals("HOUSE") ? b.house(v[2]) : v[1].equals("HOUSE_REQUEST") ? b.request(v[2]) : null;
            String owner = item != null ? Backend.str(item, "userId") : v[1].equals("USER") ? v[2] : "";
            JsonObject u = b.user(v[0]);
            if (!owner.equals(id) || u == null || v[0].equals(id) || !seen.add(v[0])) continue;
            JsonObject o = b.publicUser(u);
            boolean house = false, request = false;
            for (JsonObject h : b.houses) house |= Backend.str(h, "userId").equals(v[0]) && Backend.num(h, "status") == 1;
            for (JsonObject q : b.requests) request |= Backend.str(q, "userId").equals(v[0]) && Backend.num(q, "status") == 1;
            o.addProperty("isPublishHouse", house);
            o.addProperty("isPublishHouseRequest", request);
            out.add(o);
        }
        return Backend.page(out, r.i("page", 1), r.i("pageSize", 20));
    }
}
