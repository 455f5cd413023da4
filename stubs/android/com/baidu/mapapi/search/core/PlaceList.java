// Stands in for the Baidu search servers' place data (vendor server not reachable): a short list of places in Beijing and Shanghai that SuggestionSearch and GeoCoder search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaceList {
    public static class Place {
        public final String name, address, city, district;
        public final double lat, lng;

        Place(String name, String address, String city, String district, double lat, double lng) {
            this.name = name;
            this.address = address;
            this.city = city;
            this.district = district;
            this.lat = lat;
            this.lng = lng;
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address;
            info.city = city;
            info.location = new LatLng(lat, lng);
            return info;
        }
    }

    public static final List<Place> PLACES = Collections.unmodifiableList(java.util.Arrays.asList(
            new Place("天安门", "北京市东城区东长安街", "北京", "东城区", 39.915119, 116.403963),
            new Place("王府井百货大楼", "北京市东城区王府井大街255号", "北京", "东城区", 39.914920, 116.417854),
            new Place("国贸大厦", "北京市朝阳区建国门外大街1号", "北京", "朝阳区", 39.915073, 116.466026),
            new Place("望京SOHO", "北京市朝阳区望京街10号", "北京", "朝阳区", 39.996794, 116.481451),
            new Place("中关村软件园", "北京市海淀区东北旺西路8号", "北京", "海淀区", 40.048988, 116.301620),
            new Place("百度大厦", "北京市海淀区上地十街10号", "北京", "海淀区", 40.056920, 116.307689),
            new Place("北京大学", "北京市海淀区颐和园路5号", "北京", "海淀区", 39.998877, 116.316833),
            new Place("西单大悦城", "北京市西城区西单北大街131号", "北京", "西城区", 39.910923, 116.379374),
            new Place("北京南站", "北京市丰台区永外大街车站路12号", "北京", "丰台区", 39.865246, 116.378517),
            new Place("陆家嘴金融中心", "上海市浦东新区世纪大道100号", "上海", "浦东新区", 31.240018, 121.509070),
            new Place("人民广场", "上海市黄浦区人民大道120号", "上海", "黄浦区", 31.232830, 121.475190),
            new Place("徐家汇", "上海市徐汇区肇嘉浜路1111号", "上海", "徐汇区", 31.195560, 121.437200),
            new Place("静安寺", "上海市静安区南京西路1686号", "上海", "静安区", 31.223400, 121.445730),
            new Place("张江高科", "上海市浦东新区张江路665号", "上海", "浦东新区", 31.202680, 121.593810),
            new Place("上海虹桥站", "上海市闵行区申贵路1500号", "上海", "闵行区", 31.194280, 121.320250)));

    /** Places whose name or address contains the keyword, in the given city when one is given. */
    public static List<Place> search(String keyword, String city) {
        List<Place> found = new ArrayList<>();
        if (keyword == null || keyword.isEmpty()) {
            return found;
        }
        for (Place p : PLACES) {
            // This is a plain substring match on name or address, with no ranking, so matches keep
            // the order of PLACES.
            if ((p.name.contains(keyword) || p.address.contains(keyword)) && inCity(p, city)) {
                found.add(p);
            }
        }
        return found;
    }

    /** All places, nearest to the point first. */
    public static List<Place> nearest(final LatLng point) {
        List<Place> sorted = new ArrayList<>(PLACES);
        Collections.sort(sorted, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(a, point), distance(b, point));
            }
        });
        return sorted;
    }

    /** "北京" matches "北京市" and the other way round; no city matches all. */
    private static boolean inCity(Place p, String city) {
        return city == null || city.isEmpty() || city.contains(p.city) || p.city.contains(city);
    }

    /**
     * This gives the squared distance in degrees on a flat map, with longitude scaled by
     * cos(latitude), so at latitude 60 one degree of longitude counts as half a degree; it is only
     * fit for ordering, not for metres.
     */
    private static double distance(Place p, LatLng point) {
        double dLat = p.lat - point.latitude;
        double dLng = (p.lng - point.longitude) * Math.cos(Math.toRadians(point.latitude));
        return dLat * dLat + dLng * dLng;
    }
}
