// Stand-in for the app's backend: publishing and editing houses and room-wanted requests, the
// community search they use, and the house-hunting expectation.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PublishApi {
    final Map<String, Backend.Handler> routes = new HashMap<>();
    private final Backend b;

    private static final String[] FACILITIES = {"hasBed", "hasWasher", "hasFridge", "hasAirConditioning", "hasHeating", "hasGas",
            "hasKitchen", "hasBalcony", "hasElevator", "hasTV", "hasWardrobe", "hasShower", "hasSofa", "hasWIFI", "hasToilet"};
    private static final String[] HOME_FIELDS = {"userCityId", "userCityName", "userProvincesId", "userProvincesName", "schoolId", "schoolName"};

    PublishApi(Backend backend) {
        b = backend;
        routes.put("ProfileController/communities", this::communities);
        routes.put("HouseController/publishOrUpdate", this::publishHouse);
        routes.put("HouseController/byId", r -> houseForm(mine(r, b.house(r.p("id")))));
        routes.put("HouseRequestController/publishOrUpdate", this::publishRequest);
        routes.put("HouseRequestController/byId", r -> requestForm(mine(r, b.request(r.p("id")))));
        routes.put("HouseRequestController/expect", this::expect);
        routes.put("HouseRequestController/getExpectation", r -> r.me().get("expectation"));
    }

    private JsonObject mine(Req r, JsonObject item) {
        if (item == null) throw Req.refuse(904, "房源不存在");
        if (!Backend.str(item, "userId").equals(Backend.str(r.me(), "id"))) throw Req.refuse(709, "只能编辑自己的发布");
        return item;
    }

    /** A phone other than my bound one must come with the SMS code sent to it. */
    private void checkPhone(Req r, JsonObject me, String phoneParam) {
        String phone = r.p(phoneParam);
        if (phone.isEmpty() || phone.equals(Backend.str(me, "mobileNumber"))) return;
        String code = b.smsCodes.get(phone);
        if (code == null || !code.equals(r.p("code"))) throw Req.refuse(707, "验证码错误");
        b.smsCodes.remove(phone);
        if (Backend.str(me, "mobileNumber").isEmpty()) me.addProperty("mobileNumber", phone);
    }

    private void keepHome(Req r, JsonObject me) {
        for (String f : HOME_FIELDS) if (!r.p(f).isEmpty()) me.addProperty(f, r.p(f));
    }

    /** Communities of the city whose names contain communityName, nearest to lat/lon first (Community). */
    private Object communities(Req r) {
        String name = r.p("communityName");
        double lat = r.d("lat", Double.NaN), lon = r.d("lon", Double.NaN);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : b.ref("communities", "cityId", r.cityId()))
            if (Backend.str(c, "name").contains(name)) found.add(c);
        if (!Double.isNaN(lat) && !Double.isNaN(lon))
            found.sort(Comparator.comparingDouble(c -> Backend.distance(lat, lon, Backend.num(c, "lat"), Backend.num(c, "lon"))));
        JsonObject o = new JsonObject();
        o.add("communitys", Backend.GSON.toJsonTree(found));
        return o;
    }

    private Object publishHouse(Req r) {
        JsonObject me = r.me();
        JsonObject c = b.refById("communities", r.p("communityId"));
        if (c == null) throw Req.refuse(905, "小区不存在");
        if (r.d("rent", 0) <= 0) throw Req.refuse(709, "请填写租金");
        if (r.p("rentType").isEmpty()) throw Req.refuse(709, "请选择出租方式");
        if (r.p("description").length() > 500) throw Req.refuse(901, "描述最多500字");
        List<String> images = split(r.p("images"), ",");
        if (images.isEmpty()) throw Req.refuse(709, "请上传房源照片");
        checkPhone(r, me, "phone");
        keepHome(r, me);
        long now = System.currentTimeMillis();
        JsonObject h = r.p("id").isEmpty() ? null : mine(r, b.house(r.p("id")));
        if (h == null) {
            h = new JsonObject();
            h.addProperty("id", b.newId());
            h.addProperty("userId", Integer.parseInt(Backend.str(me, "id")));
            h.addProperty("createTime", now);
            h.add("promotionsList", new JsonArray());
            h.add("discountLabels", new JsonArray());
            h.add("normalLabels", new JsonArray());
            b.houses.add(h);
        }
        for (String f : new String[]{"cityId", "areaId", "areaName", "businessAreaId", "businessAreaName", "lat", "lon",
                "subwayId", "subwayName", "subwayStationId", "subwayStationName"}) h.add(f, c.get(f));
        h.addProperty("communityId", Backend.str(c, "id"));
        h.addProperty("communityName", Backend.str(c, "name"));
        for (String f : new String[]{"rent", "rentType", "payment", "identity", "requirement", "description", "buildArea"})
            h.addProperty(f, r.p(f));
        for (String f : new String[]{"room", "parlor", "toiletCount"}) h.addProperty(f, r.i(f, 0));
        for (String f : FACILITIES) h.addProperty(f, Boolean.parseBoolean(r.p(f)));
        h.addProperty("readyTime", (long) r.d("readyTime", now));
        h.addProperty("isShort", ("," + r.p("rentType") + ",").contains(",4,"));
        h.addProperty("listImageUrl", r.p("listImageUrl").isEmpty() ? images.get(0) : r.p("listImageUrl"));
        h.add("images", Backend.GSON.toJsonTree(images));
        h.addProperty("status", 1);
        h.addProperty("updateTime", now);
        int fitting = 0;
        for (JsonObject q : b.requests) if (Backend.num(q, "status") == 1 && HouseApi.fits(q, h)) fitting++;
        JsonObject o = new JsonObject();
        o.add("house", houseForm(h));
        o.addProperty("conformHouseRequestCount", String.valueOf(fitting));
        // the tenants that fit, offered as a delivery (the recommendation dialog after publishing)
        if (fitting > 0 && r.p("id").isEmpty()) o.add("delivery", new MatchApi(b).delivery(h));
        o.addProperty("image", Backend.str(h, "listImageUrl"));
        o.add("reward", b.data.getAsJsonObject("config").get("rewardSwitch"));
        return o;
    }

    /** A stored house as the edit form reads it (FindRoom: images a comma string without the cover). */
    private JsonObject houseForm(JsonObject h) {
        JsonObject o = h.deepCopy();
        List<String> rest = new ArrayList<>();
        for (JsonElement e : h.getAsJsonArray("images")) if (!e.getAsString().equals(Backend.str(h, "listImageUrl"))) rest.add(e.getAsString());
        o.addProperty("images", String.join(",", rest));
        return o;
    }

    private Object publishRequest(Req r) {
        JsonObject me = r.me();
        String myId = Backend.str(me, "id");
        List<String> business = split(r.p("expectedLocation"), " ");
        if (business.isEmpty() && r.p("expectedSubwayStationId").isEmpty()) throw Req.refuse(709, "请选择期望区域或地铁站");
        if (r.p("description").length() > 500) throw Req.refuse(901, "描述最多500字");
        checkPhone(r, me, "phone");
        keepHome(r, me);
        long now = System.currentTimeMillis();
        JsonObject q = r.p("id").isEmpty() ? null : mine(r, b.request(r.p("id")));
        if (q == null) {
            for (JsonObject x : b.requests)
                if (Backend.str(x, "userId").equals(myId) && Backend.num(x, "status") == 1)
                    throw Req.refuse(908, "你已发布了求租信息，可在我的发布中编辑");
            q = new JsonObject();
            q.addProperty("id", b.newId());
            q.addProperty("userId", Integer.parseInt(myId));
            q.addProperty("createTime", now);
            b.requests.add(q);
        }
        q.addProperty("cityId", Integer.parseInt(r.cityId()));
        List<String> areaIds = new ArrayList<>(), areaNames = new ArrayList<>(), baNames = new ArrayList<>();
        for (String id : business) {
            JsonObject ba = b.refById("businessAreas", id);
            if (ba == null) throw Req.refuse(709, "非法参数");
            baNames.add(Backend.str(ba, "name"));
            if (!areaIds.contains(Backend.str(ba, "areaId"))) {
                areaIds.add(Backend.str(ba, "areaId"));
                areaNames.add(Backend.str(b.refById("areas", Backend.str(ba, "areaId")), "name"));
            }
        }
        q.addProperty("expectedBusinessAreas", String.join(",", business));
        q.addProperty("expectedAreas", String.join(",", areaIds));
        q.addProperty("expectedAreaNames", String.join(",", areaNames));
        q.addProperty("expectedLocations", String.join(",", baNames));
        q.addProperty("expectedLocation", baNames.isEmpty() ? "" : baNames.get(0));
        List<String> lines = split(r.p("expectedSubwayId"), " "), stations = split(r.p("expectedSubwayStationId"), " ");
        JsonObject line = lines.isEmpty() ? null : b.refById("subways", lines.get(0));
        JsonObject station = stations.isEmpty() ? null : b.refById("subwayStations", stations.get(0));
        q.addProperty("expectedSubwayId", line == null ? "" : Backend.str(line, "id"));
        q.addProperty("expectedSubwayName", line == null ? "" : Backend.str(line, "name"));
        q.addProperty("expectedSubwayStationId", station == null ? "" : Backend.str(station, "id"));
        q.addProperty("expectedSubwayStationName", station == null ? "" : Backend.str(station, "name"));
        q.addProperty("startRent", r.i("startRent", 0));
        q.addProperty("endRent", r.i("endRent", 0) >= 1000000 ? 0 : r.i("endRent", 0));
        q.addProperty("expectedTime", (long) r.d("expectedTime", now));
        q.addProperty("description", r.p("description"));
        q.addProperty("requirement", r.p("requirement"));
        List<String> images = split(r.p("images"), ",");
        q.add("images", Backend.GSON.toJsonTree(images));
        q.addProperty("listImageUrl", !r.p("listImageUrl").isEmpty() ? r.p("listImageUrl") : images.isEmpty() ? Backend.str(me, "avatar") : images.get(0));
        q.addProperty("status", 1);
        q.addProperty("updateTime", now);
        int fitting = 0;
        for (JsonObject h : b.houses) if (Backend.num(h, "status") == 1 && HouseApi.fits(q, h)) fitting++;
        JsonObject o = new JsonObject();
        o.add("houseRequest", requestForm(q));
        o.addProperty("conformHouseCount", String.valueOf(fitting));
        o.addProperty("image", Backend.str(q, "listImageUrl"));
        o.add("reward", b.data.getAsJsonObject("config").get("rewardSwitch"));
        return o;
    }

    /** A stored request as the edit form reads it (FindRoommate: ids space-separated, images a comma string). */
    private JsonObject requestForm(JsonObject q) {
        JsonObject o = q.deepCopy();
        o.addProperty("expectedLocation", Backend.str(q, "expectedBusinessAreas").replace(",", " "));
        List<String> images = new ArrayList<>();
        if (q.has("images")) for (JsonElement e : q.getAsJsonArray("images")) images.add(e.getAsString());
        o.addProperty("images", String.join(",", images));
        return o;
    }

    /** Set my house-hunting expectation (MyException as getExpectation answers it). */
    private Object expect(Req r) {
        JsonObject me = r.me();
        if (Backend.str(me, "mobileNumber").isEmpty()) {
            String code = b.smsCodes.get(r.p("mobileNumber"));
            if (code == null || !code.equals(r.p("code"))) throw Req.refuse(707, "验证码错误");
            b.smsCodes.remove(r.p("mobileNumber"));
            me.addProperty("mobileNumber", r.p("mobileNumber"));
        }
        List<String> bas = split(r.p("expectedBusinessAreaIds"), ","), cs = split(r.p("expectedCommunityIds"), ",");
        if (bas.isEmpty() && cs.isEmpty()) throw Req.refuse(709, "请选择期望区域或小区");
        // the screens split these lists on spaces and pair area i with business area i
        List<String> baNames = new ArrayList<>(), areaIds = new ArrayList<>(), areaNames = new ArrayList<>(), cNames = new ArrayList<>();
        for (String id : bas) {
            JsonObject ba = b.refById("businessAreas", id);
            if (ba == null) throw Req.refuse(709, "非法参数");
            baNames.add(Backend.str(ba, "name"));
            areaIds.add(Backend.str(ba, "areaId"));
            areaNames.add(Backend.str(b.refById("areas", Backend.str(ba, "areaId")), "name"));
        }
        for (String id : cs) {
            JsonObject c = b.refById("communities", id);
            if (c == null) throw Req.refuse(905, "小区不存在");
            cNames.add(Backend.str(c, "name"));
        }
        JsonObject e = new JsonObject();
        e.addProperty("cityId", r.cityId());
        e.addProperty("expectedAreaIds", String.join(" ", areaIds));
        e.addProperty("expectedAreaNames", String.join(" ", areaNames));
        e.addProperty("expectedBusinessAreaIds", String.join(" ", bas));
        e.addProperty("expectedBusinessAreaNames", String.join(" ", baNames));
        e.addProperty("expectedCommunityIds", String.join(" ", cs));
        e.addProperty("expectedCommunityNames", String.join(" ", cNames));
        e.addProperty("startRent", r.p("startRent"));
        e.addProperty("endRent", r.p("endRent"));
        e.addProperty("expectTime", String.valueOf(System.currentTimeMillis()));
        me.add("expectation", e);
        me.addProperty("hasExpectation", true);
        if (!r.p("privacy").isEmpty()) me.addProperty("privacy", r.p("privacy"));
        return true;
    }

    private static List<String> split(String s, String sep) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(sep)) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }
}
