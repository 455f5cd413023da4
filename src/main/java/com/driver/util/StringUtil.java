/*
 * Static string helpers. They validate ID numbers and emails, map payment, rent type and age codes
 * to Chinese labels, join an area title and parse URL query parameters. They also format
 * countdowns and decimals. Empty checks throughout rely on isNullOrEmpty, so blank text counts as
 * empty.
 */
package com.driver.util;

import android.text.TextUtils;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * The pattern checks shape only: six digits not starting with 0, a year from 1800 to 2099,
     * month 01-12, day 01-31, three digits, and a final digit or X.
     */
    private static final Pattern ID_CARD = Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    /**
     * null, "" and whitespace-only (blank) strings count as empty.
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * 18 位身份证号：地区码、出生日期和最后一位校验码都要对。
     */
    public static boolean IsCardID(String id) {
        if (id == null || !ID_CARD.matcher(id).matches())
            return false;
        int sum = 0;
        // Each of the first 17 digits is multiplied by its weight and summed; the sum mod 11
        // indexes ID_CHECKS, so a remainder of 2 requires X, and toUpperCase lets x pass too.
        for (int i = 0; i < 17; i++)
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        return Character.toUpperCase(id.charAt(17)) == ID_CHECKS.charAt(sum % 11);
    }

    public static boolean isEndWithEmail(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * 付款方式：逗号分隔的编码转为名称，如 "1,2" → "押一付一 押一付三"。
     */
    public static String checkPayState(String payment) {
        if (isNullOrEmpty(payment))
            return "";
        StringBuilder sb = new StringBuilder();
        // Codes are trimmed, and unknown or empty ones are dropped: "1, 9,,2" still gives 押一付一
        // 押一付三.
        for (String code : payment.split(",")) {
            String name = payName(code.trim());
            if (name == null)
                continue;
            if (sb.length() > 0)
                sb.append(" ");
            sb.append(name);
        }
        return sb.toString();
    }

    private static String payName(String code) {
        switch (code) {
            case "0": return "不限";
            case "1": return "押一付一";
            case "2": return "押一付三";
            case "3": return "押一付六";
            case "4": return "年付";
            case "5": return "面议";
            case "6": return "押一付二";
            case "7": return "押二付三";
            default: return null;
        }
    }

    /**
     * 出租类型：1 主卧，2 次卧，3 整租，4 开间。
     */
    public static String getRentType(String rentType) {
        if (rentType == null)
            return "";
        switch (rentType) {
            case "1": return "主卧";
            case "2": return "次卧";
            case "3": return "整租";
            case "4": return "开间";
            default: return "";
        }
    }

    /**
     * 年龄段：1 小于25岁，2 25~35岁，3 大于35岁。
     */
    public static String getAgeLabel(int ageLabel) {
        switch (ageLabel) {
            case 1: return "小于25岁";
            case 2: return "25~35岁";
            case 3: return "大于35岁";
            default: return "";
        }
    }

    /**
     * 标题 "区域-商圈-小区"，空的部分略去。
     */
    public static void setAreaBusiness(TextView tv, String area, String businessArea, String community) {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{area, businessArea, community}) {
            if (isNullOrEmpty(s))
                continue;
            // A dash goes only between kept parts, so ("A", " ", "C") shows A-C.
            if (sb.length() > 0)
                sb.append("-");
            sb.append(s);
        }
        tv.setText(sb.toString());
    }

    public static Map<String, String> readParamsFromUrl(String url) {
        return readParams(url, false);
    }

    public static Map<String, String> readParamsFromUrlDecode(String url) {
        return readParams(url, true);
    }

    private static Map<String, String> readParams(String url, boolean decode) {
        Map<String, String> map = new HashMap<>();
        if (isNullOrEmpty(url) || !url.contains("?"))
            return map;
        // Everything after the first ? is the query, and any # fragment is cut off.
        String query = url.substring(url.indexOf('?') + 1);
        int hash = query.indexOf('#');
        if (hash >= 0)
            query = query.substring(0, hash);
        for (String pair : query.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            // A pair without = maps to "", and for a repeated key the last pair wins.
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (decode) {
                try {
                    key = URLDecoder.decode(key, "UTF-8");
                    // URLDecoder also turns + into a space. If only the value has a malformed
                    // escape, the key stays decoded and the value keeps its raw text.
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // keep the raw text
                }
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * 倒计时文字 "HH:mm:ss"。参数虽名为 sec，调用方传的是毫秒（每秒减 1000）。
     */
    public static String secToTime(Long millis) {
        // 3725000 ms is 3725 s, shown as 01:02:05; null or negative input shows 00:00:00, and
        // hours past 99 take more digits.
        long s = millis == null || millis < 0 ? 0 : millis / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /**
     * 较长的倒计时 "x天x小时x分"，同样以毫秒计。
     */
    public static String secToTime2(Long millis) {
        long s = millis == null || millis < 0 ? 0 : millis / 1000;
        // Leftover seconds are dropped: 90061000 ms gives 1天1小时1分.
        return s / 86400 + "天" + s % 86400 / 3600 + "小时" + s % 3600 / 60 + "分";
    }

    public static boolean canParseDouble(String s) {
        if (TextUtils.isEmpty(s))
            return false;
        try {
            // parseDouble also accepts surrounding whitespace, exponents, NaN and Infinity.
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 保留一位小数。
     */
    public static String formatDouble1(double d) {
        // DecimalFormat rounds half even and uses the default locale's separator, so 0.25 becomes
        // 0.2.
        return new DecimalFormat("0.0").format(d);
    }
}
