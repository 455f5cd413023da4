/*
 * Reports user-interaction events to Umeng analytics through MobclickAgent.onEvent, passing
 * App.getContext() as the context on every call. Each method either sends a bare event ID or
 * builds a new single-entry HashMap and sends it as that event's attribute map. No fields exist,
 * so calls share no state and can be made in any order; each one is counted on its own. Event IDs
 * and attribute keys are fixed string literals, mostly matching the method name, and whatever
 * reads the analytics data sees exactly those literals. The two track overloads take an arbitrary
 * event ID for events that have no dedicated method.
 */
package com.prilavia.pie.utils;

import com.driver.util.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Static helpers only; every method depends just on its arguments and on what App.getContext()
 * returns at the moment of the call.
 */
public class TrackUtil {

   /**
    * Sends eventNmae unchanged with no attribute map. Nothing checks it against the fixed IDs used
    * by the other methods, so a caller reusing one of those events must match its spelling
    * exactly.
    */
   public static void track(String eventNmae) {
      MobclickAgent.onEvent(App.getContext(), eventNmae);
   }

   /**
    * Wraps exactly one key/value pair: track("x", "k", "v") sends event "x" with attributes {k=v}.
    * Sending two attributes takes a different call path, because each call builds its own map.
    */
   public static void track(String eventNmae, String key, String value) {
      // A fresh map per call means no attribute map is shared or mutated across calls, including
      // calls from different threads.
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put(key, value);
      MobclickAgent.onEvent(App.getContext(), eventNmae, hashMap);
   }

