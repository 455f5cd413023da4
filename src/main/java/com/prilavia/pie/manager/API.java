/*
 * Builds the request descriptors the app uses to talk to its server, and holds the table that
 * turns numeric error codes into user-facing messages. Every request method follows one pattern:
 * it calls Protocol.create with an endpoint path, attaches parameters through chained add, addMap
 * or setJsonParams calls, and returns the resulting Protocol to the caller. The methods keep no
 * state between calls, so they can be called in any order and any number of times. The only shared
 * state is the static errorCode map, which is filled once when the class is initialised and
 * afterwards only read by getErrorMsg.
 */
package com.prilavia.pie.manager;

import com.driver.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装请求url及参数
 */
public class API {

    /**
     * Page size used as an int by getMyFavorite and getMerchantHouse only; the other paged
     * requests hard-code their own string sizes ("20", "50" or "10"), so changing this value
     * affects just those two.
     */
    public static final int MERCHANT_HOUSE_PAGE_SIZE = 20;
    /**
     * A negative code that sits outside every server code range in the table below, so it cannot
     * collide with them; it has its own entry, so getErrorMsg(NET_ERROR) returns a network-error
     * message like any other code.
     */
    public static final int NET_ERROR = -100;
    /**
     * Maps a numeric code to the Chinese message shown to the user. It is private and written only
     * in the static block below, so after class initialisation it is read-only in practice and
     * lookups never see a partly filled table.
     */
    private final static Map<Integer, String> errorCode = new HashMap<Integer, String>();

    static {
        // The client-side network code is registered alongside the server codes, so a single
        // getErrorMsg call covers both kinds of failure.
        errorCode.put(NET_ERROR, "啊哦，网络出错嘞");
        errorCode.put(701, "手机号码被注册");
        errorCode.put(702, "用户名被注册");
        errorCode.put(703, "用户名格式错误");
        errorCode.put(704, "手机号码不存在");
        errorCode.put(705, "用户名不存在");
        errorCode.put(706, "密码错误");
        errorCode.put(707, "验证码错误");
        errorCode.put(708, "短信验证码超过限制次数");
        errorCode.put(709, "非法参数");

        // The codes fall into bands: the 7xx entries above are registration and login failures
        // (taken phone number or user name, bad format, wrong password or verification code, too
        // many SMS requests, illegal parameter), 801 is a failed query, and the 9xx entries below
        // cover operation errors.
        errorCode.put(801, "查询失败");
        errorCode.put(901, "字数限制");
        errorCode.put(902, "手机号相同");
        errorCode.put(903, "操作频繁"); //操作频繁
        errorCode.put(904, "房源不存在");
        errorCode.put(905, "小区不存在");
        errorCode.put(906, "不支持评估");
        errorCode.put(907, "经纪人信息错误");
        errorCode.put(908, "重复");
        // The 10020 message ends with a trailing space, and getErrorMsg returns it unchanged.
        errorCode.put(10020, "账号涉嫌非法操作 ");
    }

    /**
     * Looks the code up in errorCode. For example, getErrorMsg(706) returns the wrong-password
     * message and getErrorMsg(-100) returns the network-error message. Any code not in the table,
     * such as 0 or 500, returns the generic unknown-error text, so the result is never null.
     */
    public static String getErrorMsg(int code) {
        // Testing containsKey first keeps the fallback separate from the lookup. The map has no
        // null values, so a missing key is the only way to reach the fallback below.
        if (errorCode.containsKey(code)) {
            return errorCode.get(code);
        }
        // This generic unknown-error text is the fallback for every code the table does not list.
        return "未知错误";
    }

    /**************************************************
     * 公共接口
     (日志统计。)*/

    //点击日志统计
    public static Protocol appLog(String page, String action) {
        // Both appLog overloads post to the same "log" path. This one sends exactly the page and
        // action keys, while the Map overload lets the caller send any set of keys.
        return Protocol.create("log")
                .add("page", page)//用于描述有点击事件的页面
                .add("action", action);//用于描述点击事件的动作
    }

    /**
     * Every entry of the caller's map is attached as a parameter, so the map's keys decide which
     * fields the log endpoint receives.
     */
    public static Protocol appLog(Map<String, String> map) {
        return Protocol.create("log")
                .addMap(map);
    }

    /**
     * 电话联系追踪
     *
     * @param event  点击事件，如，联系行为
     * @param target 目标id，如，房源，经纪人
     */
    public static Protocol phoneTrack(String event, String target) {
        // The caller's event and target strings are passed through unchanged under the keys
        // "event" and "target".
        return Protocol.create("user/tracking")
                .add("event", event)
                .add("target", target);
    }
    /**auth*/

    /**
     * PC登陆
     *
     * @param code 登录token
     */
    public static Protocol webLogin(String code) {
        // The type parameter is always the fixed string "1"; only the code varies between calls.
        return Protocol.create("Application/authorize")
                .add("code", code)
                .add("type", "1");
    }
    /**
     * 更新PushToken
     *
     * @param pushToken
     */
    public static Protocol updatePushToken(String pushToken) {
        return Protocol.create("UserController/updatePushToken")
                .add("pushToken", pushToken);
    }


    /**
     * WX登录
     *
     * @param code 微信登录验证码
     */
    public static Protocol wxLogin(String code) {
        // Sends a single code obtained by the client from a third-party login flow; the server is
        // expected to exchange it for the user's session.
        return Protocol.create("UserController/loginByWeChat")
                .add("code", code);
    }

    /**
     * 手机登陆
     *
     * @param mobileNumber 手机号
     * @param code         验证码
     */
    public static Protocol mobileLogin(String mobileNumber, String code) {
        // Mobile login needs the phone number together with the SMS code. getLoginVefiyCode, or
        // getCodePic followed by loginByPicCode, are the requests in this class that send a code
        // to a phone number.
        return Protocol.create("UserController/loginByMobile")
                .add("mobileNumber", mobileNumber)
                .add("code", code);
    }

