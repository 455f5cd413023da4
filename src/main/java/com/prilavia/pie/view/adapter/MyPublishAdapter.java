/*
 * Binds the rows of a "my publications" list that holds three layouts: an active house listing, a
 * rent-wanted post and an offline (contract) house listing. convert picks the binder from the
 * row's view type, and each binder fills text and images and sets which action buttons show for
 * the item's status. The take-down and re-list buttons open a confirmation dialog. Confirming
 * posts to the matching house or rent-wanted endpoint, and a successful reply calls the registered
 * OnAndOffListener so the host screen can refresh. The activity given to the constructor launches
 * edit screens and web pages, hosts the dialogs, and is cast to MyPublishActivity in every network
 * callback.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.MyPublish;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.my.MyPublishActivity;
import com.prilavia.pie.view.publish.HasHousePublishActivity;
import com.prilavia.pie.view.publish.IdentifyChoiceActivity;
import com.prilavia.pie.view.publish.NoHousePublishActivity;
import com.base.library.NiftyDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

/**
 * Each MyPublish item carries its own view type, which selects one of the three layouts registered
 * in the constructor.
 */
public class MyPublishAdapter extends BaseMultiItemQuickAdapter<MyPublish, BaseViewHolder> {
    /**
     * Used as the Glide context, the dialog host and the start context for the edit screens; the
     * network callbacks cast it to MyPublishActivity, so it must be one.
     */
    private Activity activity;

    /**
     * View-type keys that addItemType maps to layouts and convert switches on; a new row type
     * needs a constant, a layout registration and a case in convert.
     */
    private final int HAS_HOUSE = 1;
    private final int NO_HOUSE = 2;
    private final int HAS_HOUSE_OFFLINE = 3;

    /**
     * Shared Glide options with a rounded-corner transform and the loading placeholder; only
     * setOffLineHouse reuses them.
     */
    private RequestOptions mRequestOptions;

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, worked out in int arithmetic; the result stays
     * below Integer.MAX_VALUE (2,147,483,647), so it does not wrap.
     */
    public long mSevenDay = 7 * 24 * 60 * 60 * 1000;
    /**
     * 15 days is 1,296,000,000 ms, which still fits in int before it widens to long; a span near
     * 25 days or more would need a long operand to avoid overflow.
     */
    public long mFifteenDay = 15 * 24 * 60 * 60 * 1000;

    public MyPublishAdapter(Activity context, List<MyPublish> data) {
        super(data);
        activity = context;

        // Every type constant must be registered here before rows are bound, or the adapter has no
        // layout to inflate for that view type.
        addItemType(HAS_HOUSE, R.layout.item_my_has_house);
        addItemType(NO_HOUSE, R.layout.item_my_no_house);
        addItemType(HAS_HOUSE_OFFLINE, R.layout.item_my_has_house_offline);

        // The GlideRoundTransform radius argument is 4, and the placeholder shows while the image
        // loads.
        mRequestOptions = new RequestOptions();
        mRequestOptions.optionalTransform(new GlideRoundTransform(context, 4));
        mRequestOptions.apply(new RequestOptions().placeholder(R.drawable.house_loading));

    }

