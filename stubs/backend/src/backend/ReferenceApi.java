// Stand-in for the app's backend: reference data (cities, areas, business areas, subways,
// provinces, schools) and the home page, read from backend-data.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class ReferenceApi {
    final Map<String, Backend.Handler> routes = new HashMap<>();
    private final Backend b;

    ReferenceApi(Backend backend) {
        b = backend;
        routes.put("", this::homePage);
        routes.put("Application/getCityByLocation", this::cityByLocation);
        routes.put("LocationController/cities", this::cities);
        routes.put("LocationController/openCities", r -> b.ref("cities", "open", "1"));
        routes.put("ProfileController/areas", r -> b.ref("areas", "cityId", r.cityId()));
        routes.put("ProfileController/businessAreas", r -> b.ref("businessAreas", "areaId", r.p("areaId")));
        routes.put("ProfileController/subways", r -> b.ref("subways", "cityId", r.cityId()));
        routes.put("ProfileController/subwayStations", r -> b.ref("subwayStations", "subwayId", r.p("subwayId")));
        routes.put("LocationController/provincesAll", r -> provinces(false));
        routes.put("LocationController/provinces", r -> provinces(true));
        routes.put("LocationController/getCitiesAllByProvinceId", r -> provinceCities(r.p("provinceId"), false));
        routes.put("LocationController/getCitiesByProvinceId", r -> provinceCities(r.p("provinceId"), true));
        routes.put("LocationController/schoolByName", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : b.ref("schools", null, null))
                if (!r.p("name").isEmpty() && Backend.str(s, "name").contains(r.p("name"))) out.add(s);
            return out;
        });
    }

    /** The home page of the city: the content from the data, its house lists filled from the stored houses. */
    private Object homePage(Req r) {
        JsonObject home = b.data.getAsJsonObject("homePage").deepCopy();
        home.add("houses", houses(r, "", 0, 6));
        home.getAsJsonObject("goldServiceItem").add("houseList", houses(r, "", 4, 4));
        for (JsonElement e : home.getAsJsonObject("highQualityHouseItem").getAsJsonArray("contentItem")) {
            JsonObject item = e.getAsJsonObject();
            item.add("houseList", Backend.paymentNamed(houses(r, Backend.str(item.getAsJsonObject("moreSearchCondition"), "pathCondition"), 0, 4)));
        }
        return home;
    }

    /** The first houses of the city's list for a filter path (and a house source, 0 for any), as chuzu finds them. */
    private JsonArray houses(Req r, String path, int source, int count) {
        Map<String, String> params = new LinkedHashMap<>(r.params);
        params.put("cityId", r.cityId());
        params.put("page", "1");
        params.put("pageSize", String.valueOf(count));
        if (source > 0) params.put("isAdministrators", String.valueOf(source));
        Req inner = new Req(b, path.isEmpty() ? "chuzu" : "chuzu/" + path, params, r.base);
        JsonObject info = (JsonObject) b.call("chuzu", inner);
        return info.getAsJsonArray("houses");
    }

    private Object cityByLocation(Req r) {
        double lat = r.d("lat", Double.NaN), lon = r.d("lon", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lon)) throw Req.refuse(709, "非法参数");
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        // the city where the place is, open or not: the app falls back to Beijing for a city not open
        for (JsonObject c : b.ref("cities", null, null)) {
            double d = Backend.distance(lat, lon, Backend.num(c, "lat"), Backend.num(c, "lon"));
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return best;
    }

    /** OpenCity: the hot cities, and all open cities under the first letter of their pinyin. */
    private Object cities(Req r) {
        JsonObject o = new JsonObject();
        JsonArray hot = new JsonArray();
        Map<String, JsonArray> byLetter = new TreeMap<>();
        for (JsonObject c : b.ref("cities", "open", "1")) {
            if (Backend.bool(c, "hot")) hot.add(c);
            String letter = Backend.str(c, "pinyin").substring(0, 1).toUpperCase();
            byLetter.computeIfAbsent(letter, k -> new JsonArray()).add(c);
        }
        o.add("hot", hot);
        JsonObject cities = new JsonObject();
        for (Map.Entry<String, JsonArray> e : byLetter.entrySet()) cities.add(e.getKey(), e.getValue());
        o.add("cities", cities);
        return o;
    }

    /** Provinces as Conditions; only those with an open city when openOnly. */
    private Object provinces(boolean openOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : b.ref("provinces", null, null)) {
            if (openOnly && provinceCities(Backend.str(p, "id"), true).isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.add("id", p.get("id"));
            o.add("name", p.get("name"));
            out.add(o);
        }
        return out;
    }

    private List<JsonObject> provinceCities(String provinceId, boolean openOnly) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject p = b.refById("provinces", provinceId);
        if (p == null) return out;
        for (JsonElement e : p.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject city = b.refById("cities", Backend.str(c, "id"));
            if (!openOnly || city != null && Backend.str(city, "open").equals("1")) out.add(c);
        }
        return out;
    }
}
