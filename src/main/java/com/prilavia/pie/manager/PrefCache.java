/*
 * Static accessors over the app's key-value preferences for small pieces of client state: the
 * current city, located coordinates, one-time tip flags, timestamps, a cached house to sign,
 * per-city search history and the home page. Objects are stored as Gson JSON strings, and values
 * are read from preferences on each call. The exception is the current city, which is kept in a
 * static field after its first read. Search history keys end with the current city id, so changing
 * the city through setCity switches which history lists are read and written.
 */
package com.prilavia.pie.manager;

import android.text.TextUtils;

import com.prilavia.pie.model.City;
import com.prilavia.pie.model.HasHouseDetail;
import com.prilavia.pie.model.HomePage;
import com.prilavia.pie.model.SearchEntry;
import com.driver.util.App;
import com.driver.util.SharePreUtils;
import com.driver.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PrefCache {

    public static final String MARRY_TIPS_PREF = "marry_tips_pref";

    public static final String USER_PREF = "user_pref_1";

    public static final String IS_FIRST_PUBLISH = "is_first_publish_1";
    public static final String CITY_ID_PREF = "city_id_pref";
    public static final String CITY_NAME_PREF = "city_name_pref";

    public static final String NO_HOUSE_HISTORY_PREF = "no_house_history_pref_2";
    public static final String NO_HOUSE_KEYWORDS_HISTORY_PREF = "no_house_keywords_history_pref";

    public static final String HAS_HOUSE_HISTORY_PREF = "has_house_history_pref_2";
    public static final String HAS_HOUSE_KEYWORDS_HISTORY_PREF= "has_house_keywords_history_pref";
    public static final String HAS_HOUSE_TO_SIGN = "has_house_to_sign";

    public static final String LOCATE_LON = "LOCATE_longitude";
    public static final String LOCATE_LAT = "LOCATE_latitude";
    public static final String LOCATE_CITY = "LOCATE_city";

    public static final String HOME_DATA = "HOME_DATA";

    /**
     * Upper bound on the entries putKeywords keeps in one history list.
     */
    public static final int MAX_KEYWORDS_HISTORY = 10;

    /**
     * Cached current city; getCity reads preferences only while this is null, and setCity replaces
     * it.
     */
    public static City city;

    public static City getCity() {
        if (city == null) {
            city = new City();
            String id = SharePreUtils.getString(App.getContext(), CITY_ID_PREF);
            String name = SharePreUtils.getString(App.getContext(), CITY_NAME_PREF);
            // If either the id or the name is missing, both fall back to the default city with id
            // "1", so a half-written pair is never used.
            if (StringUtil.isNullOrEmpty(id) || StringUtil.isNullOrEmpty(name)) {
                city.id = "1";
                city.name = "北京";
            } else {
                city.id = id;
                city.name = name;
            }
        }
        return city;
    }

    public static void setCity(String id, String name) {
        // A new object is assigned rather than mutating the old one, so callers holding the
        // previous City keep its values.
        city = new City();
        city.id = id;
        city.name = name;
        SharePreUtils.putString(App.getContext(), CITY_ID_PREF, id);
        SharePreUtils.putString(App.getContext(), CITY_NAME_PREF, name);
    }

    public static void setLon(String longitude) {
        SharePreUtils.putString(App.getContext(), LOCATE_LON, longitude);
    }

    public static void setLat(String latitude) {
        SharePreUtils.putString(App.getContext(), LOCATE_LAT, latitude);
    }

    public static void setLocateCity(String city) {
        SharePreUtils.putString(App.getContext(), LOCATE_CITY, city);
    }

    public static String getLocateCity() {
        return SharePreUtils.getString(App.getContext(), LOCATE_CITY);
    }

    public static void setMarryTipHasShow() {
        SharePreUtils.putBoolean(App.getContext(), MARRY_TIPS_PREF, true);
    }

    public static boolean getMarryTipHasShow() {
        return SharePreUtils.getBoolean(App.getContext(), MARRY_TIPS_PREF, false);
    }

    public static void setChatTipHasSet() {
        SharePreUtils.putBoolean(App.getContext(), "ChatTip", true);
    }

    public static boolean getChatTipHasSet() {
        return SharePreUtils.getBoolean(App.getContext(), "ChatTip", false);
    }

    public static void setFirstPublish() {
        // Inverted flag: the read defaults to true and this writes false, so getFirstPublish is
        // true until setFirstPublish has been called once.
        SharePreUtils.putBoolean(App.getContext(), IS_FIRST_PUBLISH, false);
    }

    public static boolean getFirstPublish() {
        return SharePreUtils.getBoolean(App.getContext(), IS_FIRST_PUBLISH, true);
    }

    public static void setLikeTipHasShow() {
        SharePreUtils.putBoolean(App.getContext(), "like_tips_pref", true);
    }

    public static boolean getLikeTipHasShow() {
        return SharePreUtils.getBoolean(App.getContext(), "like_tips_pref", false);
    }

    public static void setCompletePhoto() {
        SharePreUtils.putBoolean(App.getContext(), "has_complete_photo", true);
    }

    public static boolean isCompletePhoto() {
        return SharePreUtils.getBoolean(App.getContext(), "has_complete_photo", false);
    }

    public static void setLeftTime(long leftTime) {
        SharePreUtils.putLong(App.getContext(), "left_time", leftTime);
    }

    public static long getLeftTime() {
        // Defaults to 0 when nothing is stored; AccountManager.logout also writes 0 here.
        return SharePreUtils.getLong(App.getContext(), "left_time", 0);
    }

    public static void setMaxCommentTime(long comment_time) {
        SharePreUtils.putLong(App.getContext(), "max_comment_time", comment_time);
    }

    public static long getMaxCommentTime() {
        // This and the other max timestamps below default to 0 when nothing is stored.
        return SharePreUtils.getLong(App.getContext(), "max_comment_time", 0);
    }

    public static void setMaxLikeTime(long like_time) {
        SharePreUtils.putLong(App.getContext(), "max_like_time", like_time);
    }

    public static long getMaxLikeTime() {
        return SharePreUtils.getLong(App.getContext(), "max_like_time", 0);
    }

    public static void setMaxCollectionTime(long collection_time) {
        SharePreUtils.putLong(App.getContext(), "max_collection_time", collection_time);
    }

    public static long getMaxCollectionTime() {
        return SharePreUtils.getLong(App.getContext(), "max_collection_time", 0);
    }

    //缓存签约租房的房源信息
    public static void setHasHouseInfo(HasHouseDetail house) {
        SharePreUtils.putString(App.getContext(),HAS_HOUSE_TO_SIGN,new Gson().toJson(house));
    }

    public static HasHouseDetail getHasHouseInfo(){
        // Returns null when nothing is stored; the object is rebuilt from JSON on each call, so
        // edits to it are not kept until setHasHouseInfo is called.
        String json = SharePreUtils.getString(App.getContext(), HAS_HOUSE_TO_SIGN,"");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json,HasHouseDetail.class);
    }

    ///////////////////历史纪录缓存开始///////////////////////////

    //清除缓存中所有关键字纪录
    public static void removeAllKeywords(String preferenceName) {
        // History lives under the list name plus the city id, e.g.
        // "no_house_keywords_history_pref_1" for city "1", so only the current city's list is
        // cleared.
        String key = preferenceName + "_" + getCity().id;
        SharePreUtils.putString(App.getContext(), key, "");
    }

    public static void putKeywords(String preferenceName, SearchEntry searchEntry) {
        String key = preferenceName + "_" + getCity().id;
        // The list is reloaded each time, and an entry with the same name is removed first, so a
        // repeated search moves to the front instead of appearing twice.
        List<SearchEntry> searchEntryList = getKeywordsHistory(preferenceName);
        for (int i = searchEntryList.size() - 1; i >= 0; i--) {
            if (searchEntryList.get(i).name.equals(searchEntry.name)) {
                searchEntryList.remove(i);
                break;
            }
        }
        // A full list drops its last entry, index 9, before the prepend so it stays at 10; e.g.
        // ten entries plus a new name give the new name followed by the former entries 0 to 8.
        if (searchEntryList.size() == MAX_KEYWORDS_HISTORY) {
            searchEntryList.remove(MAX_KEYWORDS_HISTORY - 1);
            searchEntryList.add(0, searchEntry);
        } else {
            searchEntryList.add(0, searchEntry);
        }
        SharePreUtils.putString(App.getContext(), key, new Gson().toJson(searchEntryList));
    }

    /**
     * 从preferenceName缓存的中读取关键字纪录
     *
     * @param preferenceName 缓存key 根据不同列表类型 从不同key缓存中读取
     */
    public static ArrayList<SearchEntry> getKeywordsHistory(String preferenceName) {
        String key = preferenceName + "_" + getCity().id;
        ArrayList<SearchEntry> historySearchEntries = new ArrayList<>();
        // JSON that cannot be parsed lands in the catch and yields the empty list created above.
        try {
            String json = SharePreUtils.getString(App.getContext(), key);
            if (StringUtil.isNullOrEmpty(json)) {
                return historySearchEntries;
            }
            Gson gson = new Gson();
            historySearchEntries = gson.fromJson(json, new TypeToken<List<SearchEntry>>() {
            }.getType());
        } catch (Exception e) {
        }
        return historySearchEntries;
    }

    ///////////////////历史纪录缓存结束///////////////////////////

    //获得本地录音路径
    public static String getVoicePath(String key) {
        // Paths are stored per caller-supplied key under a "VOICE_PATH_" prefix.
        return SharePreUtils.getString(App.getContext(), "VOICE_PATH_" + key);
    }

    public static void setVoicePath(String key, String voicePath) {
        SharePreUtils.putString(App.getContext(), "VOICE_PATH_" + key, voicePath);
    }

    //开屏广告开关 开启true
    public static void setLoadingAdSwitch(boolean onOff) {
        SharePreUtils.putBoolean(App.getContext(), "loading_ad_switch", onOff);
    }

    public static boolean isLoadingAdSwitch() {
        // Defaults to false, meaning off, when never set.
        return SharePreUtils.getBoolean(App.getContext(), "loading_ad_switch", false);
    }

    public static void saveHomeData(HomePage homePage) {
        // The key includes the app version name, so home data saved by another version is never
        // read back; getHomeData returns null until it is saved again.
        SharePreUtils.putString(App.getContext(), HOME_DATA+ App.getVersionName(), new Gson().toJson(homePage));
    }

    public static HomePage getHomeData() {
        String homePageStr = SharePreUtils.getString(App.getContext(),HOME_DATA + App.getVersionName(),"");
        HomePage homePage = null;
        if (!StringUtil.isNullOrEmpty(homePageStr)) {
            homePage = new Gson().fromJson(homePageStr, HomePage.class);
        }
        return homePage;
    }
}