    /**
     * Sends each row to the binder for its view type; any other type binds nothing and leaves the
     * inflated layout as it is.
     */
    @Override
    protected void convert(BaseViewHolder helper, MyPublish item) {
        switch (helper.getItemViewType()) {
            case HAS_HOUSE:
                setOnLineHouse(helper, item);
                break;
            case NO_HOUSE:
                setNoHouse(helper, item);
                break;
            case HAS_HOUSE_OFFLINE:
                setOffLineHouse(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * Fills an active house row: picture, community name, payment text, room line and rent, then
     * click handlers, then the buttons that match item.status. Rows are recycled, so each view is
     * reset before it is set.
     */
    private void setOnLineHouse(BaseViewHolder helper, final MyPublish item) {
        final ImageView housePic = helper.getView(R.id.ivHousePic);//图片
        final TextView secondLine = helper.getView(R.id.tvSecondLine);//中间栏
        final TextView houseTime = helper.getView(R.id.tvHouseTime);//时间
        final TextView editButton = helper.getView(R.id.tvEditHouseInfo);//编辑
        final TextView withdrawButton = helper.getView(R.id.tvWithdraw);//下架
        final TextView reOnSaleButton = helper.getView(R.id.tvReOnSale);//重新上架
        final TextView checkContractButton = helper.getView(R.id.tvCheckContract);//查看合同
        final ImageView againstRuleIcon = helper.getView(R.id.ivAgainstRule);//标签
        final LinearLayout reasonLayout = helper.getView(R.id.llReason);
        final TextView reasonText = helper.getView(R.id.tvReason);//原因

        // Builds the same rounded, placeholder options as mRequestOptions again on every bind
        // instead of reusing that field.
        RequestOptions ro = new RequestOptions();
        ro.optionalTransform(new GlideRoundTransform(activity, 4));
        ro.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(activity).load(item.listImageUrl).apply(ro).into(housePic);

        // Cleared first because the lines below use append; on a recycled view, skipping this
        // would stack the text onto the previous row's text.
        secondLine.setText("");
        helper.setText(R.id.tvCommunityName, item.communityName);//设置小区名
        helper.setText(R.id.tvPayType, StringUtil.checkPayState(item.payment));//设置支付方式
        // One room, no living room and one bathroom is shown as a studio, "开间-". Anything else is
        // spelled out: room=2, parlor=1, toiletCount=1 gives "2室1厅1卫-". The rent-type text is
        // appended to either form.
        if (1 == item.room && 0 == item.parlor && 1 == item.toiletCount) {
            secondLine.append("开间-");
        } else {
            secondLine.append(item.room + "室");
            secondLine.append(item.parlor + "厅");
            secondLine.append(item.toiletCount + "卫-");
        }

        secondLine.append(StringUtil.getRentType(item.rentType));//设置第二行
        // An empty or "0" rent string shows the negotiable-price text; otherwise rent "3000" gives
        // "¥3000/月".
        if (TextUtils.isEmpty(item.rent) || item.rent.equals("0")) {
            helper.setText(R.id.tvRentPrice, "租金面议");
        } else {
            helper.setText(R.id.tvRentPrice, "¥" + item.rent + "/月");//设置月租金
        }
        //出租小贴士
        TextView fastSaleView = helper.getView(R.id.tvFastSale);
        // Opens the renting tips page and sends the same event to both trackers, with the "出租"
        // label.
        fastSaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuTrackUtils.trackEvent("我的发布页", "app_postlist_qiaomen_click", "出租");
                TrackUtil.track("app_postlist_qiaomen_click", "type", "出租");
                WebActivity.start(mContext, Constants.TIPS_CHUZU);
            }
        });
        //编辑
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "3" items report the edit as coming from a violation; every other item
                // reports it as a house edit. Navigation is the same either way.
                if ("3".equals(item.type)) {
                    QuTrackUtils.trackEvent("我的发布页", "app_repost_edit", "违规");
                    TrackUtil.track("app_repost_edit", "edit_source", "违规");
                } else {
                    QuTrackUtils.trackEvent("我的发布页", "app_repost_edit", "有房");
                    TrackUtil.track("app_repost_edit", "edit_source", "有房");
                }

                // An item with no identity or identity "0" goes to the identity choice screen
                // first; any other value opens the house editor for this id directly.
                if (StringUtil.isNullOrEmpty(item.identity) || "0".equals(item.identity)) {
                    IdentifyChoiceActivity.startWithId(activity, item.id);
                } else {
                    HasHousePublishActivity.startForEdit(activity, item.id);
                }
            }
        });
        //下架
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" marks a house listing, so showOffWindow uses the house text and, on
                // confirm, calls hasHouseOff.
                showOffWindow("1", item.id);
                QuTrackUtils.trackEvent("我的发布页", "app__repost_xiajia", "有房");
                TrackUtil.track("app__repost_xiajia", "xiajia_source", "有房");
            }
        });
        //再次上架
        reOnSaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-listing also goes through a confirmation dialog; the network call happens
                // only when the user confirms.
                showOnWindow("1", item.id);
                QuTrackUtils.trackEvent("我的发布页", "app_repost_shangjia", "有房");
                TrackUtil.track("app_repost_shangjia", "shangjia_source", "有房");
            }
        });
        //合同
        checkContractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the item's url in the in-app web screen; the button only shows for status
                // 4.
                WebActivity.start(activity, item.url);
                QuTrackUtils.trackEvent("我的发布页", "app_repost_hetong", "有房");
                TrackUtil.track("app_repost_hetong", "hetong_source", "有房");
            }
        });
        // Resets every status-dependent view to hidden before the status branch below. A recycled
        // row would otherwise keep buttons, icons or reason text from the item it last showed.
        editButton.setVisibility(View.GONE);
        withdrawButton.setVisibility(View.GONE);
        reOnSaleButton.setVisibility(View.GONE);
        checkContractButton.setVisibility(View.GONE);
        againstRuleIcon.setVisibility(View.GONE);
        reasonLayout.setVisibility(View.GONE);
        reasonText.setText("");

        // Status 4 is signed: the contract button and signed icon show, and the date comes from
        // signedTime. Time strings must hold a numeric millisecond value, because Long.valueOf
        // throws on anything else.
        if (4 == item.status) {
            checkContractButton.setVisibility(View.VISIBLE);
            againstRuleIcon.setVisibility(View.VISIBLE);
            againstRuleIcon.setImageResource(R.drawable.against_sign);
            if (!StringUtil.isNullOrEmpty(item.signedTime)) {
                houseTime.setText(TimeUtil.formatTimeForYmd(Long.valueOf(item.signedTime)) + "签约");
            } else
                houseTime.setText("");
        } else if (5 == item.status || 8 == item.status) {
            // Statuses 5 and 8 share this branch. Only items with isNew get the reason area and
            // re-list button; the date shown is outTime with "下架".
            if (item.isNew) {
                reasonLayout.setVisibility(View.VISIBLE);
                reOnSaleButton.setVisibility(View.VISIBLE);
            } else {
                reasonLayout.setVisibility(View.GONE);
            }
            // An empty outTime leaves the time blank rather than passing it to Long.valueOf.
            if (!StringUtil.isNullOrEmpty(item.outTime)) {
                houseTime.setText(TimeUtil.formatTimeForYmd(Long.valueOf(item.outTime)) + "下架");
            } else
                houseTime.setText("");
        } else if (3 == item.status) {
            // Status 3 is a violation: when isNew is set, the reason text and edit button show,
            // reading "违规原因：" + violationReason + "，请重新编辑。". A null reason would appear as the
            // text "null".
            if (item.isNew) {
                reasonLayout.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                reasonText.setText("违规原因：" + item.violationReason + "，请重新编辑。");
            } else {
                reasonText.setText("");
                reasonLayout.setVisibility(View.GONE);
            }
            againstRuleIcon.setVisibility(View.VISIBLE);
            againstRuleIcon.setImageResource(R.drawable.against_rule);
            // A createTime equal to updateTime means the post has not been updated, so its
            // creation date shows with "发布". Otherwise a non-empty updateTime shows with "更新", and
            // with neither the time is blank.
            if (!StringUtil.isNullOrEmpty(item.createTime) && item.createTime.equals(item.updateTime)) {
                houseTime.setText(TimeUtil.formatTimeForYmd(Long.valueOf(item.createTime)) + "发布");
            } else if (!StringUtil.isNullOrEmpty(item.updateTime)) {
                houseTime.setText(TimeUtil.formatTimeForYmd(Long.valueOf(item.updateTime)) + "更新");
            } else
                houseTime.setText("");
        } else {
            // Any other status counts as live: edit and take-down buttons show, with the same
            // published/updated date rule as the violation branch.
            editButton.setVisibility(View.VISIBLE);
            withdrawButton.setVisibility(View.VISIBLE);
            if (!StringUtil.isNullOrEmpty(item.createTime) && item.createTime.equals(item.updateTime)) {
                houseTime.setText(TimeUtil.formatTimeForYmd(Long.valueOf(item.createTime)) + "发布");
            } else if (!StringUtil.isNullOrEmpty(item.updateTime)) {
                houseTime.setText(TimeUtil.formatTimeForYmd(Long.valueOf(item.updateTime)) + "更新");
            } else
                houseTime.setText("");
        }

    }

    /**
     * Fills a rent-wanted row in the same reset-then-set pattern as the house row, but has no
     * picture, and its reason text stays visible and is only emptied. Only status 5, not 8, gets
     * the taken-down branch here.
     */
    private void setNoHouse(BaseViewHolder helper, final MyPublish item) {
        TextView wantPriceText = helper.getView(R.id.tvWantPrice);//期望租金
        ImageView ruleIcon = helper.getView(R.id.ivNoHouseRule);//标签，违规
        TextView timeText = helper.getView(R.id.tvNoHouseTime);//时间
        TextView editButton = helper.getView(R.id.tvNoHouseEdit);//编辑
        TextView withdrawButton = helper.getView(R.id.tvNoHouseWithdraw);//下架
        TextView reOnSaleButton = helper.getView(R.id.tvNoHouseReOnSale);//重新上架
        TextView checkContractButton = helper.getView(R.id.tvNoHouseCheckContract);//查看合同
        TextView reasonText = helper.getView(R.id.tvNoHouseReason);
        // Spaces in the wanted areas become slashes, so "A B C" shows as "A/B C" with each space
        // replaced: "A/B/C". expectedLocations must be non-null.
        helper.setText(R.id.tvLocation, item.expectedLocations.replace(" ", "/"));//期望区域
        // An upper bound above 8000 shows as open-ended from startRent: 5000 and 9000 give
        // "5000元以上". Otherwise the range shows as is: 2000 and 3000 give "2000-3000元".
        if (item.endRent > 8000) {
            wantPriceText.setText(item.startRent + "元以上");//期望租金
        } else {
            wantPriceText.setText(item.startRent + "-" + item.endRent + "元");//期望租金
        }
        //快速求租
        TextView fastRentView = helper.getView(R.id.tvFastRent);
        fastRentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuTrackUtils.trackEvent("我的发布页", "app_postlist_qiaomen_click", "求租");
                TrackUtil.track("app_postlist_qiaomen_click", "type", "求租");
                WebActivity.start(mContext, Constants.TIPS_QIUZU);
            }
        });
        // As in the house row, every action button and the icon are hidden and the reason cleared
        // before the status branch, so recycled views start blank.
        editButton.setVisibility(View.GONE);
        withdrawButton.setVisibility(View.GONE);
        reOnSaleButton.setVisibility(View.GONE);
        checkContractButton.setVisibility(View.GONE);
        ruleIcon.setVisibility(View.GONE);
        // The reason view is kept visible with empty text, so the row's layout space stays the
        // same whether or not a violation reason is shown.
        reasonText.setVisibility(View.VISIBLE);
        reasonText.setText("");
        //编辑
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转无房源编辑页
                if ("3".equals(item.type)) {
                    QuTrackUtils.trackEvent("我的发布页", "app_repost_edit", "违规");
                    TrackUtil.track("app_repost_edit", "edit_source", "违规");
                } else {
                    QuTrackUtils.trackEvent("我的发布页", "app_repost_edit", "无房");
                    TrackUtil.track("app_repost_edit", "edit_source", "无房");
                }
                NoHousePublishActivity.start(activity, item.id);
            }
        });

        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOffWindow("2", item.id);
                QuTrackUtils.trackEvent("我的发布页", "app__repost_xiajia", "无房");
                TrackUtil.track("app__repost_xiajia", "xiajia_source", "无房");
            }
        });

        reOnSaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuTrackUtils.trackEvent("我的发布页", "app_repost_shangjia", "无房");
                TrackUtil.track("app_repost_shangjia", "shangjia_source", "无房");
                showOnWindow("2", item.id);
            }
        });

        checkContractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(activity, item.url);
                QuTrackUtils.trackEvent("我的发布页", "app_repost_hetong", "无房");
                TrackUtil.track("app_repost_hetong", "hetong_source", "无房");
            }
        });

        // Status handling matches the house row: 4 is signed, 5 is taken down, 3 is a violation,
        // and anything else is live with edit and take-down buttons.
        if (4 == item.status) {
            checkContractButton.setVisibility(View.VISIBLE);
            ruleIcon.setVisibility(View.VISIBLE);
            ruleIcon.setImageResource(R.drawable.against_sign);
            if (!StringUtil.isNullOrEmpty(item.signedTime)) {
                timeText.setText(TimeUtil.formatTimeForYmd(Long.valueOf(item.signedTime)) + "签约");
            } else
                timeText.setText("");
        } else if (5 == item.status) {
            // Re-listing is offered only to isNew items; older taken-down posts show just their
            // date.
            if (item.isNew) {
                reOnSaleButton.setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isNullOrEmpty(item.outTime)) {
                timeText.setText(TimeUtil.formatTimeForYmd(Long.valueOf(item.outTime)) + "下架");
            } else
                timeText.setText("");
        } else if (3 == item.status) {
            // Violation text and the edit button appear only for isNew items; the violation icon
            // shows either way.
            if (item.isNew) {
                editButton.setVisibility(View.VISIBLE);
                reasonText.setText("违规原因：" + item.violationReason + "，请重新编辑。");
            } else {
                reasonText.setText("");
            }
            ruleIcon.setVisibility(View.VISIBLE);
            ruleIcon.setImageResource(R.drawable.against_rule);
            if (!StringUtil.isNullOrEmpty(item.createTime) && item.createTime.equals(item.updateTime)) {
                timeText.setText(TimeUtil.formatTimeForYmd(Long.valueOf(item.createTime)) + "发布");
            } else if (!StringUtil.isNullOrEmpty(item.updateTime)) {
                timeText.setText(TimeUtil.formatTimeForYmd(Long.valueOf(item.updateTime)) + "更新");
            } else
                timeText.setText("");
        } else {
            editButton.setVisibility(View.VISIBLE);
            withdrawButton.setVisibility(View.VISIBLE);
            if (!StringUtil.isNullOrEmpty(item.createTime) && item.createTime.equals(item.updateTime)) {
                timeText.setText(TimeUtil.formatTimeForYmd(Long.valueOf(item.createTime)) + "发布");
            } else if (!StringUtil.isNullOrEmpty(item.updateTime)) {
                timeText.setText(TimeUtil.formatTimeForYmd(Long.valueOf(item.updateTime)) + "更新");
            } else
                timeText.setText("");
        }

    }

    /**
     * Binds an offline house row: a status label, then the same picture, name, payment and room
     * lines as the active row, then a status line taken from contractStatus and
     * authenticationStatus.
     */
    private void setOffLineHouse(BaseViewHolder helper, MyPublish item) {
        //已签约
        if (4 == item.status) {
            helper.setText(R.id.tvHouseStatus, "已签约");
        } else {
            helper.setText(R.id.tvHouseStatus, "");
        }
        final ImageView housePic = helper.getView(R.id.ivHousePic);//图片
        // Reuses the adapter-wide mRequestOptions, so every offline row shares one options object.
        Glide.with(activity).load(item.listImageUrl).apply(mRequestOptions).into(housePic);
        final TextView secondLine = helper.getView(R.id.tvSecondLine);//第二行
        secondLine.setText("");
        helper.setText(R.id.tvCommunityName, item.communityName);//设置小区名
        helper.setText(R.id.tvPayType, StringUtil.checkPayState(item.payment));//设置支付方式
        // No studio shortcut here: room=1, parlor=0, toiletCount=1 shows as "1室0厅1卫-".
        secondLine.append(item.room + "室");
        secondLine.append(item.parlor + "厅");
        secondLine.append(item.toiletCount + "卫-");

        secondLine.append(StringUtil.getRentType(item.rentType));//设置第二行
        // The rent is written without the empty or "0" check of the active row, so an empty rent
        // shows as "¥/月".
        helper.setText(R.id.tvRentPrice, "¥" + item.rent + "/月");//设置月租金
        final TextView offLineEditButton = helper.getView(R.id.tvOffLineEdit);
        offLineEditButton.setVisibility(View.GONE);
        helper.setText(R.id.tvPublishStatus, "");
        // The edit button and status line are cleared first; only the combinations below set them
        // again.
        if ("1".equals(item.contractStatus)) {
            // Contract status "1" with authentication "2" is an identity-check failure; the edit
            // button shows only for isNew items. Authentication "1" shows signing success. Any
            // other authentication value leaves the status line empty.
            if ("2".equals(item.authenticationStatus)) {
                //身份信息校验失败
                if (item.isNew) {
                    offLineEditButton.setVisibility(View.VISIBLE);
                } else {
                    offLineEditButton.setVisibility(View.GONE);
                }
                helper.setText(R.id.tvPublishStatus, "状态：身份信息校验失败");
                helper.setOnClickListener(R.id.tvOffLineEdit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else if ("1".equals(item.authenticationStatus)) {
                //签约成功
                helper.setText(R.id.tvPublishStatus, "状态：签约成功");
            }
        } else if ("4".equals(item.contractStatus)) {
            //显示关闭原因
            helper.setText(R.id.tvPublishStatus, "状态：" + item.closeReason);
        }

    }

    //房源上架
    private void hasHouseOn(String id) {
        // Posts the re-list request for a house id. A transport failure shows the generic network
        // error, and a server-side error shows the message from the server.
        HttpUtil.post(API.hasHouseOn(id)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The callback's own int id parameter hides the outer id inside this method; only
                // the outer one goes into the request URL.
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));

            }

            @Override
            public void onError(int ret, int code, String msg) {
                // The server's message is shown as is; the listener is not called, so the list
                // keeps its current state.
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(Object response) {
                // Refresh happens only when a listener is set and the host is alive. The check
                // reads getDestroied on the activity cast to MyPublishActivity, so a reply that
                // arrives after the screen closes does not touch it.
                if (listener != null && activity != null && !((MyPublishActivity) activity).getDestroied()) {
                    listener.onAndOffListener();
                }
            }
        });
    }

    //房源下架
    private void hasHouseOff(String id) {
        // Same flow as hasHouseOn but posts to the house take-down endpoint; success triggers the
        // same refresh.
        HttpUtil.post(API.hasHouseOff(id)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);

            }

            @Override
            public void onResponse(Object response) {
                // The same liveness check as in hasHouseOn guards the callback after take-down.
                if (listener != null && activity != null && !((MyPublishActivity) activity).getDestroied()) {
                    listener.onAndOffListener();
                }
            }
        });
    }


    //无房源上架
    private void noHouseOn(String id) {
        // Re-lists a rent-wanted post by id; its error and success handling match the house
        // methods.
        HttpUtil.post(API.noHouseOn(id)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));

            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);

            }

            @Override
            public void onResponse(Object response) {
                if (listener != null && activity != null && !((MyPublishActivity) activity).getDestroied()) {
                    listener.onAndOffListener();
                }
            }

        });
    }

    //无房源下架
    private void noHouseOff(String id) {
        // Takes a rent-wanted post down by id; success calls the listener under the same liveness
        // check.
        HttpUtil.post(API.noHouseOff(id)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));

            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);

            }

            @Override
            public void onResponse(Object response) {
                if (listener != null && activity != null && !((MyPublishActivity) activity).getDestroied()) {
                    listener.onAndOffListener();
                }
            }

        });
    }

    /**
     * Holds one callback at a time; a later setOnAndOffListener replaces the earlier one, and null
     * stops refreshes.
     */
    private OnAndOffListener listener;

    /**
     * The host registers here to reload the list after any successful re-list or take-down
     * request.
     */
    public void setOnAndOffListener(OnAndOffListener listener) {
        this.listener = listener;
    }

    /**
     * Called with no arguments after a successful status change, so the host must fetch fresh data
     * itself.
     */
    public interface OnAndOffListener {
        void onAndOffListener();
    }

    //下架提示
    private void showOffWindow(final String type, final String id) {

        // The type string chooses the dialog text: "1" for a house, "2" for a rent-wanted post.
        // Any other value leaves the message empty and makes both buttons do nothing beyond
        // closing.
        String outContent = "";
        if ("1".equals(type)) {
            outContent = "6个月内只能发布一条房源信息哦，下架后可以选择重新上架";
        } else if ("2".equals(type)) {
            outContent = "6个月内只能发布一条求租信息哦，下架后可以选择重新上架";
        }
        // The cancel button gets the accent color in this dialog, while the confirm button takes
        // it in showOnWindow.
        NiftyDialog niftyDialog = NiftyDialog.newInstance(activity);
        niftyDialog.withMessage(outContent)
                .withTitle("是否下架？")
                .withBtnCancleText("下次再说")
                .withCancelColor(Color.parseColor("#F06E5E"))
                .withBtnOKText("确认下架")
                .withOkColor(Color.parseColor("#4A4A4A"))
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only confirmation sends the request and the "ensure" events; the house
                        // or rent-wanted choice again depends on type.
                        if ("1".equals(type)) {
                            hasHouseOff(id);
                            QuTrackUtils.trackEvent("我的发布页", "app_repost_xiajia_ensure", "有房");
                            TrackUtil.track("app_repost_xiajia_ensure", "ensure_source", "有房");
                        } else if ("2".equals(type)) {
                            noHouseOff(id);
                            QuTrackUtils.trackEvent("我的发布页", "app_repost_xiajia_ensure", "无房");
                            TrackUtil.track("app_repost_xiajia_ensure", "ensure_source", "无房");
                        }
                    }
                })
                .withCancelListener(new NiftyDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling records a cancel event for the same type and sends no
                        // request.
                        if ("1".equals(type)) {
                            QuTrackUtils.trackEvent("我的发布页", "app_repost_xiajia_cancel", "有房");
                            TrackUtil.track("app_repost_xiajia_cancel", "cancel_source", "有房");
                        } else if ("2".equals(type)) {
                            QuTrackUtils.trackEvent("我的发布页", "app_repost_xiajia_cancel", "无房");
                            TrackUtil.track("app_repost_xiajia_cancel", "cancel_source", "无房");
                        }
                    }
                }).show();
    }


    //上架提示
    private void showOnWindow(final String type, final String id) {

        // A title-only confirmation; its buttons run no tracking because the row buttons already
        // tracked the re-list click.
        NiftyDialog niftyDialog = NiftyDialog.newInstance(activity);
        niftyDialog.withTitleNoMessage("是否重新上架？")
                .withBtnCancleText("下次再说")
                .withBtnOKText("确认上架")
                .withCancelColor(Color.parseColor("#4A4A4A"))
                .withOkColor(Color.parseColor("#F06E5E"))
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type "1" re-lists a house and "2" a rent-wanted post; any other type
                        // confirms without a request.
                        if ("1".equals(type)) {
                            hasHouseOn(id);
                        } else if ("2".equals(type)) {
                            noHouseOn(id);
                        }
                    }
                })
                .show();
    }

}
