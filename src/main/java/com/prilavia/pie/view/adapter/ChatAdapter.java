/*
 * Binds chat messages to two row layouts in a RecyclerView, one for messages the current user sent
 * and one for received ones, and handles the taps inside each row. convert picks the avatar, time
 * header and send-status views for the row type, then hands the message to a per-kind setter. Each
 * setter hides the views that other kinds use and fills its own, because rows are recycled across
 * kinds. Voice playback state lives in playPosition and playStatus: bind code reads them, the
 * bubble tap and playVoice write them, and the media stop listener resets them before auto-playing
 * the next unread received voice. Images, locations, voice files and thumbnails load
 * asynchronously through Glide, the IM SDK and local file caches.
 */
package com.prilavia.pie.view.adapter;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavia.im.IMManager;
import com.prilavia.im.event.MessageEvent;
import com.prilavia.im.model.CustomMessage;
import com.prilavia.im.model.ImageMessage;
import com.prilavia.im.model.LocationMessage;
import com.prilavia.im.model.MaryMessage;
import com.prilavia.im.model.MatchInfo;
import com.prilavia.im.model.MatchMessage;
import com.prilavia.im.model.Message;
import com.prilavia.im.model.PushInfo;
import com.prilavia.im.model.TextMessage;
import com.prilavia.im.model.VoiceMessage;
import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.ChatImage;
import com.prilavia.pie.model.Header;
import com.prilavia.pie.model.JointRent;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.home.HasHouseDetailActivity;
import com.prilavia.pie.view.home.NoHouseDetailActivity;
import com.prilavia.pie.view.message.ChatActivity;
import com.prilavia.pie.view.message.HouseMatchingActivity;
import com.prilavia.pie.view.message.LocationMapActivity;
import com.prilavia.pie.view.message.PhotoActivityV2;
import com.prilavia.pie.view.message.RenterMatchingActivity;
import com.prilavia.pie.view.my.AdminiTransactionActivity;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.my.MyPublishActivity;
import com.prilavia.pie.view.my.MyTransactionActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.base.library.view.TagLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.driver.gilde.GlideRoundTransform;
import com.driver.util.AndroidUtil;
import com.driver.util.App;
import com.driver.util.FilesUtil;
import com.driver.util.ImageUtil;
import com.driver.util.MediaUtil;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Items are IM Message wrappers, and the list starts empty because null is passed to super.
 */
