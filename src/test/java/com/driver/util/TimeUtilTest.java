/*
 * Pins the text formats of TimeUtil's chat timestamps and remaining-time strings.
 */
package com.driver.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The time texts that the chat list and the sign count-down show. */
public class TimeUtilTest {

    @Test
    public void chatTimeShowsHoursTodayAndTheDateBefore() {
        long now = System.currentTimeMillis();
        // A zero timestamp gives an empty string.
        assertEquals("", TimeUtil.formatTimeForChat(0));
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(now), TimeUtil.formatTimeForChat(now));
        long lastYear = now - 400L * 24 * 3600 * 1000;
        assertEquals(new java.text.SimpleDateFormat("MM月dd日 HH:mm").format(lastYear), TimeUtil.formatTimeForChat(lastYear));
    }

    @Test
    public void leftTimeSplitsDaysHoursAndMinutes() {
        // (25 × 60 + 1) minutes is 1 day, 1 hour and 1 minute; the extra 59 s must be dropped by
        // both formats, not rounded up to a second minute.
        long h = ((24 + 1) * 60 + 1) * 60 * 1000L + 59_000;
        assertEquals("1:1:1", TimeUtil.getLeftTime(h));
        assertEquals("1天1时1分", TimeUtil.getLeftTimeTwo(h));
    }
}
