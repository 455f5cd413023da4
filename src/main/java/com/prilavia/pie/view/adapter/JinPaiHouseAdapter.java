/*
 * Binds house listings. Each row shows the house photo with rounded corners and a placeholder, an
 * optional gift badge, the location title, the rent text and house info, and the publisher's
 * circular avatar, name and labels. The two RequestOptions are built once in the constructor and
 * reused for every row. Tapping the avatar opens a merchant page for organization types "1" or "2"
 * and a personal page for any other value.
 */
package com.prilavia.pie.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.HasHouse;
import com.prilavia.pie.view.my.MerchantInfoActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;
import com.driver.util.StringUtil;

public class JinPaiHouseAdapter extends BaseQuickAdapter<HasHouse, BaseViewHolder> {

    /**
     * Options shared by every house photo: a rounded-corner transform with radius 4 plus the
     * loading placeholder, both added in the constructor.
     */
    RequestOptions requestOptions = new RequestOptions();
    RequestOptions roundOptions;

    public JinPaiHouseAdapter() {
        super(R.layout.item_jinpai_house);
        requestOptions.optionalTransform(new GlideRoundTransform(mContext, 4));
        requestOptions.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        roundOptions = RequestOptions.circleCropTransform();
    }

    @Override
    protected void convert(BaseViewHolder helper, final HasHouse item) {
        ImageView ivHousePic = helper.getView(R.id.ivHousePic);
        ImageView ivLiBao = helper.getView(R.id.ivLiBao);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvRentPrice = helper.getView(R.id.tvRentPrice);
        TextView tvInfo = helper.getView(R.id.tvInfo);
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvIsMerchant = helper.getView(R.id.tvIsMerchant);
        TextView tvMerchantDes = helper.getView(R.id.tvMerchantDes);

        Glide.with(mContext)
                .load(item.listImageUrl)
                .apply(requestOptions)
                .into(ivHousePic);

        // The badge depends only on the first promotion having id "1"; later entries in the list
        // are never checked.
        if (item.promotionsList != null && item.promotionsList.size() > 0 && "1".equals(item.promotionsList.get(0).id)) {
            ivLiBao.setVisibility(View.VISIBLE);
        } else {
            ivLiBao.setVisibility(View.GONE);
        }

        StringUtil.setAreaBusiness(tvTitle, item.areaName, item.businessAreaName, item.communityName);

        // A null, empty or "0" rent falls back to the fixed negotiable text; a rent of "2500", for
        // example, shows as ¥2500/月.
        if (!TextUtils.isEmpty(item.rent) && !item.rent.equals("0")) {
            tvRentPrice.setText("¥" + item.rent + "/月");
        } else {
            tvRentPrice.setText("租金面议");
        }

        tvInfo.setText(item.getHouseInfoV2());

        Glide.with(mContext)
                .load(item.user.avatar)
                .apply(roundOptions)
                .into(ivAvatar);

        // Brand and real name are joined with a single space.
        tvName.setText(item.user.brand + " " + item.user.realName);

        // The first label goes into the merchant tag, and the loop below appends each later label
        // to the description followed by a space. get(0) throws on an empty list, so normalLabels
        // must hold at least one entry.
        tvIsMerchant.setText(item.user.normalLabels.get(0).text);

        // Cleared before appending because the TextView is reused across rows; without this,
        // labels from earlier rows would pile up.
        tvMerchantDes.setText("");

        for (int i = 0; i < item.user.normalLabels.size(); i++) {
            if (i != 0) {
                tvMerchantDes.append(item.user.normalLabels.get(i).text + " ");
            }
        }

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs at click time against the final item captured for this row, so
                // each avatar opens its own publisher.
                if ("1".equals(item.user.organizationType) || "2".equals(item.user.organizationType)) {
                    MerchantInfoActivity.Companion.start(mContext, item.user.id);
                } else {
                    PersonPageActivity.start(mContext, item.user.id);
                }
            }
        });
    }
}
