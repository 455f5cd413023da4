/*
 * Shows the signed-in user's deposit records, and falls back to a coupon card or a promotional
 * image when there are none. Loading goes through a LoadingView whose refresh listener reads the
 * current user id and calls getList. A non-empty response fills the RecyclerView and hides the
 * promo and coupon views. An empty or null response hides the list and chains into getCoupon,
 * which picks between the coupon card and the Glide-loaded image. The needRefresh flag ties the
 * "to use" click to the next onResume, so the data reloads once after returning from the ad
 * screen.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.Coupon;
import com.prilavia.pie.model.MyDeposit;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.adapter.DepositAdapter;
import com.prilavia.pie.view.deposit.DepositIntroduceActivity;
import com.base.library.BaseFragment;
import com.base.library.view.LoadingView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class MyDepositFragment extends BaseFragment {

	private RelativeLayout rlDepositPic;
	private ImageView ivDepositPic;
	private RecyclerView rvMyTrans;
	private DepositAdapter mAdapter;
	private RelativeLayout rlDepositCoupon;
	private TextView tvMaxPrice;
	private TextView tvToUse;
	private TextView tvEndDate;
	private LinearLayout llToUse;
	/**
	 * Set just before opening MyDepositAdActivity and cleared in onResume, so the reload happens
	 * once per return rather than on every resume.
	 */
	private boolean needRefresh = false;
	private TextView tvIntroduceDeposit;
	private LoadingView loadingView;

	public static MyDepositFragment newInstance() {
		return new MyDepositFragment();
	}

	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_deposit, null);

		rlDepositPic = view.findViewById(R.id.rlDepositPic);
		ivDepositPic = view.findViewById(R.id.ivDepositPic);
		rvMyTrans = view.findViewById(R.id.rvMyTrans);
		rlDepositCoupon = view.findViewById(R.id.rlDepositCoupon);
		tvMaxPrice = view.findViewById(R.id.tvMaxPrice);
		tvToUse = view.findViewById(R.id.tvToUse);
		tvEndDate = view.findViewById(R.id.tvEndDate);
		llToUse = view.findViewById(R.id.llToUse);
		tvIntroduceDeposit = view.findViewById(R.id.tvIntroduceDeposit);
		// The user id is read from AccountManager at each refresh rather than captured once, so a
		// retry after an error uses whoever is signed in at that moment.
		loadingView = new LoadingView(mContext , 44, new LoadingView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				String id = AccountManager.getInstance().getUser().id;
				getList(id);
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mAdapter = new DepositAdapter(getActivity());
		rvMyTrans.setLayoutManager(new LinearLayoutManager(getActivity()));
		rvMyTrans.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Only items flagged isPay open their url in WebActivity; tapping any other row
				// does nothing.
				MyDeposit item = mAdapter.getItem(position);
				if (item.isPay) {
					WebActivity.start(getContext(), item.url);
				}
			}
		});

		ivDepositPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                TrackUtil.track("app_yajinxian_null_click");
				DepositIntroduceActivity.start(getActivity());
			}
		});

		rlDepositCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DepositIntroduceActivity.start(getActivity());
			}
		});
		llToUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				needRefresh = true;
				TrackUtil.app_jiaoyi_yajinquan_click();
				MyDepositAdActivity.start(getActivity());
			}
		});

		// Runs after the adapter and listeners are set, so a response arriving quickly already has
		// an adapter to fill.
		initData();
	}

	@Override
	public void onResume() {
		// The flag is checked before super.onResume, and the first resume after creation does not
		// reload because the flag starts false.
		if (needRefresh) {
			needRefresh = false;
			initData();
		}
		super.onResume();
	}

	/**
	 * Within this class, getList is reached only through the LoadingView's refresh listener, so
	 * loading starts from the LoadingView rather than from a direct call here.
	 */
	private void initData() {
		loadingView.showLoading();
	}

	public void getList(final String userId) {
		// Both error callbacks switch the LoadingView to its error state so the user can retry.
		// Only onResponse dismisses it.
		HttpUtil.get(API.myDeposit(userId)).execute(new GsonCallback<List<MyDeposit>>() {
			@Override
			public void onError(Call call, Exception e, int id) {
				loadingView.showError();
				ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
			}

			@Override
			public void onError(int ret, int code, String msg) {
				loadingView.showError();
				ToastUtil.show(msg);
			}

			@Override
			public void onResponse(List<MyDeposit> response) {
				loadingView.dismiss();
				// A null list and an empty list are treated the same, so both lead to the coupon
				// lookup.
				if (response != null && response.size() > 0) {
					rlDepositPic.setVisibility(View.GONE);
					ivDepositPic.setVisibility(View.GONE);
					rlDepositCoupon.setVisibility(View.GONE);
					rvMyTrans.setVisibility(View.VISIBLE);
					// replaceData swaps the whole list, so a reload after needRefresh does not
					// append duplicates.
					mAdapter.replaceData(response);
				} else {
					rvMyTrans.setVisibility(View.GONE);
					getCoupon();
				}
			}
		});
	}

	/**
	 * Called only when the user has no deposit records. Its errors only toast, because the
	 * LoadingView was already dismissed by getList.
	 */
	public void getCoupon() {
		HttpUtil.get(API.getCoupon()).execute(new GsonCallback<Coupon>() {
			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
			}

			@Override
			public void onError(int ret, int code, String msg) {
				ToastUtil.show(msg);
			}

			@Override
			public void onResponse(Coupon response) {
				// Only a status of exactly "1" shows the coupon card with its end date. A null
				// response or any other status shows the promotional image instead.
				if (response != null && "1".equals(response.status)) {
					ivDepositPic.setVisibility(View.GONE);
					rlDepositPic.setVisibility(View.GONE);
					rlDepositCoupon.setVisibility(View.VISIBLE);
					tvEndDate.setText(response.date);
				} else {
					rlDepositCoupon.setVisibility(View.GONE);
					ivDepositPic.setVisibility(View.VISIBLE);
					rlDepositPic.setVisibility(View.VISIBLE);
					// mContext is cast to Activity, and the image load is skipped when that
					// Activity is finishing, so a late response does not start a Glide load into a
					// closing screen.
					if (mContext != null && !((Activity) mContext).isFinishing()) {
						Glide.with((Context) mContext).load(R.drawable.my_free_deposite).apply(new RequestOptions().placeholder(R.drawable.my_free_deposite)).into(ivDepositPic);
					}
				}
			}
		});
	}
}
