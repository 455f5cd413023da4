package com.prilavia.pie.model;

/**
 * tagNoSpace is a separate field and is not computed from tag here.
 */
public class MyTag {
    // 品筑标签, 用于编辑自己的相关信息, eg，干净，不拖地，热爱厨房
    public String tag;
    public boolean isChecked; // 是否标签已选择
    public String tagNoSpace;
}
