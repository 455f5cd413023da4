/*
 * Builds emoji pages for a picker from a fixed Unicode code-point range.
 */
package com.prilavia.pie.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

    /** 每页 3 行 × 8 列，留一格给删除键 */
    private static final int PAGE_SIZE = 23;

    /**
     * 表情分页：Unicode 表情 U+1F600..U+1F64F，每页一个可修改的列表（表情页会在末尾追加 "del"）
     */
    public static List<List<String>> getEmojis(Context context) {
        List<List<String>> pages = new ArrayList<>();
        List<String> page = null;
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            if (page == null || page.size() == PAGE_SIZE) {
                page = new ArrayList<>();
                pages.add(page);
            }
            // Character.toChars returns a surrogate pair for these code points, so each entry is a
            // two-char String.
            page.add(new String(Character.toChars(cp)));
        }
        return pages;
    }
}
