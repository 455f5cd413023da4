/*
 * Collects the home-screen sections returned in one response: banners, icons, curated house
 * groups, identity entries, official services, advisers, user quotes, a house list and a floating
 * button. Several sections share one shape, a title plus a contentItem list. The house sections
 * pair HasHouse lists with a SearchCondition for their "more" entry. The nested classes are plain
 * holders with no behavior.
 */
package com.prilavia.pie.model;

import java.io.Serializable;
import java.util.List;

public class HomePage implements Serializable {

    /**
     * banner
     */
    public List<MyBanner> banners;

    /**
     * icons
     */
    public List<HomeIcons> icons;

    /**
     * 金牌房源
     */
    public GoldHosue goldServiceItem;

    /**
     * 身份
     */
    public List<IdentityItem> identityItem;

    /**
     * 官方服务
     */
    public WorkerItem workerItem;

    /**
     * 精选房源
     */
    public HighQualityHouseItem highQualityHouseItem;

    /**
     * 顾问
     */
    public Advisers adviserItem;

    /**
     * 用户说
     */
    public UserSayItem userSayItem;

    public List<HasHouse> houses;

    public FloatBtnItem floatBtnItem;

    public static class WorkerItem {
        public String title;
        public List<WorkerContentItem> contentItem;

    }

    public static class WorkerContentItem {
        public String icon;
        public String title;
        public String content;
        public String redirectType;
    }


    public static class IdentityItem {
        public String title;
        public String subTitle;
        public String redirectType;
        public SearchCondition searchCondition;
        public String backgroundImg;
    }


    /**
     * Holds several titled groups. Each ContentItem carries its own house list and the text and
     * condition for its own "more" entry.
     */
    public static class HighQualityHouseItem {
        public String title;
        public List<ContentItem> contentItem;


        public static class ContentItem {
            public String title;
            public String moreSearchText;
            public SearchCondition moreSearchCondition;
            public List<HasHouse> houseList;
        }
    }


    /**
     * Unlike HighQualityHouseItem, this section holds a single house list and one more-search
     * condition directly.
     */
    public static class GoldHosue {
        public String title;
        public List<HasHouse> houseList;
        public SearchCondition moreSearchCondition;
    }


    public static class Advisers {
        public String title;
        public String subtitle;
        public List<AdviserItem> contentItem;
    }


    /**
     * Adviser fields such as workingAge and serviceCount are strings, shown as given; labels is a
     * list of tag strings.
     */
    public static class AdviserItem {
        public String title;
        public String name;
        public String counselorImg;
        public String workingAge;
        public String serviceCount;
        public String responsibleBlock;
        public String say;
        public List<String> labels;
    }


    public static class UserSayItem {
        public String title;
        public List<UserSayContentItem> contentItem;
    }

    public static class UserSayContentItem {
        public String avatar;
        public String nickname;
        public String content;
    }


    /**
     * Holds a phone number and the text for the floating button.
     */
    public static class FloatBtnItem {
        public String mobileNumber;
        public String content;
    }

}