public class ChatAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    /**
     * Collects link-like substrings from text summaries into the clickable term list. Each match
     * becomes a span, and the span's click opens a web page only if the exact matched string is in
     * that list.
     */
    public static final String WEB_PATTERN = "[http|https]+[://]+[-0-9A-Za-z:/_#?=.&%]*";
    /**
     * Item view types returned by the multi-type delegate: SEND for rows where isSelf() is true,
     * laid out with item_chat_send, and RECEIVE otherwise, laid out with item_chat_receive.
     */
    public static final int SEND = 0;
    public static final int RECEIVE = 1;

    /**
     * Gap above which a row shows its own time header. It equals 5 * 60 * 1000 = 300,000 and is
     * compared with the difference between two consecutive messages' timestamp() values.
     */
    public static final long SPILT_TIME = 5 * 60 * 1000;

    /**
     * The owning screen. It is the Glide context, the source of resources and drawables, the
     * launcher for other activities and the target of the report action on tips rows.
     */
    private ChatActivity activity;
    /**
     * Screen density, used to turn dp sizes into pixels for the voice bubble width and the photo
     * bounds.
     */
    private float density;
    /**
     * Peer id. It selects the conversation used for resending and is the id passed to profile
     * pages when a received row's avatar or card is tapped.
     */
    private String identify;
    /**
     * avatar, gender and userType describe the peer and are used only on received rows. A userType
     * of "1" or "2" also sends taps to the merchant page instead of the personal page.
     */
    private String avatar;
    private String gender;
    private TIMConversation conversation;
    private String userType;

    /**
     * Adapter position of the voice row last started by playVoice, or -1 before any playback. It
     * is kept after playback stops so the stop listener can refresh that row and search past it.
     */
    private int playPosition = -1;
    /**
     * Set to 1 once playVoice starts playback and back to -1 on stop or tap. A voice row animates
     * only when its position equals playPosition and this value is 1.
     */
    private int playStatus = -1; //-1:未播放 1:播放
    /**
     * Animations shown on the playing row. Each is stopped and replaced with a fresh drawable
     * whenever a playing row is bound, so only the newest bound row keeps animating.
     */
    private AnimationDrawable sendAnim;
    private AnimationDrawable receiveAnim;

    public ChatAdapter(ChatActivity activity, String identify, String avatar, String gender, String
            userType) {
        super(null);
        this.density = activity.getResources().getDisplayMetrics().density;
        this.activity = activity;
        this.identify = identify;
        this.avatar = avatar;
        this.gender = gender;
        this.userType = userType;
        // Conversation with the peer, fetched once here and used only to resend failed messages.
        this.conversation = IMManager.getInstance().getConversation(identify);
        sendAnim = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.send_voice);
        receiveAnim = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.receive_voice);

        // The row type depends only on isSelf, so tips or push messages land in whichever layout
        // their isSelf value selects.
        setMultiTypeDelegate(new MultiTypeDelegate<Message>() {
            @Override
            protected int getItemType(Message entity) {
                if (entity.isSelf()) return SEND;
                else return RECEIVE;
            }
        });
        // Registers one layout per type, so getItemType above must return only SEND or RECEIVE.
        getMultiTypeDelegate().registerItemType(SEND, R.layout.item_chat_send)
                .registerItemType(RECEIVE, R.layout.item_chat_receive);

        // Registered with MediaUtil in playVoice. On stop it resets the status and redraws the row
        // that was playing, which returns that row to its still frame. It then looks for the next
        // unread received voice after that row.
        mediaListener = new MediaUtil.EventListener() {
            @Override
            public void onStop() {
                playStatus = -1;
                notifyItemChanged(playPosition);
                // If playPosition is -1 because the message was no longer in the list, the search
                // starts from index 0.
                checkUnreadVoice(playPosition);
            }
        };
    }

    /**
     * Marks playback as stopped and redraws every row so no voice animation keeps running. It does
     * nothing before any playback or when playback is already stopped, and it does not call
     * MediaUtil.stop itself.
     */
    public void stopPlay(){
        if (playPosition != -1 && playStatus != -1){
            playStatus = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Binds one row: first the time header, then the kind-specific content, then the avatar, its
     * background and its tap targets by row type. The content setters run after the header because
     * setMaryMessage and setMatchMessage can override the tvTime visibility or text set here.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final Message entity) {
        final ImageView ivHeader = helper.getView(R.id.ivHeader);
        ProgressBar pbSending = helper.getView(R.id.pbSending);
        ImageView ivSendError = helper.getView(R.id.ivSendError);

        helper.setText(R.id.tvTime, TimeUtil.formatTimeForChat(entity.timestamp()));

        // In BaseViewHolder, setGone(id, true) makes the view visible. The header therefore shows
        // on the first row and on any row more than SPILT_TIME after the previous one. For
        // example, a previous timestamp of 1000 shows the header at 301001 but hides it at 301000.
        if (helper.getLayoutPosition() == 0){
            helper.setGone(R.id.tvTime, true);
        } else if (entity.timestamp() - getData().get(helper.getLayoutPosition() - 1).timestamp() > SPILT_TIME) {
            helper.setGone(R.id.tvTime, true);
        } else {
            helper.setGone(R.id.tvTime, false);
        }

        // Every kind except MaryMessage forces llMessage visible and tvTips hidden here.
        if (entity instanceof TextMessage) {
            setTextMessage(entity, helper);
            helper.getView(R.id.llMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvTips).setVisibility(View.GONE);

        } else if (entity instanceof ImageMessage) {
            setPhotoMessage(entity, helper);
            helper.getView(R.id.llMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvTips).setVisibility(View.GONE);

        } else if (entity instanceof VoiceMessage) {
            setVoiceMessage(entity, helper);
            helper.getView(R.id.llMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvTips).setVisibility(View.GONE);

        } else if (entity instanceof MaryMessage) {
            // No container visibility is set here, because setMaryMessage sets llMessage and
            // tvTips itself, and its tips form hides llMessage.
            setMaryMessage(entity, helper);

        } else if (entity instanceof LocationMessage) {
            setLocationMessage(entity, helper);
            helper.getView(R.id.llMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvTips).setVisibility(View.GONE);

        } else if (entity instanceof CustomMessage) {
            setCustomMessage(entity, helper);
            helper.getView(R.id.llMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvTips).setVisibility(View.GONE);

        } else if (entity instanceof MatchMessage) {
            setMatchMessage(entity, helper);
            helper.getView(R.id.llMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvTips).setVisibility(View.GONE);

        } else {//其他类型的消息，都是作为TextMessage来处理
            // Any other message kind is rendered through the text path from getSummary.
            setTextMessage(entity, helper);
            helper.getView(R.id.llMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvTips).setVisibility(View.GONE);
        }

        // Round-cropped avatar with a default placeholder, shared by both row types.
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new CircleCrop());
        options.apply(options.placeholder(R.drawable.default_head_pic));

        switch (helper.getItemViewType()) {
            case SEND:
                // Sent rows show the logged-in account's avatar, not anything carried on the
                // message. With no user loaded, this bind sets neither the avatar image nor its
                // background.
                User user = AccountManager.getInstance().getUser();

                if (user != null) {
                    Glide.with(activity).load(user.avatar).apply(options).into(ivHeader);

                    // Administrators get the admin ring whatever their gender. Gender "1" and "2"
                    // pick the two gender rings, and any other value gets the unknown ring.
                    if (user.isAdministrators) {
                        ivHeader.setBackgroundResource(R.drawable.admin_header_bg);
                    } else if (user.gender.equals("1")) {
                        ivHeader.setBackgroundResource(R.drawable.boy_header_bg);
                    } else if (user.gender.equals("2")) {
                        ivHeader.setBackgroundResource(R.drawable.girl_header_bg);
                    } else {
                        ivHeader.setBackgroundResource(R.drawable.unknown_header_bg);
                    }
                }

                // Both the card and the avatar on a sent row open the account's own page. The user
                // is read again at tap time, so the tap does nothing if no user is loaded by then.
                helper.getView(R.id.llCustom).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final User user = AccountManager.getInstance().getUser();

                        if (user != null) {
                            // An organizationType of "1" or "2" goes to the merchant page, and
                            // anything else goes to the personal page.
                            if ("1".equals(user.organizationType) || "2".equals(user.organizationType)) {
                                MerchantInfoActivity.Companion.start(activity, user.id);
                            } else {
                                PersonPageActivity.start(activity, user.id);
                            }
                        }
                    }
                });

                helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final User user = AccountManager.getInstance().getUser();

                        if (user != null) {
                            if ("1".equals(user.organizationType) || "2".equals(user.organizationType)) {
                                MerchantInfoActivity.Companion.start(activity, user.id);
                            } else {
                                PersonPageActivity.start(activity, user.id);
                            }
                        }
                    }
                });

                // Shows a spinner while Sending, the error icon on SendFail, and neither on
                // SendSucc. Any other status leaves both views untouched by this bind.
                switch (entity.status()) {
                    case Sending:
                        pbSending.setVisibility(View.VISIBLE);
                        ivSendError.setVisibility(View.GONE);
                        break;
                    case SendSucc:
                        pbSending.setVisibility(View.GONE);
                        ivSendError.setVisibility(View.GONE);
                        break;
                    case SendFail:
                        pbSending.setVisibility(View.GONE);
                        ivSendError.setVisibility(View.VISIBLE);
                        break;
                }

                // Tapping the error icon resends the message. It is first removed with
                // entity.remove and from this adapter at the row's current layout position, then
                // sent again through the conversation. Both callbacks redraw the whole list so the
                // status icons update.
                ivSendError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        entity.remove();
                        remove(helper.getLayoutPosition());
                        conversation.sendMessage(entity.getMessage(), new TIMValueCallBack<TIMMessage>() {//发送消息回调
                            @Override
                            public void onError(int code, String desc) { //发送消息失败
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onSuccess(TIMMessage msg) { //发送消息成功
                                notifyDataSetChanged();
                            }
                        });
                        // Reported as a new message right after the send call, without waiting for
                        // either callback.
                        MessageEvent.getInstance().onNewMessage(entity.getMessage());
                    }
                });

                break;

            case RECEIVE:
                // Received rows all use the peer avatar passed to the constructor.
                Glide.with(activity).load(avatar).apply(options).into(ivHeader);

                // The avatar and the card on a received row open the peer's page for identify.
                // They use the merchant page when userType is "1" or "2" and the personal page
                // otherwise.
                helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("1".equals(userType) || "2".equals(userType)) {
                            MerchantInfoActivity.Companion.start(activity,
                                    identify);
                        } else {
                            PersonPageActivity.start(activity, identify);
                        }
                    }
                });

                helper.getView(R.id.llCustom).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("1".equals(userType) || "2".equals(userType)) {
                            MerchantInfoActivity.Companion.start(activity,
                                    identify);
                        } else {
                            PersonPageActivity.start(activity, identify);
                        }
                    }
                });

                // The peer's userType takes priority over gender: "1" gets the agency ring and "2"
                // the admin ring. Otherwise gender "1" or "2" picks a gender ring, and anything
                // else gets the unknown ring.
                if ("1".equals(userType)) {
                    ivHeader.setBackgroundResource(R.drawable.agency_head_bg);
                } else if ("2".equals(userType)) {
                    ivHeader.setBackgroundResource(R.drawable.admin_header_bg);
                } else {
                    if (gender.equals("1")) {
                        ivHeader.setBackgroundResource(R.drawable.boy_header_bg);

                    } else if (gender.equals("2")) {
                        ivHeader.setBackgroundResource(R.drawable.girl_header_bg);

                    } else {
                        ivHeader.setBackgroundResource(R.drawable.unknown_header_bg);
                    }
                }
                break;
        }
    }

    /**
     * Renders a push message in one of two forms, chosen by isTips. One form is a tip line with an
     * appended report link. The other is a normal bubble whose text gets URL spans, plus a link
     * phrase for known goType values.
     */
    private void setMaryMessage(final Message entity, BaseViewHolder helper) {
        String summary = entity.getSummary();
        helper.getView(R.id.llMatch).setVisibility(View.GONE);

        final MaryMessage maryMessage = (MaryMessage) entity;
        // Tips form: every bubble container and the time header are hidden, so only tvTips shows.
        if (maryMessage.isTips()) {
            helper.getView(R.id.llCustom).setVisibility(View.GONE);
            helper.getView(R.id.llLocation).setVisibility(View.GONE);
            helper.getView(R.id.llMessage).setVisibility(View.GONE);
            helper.getView(R.id.tvTime).setVisibility(View.GONE);
            helper.getView(R.id.tvTips).setVisibility(View.VISIBLE);

            // The fixed phrase is appended to the summary and registered as the only clickable
            // term, so only the appended words act as a link. An empty summary sets no text on
            // tvTips in this bind.
            if (!TextUtils.isEmpty(summary)) {
                final List<String> termList = new ArrayList<>();
                final String clickText = "立即举报";
                termList.add(clickText);

                summary += clickText;

                int selfSpanColor = Color.parseColor("#4A90E2");
                TextView textView = (TextView) helper.getView(R.id.tvTips);

                // The click handler reads the view's tag as a string and compares it with the
                // phrase.
                AndroidUtil.setTextClickableSpanV2(textView, summary, selfSpanColor,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = (String) v.getTag();
                                // Reporting needs a logged-in user; without one, the login screen
                                // opens instead and no report is made.
                                if (url.contains(clickText)) {
                                    if (!AccountManager.getInstance().hasLogin()) {
                                        MyLoginHomeActivity.start(activity);
                                        return;
                                    }
                                    activity.report();
                                }
                            }
                        }, termList.toArray(new String[0]));
            }
        } else {
            // Bubble form: hides the views of other kinds, shows tvMessage, and then applies the
            // same time-header rule as convert.
            helper.getView(R.id.llMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvTips).setVisibility(View.GONE);
            helper.getView(R.id.llCustom).setVisibility(View.GONE);
            helper.getView(R.id.llLocation).setVisibility(View.GONE);
            helper.getView(R.id.tvMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.llVoiceBg).setVisibility(View.GONE);
            helper.getView(R.id.ivVoiceAnim).setVisibility(View.GONE);
            helper.getView(R.id.ivPhoto).setVisibility(View.GONE);
            helper.getView(R.id.llVoiceUnread).setVisibility(View.GONE);

            if (helper.getLayoutPosition() == 0){
                helper.setGone(R.id.tvTime, true);
            } else if (entity.timestamp() - getData().get(helper.getLayoutPosition() - 1).timestamp() > SPILT_TIME) {
                helper.setGone(R.id.tvTime, true);
            } else {
                helper.setGone(R.id.tvTime, false);
            }

            if (!TextUtils.isEmpty(summary)) {
                final List<String> termList = new ArrayList<>();

                // Each regex match is added in order of appearance, and duplicates stay as
                // separate entries.
                Pattern pattern = Pattern.compile(WEB_PATTERN);//匹配网页的正则
                Matcher matcher = pattern.matcher(summary);

                while (matcher.find()) {
                    termList.add(matcher.group());
                }

                // The goTypes "transactionList", "myPublication" and "apartment" each append the
                // link phrase and register it as a term. Other goTypes add no phrase.
                if (entity instanceof MaryMessage) {
                    MaryMessage info = (MaryMessage) entity;
                    PushInfo pushInfo = info.getInfo();
                    if (pushInfo.goType.equals("transactionList")) {
                        termList.add("点击进入");
                        summary += "点击进入";
                    } else if (pushInfo.goType.equals("myPublication")) {
                        termList.add("点击进入");
                        summary += "点击进入";
                    } else if (pushInfo.goType.equals("apartment")) {
                        termList.add("点击进入");
                        summary += "点击进入";
                    }
                }

                // Link color is lighter on sent bubbles than on received ones.
                int selfSpanColor = Color.parseColor(entity.isSelf() ? "#9FE9FE" : "#4A90E2");
                TextView textView = (TextView) helper.getView(R.id.tvMessage);
                AndroidUtil.setTextClickableSpanV2(textView, summary, selfSpanColor,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = (String) v.getTag();
                                // Every span click goes through spanClick with the same phrase
                                // that was appended, so that phrase routes by goType.
                                spanClick(url, "点击进入", entity, termList);
                            }
                        }, termList.toArray(new String[0]));
            }
        }
    }

    /**
     * Routes a span click by the clicked text. Share links containing "share/hasHousePage?" or
     * "share/noHousePage?" open the in-app detail screen for their id query parameter, and do
     * nothing if it is missing. Text containing clickText opens a screen chosen by the push
     * goType. Any other text opens in WebActivity only if it is one of the collected terms.
     */
    private void spanClick(String url, String clickText, Message entity, List<String> termList) {
        if (url.contains("share/hasHousePage?")) {
            Map<String, String> params = StringUtil.readParamsFromUrl(url);
            if (params.containsKey("id")) {
                HasHouseDetailActivity.start(activity, params.get("id"));
            }
        } else if (url.contains("share/noHousePage?")) {
            Map<String, String> params = StringUtil.readParamsFromUrl(url);
            if (params.containsKey("id")) {
                NoHouseDetailActivity.start(activity, params.get("id"));
            }
        } else if (url.contains(clickText)) {
            if (!AccountManager.getInstance().hasLogin()) {
                MyLoginHomeActivity.start(activity);
                return;
            }
            MaryMessage info = (MaryMessage) entity;
            PushInfo pushInfo = info.getInfo();
            User user = AccountManager.getInstance().getUser();
            // For transactionList and myPublication, administrators go to the admin transaction
            // screen, while other users go to their transactions or their publications. With no
            // user loaded, nothing opens.
            if (pushInfo.goType.equals("transactionList")) {
                if (user != null) {
                    if (user.isAdministrators) {
                        AdminiTransactionActivity.start(activity);
                    } else {
                        MyTransactionActivity.start(activity);
                    }
                }
            } else if (pushInfo.goType.equals("myPublication")) {
                //我的发布
                if (user != null) {
                    if (user.isAdministrators) {
                        AdminiTransactionActivity.start(activity);
                    } else {
                        MyPublishActivity.start(activity);
                    }
                }
            } else if (pushInfo.goType.equals("apartment")) {
                //公寓
                if (user != null) {
                    // For apartment, administrators get the opening page, and other users get the
                    // application page built with their mobile number and the app version name.
                    if (user.isAdministrators) {
                        //我要开通
                        WebActivity.start(activity, Constants
                                .getLinkWithParams(Constants.APARTMENT_OPEN_URL));
                    } else {
                        //我要入住
                        WebActivity.start(activity, Constants
                                .getLinkWithParams(Constants.APARTMENT_APPLY_URL, user
                                        .mobileNumber, App.getVersionName()));
                    }
                }
            }
        } else {
            //普通的 http
            if (termList.contains(url)) WebActivity.start(activity, url);
        }
    }

    /**
     * Renders plain text: hides the views of other kinds and turns the summary into text with
     * clickable spans. An empty summary sets no text on tvMessage in this method.
     */
    private void setTextMessage(final Message entity, BaseViewHolder helper) {
        helper.getView(R.id.llMatch).setVisibility(View.GONE);
        helper.getView(R.id.llCustom).setVisibility(View.GONE);
        helper.getView(R.id.tvMessage).setVisibility(View.VISIBLE);
        helper.getView(R.id.llVoiceBg).setVisibility(View.GONE);
        helper.getView(R.id.ivVoiceAnim).setVisibility(View.GONE);
        helper.getView(R.id.ivPhoto).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceUnread).setVisibility(View.GONE);
        helper.getView(R.id.llLocation).setVisibility(View.GONE);
        String summary = entity.getSummary();

        if (!TextUtils.isEmpty(summary)) {
            final List<String> termList = new ArrayList<>();
            Pattern pattern = Pattern.compile(WEB_PATTERN);//匹配网页的正则
            Matcher matcher = pattern.matcher(summary);
            while (matcher.find()) {
                termList.add(matcher.group());
            }

            // Applies the same goType phrase rule as the bubble form of setMaryMessage when the
            // entity is a MaryMessage.
            if (entity instanceof MaryMessage) {
                MaryMessage info = (MaryMessage) entity;
                PushInfo pushInfo = info.getInfo();
                if (pushInfo.goType.equals("transactionList")) {
                    termList.add("点击进入");
                    summary += "点击进入";
                } else if (pushInfo.goType.equals("myPublication")) {
                    termList.add("点击进入");
                    summary += "点击进入";
                } else if (pushInfo.goType.equals("apartment")) {
                    termList.add("点击进入");
                    summary += "点击进入";
                }
            }

            // Sent bubbles use the lighter link color, received ones the darker blue.
            int selfSpanColor = Color.parseColor(entity.isSelf() ? "#9FE9FE" : "#4A90E2");
            TextView textView = (TextView) helper.getView(R.id.tvMessage);
            AndroidUtil.setTextClickableSpanV2(textView, summary, selfSpanColor, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    spanClick(url, "点击进入", entity, termList);
                }
            }, termList.toArray(new String[0]));
        }
    }

    /**
     * Renders a voice bubble whose width follows the duration. Received messages get an unread
     * dot, and the bubble animates when it is the playing row.
     */
    private void setVoiceMessage(final Message entity, BaseViewHolder helper) {
        // The first element is cast to a sound element, and its duration is shown with a seconds
        // mark appended.
        TIMSoundElem soundElem = (TIMSoundElem) entity.getElement(0);

        //获取语音时长
        long duration = soundElem.getDuration();
        helper.getView(R.id.llMatch).setVisibility(View.GONE);
        final LinearLayout llVoiceBg = helper.getView(R.id.llVoiceBg);
        final ImageView ivVoiceAnim = helper.getView(R.id.ivVoiceAnim);

        helper.getView(R.id.llCustom).setVisibility(View.GONE);
        helper.getView(R.id.tvMessage).setVisibility(View.GONE);
        helper.getView(R.id.llLocation).setVisibility(View.GONE);
        helper.getView(R.id.ivPhoto).setVisibility(View.GONE);
        llVoiceBg.setVisibility(View.VISIBLE);
        helper.getView(R.id.ivVoiceAnim).setVisibility(View.VISIBLE);
        helper.getView(R.id.llVoiceUnread).setVisibility(View.VISIBLE);
        helper.setText(R.id.tvDuration, duration + "″");

        // The unread dot shows only on received voices not yet marked read; playVoice marks them
        // read.
        if (!entity.isSelf()) {
            helper.setVisible(R.id.ivNewMsg, !((VoiceMessage) entity).isRead());
        } else {
            helper.setVisible(R.id.ivNewMsg, false);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llVoiceBg.getLayoutParams();

        // Width is 60dp plus up to 130dp in proportion to the duration, which is capped at 60. At
        // density 2, a duration of 30 gives 120 + 30/60*130*2 = 250px, and 90 is capped to give
        // 120 + 260 = 380px.
        layoutParams.width = (int) ((int) (60 * density) + (duration > 60 ? 60 : duration) / 60f * 130 * density);
        llVoiceBg.setLayoutParams(layoutParams);

        // Only the row at playPosition with playStatus 1 animates. A new drawable is inflated and
        // the previous one stopped, so an older row still holding the old drawable stops
        // animating.
        if (playPosition == helper.getLayoutPosition() && playStatus == 1) {
            if (entity.isSelf()) {
                if (sendAnim != null) {
                    sendAnim.stop();
                }
                sendAnim = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.send_voice);
                ivVoiceAnim.setImageDrawable(sendAnim);
                sendAnim.start();
            } else {
                if (receiveAnim != null) {
                    receiveAnim.stop();
                }
                receiveAnim = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.receive_voice);
                ivVoiceAnim.setImageDrawable(receiveAnim);
                receiveAnim.start();
            }
        } else {
            // Other rows reset to the still frame, but only if an animation drawable is currently
            // set, which clears an animation left on a recycled view.
            if (ivVoiceAnim.getDrawable() instanceof AnimationDrawable) {
                if (entity.isSelf())
                    ivVoiceAnim.setImageResource(R.drawable.right_voice1);
                else
                    ivVoiceAnim.setImageResource(R.drawable.left_voice1);
            }
        }

        // A tap marks playback stopped, refreshes the previously playing row and stops MediaUtil
        // before checkFile plays the clip from cache or after download. Tapping the playing row
        // therefore restarts it rather than pausing it.
        llVoiceBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playStatus = -1;
                notifyItemChanged(playPosition);
                MediaUtil.getInstance().stop();
                checkFile(entity);
            }
        });
    }

    /**
     * Renders an image bubble. Pending or failed sends show the local file, while sent images show
     * the SDK thumbnail, read from cache or downloaded first.
     */
    private void setPhotoMessage(final Message entity, BaseViewHolder helper) {
        helper.getView(R.id.llMatch).setVisibility(View.GONE);
        final ImageView ivPhoto = helper.getView(R.id.ivPhoto);
        // The view is tagged with its message so async download callbacks can tell that the view
        // was rebound to another message and skip updating it.
        ivPhoto.setTag(R.id.ivPhoto, entity);
        helper.getView(R.id.tvMessage).setVisibility(View.GONE);
        ivPhoto.setVisibility(View.VISIBLE);
        helper.getView(R.id.llCustom).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceBg).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceUnread).setVisibility(View.GONE);
        helper.getView(R.id.llLocation).setVisibility(View.GONE);
        TIMImageElem photoElem = (TIMImageElem) entity.getElement(0);

        switch (entity.status()) {
            case Sending:
            case SendFail:
                // Loads from the element's local path; setPhoto also sizes the view from the
                // file's pixel size.
                setPhoto(photoElem.getPath(), ivPhoto);
                break;

            case SendSucc:
                // Only the thumbnail entry is displayed. Its reported dimensions size the view and
                // set the tap handler, then the image loads from the cache file named by its uuid
                // or is downloaded to that path.
                if (photoElem.getImageList().size() > 0) {
                    List<TIMImage> imageList = photoElem.getImageList();
                    for (final TIMImage image : imageList) {
                        if (image.getType() == TIMImageType.Thumb) {
                            // 缩略图
                            setPhotoSize(image, ivPhoto);
                            final String filename = image.getUuid();
                            if (FilesUtil.isCacheFileExist(filename)) {
                                setPicRes(FilesUtil.getCacheFilePath(filename), ivPhoto);

                            } else {
                                image.getImage(FilesUtil.getCacheFilePath(filename), new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                        // A failed download shows the loading shape, unless the
                                        // view now belongs to another message.
                                        if (ivPhoto.getTag(R.id.ivPhoto) != entity) return;
                                        ivPhoto.setImageResource(R.drawable.shape_loading);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        if (ivPhoto.getTag(R.id.ivPhoto) != entity) return;
                                        setPicRes(FilesUtil.getCacheFilePath(filename), ivPhoto);
                                    }
                                });
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Renders a location card. The title and an optional detail come from the element's
     * description, a static map image is centered and marked at the coordinates, and a tap opens
     * the map screen.
     */
    private void setLocationMessage(Message entity, BaseViewHolder helper) {
        final ImageView ivLocation = helper.getView(R.id.ivLocation);

        helper.getView(R.id.llMatch).setVisibility(View.GONE);
        helper.getView(R.id.llCustom).setVisibility(View.GONE);
        helper.getView(R.id.llLocation).setVisibility(View.VISIBLE);
        helper.getView(R.id.tvMessage).setVisibility(View.GONE);
        helper.getView(R.id.ivPhoto).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceBg).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceUnread).setVisibility(View.GONE);
        helper.getView(R.id.llLocation).setVisibility(View.VISIBLE);

        final TIMLocationElem locationElem = (TIMLocationElem) entity.getElement(0);
        String desc = locationElem.getDesc();
        // A description can hold a title and a detail joined by "@@@@". Limit -1 keeps trailing
        // empty parts, so ss[1] exists even for "Home@@@@", giving title "Home" and an empty but
        // visible detail line. Without the separator, the detail line is hidden.
        if (desc.contains("@@@@")) {
            String[] ss = desc.split("@@@@", -1);
            helper.setText(R.id.tvLocation, ss[0]);
            helper.setText(R.id.tvDesc, ss[1]);
            helper.setGone(R.id.tvDesc, true);
        } else {
            helper.setText(R.id.tvLocation, desc);
            helper.setGone(R.id.tvDesc, false);
        }

        // Coordinates are joined longitude first, for example "116.4,39.9", and used as both the
        // map center and the marker position.
        String s = locationElem.getLongitude() + "," + locationElem.getLatitude();
        String url = "http://api.map.baidu.com/staticimage?ak=YOUR_BAIDU_MAP_AK" +
                "&center=" + s + "&markers=" + s +
                "&zoom=15&width=300&height=150&scale=2" +
                "&markerStyles=-1,http://files.example/resource/baidu-point-2" +
                ".png,-1";

        // Loads the map picture from the static map service into the card with no placeholder.
        Glide.with(activity).load(url).into(ivLocation);

        // The tap passes the raw description, including any separator, to the map screen.
        helper.getView(R.id.llLocation).setOnClickListener(new View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View view) {
                                                                   LocationMapActivity.start(
                                                                           activity,
                                                                           locationElem.getLongitude(),
                                                                           locationElem.getLatitude(),
                                                                           locationElem.getDesc());
                                                               }
                                                           }
        );
    }

    /**
     * Renders a housing card from a custom element whose bytes are parsed as JointRent JSON. Any
     * exception during parsing or binding is printed, and the views not yet set keep their earlier
     * state.
     */
    private void setCustomMessage(Message entity, BaseViewHolder helper) {
        helper.getView(R.id.llMatch).setVisibility(View.GONE);
        helper.getView(R.id.llCustom).setVisibility(View.VISIBLE);
        helper.getView(R.id.llLocation).setVisibility(View.GONE);
        helper.getView(R.id.tvMessage).setVisibility(View.GONE);
        helper.getView(R.id.ivPhoto).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceBg).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceUnread).setVisibility(View.GONE);
        helper.getView(R.id.llLocation).setVisibility(View.GONE);

        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        final ImageView ivPic = helper.getView(R.id.ivPic);

        TIMCustomElem customElem = (TIMCustomElem) entity.getElement(0);
        byte[] data = customElem.getData();

        try {
            // The bytes are decoded with the platform default charset.
            String string = new String(data);
            JointRent jointRent = new Gson().fromJson(string, JointRent.class);
            if (jointRent != null) {
                helper.setText(R.id.tvIntroduce, jointRent.introduce);
                // Type 1 shows a rounded house picture in ivAvatar, plus rent and house info, and
                // hides the large picture and the tags.
                if (jointRent.type == 1) {
                    helper.setGone(R.id.ivAvatar, true);
                    helper.setGone(R.id.ivPic, false);
                    helper.setGone(R.id.tagLayout, false);
                    helper.setGone(R.id.llHouseInfo, true);

                    RequestOptions options = new RequestOptions();
                    options.optionalTransform(new GlideRoundTransform(activity, 4));
                    options.apply(new RequestOptions().placeholder(R.drawable.house_loading));

                    Glide.with(activity).load(jointRent.pic).apply(options)
                            .into(ivAvatar);

                    helper.setText(R.id.tvRent, jointRent.rent);
                    helper.setText(R.id.tvHouseInfo, jointRent.houseInfo);

                } else {
                    // Any other type shows the large picture in ivPic and the tag layout, and
                    // hides ivAvatar and the house info.
                    helper.setGone(R.id.ivAvatar, false);
                    helper.setGone(R.id.ivPic, true);
                    helper.setGone(R.id.tagLayout, true);
                    helper.setGone(R.id.llHouseInfo, false);

                    RequestOptions options = new RequestOptions();
                    options.apply(new RequestOptions().placeholder(R.drawable.shape_loading));
                    Glide.with(activity).load(jointRent.pic).apply(options).into(ivPic);

                    // Tags are set only when the list is non-empty; otherwise the tag layout keeps
                    // whatever tags it already had.
                    if (jointRent.tag != null && jointRent.tag.size() > 0) {
                        ((TagLayout) helper.getView(R.id.tagLayout)).setTags(jointRent.tag, null);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a match summary card with its text, the end time, a horizontal strip of member
     * avatars, and a tap that opens the matching screen.
     */
    private void setMatchMessage(final Message entity, BaseViewHolder helper) {
        helper.getView(R.id.llMatch).setVisibility(View.VISIBLE);
        helper.getView(R.id.llCustom).setVisibility(View.GONE);
        helper.getView(R.id.llLocation).setVisibility(View.GONE);
        helper.getView(R.id.tvMessage).setVisibility(View.GONE);
        helper.getView(R.id.ivPhoto).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceBg).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceUnread).setVisibility(View.GONE);
        helper.getView(R.id.llLocation).setVisibility(View.GONE);

        // A new horizontal layout manager is created and set on every bind.
        RecyclerView rvHeader = helper.getView(R.id.rvHeader);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvHeader.setLayoutManager(linearLayoutManager);

        MatchMessage matchMessage = (MatchMessage) entity;
        final MatchInfo info = matchMessage.getInfo();

        // Overwrites the time header text that convert set with the match end time; visibility
        // still follows the gap rule.
        helper.setText(R.id.tvTime, TimeUtil.formatTimeForChat(info.endTime));
        helper.setText(R.id.tvPayer, info.text);

        MatchAdapter matchAdapter = null;
        List<Header> headers = new ArrayList<>();

        if (info.avatars != null && info.gender != null && info.isAdmin != null) {
            // When all three lists hold more than 5 entries, only the first five are shown with
            // their admin flags, in an adapter created with true. Otherwise, if avatars and
            // genders have equal length, all are shown with admin "false" in an adapter created
            // with false. Any other shape sets no new adapter.
            if (info.avatars.size() > 5 && info.gender.size() > 5 && info.isAdmin.size() > 5) {
                //仅取前5个
                for (int i = 0; i < 5; i++) {
                    headers.add(new Header(info.avatars.get(i), info.gender.get(i), info
                            .isAdmin.get(i)));
                }
                matchAdapter = new MatchAdapter(activity, true);
                rvHeader.setAdapter(matchAdapter);

            } else if (info.avatars.size() == info.gender.size()) {
                for (int i = 0; i < info.avatars.size(); i++) {
                    headers.add(new Header(info.avatars.get(i), info.gender.get(i), "false"));
                }
                matchAdapter = new MatchAdapter(activity, false);
                rvHeader.setAdapter(matchAdapter);
            }
        }

        // replaceData fills the adapter only when one was created above.
        if (matchAdapter != null) matchAdapter.replaceData(headers);

        helper.getView(R.id.llMatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type "1" opens renter matching with the community name, and other types open
                // house matching. Start and end times are passed as strings, and two trackers then
                // record the tap.
                if (info.type.equals("1")) {
                    RenterMatchingActivity.start(activity, info.typeId, "" + info.startTime, ""
                            + info.endTime, info.communityName);
                } else {
                    HouseMatchingActivity.start(activity, info.typeId, "" + info.startTime,
                            "" + info.endTime);
                }
                QuTrackUtils.trackEvent("聊天页", "app_message_match");
                TrackUtil.track("app_message_match");
            }
        });
    }

    /**
     * Finds a local audio file for a voice message and plays it. A cached path stored under the
     * sound uuid is used if that file exists and is longer than 1 byte. Otherwise the sound is
     * downloaded into a new audio file, the path is stored, and playback starts on success.
     */
    private void checkFile(final Message entity) {
        boolean exist = false;
        final TIMSoundElem soundElem = (TIMSoundElem) entity.getElement(0);
        final String uuid = soundElem.getUuid();

        String path = PrefCache.getVoicePath(uuid);
        if (!TextUtils.isEmpty(path)) {
            File voiceFile = new File(path);
            if (voiceFile.exists() && voiceFile.length() > 1) {
                exist = true;
                playVoice(entity, voiceFile);
            }
        }

        if (!exist) {
            // If no new audio file can be created, nothing is downloaded or played and no message
            // is shown.
            final File file = FilesUtil.getVoiceFile(FilesUtil.FileType.AUDIO);
            if (file != null) {
                soundElem.getSoundToFile(file.getAbsolutePath(), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        // A failed download only shows a toast, and the path is not stored.
                        ToastUtil.show("语音下载失败");
                    }

                    @Override
                    public void onSuccess() {
                        PrefCache.setVoicePath(uuid, file.getAbsolutePath());
                        playVoice(entity, file);
                    }
                });
            }
        }
    }

    /**
     * Plays a voice message and updates the row state around it. Errors are printed and not
     * rethrown, and state set before a failure stays.
     */
    private void playVoice(Message entity, File file) {
        try {
            // indexOf gives -1 if the message is no longer in the list.
            playPosition = getData().indexOf(entity);
            playStatus = 1;
            // Redrawing the row before playback starts its animation through setVoiceMessage's
            // playing branch.
            notifyItemChanged(playPosition);
            ((VoiceMessage) entity).setRead();
            MediaUtil.getInstance().play(file);
            // The stop listener is registered after play is called.
            MediaUtil.getInstance().setEventListener(mediaListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues playback automatically: scans the rows after position and plays the first received
     * voice not yet read, then stops scanning. If none remain, nothing happens.
     */
    private void checkUnreadVoice(int position) {
        List<Message> data = getData();
        if (data != null) {
            while (++position < data.size()) {
                Message m = data.get(position);
                if (m instanceof VoiceMessage) {
                    VoiceMessage message = (VoiceMessage) data.get(position);
                    if (!message.isRead() && !message.isSelf()) {
                        checkFile(message);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Assigned once in the constructor and registered with MediaUtil each time playVoice starts
     * playback.
     */
    private MediaUtil.EventListener mediaListener;

    /**
     * Fits a local image into a 134dp square while keeping its aspect ratio. At density 2, 800x400
     * becomes 268x134 and 300x600 becomes 134x268. It then loads the image and, on tap, opens the
     * viewer matched by path.
     */
    private void setPhoto(final String fileName, ImageView view) {
        int size = (int) (134 * density);
        // Reads the pixel width and height of the file at fileName.
        int[] bitmapSize = ImageUtil.getBitmapSize(fileName);
        int width = bitmapSize[0];
        int height = bitmapSize[1];
        int newWidth = size;
        int newHeight = size;

        if (width > height) {
            newHeight = height * size / width;
        } else {
            newWidth = width * size / height;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        view.setLayoutParams(layoutParams);

        setPicRes(fileName, view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSeePhoto(fileName, "");
            }
        });
    }

    /**
     * Same fit as setPhoto, but using the thumbnail's reported width and height. A tap opens the
     * viewer positioned by the thumbnail uuid.
     */
    private void setPhotoSize(final TIMImage image, ImageView view) {
        int size = (int) (134 * density);
        int width = (int) image.getWidth();
        int height = (int) image.getHeight();
        int newWidth = size;
        int newHeight = size;

        if (width > height) {
            newHeight = height * size / width;
        } else {
            newWidth = width * size / height;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        view.setLayoutParams(layoutParams);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (image.getType() == TIMImageType.Thumb) {
                    String path = "";
                    String uuid = image.getUuid();
                    if (FilesUtil.isCacheFileExist(uuid)) {
                        path = FilesUtil.getCacheFilePath(uuid);
                    }
                }
                // The viewer is positioned by uuid only, whatever the cache lookup above finds.
                goSeePhoto("", image.getUuid());
            }
        });
    }

    /**
     * Loads with rounded corners and a loading placeholder, and does nothing once the activity is
     * finishing.
     */
    private void setPicRes(String fileName, ImageView view) {
        if (activity.isFinishing()) return;

        RequestOptions options = new RequestOptions();
        options.optionalTransform(new GlideRoundTransform(activity, 4));
        options.apply(new RequestOptions().placeholder(R.drawable.shape_loading));

        Glide.with(activity).load(fileName).apply(options)
                .into(view);
    }

    /**
     * Builds the viewer list from every image message and opens it at the entry whose uuid or path
     * matches, or at index 0 if none does.
     */
    private void goSeePhoto(String s, String uuid) {
        ArrayList<ChatImage> images = new ArrayList<>();
        List<Message> data = getData();
        if (data != null) {
            for (Message entity : data) {
                if (entity instanceof ImageMessage) {
                    ChatImage image = new ChatImage();
                    TIMImageElem photoElem = (TIMImageElem) entity.getElement(0);
                    // Pending or failed sends contribute only their local path. Sent images
                    // contribute only when an Original entry exists, carrying the thumbnail uuid,
                    // the cached thumbnail path if present, and the original URL.
                    switch (entity.status()) {
                        case Sending:
                        case SendFail:
                            image.path = photoElem.getPath();
                            images.add(image);
                            break;

                        case SendSucc:
                            List<TIMImage> imageList = photoElem.getImageList();
                            for (final TIMImage img : imageList) {
                                // Both entries fill the same ChatImage, which is added when
                                // Original is seen. A uuid or path set by a later thumbnail entry
                                // still lands in the added object.
                                if (img.getType() == TIMImageType.Thumb) {
                                    // 缩略图
                                    image.uuid = img.getUuid();
                                    if (FilesUtil.isCacheFileExist(image.uuid)) {
                                        image.path = FilesUtil.getCacheFilePath(image.uuid);
                                    }

                                } else if (img.getType() == TIMImageType.Original) {
                                    // 原图
                                    image.original = img.getUrl();
                                    images.add(image);
                                }
                            }
                            break;
                    }
                }
            }
        }

        int currentIndex = 0;
        for (int i = 0; i < images.size(); i++) {
            ChatImage image = images.get(i);
            // Callers pass one key and leave the other empty. Matching uses equals, so a null path
            // or uuid on an image never matches.
            if (uuid.equals(image.uuid) || s.equals(image.path)) {
                currentIndex = i;
                break;
            }
        }

        PhotoActivityV2.start(activity, currentIndex, images);
    }
}
