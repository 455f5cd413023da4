/*
 * Binds each GangDynamic to an item_dynamic row: a circle-cropped avatar on a background that
 * depends on gender, an optional picture sized from the screen width, the like, comment and share
 * counts, and the time. Taps open the author's page, the post detail, or the detail with a true
 * flag from the comment count. Liking and sharing first require a logged-in user who is not a
 * broker. Likes go through the server, and only on success do they flip the item and re-bind the
 * row. Items are changed in place, so the adapter's data keeps the new counts.
 */
package com.prilavia.pie.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.GangDynamic;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.community.DynamicActivity;
import com.prilavia.pie.view.dialog.SharePopupWindow;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.Map;

import okhttp3.Call;

public class GangAdapter extends BaseQuickAdapter<GangDynamic, BaseViewHolder> {

    /**
     * The Activity used for Glide loads, display metrics and starting other activities.
     */
    private Activity context;

    public GangAdapter(Activity context) {
        super(R.layout.item_dynamic);

        this.context = context;
    }

    /**
     * This runs for every bind, including recycled views, so both branches of each choice set the
     * view state explicitly and overwrite whatever the previous item left.
     */
    @Override
    protected void convert(BaseViewHolder viewHolder, GangDynamic dynamic) {
        final GangDynamic item = dynamic;

        // Circle crop with default_head_pic as the placeholder while the avatar loads.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new CircleCrop());
        requestOptions.apply(requestOptions.placeholder(R.drawable.default_head_pic));
        Glide.with(context).load(item.avatar).apply(requestOptions)
                .into((ImageView) viewHolder.getView(R.id.ivHeader));

        // The header background follows gender: "1" and "2" get their own backgrounds and any
        // other value gets the unknown one. gender must not be null here, because it is compared
        // with equals.
        if (item.gender.equals("1")) {
            viewHolder.setBackgroundRes(R.id.ivHeader, R.drawable.boy_header_bg);
        } else if (item.gender.equals("2")) {
            viewHolder.setBackgroundRes(R.id.ivHeader, R.drawable.girl_header_bg);
        } else {
            viewHolder.setBackgroundRes(R.id.ivHeader, R.drawable.unknown_header_bg);
        }

        viewHolder.setText(R.id.tvName, item.nickname);
        viewHolder.setText(R.id.tvContent, item.content);

        ImageView imageView = viewHolder.getView(R.id.ivPic);
        // A null or empty image hides the picture with GONE, so it takes no space. Otherwise
        // VISIBLE must be set again, because a recycled row may have been hidden.
        if (TextUtils.isEmpty(item.image)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // The height is (width in pixels minus 36 density-scaled pixels) times 180/321, and
            // the int cast truncates it. Example: width 1080 and density 3 give (1080 - 108) * 180
            // / 321 = 545.
            LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            textParam.height =
                    (int) (((context.getResources().getDisplayMetrics().widthPixels - 36 * context.getResources().getDisplayMetrics().density) * 180) / 321);
            imageView.setLayoutParams(textParam);

            RequestOptions requestOptions1 = new RequestOptions();
            requestOptions1.optionalTransform(new GlideRoundTransform(context,6));
            requestOptions1.apply(new RequestOptions().placeholder(R.drawable.house_loading));
            Glide.with(context).load(item.image).apply(requestOptions1).into(imageView);
        }

        // The liked state sets both the count's text color and its left drawable, so a recycled
        // row never shows the previous item's state.
        if(item.liked) {
            viewHolder.setTextColor(R.id.tvPraise, Color.parseColor("#F06E5E"));
            ((TextView) viewHolder.getView(R.id.tvPraise))
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.gang_praise_f, 0, 0, 0);
        } else {
            viewHolder.setTextColor(R.id.tvPraise, Color.parseColor("#9B9B9B"));
            ((TextView) viewHolder.getView(R.id.tvPraise))
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.gang_praise_n, 0, 0, 0);
        }

        // The ints are turned into text by adding "", because passing an int to setText would pick
        // the overload that takes a string resource id.
        viewHolder.setText(R.id.tvPraise, item.likedCount + "");
        viewHolder.setText(R.id.tvComment, item.messageCount + "");
        viewHolder.setText(R.id.tvShare, item.forwardCount + "");
        viewHolder.setText(R.id.tvTime, item.createTime);

        // Listeners are created on each bind and capture the item bound now, so a tap always acts
        // on the row's current post.
        viewHolder.getView(R.id.llPerson).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonPageActivity.start(context, item.userId + "");
            }
        });

        viewHolder.getView(R.id.llLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicActivity.start(context, item.id + "");
            }
        });

        // The checks run in order: a user who is not logged in goes to the login screen, a broker
        // account gets a warning toast, and only then is a request sent.
        viewHolder.getView(R.id.tvPraise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(context);
                } else if(AccountManager.getInstance().getUser().isBroker) {
                    ToastUtil.show("您的账号有风险，不能完成操作!");
                } else {
                    if(item.liked) {
                        // Sends unliked when the post is currently liked and liked otherwise. A
                        // network failure shows the generic net-error text and a server error
                        // shows its msg, and in both cases the item is left unchanged.
                        HttpUtil.post(API.unliked(item.id + ""))
                                .execute(new GsonCallback<Object>() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                                    }

                                    @Override
                                    public void onError(int ret, int code, String msg) {
                                        ToastUtil.show(msg);
                                    }

                                    @Override
                                    public void onResponse(Object o) {
                                        // The local state flips only after the server accepts.
                                        // notifyItemChanged at the holder's current position runs
                                        // convert again, which redraws the color, the icon and the
                                        // count from the changed item.
                                        item.liked = false;
                                        item.likedCount--;
                                        notifyItemChanged(viewHolder.getLayoutPosition());
                                    }
                                });
                    } else {
                        HttpUtil.post(API.liked(item.id + ""))
                                .execute(new GsonCallback<Object>() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                                    }

                                    @Override
                                    public void onError(int ret, int code, String msg) {
                                        ToastUtil.show(msg);
                                    }

                                    @Override
                                    public void onResponse(Object o) {
                                        item.liked = true;
                                        item.likedCount++;
                                        notifyItemChanged(viewHolder.getLayoutPosition());
                                    }
                                });
                    }
                }
            }
        });

        // Opens the same detail screen as the row tap, but with the extra true flag.
        viewHolder.getView(R.id.tvComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicActivity.start(context, item.id + "", true);
            }
        });

        viewHolder.getView(R.id.tvShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing uses the same login and broker checks as liking before anything is
                // shown.
                if(!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(context);
                } else if(!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(context);
                }else if(AccountManager.getInstance().getUser().isBroker) {
                    ToastUtil.show("您的账号有风险，不能完成操作!");
                } else {
                    // item.share is read as URL parameters. All seven keys must be present, or the
                    // tap does nothing at all.
                    Map<String, String> params = StringUtil.readParamsFromUrlDecode(item.share);
                    if (params.containsKey("title") && params.containsKey("image") && params.containsKey("shareUrl")
                            && params.containsKey("content") && params.containsKey("friendsCircle")
                            && params.containsKey("sina") && params.containsKey("infoId")) {
                        // The forward count is raised and the row is re-bound before any request,
                        // and this does not depend on the request's outcome.
                        item.forwardCount++;
                        notifyItemChanged(viewHolder.getLayoutPosition());

                        // The popup receives the title, image, URL and the three per-channel texts
                        // from the parsed share parameters, and then opens with show(false).
                        SharePopupWindow share = new SharePopupWindow(context);
                        share.setUmWeb(params.get("title"), params.get("image"), params.get("shareUrl"),
                                params.get("content"), params.get("friendsCircle"), params.get("sina"));
                        share.show(false);
                        TrackUtil.app_share_click("社区动态");

                        // Reports the share to the server under the infoId taken from the share
                        // parameters, not under item.id. Its callbacks do not change the row.
                        HttpUtil.get(API.communityShare(params.get("infoId")))
                                .execute(new GsonCallback<Object>() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onError(int ret, int code, String msg) {

                                    }

                                    @Override
                                    public void onResponse(Object o) {

                                    }
                                });
                    }

                }
            }
        });

    }
}