    /**
     * 注销
     */
    public static Protocol logout() {
        return Protocol.create("UserController/logout");
    }

    /**
     * 获取阿里签名
     */
    public static Protocol getAliSign() {
        return Protocol.create("UserController/aliSignInfo");
    }

    /**
     * 芝麻验证
     *
     * @param authCode 验证code
     */
    public static Protocol doZhimaVerify(String authCode) {
        return Protocol.create("UserController/getZmScore")
                .add("authCode", authCode);
    }

    /**
     * 获取微信签名
     *
     * @param orderId 订单id
     */
    public static Protocol getWXSign(String orderId) {
        // Takes the id of an order that already exists. getPayRentWXSign does the same with the
        // same "orderId" key but posts to a different unified-order path.
        return Protocol.create("WeChatController/unifiedOrder")
                .add("orderId", orderId);
    }


    /**发布房源*/
    /**
     * 发布/更新有房源
     *
     * @param houseMap 房源参数
     */
    public static Protocol hasHousePublish(Map<String, String> houseMap) {
        // Publishing and updating share one endpoint; whether the call creates or edits depends on
        // what the caller puts in houseMap.
        return Protocol.create("HouseController/publishOrUpdate").addMap(houseMap);
    }

    /**
     * 发布/更新无房源
     *
     * @param houseMap 求租参数
     */
    public static Protocol noHousePublish(Map<String, String> houseMap) {
        // Mirror of hasHousePublish for rental requests: same create-or-update endpoint pattern,
        // but under the HouseRequestController path.
        return Protocol.create("HouseRequestController/publishOrUpdate").addMap(houseMap);
    }

    /**
     * 获取腾讯上传所需签名
     */
    public static Protocol getTencentSign() {
        return Protocol.create("Application/qcloudCosConfig");
    }

    /**获取个人信息相关*/
    /**
     * 获取用户信息
     *
     * @param userId 用户id
     */
    public static Protocol getUserInfo(String userId) {
        // The userId is sent as given; an empty value is still attached because no check is made
        // here.
        return Protocol.create("UserController/findById")
                .add("userId", userId);
    }

    /**
     * 获取个人信息=》浏览记录
     *
     * @param type  类型
     */
    public static Protocol getBrowsedHouse(String type) {
        // The type string chooses which kind of browsing history is returned and is passed through
        // unchanged.
        return Protocol.create("ProfileController/myBrowsingHistory")
                .add("type", type);
    }

    /**写个人信息=》隐私设置
     * @param privacy 设置是否进行隐私保护
     * */
    public static Protocol setPrivate(String privacy) {
        return Protocol.create("UserController/privacySettings")
                .add("privacy", privacy);
    }

    /**
     * 写个人信息=》更新个人主页
     *
     * @param map 填写信息的map
     */
    public static Protocol updatePersonalInfo(Map<String, String> map) {
        // All profile fields come from the caller's map, so only the keys present in it are sent.
        return Protocol.create("UserController/updateProfile")
                .addMap(map);
    }

    /**
     * 绑定手机
     */
    public static Protocol bindMobile(String mobileNumber, String code) {
        return Protocol.create("UserController/bindMobile")
                .add("mobileNumber", mobileNumber)
                .add("code", code);
    }


    /**附近*/

    /**
     * 在附近页获取房源
     *
     * @param map 筛选参数
     */
    public static Protocol getHousesNearBy(Map<String, String> map) {
        // The filter parameters come entirely from the caller's map; this method adds no default
        // paging or location keys of its own.
        return Protocol.create("HouseController/findNearbyHouses")
                .addMap(map);
    }

    /**
     * 获取小区列表(根据关键字)
     *
     * @param map 查询参数
     */
    public static Protocol getCommunityListWithKeyword(Map<String, String> map) {
        return Protocol.create("ProfileController/communities")
                .addMap(map);
    }

    /**信息详情为发布(修改)=》详情，是否可以发布(修改)，发布*/

    /**
     * 获取无房源信息
     *
     * @param id id
     */
    public static Protocol getNoHouseInfo(String id) {
        return Protocol.create("HouseRequestController/byId")
                .add("id", id);
    }

    /**
     * 是否可以发布(修改)
     *
     * @param id   id
     * @param type 类型
     */
    public static Protocol getCanPublish(String id, String type) {
        // Checks publish permission for the item identified by id and type, and is meant to be
        // called before one of the publish requests.
        return Protocol.create("ProfileController/checkPublish")
                .add("id", id)
                .add("type", type);
    }

    /**
     * 获取有房源信息
     *
     * @param id id
     */
    public static Protocol getHasHouseInfo(String id) {
        return Protocol.create("HouseController/byId")
                .add("id", id);
    }

    /**
     * 获取个人主页 => 我的活动
     *
     */
    public static Protocol getMyActivities(String userId) {
        // Unlike most paths here, this one and the other lower-case paths (community, sign,
        // deposit, chuzu, qiuzu) do not use the "XxxController/" naming.
        return Protocol.create("community/myActivity")
                .add("userId", userId);
    }

    /**
     * 社区首页
     */
    public static Protocol communityList() {
        return Protocol.create("CommunityController/communityList");
    }

    /**
     * 帮派详情
     */
    public static Protocol gangDetail(String id) {
        return Protocol.create("CommunityController/gangDetail")
                .add("id", id);
    }

