// Stands in for SuspensionIndexBar's IndexBarDataHelperImpl: turns each item's target into pinyin (pinyin4j), tags it with its upper-case first letter ("#" if none), sorts by tag then pinyin, and lists the tags.
package com.mcxtzhang.indexlib.IndexBar.helper;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexBarDataHelperImpl {
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public IndexBarDataHelperImpl() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public void convert(List<? extends BaseIndexPinyinBean> datas) {
        for (BaseIndexPinyinBean bean : datas) {
            if (!bean.isNeedToPinyin()) continue;
            String target = bean.getTarget() == null ? "" : bean.getTarget();
            StringBuilder pinyin = new StringBuilder();
            for (char c : target.toCharArray()) {
                String[] all = null;
                try {
                    all = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination ignored) {
                }
                pinyin.append(all != null && all.length > 0 ? all[0] : String.valueOf(Character.toUpperCase(c)));
            }
            bean.setBaseIndexPinyin(pinyin.toString());
            char first = pinyin.length() > 0 ? pinyin.charAt(0) : '#';
            bean.setBaseIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
        }
    }

    /** Tags then pinyin, "#" last. */
    public void sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null || datas.isEmpty()) return;
        convert(datas);
        Collections.sort(datas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                boolean aHash = "#".equals(a.getBaseIndexTag()), bHash = "#".equals(b.getBaseIndexTag());
                if (aHash != bHash) return aHash ? 1 : -1;
                return String.valueOf(a.getBaseIndexPinyin()).compareTo(String.valueOf(b.getBaseIndexPinyin()));
            }
        });
    }

    /** The distinct tags of the items, in list order. */
    public List<String> getSortedIndexDatas(List<? extends BaseIndexPinyinBean> datas) {
        List<String> tags = new ArrayList<>();
        for (BaseIndexPinyinBean bean : datas) {
            String tag = bean.getSuspensionTag();
            if (tag != null && !tags.contains(tag)) tags.add(tag);
        }
        return tags;
    }
}