   /**
    * The channel argument becomes the value of the "channel" attribute. The login, register and
    * active events use this same key, so one attribute name covers all three.
    */
   public static void app_login_with_channel(String channel) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("channel", channel);
      MobclickAgent.onEvent(App.getContext(), "app_login_with_channel", hashMap);
   }

   public static void app_register_with_channel(String CHANNEL) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("channel", CHANNEL);
      MobclickAgent.onEvent(App.getContext(), "app_register_with_channel", hashMap);
   }

   public static void app_active_with_channel(String CHANNEL) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("channel", CHANNEL);
      MobclickAgent.onEvent(App.getContext(), "app_active_with_channel", hashMap);
   }

   /**
    * In most methods the attribute key repeats the parameter name (here "city_type"); that key,
    * not the Java parameter, is what appears in the event data.
    */
   public static void app_city_click(String city_type) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("city_type", city_type);
      MobclickAgent.onEvent(App.getContext(), "app_city_click", hashMap);
   }

   public static void app_listchange_click(String list_type) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("list_type", list_type);
      MobclickAgent.onEvent(App.getContext(), "app_listchange_click", hashMap);
   }

   /**
    * Here the key differs from the parameter: the value of type is sent under "search_type".
    */
   public static void app_search_click(String type) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("search_type", type);
      MobclickAgent.onEvent(App.getContext(), "app_search_click", hashMap);
   }

   public static void app_map_click(String map_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("map_source", map_source);
      MobclickAgent.onEvent(App.getContext(), "app_map_click", hashMap);
   }

   public static void app_mappao_click(String pao_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("pao_source", pao_source);
      MobclickAgent.onEvent(App.getContext(), "app_mappao_click", hashMap);
   }

   /**
    * app_fanglist_click and app_fanglist_view use the same "list_source" key but different event
    * IDs, so clicks and views are counted separately. The renlist click/view pair below follows
    * the same pattern.
    */
   public static void app_fanglist_click(String list_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("list_source", list_source);
      MobclickAgent.onEvent(App.getContext(), "app_fanglist_click", hashMap);
   }

   public static void app_fanglist_view(String list_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("list_source", list_source);
      MobclickAgent.onEvent(App.getContext(), "app_fanglist_view", hashMap);
   }

   public static void app_touxiang_click(String touxiang_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("touxiang_source", touxiang_source);
      MobclickAgent.onEvent(App.getContext(), "app_touxiang_click", hashMap);
   }

   public static void app_collect_click(String collect_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("collect_source", collect_source);
      MobclickAgent.onEvent(App.getContext(), "app_collect_click", hashMap);
   }

   public static void app_choose_click(String choose_click) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("choose_click", choose_click);
      MobclickAgent.onEvent(App.getContext(), "app_choose_click", hashMap);
   }

   /**
    * The "tab_type" key is reused by app_tab_click, app_message_tab, app_notice_tab and
    * app_wode_tab_click; only the event ID tells these four apart.
    */
   public static void app_tab_click(String tab_type) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("tab_type", tab_type);
      MobclickAgent.onEvent(App.getContext(), "app_tab_click", hashMap);
   }

   public static void app_renlist_click(String list_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("list_source", list_source);
      MobclickAgent.onEvent(App.getContext(), "app_renlist_click", hashMap);
   }

   public static void app_renlist_view(String list_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("list_source", list_source);
      MobclickAgent.onEvent(App.getContext(), "app_renlist_view", hashMap);
   }

   /**
    * app_shareline_click and app_share_click both send "share_source", so a value such as "detail"
    * is reported under two different event IDs depending on which method the caller picks.
    */
   public static void app_shareline_click(String share_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("share_source", share_source);
      MobclickAgent.onEvent(App.getContext(), "app_shareline_click", hashMap);
   }

   public static void app_share_click(String share_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("share_source", share_source);
      MobclickAgent.onEvent(App.getContext(), "app_share_click", hashMap);
   }

   public static void app_comment_click(String comment_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("comment_source", comment_source);
      MobclickAgent.onEvent(App.getContext(), "app_comment_click", hashMap);
   }

   /**
    * The key here is spelled with a hyphen, "peopleview-source", unlike the underscored keys
    * elsewhere in this class; any query on this event must use that exact spelling.
    */
   public static void app_peopleview_click(String peopleview_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("peopleview-source", peopleview_source);
      MobclickAgent.onEvent(App.getContext(), "app_peopleview_click", hashMap);
   }

   /**
    * The fangrepost events form a set: this one carries a source, while next, done and succeed
    * below send only their IDs. Nothing here records whether an earlier one was sent, so each call
    * is counted independently of the others.
    */
   public static void app_fangrepost_click(String fangrepost_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("fangrepost_source", fangrepost_source);
      MobclickAgent.onEvent(App.getContext(), "app_fangrepost_click", hashMap);
   }

   public static void app_fangrepost_next() {
      MobclickAgent.onEvent(App.getContext(), "app_fangrepost_next");
   }

   public static void app_fangrepost_done() {
      MobclickAgent.onEvent(App.getContext(), "app_fangrepost_done");
   }

   public static void app_fangrepost_succeed() {
      MobclickAgent.onEvent(App.getContext(), "app_fangrepost_succeed");
   }

   /**
    * The renrepost set has click, done and succeed but no next step.
    */
   public static void app_renrepost_click(String renrepost_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("renrepost_source", renrepost_source);
      MobclickAgent.onEvent(App.getContext(), "app_renrepost_click", hashMap);
   }

   public static void app_renrepost_done() {
      MobclickAgent.onEvent(App.getContext(), "app_renrepost_done");
   }

   public static void app_renrepost_succeed() {
      MobclickAgent.onEvent(App.getContext(), "app_renrepost_succeed");
   }

   /**
    * This ID has no fang/ren prefix, so callers from either repost set report to one shared event
    * ID.
    */
   public static void app_repost_fail() {
      MobclickAgent.onEvent(App.getContext(), "app_repost_fail");
   }

   public static void app_message_tab(String tab_type) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("tab_type", tab_type);
      MobclickAgent.onEvent(App.getContext(), "app_message_tab", hashMap);
   }

   public static void app_notice_tab(String tab_type) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("tab_type", tab_type);
      MobclickAgent.onEvent(App.getContext(), "app_notice_tab", hashMap);
   }

   /**
    * The "connect_type" key is shared by app_fangdetail_connect, app_rendetail_connect and
    * app_person_connect; the event ID separates them.
    */
   public static void app_fangdetail_connect(String connect_type) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("connect_type", connect_type);
      MobclickAgent.onEvent(App.getContext(), "app_fangdetail_connect", hashMap);
   }

   public static void app_rendetail_connect(String connect_type) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("connect_type", connect_type);
      MobclickAgent.onEvent(App.getContext(), "app_rendetail_connect", hashMap);
   }

   public static void app_sign_click(String sign_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("sign_source", sign_source);
      MobclickAgent.onEvent(App.getContext(), "app_sign_click", hashMap);
   }

   /**
    * No-argument methods send only the event ID, so the count of calls is the only data they
    * produce.
    */
   public static void app_yajin_click() {
      MobclickAgent.onEvent(App.getContext(), "app_yajin_click");
   }

   public static void app_person_view() {
      MobclickAgent.onEvent(App.getContext(), "app_person_view");
   }

   public static void app_wode_edit() {
      MobclickAgent.onEvent(App.getContext(), "app_wode_edit");
   }

   public static void app_signlist_click() {
      MobclickAgent.onEvent(App.getContext(), "app_signlist_click");
   }

   public static void app_gotosign_click() {
      MobclickAgent.onEvent(App.getContext(), "app_gotosign_click");
   }

   public static void app_gotoyajin_click() {
      MobclickAgent.onEvent(App.getContext(), "app_gotoyajin_click");
   }

   public static void app_wode_tab_click(String tab_type) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("tab_type", tab_type);
      MobclickAgent.onEvent(App.getContext(), "app_wode_tab_click", hashMap);
   }

   public static void app_repost_edit(String edit_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("edit_source", edit_source);
      MobclickAgent.onEvent(App.getContext(), "app_repost_edit", hashMap);
   }

   public static void app_person_connect(String connect_type) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("connect_type", connect_type);
      MobclickAgent.onEvent(App.getContext(), "app_person_connect", hashMap);
   }

   public static void app_log_view() {
      MobclickAgent.onEvent(App.getContext(), "app_log_view");
   }

   /**
    * The WeChat and phone login events come in pairs, a plain ID and an _ensure ID. They are
    * separate events sent by separate calls, so the code does not link the two.
    */
   public static void app_log_wechat() {
      MobclickAgent.onEvent(App.getContext(), "app_log_wechat");
   }

   public static void app_log_wechat_ensure() {
      MobclickAgent.onEvent(App.getContext(), "app_log_wechat_ensure");
   }

   public static void app_log_phone() {
      MobclickAgent.onEvent(App.getContext(), "app_log_phone");
   }

   public static void app_log_phone_ensure() {
      MobclickAgent.onEvent(App.getContext(), "app_log_phone_ensure");
   }

   /**
    * Unlike the other fixed event IDs in this class, this one lacks the "app_" prefix, so a search
    * for that prefix would miss it.
    */
   public static void message_send_click() {
      MobclickAgent.onEvent(App.getContext(), "message_send_click");
   }

   public static void app_log_addsex(String login_sex) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("login_sex", login_sex);
      MobclickAgent.onEvent(App.getContext(), "app_log_addsex", hashMap);
   }

   /**
    * The event ID sent is "app_login", not the method name, with login_source as its only
    * attribute. Looking for "app_login_source" in the data finds nothing from this method.
    */
   public static void app_login_source(String login_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("login_source", login_source);
      MobclickAgent.onEvent(App.getContext(), "app_login", hashMap);
   }

   public static void  app_fangdetail_yajinxian() {
      MobclickAgent.onEvent(App.getContext(), "app_fangdetail_yajinxian");
   }

   public static void  app_rendetail_pic_click() {
      MobclickAgent.onEvent(App.getContext(), "app_rendetail_pic_click");
   }

   public static void  app_comment_delete() {
      MobclickAgent.onEvent(App.getContext(), "app_comment_delete");   }

   /**
    * app_tuijian_delete and app_tuijian_persondelete both send "delete_source". The follow-up
    * app_tuijian_persondelete_ensure sends no attributes.
    */
   public static void app_tuijian_delete(String delete_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("delete_source", delete_source);
      MobclickAgent.onEvent(App.getContext(), "app_tuijian_delete", hashMap);
   }

   public static void app_tuijian_persondelete(String delete_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("delete_source", delete_source);
      MobclickAgent.onEvent(App.getContext(), "app_tuijian_persondelete", hashMap);
   }

   public static void  app_tuijian_persondelete_ensure() {
      MobclickAgent.onEvent(App.getContext(), "app_tuijian_persondelete_ensure");
   }

   public static void  app_kaiping_click() {
      MobclickAgent.onEvent(App.getContext(), "app_kaiping_click");
   }

   public static void app_shequlist_click(String list_type) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("list_type", list_type);
      MobclickAgent.onEvent(App.getContext(), "app_shequlist_click", hashMap);
   }

   public static void app_shequrepost_click(String repost_type) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("repost_type", repost_type);
      MobclickAgent.onEvent(App.getContext(), "app_shequrepost_click", hashMap);
   }

   public static void app_moment_click(String moment_source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("moment_source", moment_source);
      MobclickAgent.onEvent(App.getContext(), "app_moment_click", hashMap);
   }

   public static void app_momentgood_click() {
      MobclickAgent.onEvent(App.getContext(), "app_momentgood_click");
   }

   public static void app_fangdetail_renzheng_click() {
      MobclickAgent.onEvent(App.getContext(), "app_fangdetail_renzheng_click");
   }

   public static void app_yajin_next_click() {
      MobclickAgent.onEvent(App.getContext(), "app_yajin_next_click");
   }

   public static void app_login_phone_next() {
      MobclickAgent.onEvent(App.getContext(), "app_login_phone_next");
   }

   public static void app_search_nearby() {
      MobclickAgent.onEvent(App.getContext(), "app_search_nearby");
   }

   public static void  app_sms_add_click() {
      MobclickAgent.onEvent(App.getContext(), "app_sms_add_click");
   }

   /**
    * The key is the bare word "type", which is distinct from the "search_type" key sent by
    * app_search_click.
    */
   public static void  app_sms_add_else(String  type) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("type", type);
      MobclickAgent.onEvent(App.getContext(), "app_sms_add_else",hashMap);
   }
   /**
    * Both overloads report "app_mine_banner_click". This form sends no attributes and the next
    * adds "source", so the same event ID can arrive with or without attributes depending on which
    * overload the caller uses.
    */
   public static void  app_mine_banner_click() {
      MobclickAgent.onEvent(App.getContext(), "app_mine_banner_click");
   }
   public static void  app_mine_banner_click(String source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("source", source);
      MobclickAgent.onEvent(App.getContext(), "app_mine_banner_click", hashMap);
   }
   /**
    * These fanglist events carry no attributes: the variant is part of the event ID itself. In
    * contrast, app_listchange_click sends its variant as a list_type value.
    */
   public static void  app_fanglist_moren() {
      MobclickAgent.onEvent(App.getContext(), "app_fanglist_moren");
   }
   public static void  app_fanglist_newest() {
      MobclickAgent.onEvent(App.getContext(), "app_fanglist_newest");
   }
   public static void  app_fanglist_money() {
      MobclickAgent.onEvent(App.getContext(), "app_fanglist_money");
   }
   public static void  app_fanglist_distance() {
      MobclickAgent.onEvent(App.getContext(), "app_fanglist_distance");
   }
   /**
    * Only the moren and newest variants exist for renlist; there are no money or distance
    * counterparts as there are for fanglist.
    */
   public static void  app_renlist_moren() {
      MobclickAgent.onEvent(App.getContext(), "app_renlist_moren");
   }
   public static void  app_renlist_newest() {
      MobclickAgent.onEvent(App.getContext(), "app_renlist_newest");
   }

   /**
    * The "source" key is reused here and by app_haibao_save, app_haibao_detail_click, the
    * one-argument app_mine_banner_click and app_jiaoyi_lingjiangjin.
    */
   public static void  app_qiuhezu_enter(String source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("source", source);
      MobclickAgent.onEvent(App.getContext(), "app_qiuhezu_enter",hashMap);
   }

   public static void app_fangdetail_qiuzu(){
      MobclickAgent.onEvent(App.getContext(), "app_fangdetail_qiuzu");
   }

   public static void app_qiuhezu_done_click(){
      MobclickAgent.onEvent(App.getContext(), "app_qiuhezu_done_click");
   }
   /**
    * This event takes a source, while app_qzq_haibao_save below takes none; they are different
    * event IDs and are counted separately.
    */
   public static void app_haibao_save(String source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("source", source);
      MobclickAgent.onEvent(App.getContext(), "app_haibao_save",hashMap);
   }
   public static void app_haibao_detail_click(String source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("source", source);
      MobclickAgent.onEvent(App.getContext(),"app_haibao_detail_click" , hashMap);
   }

   public static void app_jiaoyi_yajinquan_click() {
      MobclickAgent.onEvent(App.getContext(), "app_jiaoyi_yajinquan_click");
   }

   public static void app_fgy_xianxia(){
      MobclickAgent.onEvent(App.getContext(), "app_fgy_xianxia");
   }

   /**
    * Every qzq_-prefixed event in this class is sent without attributes, so any variant must be
    * expressed as a separate method and event ID.
    */
   public static void app_qzq_mine_banner(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_mine_banner");
   }

   public static void app_qzq_quzhuanqian_forward(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_quzhuanqian_forward");
   }

   public static void app_qzq_quzhuanqian_contract(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_quzhuanqian_contract");
   }

   public static void app_jiaoyi_zuke_ensure(){
      MobclickAgent.onEvent(App.getContext(), "app_jiaoyi_zuke_ensure");
   }

   public static void app_qzq_quzhuanqian_withdraw(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_quzhuanqian_withdraw");
   }

   public static void app_qzq_haibao_save(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_haibao_save");
   }

   public static void app_qzq_haibao_moments(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_haibao_moments");
   }

   public static void app_qzq_haibao_wechat(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_haibao_wechat");
   }

   public static void app_yajinxian_songhaoyou() {
      MobclickAgent.onEvent(App.getContext(), "app_yajinxian_songhaoyou");
   }

   public static void app_jiaoyi_error_edit(){
      MobclickAgent.onEvent(App.getContext(), "app_jiaoyi_error_edit");
   }

   public static void app_jiaoyi_notice_20yuan(){
      MobclickAgent.onEvent(App.getContext(), "app_jiaoyi_notice_20yuan");
   }

   public static void app_jiaoyi_notice_message(){
      MobclickAgent.onEvent(App.getContext(), "app_jiaoyi_notice_message");
   }

   public static void app_jiaoyi_notice_phone(){
      MobclickAgent.onEvent(App.getContext(), "app_jiaoyi_notice_phone");
   }

   public static void app_qzq_identity_confirm(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_identity_confirm");
   }

   public static void app_qzq_identity_confirm_true(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_identity_confirm_true");
   }

   public static void app_qzq_inventcode_money(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_inventcode_money");
   }

   public static void app_qzq_invite_code(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_invite_code");
   }

   public static void app_qzq_invite_message(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_invite_message");
   }

   public static void app_qzq_invite_moments(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_invite_moments");
   }

   public static void app_qzq_invite_wechat(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_invite_wechat");
   }

   public static void app_qzq_quzhuanqian_identity(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_quzhuanqian_identity");
   }

   public static void app_qzq_quzhuanqian_invite(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_quzhuanqian_invite");
   }

   /**
    * The show and click events for the 30 popup are separate IDs; their counts can be compared,
    * for example 200 shows and 50 clicks gives a 25% click rate.
    */
   public static void app_qzq_red_30popup_click(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_red_30popup_click");
   }

   public static void app_qzq_red_30popup_show(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_red_30popup_show");
   }

   public static void app_qzq_red_popup_click(){
      MobclickAgent.onEvent(App.getContext(), "app_qzq_red_popup_click");
   }

   /**
    * Sends the single "source" attribute, the same key used by the other source-tagged events
    * above.
    */
   public static void app_jiaoyi_lingjiangjin(String source) {
      HashMap<String,String> hashMap = new HashMap<>();
      hashMap.put("source", source);
      MobclickAgent.onEvent(App.getContext(), "app_jiaoyi_lingjiangjin", hashMap);
   }
}