    /**
     * 帮派动态列表，order：new 最新 / hot 最热
     */
    public static Protocol dynamicList(String infoId, String infoType, String page, String order) {
        // The page size is fixed at "20" here, while page and order come from the caller; infoId
        // and infoType together identify which feed is listed.
        return Protocol.create("CommunityController/dynamicList")
                .add("infoId", infoId)
                .add("infoType", infoType)
                .add("page", page)
                .add("pageSize", "20")
                .add("order", order);
    }

    /**
     * 动态详情
     */
    public static Protocol dynamicDetail(String id) {
        return Protocol.create("CommunityController/dynamicDetail")
                .add("id", id);
    }

    /**
     * 点赞动态
     */
    public static Protocol liked(String id) {
        return Protocol.create("CommunityController/liked")
                .add("id", id);
    }

    /**
     * 取消点赞动态
     */
    public static Protocol unliked(String id) {
        return Protocol.create("CommunityController/unliked")
                .add("id", id);
    }

    /**
     * 当前城市的签约计划
     */
    public static Protocol contractPlan() {
        return Protocol.create("SignController/contractPlan");
    }

    /**
     * 签约计划详情
     */
    public static Protocol contractPlanDetail() {
        return Protocol.create("SignController/contractPlanDetail");
    }

    /**
     * 押金险投保人手机验证码
     */
    public static Protocol getLoginVefiyCode(String mobileNumber) {
        return Protocol.create("Application/getLoginVefiyCode")
                .add("mobileNumber", mobileNumber);
    }

    /*******************************************************
     * 个人主页接口类
     *******************************************************/

    /**
     * 获取个人信息=》发布
     */
    public static Protocol getMyPublish() {
        return Protocol.create("UserController/myPublication");
    }

    /**
     * 写个人信息=》确认（取消）事项
     */
    public static Protocol setUserState() {
        return Protocol.create("ProfileController/addFactor");
    }

    /**
     * 获取个人信息=》喜欢/收藏
     *
     * @param type 类型
     */
    public static Protocol getMyFavorite(String type, String page) {
        // pageSize is passed as the int constant, whereas most other paged requests pass a string;
        // both forms go through the same add call.
        return Protocol.create("UserController/likeList")
                .add("type", type)
                .add("page", page)
                .add("pageSize", MERCHANT_HOUSE_PAGE_SIZE);
    }

    /**
     * 写个人信息=》反馈
     */
    public static Protocol feedback(Map<String, String> map) {
        return Protocol.create("ProfileController/feedback")
                .addMap(map);
    }

    /**
     * 出租房列表
     *
     * @param path
     * @param keywords 关键字 (可选)
     * @param page     规定页
     * @param startRent 开始租金(可选)
     * @param endRent 结束租金(可选)
     */
    public static Protocol chuzu(String path, String keywords, String page, String startRent, String endRent, String point, String isAdministrators, String forMiss, String nearby) {
        // Selects the endpoint from path. A null or empty path gives "chuzu", and a path of "hot"
        // gives "chuzu/hot". page and a fixed page size of "50" are always added, even when page
        // itself is null or empty.
        Protocol p = Protocol.create(StringUtil.isNullOrEmpty(path) ? "chuzu" : "chuzu/" + path)
                .add("page", page)
                .add("pageSize", "50");

        // Each optional filter is added only when it is neither null nor empty, so an empty string
        // has the same effect as null: that key is left out of the request.
        if (!StringUtil.isNullOrEmpty(keywords))
            p.add("keywords", keywords);

        // With startRent "1000" and endRent "" only startRent is sent, which leaves the upper
        // bound open on the request.
        if (!StringUtil.isNullOrEmpty(startRent))
            p.add("startRent", startRent);

        if (!StringUtil.isNullOrEmpty(endRent))
            p.add("endRent", endRent);

        // point, isAdministrators, forMiss and nearby follow the same rule: each is sent only when
        // it is non-empty, and never with a default value.
        if (!StringUtil.isNullOrEmpty(point))
            p.add("point", point);

        if (!StringUtil.isNullOrEmpty(isAdministrators))
            p.add("isAdministrators", isAdministrators);

        if (!StringUtil.isNullOrEmpty(forMiss))
            p.add("forMiss", forMiss);

        if (!StringUtil.isNullOrEmpty(nearby))
            p.add("nearby", nearby);

        // The Protocol is built in steps rather than as one chain because the optional keys depend
        // on the arguments; the returned object holds only the keys that passed their checks.
        return p;
    }

    /**
     * 求租房列表
     *
     * @param keywords  关键字 (可选)
     * @param page      规定页
     * @param startRent 开始租金(可选)
     * @param endRent   结束租金(可选)
     */
    public static Protocol qiuzu(String path, String keywords, String page, String startRent, String endRent, String forMiss) {
        // Same path rule as chuzu ("qiuzu" or "qiuzu/" + path), but the fixed page size is "10"
        // and only the keywords, rent-range and forMiss filters are available.
        Protocol p = Protocol.create(StringUtil.isNullOrEmpty(path) ? "qiuzu" : "qiuzu/" + path)
                .add("page", page)
                .add("pageSize", "10");

            // Optional filters are skipped when null or empty, exactly as in chuzu.
            if (!StringUtil.isNullOrEmpty(keywords))
                p.add("keywords", keywords);

        if (!StringUtil.isNullOrEmpty(startRent))
            p.add("startRent", startRent);

        if (!StringUtil.isNullOrEmpty(endRent))
            p.add("endRent", endRent);

        if (!StringUtil.isNullOrEmpty(forMiss))
            p.add("forMiss", forMiss);

        // Returns the Protocol holding page, pageSize and whichever optional filters were
        // non-empty.
        return p;
    }
    /****************************************************
     * 列表接口
     ****************************************************/

    /**
     * 首页获取城市
     */
    public static Protocol openCities() {
        return Protocol.create("LocationController/openCities");
    }

