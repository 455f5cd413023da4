package com.prilavia.pie.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 待刷新标记：resetRefresh 记下一个键，allowRefresh 读出并清除它。
 * 标记只对记下它时已有的列表有效：之后才建的列表（BaseFragment）首次加载就已是新的状态，
 * 它在 onResume 时读到的旧标记不算，留给更早的列表。
 */
public class RefreshUtil {

    private static final Map<String, Long> pending = new HashMap<>();
    private static long clock;
    /** 正在 onResume 的 BaseFragment 的建立时刻；页面 onResume 时为 0（所有标记都算） */
    private static long resuming;

    public static synchronized void resetRefresh(String key) {
        pending.put(key, ++clock);
    }

    public static synchronized boolean allowRefresh(String key) {
        Long set = pending.get(key);
        if (set == null || set < resuming) {
            return false;
        }
        pending.remove(key);
        return true;
    }

    /** BaseFragment 建立的时刻 */
    public static synchronized long now() {
        return ++clock;
    }

    /** onResume 开始：BaseFragment 报它的建立时刻，BaseActivity 报 0 */
    public static synchronized void resuming(long born) {
        resuming = born;
    }
}
