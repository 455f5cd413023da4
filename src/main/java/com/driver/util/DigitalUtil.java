/*
 * Static helpers that turn numbers into display values: trimming a trailing ".0", converting bytes
 * to megabytes with one decimal, and keeping two decimals.
 */
package com.driver.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DigitalUtil {


    public static String formatDouble(double doubleValue) {
        String stringValue = String.valueOf(doubleValue);
        // Only non-negative values whose text ends in ".0" lose it, so 3.0 becomes "3" while -3.0
        // stays "-3.0".
        boolean isInt = (doubleValue > 0 || doubleValue == 0) && stringValue.endsWith(".0");
        return isInt ? stringValue.substring(0, stringValue.indexOf(".")) : stringValue;
    }
    /**
     * desc byte 转换为 Mb
     */
    public static double byte2Mb(long fileSizeLong) {
        // Multiplying by 10 before the integer divisions keeps one decimal: 1,572,864 bytes gives
        // 15, then 1.5. Anything smaller is truncated.
        long kb = fileSizeLong * 10 / 1024 / 1024;
        double mb = Math.round(kb);
        return mb/10;
    }


    /**desc 保留两位小数
     * @param value
     * @return
     */
    public static double left2Count(double value){
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    public static Double getDouble(double value) {
        // Locale.US keeps '.' as the decimal separator so Double.valueOf can parse the text.
        // "#.##" keeps at most two decimals, so 3.14159 becomes 3.14.
        DecimalFormat format = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        String str = format.format(value);
        return Double.valueOf(str);
    }
}