    /**
     * 获取区域
     */
    public static Protocol areas() {
        return Protocol.create("ProfileController/areas");
    }

    /**
     * 获取商圈
     */
    public static Protocol areas(String areaId) {
        // This overload of areas sends the same path and key as getBusinessArea, while the
        // no-argument areas() matches getRegions.
        return Protocol.create("ProfileController/businessAreas")
                .add("areaId", areaId);
    }


    /**
     * 新匹配接口地址
     */
    public static Protocol matchSearch(int type, String name) {
        // type is an int and goes to add without being converted to a string first, unlike most
        // parameters in this class.
        return Protocol.create("Match/search")
                .add("type", type)
                .add("name", name);
    }

    /**
     * 获取商圈
     *
     * @param areaId 区域id
     */
    public static Protocol getBusinessArea(String areaId) {
        // Builds a request identical to areas(String); either method can be used.
        return Protocol.create("ProfileController/businessAreas")
                .add("areaId", areaId);
    }

    /**
     * 获取行政区
     */
    public static Protocol getRegions() {
        // Identical to areas(): same path and no parameters.
        return Protocol.create("ProfileController/areas");
    }

    /**
     * 获取地铁线
     */
    public static Protocol getSubwayLine() {
        // Same request as subways(), and getSubwayStation matches subwayStations(String) in the
        // same way.
        return Protocol.create("ProfileController/subways");
    }

    /**
     * 获取地铁站
     *
     * @param subwayId 地铁线id
     */
    public static Protocol getSubwayStation(String subwayId) {
        // The station list is scoped by the line id that getSubwayLine returned.
        return Protocol.create("ProfileController/subwayStations")
                .add("subwayId", subwayId);
    }

    /***********************************************************
     * 伯乐主页
     ***********************************************************/

    public static Protocol getPersonalPage(String userId) {
        return Protocol.create("UserController/personalHomePage")
                .add("userId", userId);
    }


    /***********************************************************
     * 发布服务
     ***********************************************************/
    /**
     * 发布动态
     */
    public static Protocol postRun(Map<String, String> map) {
        return Protocol.create("community/addDynamic")
                .addMap(map);
    }

    /**
     * 我的交易
     */
    public static Protocol myTrans(String userId) {
        return Protocol.create("sign/userContract")
                .add("userId", userId);
    }

    /**
     * 我的定金
     */
    public static Protocol myDeposit(String userId) {
        return Protocol.create("deposit/userDeposit")
                .add("userId", userId);
    }

    /**
     * 购买定金
     */
    public static Protocol buyDeposit(Map<String, String> map) {
        return Protocol.create("deposit/save")
                .addMap(map);
    }

    /**
     * 有房源房源信息
     *
     * @param id 帖子id
     */
    public static Protocol hasHouseDetail(String id) {
        // hasHouseDetail and getHasHouseInfo both send "id" to HouseController but to different
        // paths, findById and byId; noHouseDetail and getNoHouseInfo follow the same split.
        return Protocol.create("HouseController/findById")
                .add("id", id);
    }

    /**
     * 无房源信息
     *
     * @param id 帖子id
     */
    public static Protocol noHouseDetail(String id) {
        return Protocol.create("HouseRequestController/findById")
                .add("id", id);
    }

    /**
     * 评论
     *
     * @param toUserId  目标用户Id
     * @param msgType   信息类型
     * @param messageInfoId  目标ID
     * @param context   内容
     * @param parentId  父评论id
     */
    public static Protocol comment(String toUserId, String msgType, String messageInfoId, String context, String parentId, boolean isReply, String baseId) {
        // msgType is sent under the key "messageInfoType", not under its own name. isReply is
        // turned into the string "true" or "false" with String.valueOf, and parentId and baseId
        // are always attached, even for top-level comments.
        return Protocol.create("ProfileController/comment")
                .add("toUserId", toUserId)
                .add("messageInfoType", msgType)
                .add("messageInfoId", messageInfoId)
                .add("context", context)
                .add("parentId", parentId)
                .add("isReply", String.valueOf(isReply))
                .add("baseId", baseId);
    }

    /**
     * 评论回复 *
     */
    public static Protocol commentReply(String parentId) {
        // Fetches replies by parent comment id, which is the parentId value used when a comment
        // was posted.
        return Protocol.create("ProfileController/replyMessageByParent")
                .add("parentId", parentId);
    }

    /**
     * Takes two Strings and posts to ProfileController/seen; the three-argument seen overload
     * instead posts to CommunityController/joinUsers, so the number of arguments decides which
     * endpoint is hit.
     */
    public static Protocol seen(String userId, String page) {
        return Protocol.create("ProfileController/seen")
                .add("userId", userId)
                .add("pageSize", "20")
                .add("page", page);
    }

    /**
     * 有房喜欢
     *
     * @param id
     */
    public static Protocol hasHouseLike(String id) {
        return Protocol.create("HouseController/like")
                .add("id", id);
    }

    /**
     * 有房取消喜欢
     *
     * @param id
     */
    public static Protocol hasHouseUnlike(String id) {
        return Protocol.create("HouseController/unlike")
                .add("id", id);
    }

    /**
     * 无房喜欢
     *
     * @param id
     */
    public static Protocol noHouseLike(String id) {
        return Protocol.create("HouseRequestController/like")
                .add("id", id);
    }

    /**
     * 无房取消喜欢
     *
     * @param id
     */
    public static Protocol noHouseUnlike(String id) {
        return Protocol.create("HouseRequestController/unlike")
                .add("id", id);
    }

