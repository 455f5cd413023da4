/*
 * Server-driven app settings: boolean switches for ads, login control and promotions, display
 * strings for reward amounts, hints and share text, and two discount rates as doubles. Money
 * values such as the reward and invitation amounts are kept as strings, not numbers, so callers
 * must parse them before doing arithmetic.
 */
package com.prilavia.pie.model;

public class Config {
    /*****评论点赞管理员邀请后，[红包分享后，任务完成提交后]调用更新代码进行相关弹窗显示*****/
    public boolean rewardSwitch;

    /*****弹窗模板icon，title，description，刷新价格信息，邀请有礼图片对应接口（/images/list）*****/
    public String promotionsIndexActiveMsg;

    /**
     * Escort deposit, held as a string like the other amounts.
     */
    public String escortDeposit;

    /*****是否显示广告[true,false]*****/
    public boolean showAd;

    /*****分享icon，title，description*****/
    public String promotionsIndexTitle;

    /*****是否有登录控制*****/
    public boolean loginControl;

    /*****用于控制美红包在线开关[true,fasle]*****/
    public boolean promotionsFlagDk;

    /*****IM提示*****/
    public String imHint;

    /*****原价折扣*****/
    public double originalPremium;

    /*****服务费折扣*****/
    public double premium;

    /*****返现有礼开关[true,fasle]*****/
    public boolean promotionsFlagQt;

    /*****管理员发布icon*****/
    public String administratorSpreadPic;

    /*****搜索小区搜索是否有登录控制*****/
    public boolean searchLoginControl;

    /*****经纪人/管理员完成任务获得奖励金显示金额(在线)*****/
    public String rewardSwitchOnline;

    /*****经纪人/管理员完成任务获得奖励金显示金额(线下)*****/
    public String rewardSwitchOffline;

    /*****填写邀请码获得的金额*****/
    public String invited;

    /*****邀请好友页的提示文字*****/
    public String inviteFriend;

    /*****管家成交奖励金额（最高、最低）*****/
    public String rewardSwitchByHousekeeperMax;
    /**
     * Lower bound of the housekeeper deal reward, paired with the maximum above.
     */
    public String rewardSwitchByHousekeeperMin;

    /*****夏季红包提示*****/
    public String summerRedEnvelopesTips;

    /*****实名认证奖励金额、认证提示、红包提示*****/
    public String authentication;
    /**
     * Hint text for the authentication reward, next to the amount above and the red-envelope hint
     * below.
     */
    public String authenticationMsg;
    public String redEnvelopesTips;
}
