/*
 * Formats epoch-millisecond timestamps with fixed date and time patterns and does a few day-based
 * calculations in the device's default time zone. Each pattern lives in one shared static
 * SimpleDateFormat. The format methods reuse these objects, and formatStr2Date uses one of them
 * for parsing. isToday decides between time-only and date output for list and chat labels.
 * getTodayTime and getTomorrowTime build a "y.M.d" string and parse it back to get local midnight.
 */
package com.driver.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * 月日格式：08月10日
     */
    static SimpleDateFormat mdTimeFormat = new SimpleDateFormat("MM月dd日");

    /**
     * 月日格式：01-26
     */
    static SimpleDateFormat mdFormat = new SimpleDateFormat("MM-dd");

    /**
     * 月日时格式：08月10日 18点
     */
    static SimpleDateFormat mdhTimeFormat = new SimpleDateFormat("MM月dd日 HH点");
    /**
     * 月日时分格式：08.10 18:30
     */
    static SimpleDateFormat mdhmTimeFormat = new SimpleDateFormat("MM.dd HH:mm");

    /**
     * Full date and time, for example 2016-08-10 18:30:05.
     */
    static SimpleDateFormat ymdhmsTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 以.分割 年月日格式：2016.08.10
     */
    static SimpleDateFormat ymdTimeFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * 中文表示
     */
    static SimpleDateFormat ymdTimeChineseFormat = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * - 年月日格式：2016-08-10
     */
    static SimpleDateFormat ymdTimeEnFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Same pattern as ymdTimeFormat, so the two produce identical text.
     */
    static SimpleDateFormat ymdTimeEnFormat2 = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * 时间格式 HH:mm
     */
    static SimpleDateFormat hmTimeFormat = new SimpleDateFormat("HH:mm");


    static SimpleDateFormat ymdhmTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    static SimpleDateFormat mdhmTimeFormat2 = new SimpleDateFormat("MM月dd日 HH:mm");

    static SimpleDateFormat ymdhmTimeChineseFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    static Calendar calendar = Calendar.getInstance();


    /**
     * format(long) goes through DateFormat.format(Object), which accepts the boxed Long as epoch
     * milliseconds.
     */
    public static String formatTimeMMDD(long millis) {
        return mdFormat.format(millis);
    }

    public static String formatTimeMCDC(long millis) {
        return mdTimeFormat.format(millis);
    }

    /**
     * 中文表示
     */
    public static String formatTimeForChineseFromLong(long millis) {
        return ymdTimeChineseFormat.format(millis);
    }


    public static String ymdhmTimeChineseFormat(long millis) {
        return ymdhmTimeChineseFormat.format(millis);
    }

    public static String formatMdhmTimeFormat2(long millis) {
        return mdhmTimeFormat2.format(millis);
    }

    public static String formatYmdTimeEnFormat(long millis) {
        return ymdTimeEnFormat.format(millis);
    }


    /**desc 格式： 2015-12-12 06:30
     * @param millis
     * @return
     */
    public static String ymdhmTimeFormat(long millis){
        return  ymdhmTimeFormat.format(millis);
    }


    /**
     * 月日格式 或者 时间
     *
     * @param timeStamp
     * @return
     */
    public static String formatTimeForDayOrTime(long timeStamp) {

        // A zero timestamp counts as no time and yields an empty label.
        if (timeStamp == 0) {
            return "";
        }

        // A stamp from today gives "12:12". Any other day gives "08-10".
        if (isToday(timeStamp)) {//今天的显示 12:12
            return hmTimeFormat.format(timeStamp);
        }

        return mdFormat.format(timeStamp);
    }
    /**
     * 格式 08月31日 23:00
     *
     * @param timeStamp
     * @return
     */
    public static String formatTimeForChat(long timeStamp) {

        if (timeStamp == 0) {
            return "";
        }

        if (isToday(timeStamp)) {//今天的显示 12:12
            return hmTimeFormat.format(timeStamp);
        }

        // Stamps not from today get month, day and minute, for example 08月31日 23:00.
        return mdhmTimeFormat2.format(timeStamp);
    }


    /**
     * desc 获取今天日期：2016-08-10
     * @return
     */
    public static String getToday(){
        long currentMillis = System.currentTimeMillis();
        return ymdTimeEnFormat.format(currentMillis);
    }


    /**
     * 判断是否是今天
     * @param timeStamp
     * @return
     */
    public static boolean isToday(long timeStamp){
        // Despite the names, chatTime holds the current time and sysTime holds the given stamp.
        Calendar chatTime = Calendar.getInstance();
        chatTime.setTime(new Date(System.currentTimeMillis()));

        Calendar sysTime = Calendar.getInstance();
        sysTime.setTime(new Date(timeStamp));

        if(sysTime.get(Calendar.YEAR) != chatTime.get(Calendar.YEAR))
            return false;

        // True only when year and day-of-year both match, so the same calendar day in another year
        // returns false.
        if(sysTime.get(Calendar.DAY_OF_YEAR) - chatTime.get(Calendar.DAY_OF_YEAR) == 0)
            return true;

        return false;
    }


    /**
     * 获取年月日 时分秒
     * @param timeStamp
     * @return
     */
    public static String formatTimeForYmdhms(long timeStamp) {
        return  ymdhmsTimeFormat.format(timeStamp);
    }


    /**
     * 获取年月日
     * @param timeStamp
     * @return
     */
    public static String formatTimeForYmd(long timeStamp) {
        return  ymdTimeFormat.format(timeStamp);
    }
    /**
     * 获取年月日
     * @param timeStamp
     * @return
     */
    public static String formatTimeForYmd3( long timeStamp) {
        // Uses ymdTimeEnFormat2, whose pattern matches ymdTimeFormat, so the output equals
        // formatTimeForYmd.
        return  ymdTimeEnFormat2.format(timeStamp);
    }

    /**
     * 获取年月日
     * @param timeStamp
     * @return
     */
    public static String formatTimeForYmd2(long timeStamp) {
        // Same formatter and output as formatTimeForYmd.
        return  ymdTimeFormat.format(timeStamp);
    }

    /**
     * 字符串转换为Date 先解析 String 在解析date
     * @param dateStr
     * @return
     */
    public static Date formatStr2Date(String dateStr) {
        Date date = null;
        try {
            // Expects "yyyy.MM.dd" text. On a ParseException the trace is printed and null is
            // returned.
            date = ymdTimeFormat.parse(dateStr);   //解析（类型转换）
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  date;
    }

    /**
     * 获取昨天
     * @return
     */
    public static Date yesterday(){
        Date date = new Date();
        Calendar cal= Calendar.getInstance();
        cal.setTime(date);
        // The Calendar is lenient, so day 0 rolls back: on 1 March this gives the last day of
        // February, keeping the current time of day.
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);
        return cal.getTime();
    }

    /**
     * desc 将今天的年月日转换成时间戳
     * @return
     */
    public static long getTodayTime() {
        Calendar cal =  Calendar.getInstance();
        // The parts are not zero-padded, e.g. "2016.8.5", which the lenient parser still accepts.
        // The result is today's local midnight.
        String today=cal.get(Calendar.YEAR)+"."+(cal.get(Calendar.MONTH)+1)+"."+cal.get(Calendar.DATE);
        return  formatStr2Date(today).getTime() ;
    }

    /**
     * desc 明天的时间戳
     * @return
     */
    public static long getTomorrowTime() {
        Calendar cal =  Calendar.getInstance();
        // add carries into month and year, so 31 December becomes 1 January of the next year.
        cal.add(Calendar.DATE, 1);
        String tomo=cal.get(Calendar.YEAR)+"."+(cal.get(Calendar.MONTH)+1)+"."+cal.get(Calendar.DATE);
        return formatStr2Date(tomo).getTime() ;
    }

    //传过来的h是毫秒
    public static String getLeftTime(long millis){

        // For example, 90,061,000 ms is 1 day, 1 hour and 1 minute and gives "1:1:1". Seconds are
        // dropped and fields are not padded.
        long days=millis/(1000*60*60*24);

        long hours=(millis%(1000*60*60*24))/(1000*60*60);

        long minutes=(millis%(1000*60*60))/(1000*60);

        return days+":"+hours+":"+minutes;
    }

    /**
     * Same day, hour and minute split as getLeftTime, labelled with Chinese units, for example
     * 1天1时1分.
     */
    public static String getLeftTimeTwo(long millis){

        long days=millis/(1000*60*60*24);

        long hours=(millis%(1000*60*60*24))/(1000*60*60);

        long minutes=(millis%(1000*60*60))/(1000*60);

        return days+"天"+hours+"时"+minutes+"分";
    }
}