    /**新消息推送*/
    /**
     * 谁看过我
     *
     * @param lastSee 开始时间
     * @param curTime 结束时间
     * @return
     */
    public static Protocol seenCount(String lastSee, String curTime) {
        // The caller's names are mapped to server keys: lastSee is sent as "startTime" and curTime
        // as "endTime", which bounds the time window counted.
        return Protocol.create("ProfileController/seeMe")
                .add("startTime", lastSee)
                .add("endTime", curTime);
    }

    /**
     * 消息
     *
     * @param page
     * @return
     */
    public static Protocol messageByLoginUserId(String page) {
        // Paged with a fixed size of "20", like the other notification lists below.
        return Protocol.create("ProfileController/messageByLoginUserId")
                .add("pageSize", "20")
                .add("page", page);
    }

    /**
     * 收到的喜欢
     *
     * @param page
     * @return
     */
    public static Protocol getLikeNotifications(String page) {
        return Protocol.create("UserController/getLikeNotifications")
                .add("pageSize", "20")
                .add("page", page);
    }

    /**
     * 被喜欢列表
     */
    public static Protocol passiveLikeList(String page) {
        return Protocol.create("UserController/passiveLikeList")
                .add("pageSize", "20")
                .add("page", page);
    }

    /**
     * Only the info id is sent; the user comes from the request's own session, since no user key
     * is added.
     */
    public static Protocol communityShare(String infoId) {
        return Protocol.create("CommunityController/share")
                .add("infoId", infoId);
    }

    /**
     * Reports the given user with a free-text reason; both values are attached even when empty.
     */
    public static Protocol report(String userId, String reason) {
        return Protocol.create("UserController/report")
                .add("userId", userId)
                .add("reason", reason);
    }

    /**
     * 检查是否有新消息
     *
     * @return
     */
    public static Protocol hasNewMessages(String lastSentTime, String lastLikeTime, String lastCollectTime) {
        // Takes one timestamp per message kind (sent, like, collect), so the server can compare
        // each kind against its own last-seen time.
        return Protocol.create("UserController/hasNewMessages")
                .add("lastSentTime", lastSentTime)
                .add("lastLikeTime", lastLikeTime)
                .add("lastCollectTime", lastCollectTime);
    }

    /**
     * 更新检查
     *
     * @return
     */
    public static Protocol checkUpdate() {
        // The platform is hard-coded as "ANDROID" in the type key, so the update check never
        // varies with any argument.
        return Protocol.create("ProfileController/version")
                .add("type", "ANDROID");
    }

    /**
     * 保存合同
     *
     * @param map 合同参数
     * @return
     */
    public static Protocol signSave(Map<String, String> map) {
        return Protocol.create("sign/save")
                .addMap(map);
    }

    /**
     * 合同预览
     *
     * @param map 合同参数
     * @return
     */
    public static Protocol signPreview(Map<String, String> map) {
        return Protocol.create("sign/preview")
                .addMap(map);
    }

    /**
     * 参与的用户
     *
     * @param infoId
     * @param type
     * @param page
     * @return
     */
    public static Protocol seen(String infoId, String type, String page) {
        // Selected over the two-argument seen by its third parameter. type is sent as "infoType",
        // with a fixed page size of "20".
        return Protocol.create("CommunityController/joinUsers")
                .add("infoId", infoId)
                .add("infoType", type)
                .add("pageSize", "20")
                .add("page", page);
    }

    /**
     * 上架房源
     *
     * @param houseId
     * @return
     */
    public static Protocol hasHouseOn(String houseId) {
        // Listing on and off use the key "houseId", while the rental-request versions below use
        // "houseRequestId".
        return Protocol.create("HouseController/on")
                .add("houseId", houseId);
    }

    /**
     * 下架房源
     *
     * @param houseId
     * @return
     */
    public static Protocol hasHouseOff(String houseId) {
        return Protocol.create("HouseController/off")
                .add("houseId", houseId);
    }

    /**
     * 上架无房
     *
     * @param houseRequestId
     * @return
     */
    public static Protocol noHouseOn(String houseRequestId) {
        // The counterpart of hasHouseOn for rental requests, sending "houseRequestId" to
        // HouseRequestController/on.
        return Protocol.create("HouseRequestController/on")
                .add("houseRequestId", houseRequestId);
    }

    /**
     * 下架无房
     *
     * @param houseRequestId
     * @return
     */
    public static Protocol noHouseOff(String houseRequestId) {
        return Protocol.create("HouseRequestController/off")
                .add("houseRequestId", houseRequestId);
    }

    /**
     * 删除消息
     * @param messageId
     * @return
     */
    public static Protocol removeMessage(String messageId) {
        // Removes one message by its id; no user key is sent.
        return Protocol.create("ProfileController/removeMessage")
                .add("messageId", messageId);
    }

    /**
     * 忽略此人
     * @param userId
     * @param excludeCommend
     * @return
     */
    public static Protocol excludeCommend(String userId, String excludeCommend) {
        // The second argument is sent under the key "type", not under its own name.
        return Protocol.create("ProfileController/excludeCommend")
                .add("userId", userId)
                .add("type", excludeCommend);
    }

    /**
     * 发送消息
     */
    public static Protocol sendMessage(String toUserId) {
        return Protocol.create("PrivateMsgController/sendMessage")
                .add("toUserId", toUserId);
    }

    /**
     * 判断是否登陆
     */
    public static Protocol hasLoggedIn(String userId) {
        return Protocol.create("UserController/hasLoggedIn")
                .add("userId", userId);
    }

    /**
     * 屏蔽用户
     */
    public static Protocol blockUser(String userId) {
        // Sends the id under "blockUserId", whereas unBlock uses "blockedUserId"; the two keys
        // differ, so neither method can reuse the other's request.
        return Protocol.create("UserController/blockUser")
                .add("blockUserId", userId);
    }

