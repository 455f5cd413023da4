/*
 * Central list of H5 page addresses built from the HTTP base URL, plus mutable counters shared
 * across screens. Addresses with %s placeholders are filled by getLinkWithParams, which always
 * puts the current city id first and the caller's arguments after it.
 */
package com.prilavia.pie;

import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.utils.HttpUtil;

/**
 * H5 页面地址（都在 server_url 所指的主机上）和几个计数。
 * 带 cityId=%s 的地址经 getLinkWithParams 填入当前城市。
 */
public class Constants {

    /**
     * Computed once when the class loads, so a later change to the base URL does not reach these
     * constants.
     */
    private static final String H5 = HttpUtil.getBaseUrl() + "h5/";

    public static final String APARTMENT_OPEN_URL = H5 + "apartment/open?pf=android&cityId=%s";
    public static final String APARTMENT_APPLY_URL = H5 + "apartment/apply?pf=android&cityId=%s&mobile=%s&version=%s";
    public static final String HOUSE_SPREAD_URL = H5 + "house/spread?pf=android&cityId=%s";
    public static final String GET_MONEY_URL = H5 + "money?pf=android&cityId=%s";
    public static final String WALLET_URL = H5 + "money/wallet?pf=android&cityId=%s";
    public static final String SEND_MONEY_URL = H5 + "money/send?pf=android";
    public static final String MISS_MONEY_URL = H5 + "miss/money?pf=android";
    public static final String MISS_ACTIVITY = H5 + "miss/activity?pf=android";
    public static final String RENTER_RECOMMEND = H5 + "renter/recommend?pf=android";
    public static final String MATCH_AGREEMENT = H5 + "staticPage?name=matchAgreement&pf=android";
    public static final String TIPS_CHUZU = H5 + "staticPage?name=tipsChuzu&pf=android";
    public static final String TIPS_QIUZU = H5 + "staticPage?name=tipsQiuzu&pf=android";

    /** 浏览出租详情的次数，列表页据此弹出求租意向 */
    public static int HASHOUSE_DETAIL_SCAN_TIMES = 0;
    public static int HASHOUSE_LIST_POP_TIMES = 0;
    public static int NOHOUSE_DETAIL_SCAN_TIMES = 0;
    public static int NOHOUSE_LIST_POP_TIMES = 0;

    /**
     * 第一个 %s 是 cityId（当前城市），其后的 %s 依次为 args
     */
    public static String getLinkWithParams(String url, String... args) {
        // Example: for APARTMENT_APPLY_URL with args (mobile, version), values becomes [cityId,
        // mobile, version], matching its three placeholders. Too few values make String.format
        // throw, and extra values are ignored, so a URL without placeholders comes back unchanged.
        Object[] values = new Object[args.length + 1];
        values[0] = PrefCache.getCity().id;
        System.arraycopy(args, 0, values, 1, args.length);
        return String.format(url, values);
    }
}
