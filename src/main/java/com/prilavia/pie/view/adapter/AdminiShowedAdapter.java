/*
 * Binds each MyPublish in the on-shelf list to an item_admini_house_showed row with edit and
 * take-down actions and a reward block. Edit opens the publish screen for the house id. Take-down
 * shows a confirmation dialog whose OK sends a POST from API.hasHouseOff; on success the
 * registered OffListener is called, while failures show a toast. The reward block and its link
 * follow lessorBonus, and item.extend supplies an amount already earned.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.MyPublish;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.publish.HasHousePublishActivity;
import com.base.library.NiftyDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class AdminiShowedAdapter extends BaseQuickAdapter<MyPublish,BaseViewHolder> {
    /**
     * Used for Glide, screen launches, the take-down dialog and the isFinishing check in the
     * request callback.
     */
    private Activity mContext;
    /**
     * Optional; when null, a successful take-down triggers no callback.
     */
    private OffListener listener;

    public AdminiShowedAdapter(Activity mContext) {
        super(R.layout.item_admini_house_showed);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyPublish item) {
        ImageView mHouseImageView = helper.getView(R.id.ivHousePic);
        TextView mSecondLine = helper.getView(R.id.tvSecondLine);
        // 编辑
        TextView mEditTv = helper.getView(R.id.tvEditHouse);
        // 下架
        TextView mDownTv = helper.getView(R.id.tvDownHouse);
        // 加载房源图片
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new GlideRoundTransform(mContext, 4));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(mContext).load(item.listImageUrl).apply(options).into(mHouseImageView);

        // Reset before appending because the TextView is reused across rows. Example: room 3,
        // parlor 2, toiletCount 2 gives 3室2厅2卫- followed by the rent-type text.
        mSecondLine.setText("");
        // 填充房源数据
        helper.setText(R.id.tvCommunityName, item.communityName);
        helper.setText(R.id.tvPayType, StringUtil.checkPayState(item.payment));
        mSecondLine.append(item.room + "室");
        mSecondLine.append(item.parlor + "厅");
        mSecondLine.append(item.toiletCount + "卫-");
        mSecondLine.append(StringUtil.getRentType(item.rentType));
        helper.setText(R.id.tvRentPrice, "¥" + item.rent + "/月");

        // 编辑
        mEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.track("app_repost_edit", "edit_source", "有房");
                HasHousePublishActivity.startForEdit(mContext, item.id);
            }
        });
        // 下架
        mDownTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Only opens the dialog, and the take-down request waits for its OK button. This
               // tracking event fires on every tap.
               showOffWindow(item.id);
                TrackUtil.track("app__repost_xiajia", "xiajia_source", "有房");
            }
        });
        // 活动
        LinearLayout llAdminiActivity = helper.getView(R.id.llAdminiActivity);
        TextView tvToReward = helper.getView(R.id.tvToReward);

        // A non-empty lessorBonus other than 0 shows both the reward block and the tvToReward
        // link. Otherwise both are hidden, which also clears them on recycled rows.
        if (!StringUtil.isNullOrEmpty(item.lessorBonus) && !"0".equals(item.lessorBonus)) {
            llAdminiActivity.setVisibility(View.VISIBLE);
            tvToReward.setVisibility(View.VISIBLE);
            // Example: lessorBonus 100 gives 成交奖100元.
            tvToReward.setText("成交奖" + item.lessorBonus + "元");
            tvToReward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.track("app_jiaoyi_100yuan");
                    // Logs a tracking event before opening the fixed Constants URL in WebActivity.
                    WebActivity.start(mContext, Constants.APARTMENT_OPEN_URL);
                }
            });
            helper.setText(R.id.tvActivityPrice, "租户签约即奖励" + item.lessorBonus + "元现金奖励");
            TextView tvHuoDePrice = helper.getView(R.id.tvHuoDePrice);
            // A non-empty extend is shown as the earned amount and an empty one clears the text,
            // so a reused row never shows another house's amount.
            if (!StringUtil.isNullOrEmpty(item.extend)) {
                tvHuoDePrice.setText("获得" + item.extend + "元");
            } else {
                tvHuoDePrice.setText("");
            }

            TextView getCash = helper.getView(R.id.tvGetCash);

            getCash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
            // The claim label gets only an underline and an empty handler here, so tapping it does
            // nothing.
            getCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            tvToReward.setVisibility(View.GONE);
            llAdminiActivity.setVisibility(View.GONE);
        }
    }

    /**
     * 下架
     */
    private void showOffWindow(final String id) {
        // Sets both title and message. Cancel records a tracking event, and OK starts hasHouseOff
        // with the captured id.
        NiftyDialog dialog = NiftyDialog.newInstance(mContext);
        dialog.withMessage("是否下架？")
                .withTitle("下架后可以选择重新上架哦！")
                .withBtnCancleText("下次再说")
                .withCancelColor(Color.parseColor("#F06E5E"))
                .withBtnOKText("确认下架")
                .withOkColor(Color.parseColor("#4A4A4A"))
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hasHouseOff(id);
                    }
                })
                .withCancelListener(new NiftyDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        TrackUtil.track("app_repost_xiajia_cancel", "cancel_source", "有房");
                    }
                })
                .show();
    }

    /**
     * 下架请求
     */
    private void hasHouseOff(String houseId) {
        // Network failures show the NET_ERROR message, server errors show the returned msg, and
        // success ignores the response body.
        HttpUtil.post(API.hasHouseOff(houseId)).execute(new GsonCallback<Object>() {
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
                // Skips the callback when no listener is set or the Activity is finishing, so a
                // late response does not act on a closed screen.
                if (null != listener && null != mContext && !mContext.isFinishing()) {
                    listener.offListener();
                }
            }
        });
    }
    public void setOffListener(OffListener listener) {
        this.listener = listener;
    }
    public interface OffListener {
        /**
         * Called once for each successful take-down request.
         */
        void offListener();
    }
}