    /**
     * The reverse of blockUser, using the key "blockedUserId".
     */
    public static Protocol unBlock(String userId) {
        return Protocol.create("UserController/unBlock")
                .add("blockedUserId", userId);
    }

    /**
     * 屏蔽已封禁的用户
     * @return
     */
    public static Protocol filterForbiddenUser(String blockIds) {
        // blockIds is sent as one string under "destUserIds"; how several ids are joined is left
        // to the caller.
        return Protocol.create("UserController/filterForbiddenUser")
                .add("destUserIds", blockIds);
    }

    /**
     * 获取定金买房成功人数
     * @return
     */
    public static Protocol getDepositPeople() {
        return Protocol.create("DepositController/depositCount");
    }

    /**
     * Same request as getSubwayLine.
     */
    public static Protocol subways() {
        return Protocol.create("ProfileController/subways");
    }

    /**
     * Same request as getSubwayStation.
     */
    public static Protocol subwayStations(String subwayId) {
        return Protocol.create("ProfileController/subwayStations")
                .add("subwayId", subwayId);
    }

    public static Protocol getCoupon() {
        return Protocol.create("ActivityController/queryDeposit");
    }

    /**
     * 应用配置
     * @return
     */
    public static Protocol config() {
        return Protocol.create("Application/config");
    }

    /**
     * 获取首页banner配置页
     * @return
     */
    public static Protocol getMyBannerConfig() {
        return Protocol.create("Application/bannerList");
    }

    /**
     * 返回省份
     * @return
     */
    public static Protocol getHomeProvince() {
        return Protocol.create("LocationController/provincesAll");
    }

    /**
     * 返回城市
     * @return
     */
    public static Protocol getHomeCity(String provinceId) {
        // The full city list for a province; getDepositCity uses the same "provinceId" key against
        // a different path.
        return Protocol.create("LocationController/getCitiesAllByProvinceId")
                .add("provinceId", provinceId);
    }

    /**
     * 返回定金的省份
     * @return
     */
    public static Protocol getDepositProvince() {
        return Protocol.create("LocationController/provinces");
    }

    /**
     * 返回定金的城市
     * @return
     */
    public static Protocol getDepositCity(String provinceId) {
        // The deposit variants call paths without the "All" suffix used by getHomeProvince and
        // getHomeCity.
        return Protocol.create("LocationController/getCitiesByProvinceId")
                .add("provinceId", provinceId);
    }

    /**
     * 返回定金的区县
     * @return
     */
    public static Protocol getDepositAreas(String cityId) {
        // Shares the ProfileController/areas path with areas() and getRegions but adds a cityId
        // filter.
        return Protocol.create("ProfileController/areas")
                .add("cityId", cityId);
    }

    /**
     * 新获取已开放城市
     * @return
     */
    public static Protocol getNewCity() {
        return Protocol.create("LocationController/cities");
    }

    /**
     * Latitude and longitude are passed as strings, unchanged and unvalidated.
     */
    public static Protocol getLocationCity(String lat, String lon) {
        return Protocol.create("Application/getCityByLocation")
                .add("lat", lat)
                .add("lon", lon);
    }

    public static Protocol clickPush(String uid) {
        return Protocol.create("UserController/clickPush")
                .add("uid", uid);
    }

    /**
     * 获取海报
     * @return
     */
    public static Protocol getPoster(String id, String type) {
        // id and type together identify which poster is returned.
        return Protocol.create("ActivityController/getPoster")
                .add("id", id)
                .add("type", type);
    }

    /**
     * 获取房源信息是否可以进行匹配
     * @return
     */
    public static Protocol matchPromotion(String houseId) {
        return Protocol.create("SignController/matchPromotion")
                .add("houseId", houseId);
    }

    /**
     * 接口：合同获取
     * @param type 合同类型
     * @return
     */
    public static Protocol houseKeeperTransaction(String type) {
        return Protocol.create("SignController/housekeeperContract")
                .add("type", type);
    }

    /**
     * 接口：合同线下保存
     * @param homeId
     * @param startTime
     * @param endTime
     * @param rentPrice
     * @param deposit
     * @param payment
     * @param certNo
     * @param name
     * @param lesseeCertNo
     * @param lesseeName
     * @param contractUrl
     * @param address
     * @param lesseeMobile
     * @return
     */
    public static Protocol offOnlineSave(String homeId, String startTime, String endTime, String rentPrice, String deposit, String payment, String certNo, String name, String lesseeCertNo, String lesseeName, String contractUrl, String address, String lesseeMobile) {
        // homeId is sent under the key "houseId". All thirteen values are attached unconditionally
        // in the order of the signature, so an empty field is still sent with an empty value.
        return Protocol.create("SignController/offOnlineSave")
                .add("houseId", homeId)
                .add("startTime", startTime)
                .add("endTime", endTime)
                .add("rentPrice", rentPrice)
                .add("deposit", deposit)
                .add("payment", payment)
                .add("certNo", certNo)
                .add("name", name)
                .add("lesseeCertNo", lesseeCertNo)
                .add("lesseeName", lesseeName)
                .add("contractUrl", contractUrl)
                .add("address", address)
                .add("lesseeMobile", lesseeMobile);
    }
    /**
     * 提现
     *
     * @param money
     */
    public static Protocol withDraw(String money) {
        // The amount is sent under the key "code", not "money"; addMoney does the same.
        return Protocol.create("OperationController/withDraw")
                .add("code", money);
    }

    /**
     * 接口：线下合同保存
     * @param map
     * @return
     */
    public static Protocol newOffOnlineSave(Map<String, String> map) {
        // The whole contract is supplied as a map here, where offOnlineSave takes thirteen fixed
        // arguments.
        return Protocol.create("SignController/newOffOnlineSave")
                .addMap(map);
    }

