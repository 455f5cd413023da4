package com.prilavia.pie.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * 待刷新标记：resetRefresh 记下一个键，allowRefresh 读出并清除它。
 */
public class RefreshUtil {

    private static final Set<String> pending = new HashSet<>();

    public static synchronized void resetRefresh(String key) {
        pending.add(key);
    }

    public static synchronized boolean allowRefresh(String key) {
        return pending.remove(key);
    }
}
