package com.prilavia.pie.model;

import java.util.List;

/**
 * Inside this class, Seen means the nested PersonalInfo.Seen, not com.prilavia.pie.model.Seen,
 * although both carry the same fields.
 */
public class PersonalInfo {

    public User user;//获取到的用户信息

    public House house;//我需要展示的房源

    public List<DynamicProfiles> dynamicProfiles;//动态图片

    public HouseRequest houseRequest;//求租单

    public Seen seen;//互有好感

    public List<Comment> messages;//留言列表

    /**
     *  如果登录用户存在求租单，显示该字段，标明有多少房源与被看对象的求租单符合；
     *  如果登录用户不存在求租单，该字段为null,跳转到我的主页时，要显示求租单快捷添加框；
     */
    public String conformHouseCount;

    public List<String> matchFavorite;//匹配的喜好

    public List<String> matchExpectedLocation;//匹配的区域

    public float matchDegree;//匹配百分比

    public boolean conformExpectedLocation;//区域合

    public List<House> houses;//房源列表

    public boolean isBroker;

    public boolean loginUserIsPublishHouse;//登录用户是否发布了房源

    public boolean loginUserIsPublishHouseRequest;//登录用户是否发布了求租单

    /**
     * 标识被看对象用户行为是否有求租房源单，为YES时，
     * 不显示登录用户的房源与求租单是否符合。
     */
    public boolean conformPublishHouse;

    public List<PhotoAlbum> photoAlbum;

    /**
     * rent and buildArea are ints here, unlike the String rent in MyPublish.
     */
    public static class House {
        public int id;//房源单id
        public String communityName;//小区名
        public int cityId;
        public int areaId;
        public String areaName;//区域名
        public boolean isApartment;
        public String nearbySubways;//附近地铁
        public int status;//房源状态
        public int room;
        public int parlor;
        public int toiletCount;
        public String payment;//支付类型
        public String rentType;//出租类型
        public long createTime;//创建时间
        public String description;//描述
        public double lat;//纬度
        public double lon;//经度
        public int pictureCount;//图片个数
        public String ip;//IP
        public int communityId;
        public int rent;
        public int businessAreaId;
        public String businessAreaName;
        public int buildArea;
        public int userId;

        public String listImageUrl;
    }

    /**
     * Has the request fields of NoHouseInfo.NoHouse plus expectedAreas and updateTime, and its id
     * is an int rather than a String.
     */
    public static class HouseRequest {
        public int id;
        public int cityId;//城市id？
        public String expectedAreas;//多个区域
        public String expectedAreaNames;//多个区域名
        public String expectedLocation;//期望区域
        public String expectedLocations;//多个期望区域
        public String description;//描述
        public int userId;
        public int startRent;//最低租
        public int endRent;//最高租
        public long expectedTime;//期望时间
        public int status;//状态
        public long updateTime;//更新时间
        public long createTime;//创建时间
    }

    /**
     * Fields match com.prilavia.pie.model.Seen, but this class is not Serializable.
     */
    public static class Seen {
        public String gender;//性别
        public String seenCount;
        public String avatar;//头像
        public String isAdministrators;
        public String userType;//用户类别
    }

    public static class PhotoAlbum {
        public String id;//id
        public String url;//图片地址
        public String createTime;//创建时间
        public String type;//类别
        public String infoId;//信息id
    }
}