    public static Protocol notifyLessee(String id, String isCheck) {
        // Sends both the id and the isCheck flag unchanged under their own names.
        return Protocol.create("SignController/notifyLessee")
                .add("id", id)
                .add("isCheck", isCheck);
    }

    /**
     * id goes out as "contractId" and code goes out as "type".
     */
    public static Protocol offLineSign(String id, String code) {
        return Protocol.create("SignController/offLineSign")
                .add("contractId", id)
                .add("type", code);
    }

    public static Protocol queryContract(String contractId) {
        return Protocol.create("SignController/queryContract")
                .add("contractId", contractId);
    }

    /**
     * Takes a house id, sent as "houseId", and returns the contract state for that house rather
     * than for a contract id.
     */
    public static Protocol queryHouseIfSigned(String id) {
        return Protocol.create("SignController/queryContractByHouseId")
                .add("houseId", id);
    }

    /**
     * 实名认证
     *
     * @param name
     * @param certNo
     * @return
     */
    public static Protocol authentication(String name, String certNo) {
        // Name and certificate number are sent as given, with no checks; missAuth sends the same
        // two keys to a different path.
        return Protocol.create("UserController/authentication")
                .add("name", name)
                .add("certNo", certNo);
    }

    public static Protocol rewardInfo() {
        return Protocol.create("OperationController/shareLink");
    }

    /**
     * 验证邀请码
     *
     * @param invitationCode 邀请码
     * @return
     */
    public static Protocol verifyInviteCode(String invitationCode) {
        // Sends only the invitation code; no user key is added.
        return Protocol.create("OperationController/verifyInvitationCode")
                .add("invitationCode", invitationCode);
    }

    public static Protocol everydaySignIn(String isDouble) {
        // isDouble is passed through as a string flag.
        return Protocol.create("ActivityController/everydaySignIn")
                .add("isDouble", isDouble);
    }

    public static Protocol signInConfig() {
        return Protocol.create("ActivityController/signInConfig");
    }

    public static Protocol commonOffOnlineSave(Map<String, String> map) {
        // Same map-based pattern as newOffOnlineSave, but against the commonOffOnlineSave path.
        return Protocol.create("SignController/commonOffOnlineSave")
                .addMap(map);
    }

    public static Protocol IsCommonOffOnlineSave(){
        // Takes no parameters and only queries the endpoint that pairs with commonOffOnlineSave.
        return Protocol.create("SignController/IsCommonOffOnlineSave");
    }

    /**
     * 备用充值接口
     *
     * @param money
     */
    public static Protocol addMoney(String money) {
        // Sends the amount under "code", the same key withDraw uses.
        return Protocol.create("Application/addMoney")
                .add("code", money);
    }

    /**
     * 美行认证状态
     *
     * @return
     */
    public static Protocol missAuthStatus() {
        return Protocol.create("UserController/missAuthStatus");
    }


    /**
     * 美行认证
     *
     * @param name, certNo
     * @return
     */
    public static Protocol missAuth(String name, String certNo) {
        // Same key layout as authentication ("name", "certNo"), posted to a different path.
        return Protocol.create("UserController/missAuth")
                .add("name", name)
                .add("certNo", certNo);
    }

    public static Protocol escort(Map<String, String> escortMap) {
        // All escort fields come from the caller's map.
        return Protocol.create("Miss/escort")
                .addMap(escortMap);
    }

    public static Protocol escortDetail(String id) {
        return Protocol.create("Miss/escortDetail")
                .add("id", id);
    }

    public static Protocol escortList(String page) {
        // Paged with a fixed size of "20".
        return Protocol.create("Miss/escortList")
                .add("page", page)
                .add("pageSize", "20");
    }

    public static Protocol contractPaymentList(String contractId) {
        return Protocol.create("SignController/contractPaymentList")
                .add("contractId", contractId);
    }

    public static Protocol refuseDeal(String contractId, String reason) {
        // The contract id is sent under "id", not "contractId" as in the neighbouring sign calls.
        return Protocol.create("SignController/refuseSign")
                .add("id", contractId)
                .add("reason", reason);
    }

    public static Protocol choosePayMode(String contractId, String mode) {
        // mode is passed through unchanged; its accepted values are set by the server.
        return Protocol.create("SignController/paymentMode")
                .add("contractId", contractId)
                .add("mode", mode);
    }

    public static Protocol resetPayCountDown(String contractId) {
        // Resets the payment countdown for one contract, identified by "contractId".
        return Protocol.create("SignController/payCountDown")
                .add("contractId", contractId);
    }

    public static Protocol getPayRentWXSign(String orderId) {
        // Same "orderId" key as getWXSign but a different unified-order path, used for rent
        // payments.
        return Protocol.create("Orders/unifiedOrder")
                .add("orderId", orderId);
    }

    public static Protocol getSchool(String name) {
        // Looks schools up by name only; no city or location key is sent.
        return Protocol.create("LocationController/schoolByName")
                .add("name", name);
    }

    /**
     * 请求推荐列表
     */
    public static Protocol commend(String startTime, String endTime, String isHunter) {
        // isHunter is sent under "type"; startTime and endTime bound the recommendation window.
        return Protocol.create("ProfileController/commend")
                .add("startTime", startTime)
                .add("endTime", endTime)
                .add("type", isHunter);
    }

    /**
     * 请求推荐房源列表
     */
    public static Protocol commendHouse(String startTime, String endTime, String hunterId) {
        // hunterId is sent under the generic key "id"; commendHouseRequest uses the same three-key
        // layout against HouseRequestController.
        return Protocol.create("HouseController/commendHouse")
                .add("startTime", startTime)
                .add("endTime", endTime)
                .add("id", hunterId);
    }

