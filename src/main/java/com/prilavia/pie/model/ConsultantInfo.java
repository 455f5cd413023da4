/*
 * Consultant page payload: a contact number and header image, plus four text blocks. These are the
 * recruiting WorkerItem from HomePage and three nested types for the broker strip, the bottom bar
 * and the adviser list.
 */
package com.prilavia.pie.model;

import java.util.List;

/**
 * 找房顾问列表
 */

public class ConsultantInfo {
    /*****联系电话*****/
    public String contactNumber;

    /*****联系图片链接*****/
    public String headerImg;

    /*****页面占位招聘文案*****/
    public HomePage.WorkerItem workerItem;

    /*****经纪人底部红条文案*****/
    public OperateItem operateItem;

    /*****页面底部灰条文案*****/
    public PageDemandItem pageDemandItem;

    /*****经纪人顾问列表文案*****/
    public TeamItem teamItem;

    /**
     * Adviser list block: HomePage.AdviserItem entries shown under a title and subtitle.
     */
    public static class TeamItem {
        public List<HomePage.AdviserItem> adviserList;
        public String listSubtitle;
        public String listTitle;
    }

    /**
     * Broker strip text: an operate list, a recommend list and a title.
     */
    public static class OperateItem {
        public List<String> operateList;
        public List<String> recommendList;
        public String title;
    }

    public static class PageDemandItem {
        /*****期望商圈*****/
        public String expectBusinessArea;
        /*****期望最高预算*****/
        public String expectHeightBudget;
        /*****联系电话*****/
        public String mobileNumber;
        /*****副标题*****/
        public String subTitle;
        /*****标题*****/
        public String title;
    }
}