    /**
     * 请求推荐无房列表
     */
    public static Protocol commendHouseRequest(String startTime, String endTime, String hunterId) {
        // The counterpart of commendHouse for rental requests, with the same startTime, endTime
        // and id keys.
        return Protocol.create("HouseRequestController/commendHouseRequest")
                .add("startTime", startTime)
                .add("endTime", endTime)
                .add("id", hunterId);
    }

    /**
     * 语音助手接口
     * @param content
     * @return
     */
    public static Protocol intent(String content) {
        // The user's text is sent unchanged under "content".
        return Protocol.create("AIUI/intent")
                .add("content", content);
    }

    /**
     * 获取首页
     * @return
     */
    public static Protocol homepage() {
        return Protocol.create("");
    }

    public static Protocol getHomeAdminiInfo() {
        return Protocol.create("Application/recommendApartmentAdministrators");
    }

    public static Protocol clickCommerce(String areaId) {
        // The area id is sent under "id", not "areaId" as in the other area requests.
        return Protocol.create("HouseController/clickBusinessAreaMenu")
                .add("id", areaId);
    }

    /**
     * 首页获取无房信息
     * @return
     */
    public static Protocol noHouseRecommend() {
        return Protocol.create("HouseRequestController/recommend");
    }

    /**
     * 首页获取有房信息
     * @return
     */
    public static Protocol hasHouseRecommend() {
        return Protocol.create("HouseController/recommend");
    }

    public static Protocol getCodePic(String mobileNumber) {
        // Asks for an image captcha tied to a phone number; its answer is then sent to
        // loginByPicCode.
        return Protocol.create("Application/captcha")
                .add("mobileNumber", mobileNumber);
    }

    public static Protocol loginByPicCode(String mobile, String code) {
        // The captcha answer goes under "captcha" alongside the phone number. This is the step
        // between getCodePic and mobileLogin.
        return Protocol.create("Application/generateCode")
                .add("mobileNumber", mobile)
                .add("captcha", code);
    }

    public static Protocol getExpectation() {
        return Protocol.create("HouseRequestController/getExpectation");
    }

    public static Protocol updateExpect(Map<String, String> expectMap) {
        // The expectation fields come from the caller's map; getExpectation reads them back.
        return Protocol.create("HouseRequestController/expect")
                .addMap(expectMap);
    }

    public static Protocol alertExpectation() {
        return Protocol.create("HouseRequestController/alertExpectation");
    }

    public static Protocol getMatchList(String page) {
        // Paged with a fixed size of "10".
        return Protocol.create("Match/deliveries")
                .add("page", page)
                .add("pageSize", "10");
    }

    public static Protocol getMatchDetail(String itemId) {
        // itemId is sent under "requestDeliveryId".
        return Protocol.create("Match/detail")
                .add("requestDeliveryId", itemId);
    }

    public static Protocol matchWXPay(String orderId) {
        // The orderId argument is sent under "requestDeliveryId", the same key getMatchDetail
        // uses, so the order is generated from a delivery id.
        return Protocol.create("Match/generateOrder")
                .add("requestDeliveryId", orderId);
    }

    public static Protocol matchFeedback(String type, String orderId) {
        // orderId is sent under "requestDeliveryItemId", an item-level key that differs from the
        // "requestDeliveryId" used by getMatchDetail and matchWXPay.
        return Protocol.create("Match/feedback")
                .add("type", type)
                .add("requestDeliveryItemId", orderId);
    }

    public static Protocol getMatchOrders() {
        return Protocol.create("Match/orders");
    }

    /******************
     * 获取商家信息
     * @param userId
     * @return
     */
    public static Protocol getMerchant(String userId) {
        return Protocol.create("UserController/brokerPersonalHomePage")
                .add("userId", userId);
    }

    /**
     * 获取商家房源
     * @param userId
     * @param page
     * @return
     */
    public static Protocol getMerchantHouse(String userId, String page) {
        // Shares the int MERCHANT_HOUSE_PAGE_SIZE with getMyFavorite, so the two paged lists
        // always use the same size.
        return Protocol.create("HouseController/queryHouses")
                .add("userId", userId)
                .add("page", page)
                .add("pageSize", MERCHANT_HOUSE_PAGE_SIZE);
    }

    /**
     * 获取优惠信息
     * @return
     */
    public static Protocol getPromotions() {
        return Protocol.create("PromotionsController/getPromotionsInfo");
    }

    /**
     * 顾问页面
     *
     * @return
     */
    public static Protocol getAdviserPageInfo() {
        return Protocol.create("Application/adviserPageInfo");
    }

    /**
     * 顾问图形验证码
     *
     * @return
     */
    public static Protocol getGuWenImgCode() {
        return Protocol.create("Application/pcCaptcha");
    }

    /**
     * 发送短信验证码
     *
     * @param settingMap 图形验证码等参数
     * @return
     */
    public static Protocol getGuWenSmsCode(Map<String, String> settingMap) {
        // The caller's map carries the image captcha answer and the other fields needed to send
        // the SMS code; getGuWenImgCode supplies the captcha first.
        return Protocol.create("Application/pcGenerateCode")
                .addMap(settingMap);
    }

    /**
     * 提交顾问信息
     *
     * @param settingMap 用户信息(JSON)
     * @return
     */
    public static Protocol postDemand(String settingMap) {
        // The only request here that sends a JSON string through setJsonParams instead of
        // key/value pairs, so settingMap must already be serialised by the caller.
        return Protocol.create("UserController/pcAddUserDemand")
                .setJsonParams(settingMap);
    }

    /**
     * 广告房源
     */
    public static Protocol runYuHouses() {
        return Protocol.create("AdController/runyu");
    }
}
