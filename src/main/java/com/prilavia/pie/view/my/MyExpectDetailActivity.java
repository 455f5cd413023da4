/*
 * Displays the user's house-search wish list and lets them edit it. A LoadingView drives getData;
 * a successful response is stored in mMyException and rendered by initUI. onResume clears the text
 * fields and restarts loading every time the screen returns, including after the edit screen
 * opened from tvModifyExpect. This keeps the shown data current without text building up across
 * loads.
 */
package com.prilavia.pie.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.MyException;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.publish.HouseRequirementActivity;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class MyExpectDetailActivity extends BaseActivity {

	private TextView tvTime;
	private TextView tvBusiness;
	private TextView tvCommunity;
	private TextView tvExpectPrice;
	private TextView tvModifyExpect;
	private MyException mMyException;
	private LinearLayout llCommunityPart;
	private LoadingView loadingView;

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MyExpectDetailActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuTrackUtils.trackPageView("找房愿望单页");
		setView(R.layout.activity_my_expection_detail, 0);
		setTitle("找房愿望单");
		initView();
		initListener();
        TrackUtil.track("ywd_page_show");

	}

	private void initListener() {
		tvModifyExpect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the last loaded wish list, which stays null until a load succeeds.
				HouseRequirementActivity.start(MyExpectDetailActivity.this, mMyException, 87);
			}
		});
	}

	private void initView() {
		tvTime = findViewById(R.id.tvTime);
		tvBusiness = findViewById(R.id.tvBusiness);
		tvCommunity = findViewById(R.id.tvCommunity);
		tvExpectPrice = findViewById(R.id.tvExpectPrice);
		tvModifyExpect = findViewById(R.id.tvModifyExpect);
		llCommunityPart = findViewById(R.id.llCommunityPart);

		loadingView = new LoadingView(mContext, 44, new LoadingView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData();
			}
		});
	}

	private void getData() {
		HttpUtil.get(API.getExpectation()).execute(new GsonCallback<MyException>() {
			@Override
			public void onError(Call call, Exception e, int code) {
				// A network failure only shows the LoadingView error state, with no toast, unlike
				// the server-error callback below.
				loadingView.showError();
			}

			@Override
			public void onError(int ret, int code, String msg) {
				loadingView.showError();
				ToastUtil.show(msg);
			}

			@Override
			public void onResponse(MyException response) {
				loadingView.dismiss();
				if (response != null) {
					mMyException = response;
					initUI(mMyException);
				} else {
					// A null body dismisses the loader and leaves the fields empty, showing a
					// toast instead.
					ToastUtil.show("暂无愿望单");
				}
			}
		});
	}

	private void initUI(MyException myException) {
		// expectTime and endRent are strings that must parse as numbers; Long.valueOf and
		// Integer.valueOf throw on anything else.
		String formatTime = TimeUtil.formatTimeForYmd(Long.valueOf(myException.expectTime));
		tvTime.setText(formatTime);
		// Areas and business areas are space-separated and paired by index, so businessAreas needs
		// at least as many entries as areas. For example, "A B" with "x y" becomes "A-x/B-y", with
		// no slash after the last pair.
		String[] areas = myException.expectedAreaNames.split(" ");
		String[] businessAreas = myException.expectedBusinessAreaNames.split(" ");
		for (int i = 0; i < areas.length; i++) {
			if (i + 1 == areas.length) {
				tvBusiness.append(areas[i] + "-" + businessAreas[i]);
			} else {
				tvBusiness.append(areas[i] + "-" + businessAreas[i] + "/");
			}
		}
		// The community row is hidden when the field is null or empty. Otherwise its
		// space-separated names are joined with "/" the same way.
		if (!StringUtil.isNullOrEmpty(myException.expectedCommunityNames)) {
			llCommunityPart.setVisibility(View.VISIBLE);
			String[] communitites = myException.expectedCommunityNames.split(" ");
			for (int i = 0; i < communitites.length; i++) {
				if (i + 1 == communitites.length) {
					tvCommunity.append(communitites[i]);
				} else {
					tvCommunity.append(communitites[i] + "/");
				}
			}
		} else {
			llCommunityPart.setVisibility(View.GONE);
		}
		tvExpectPrice.setText("");
		// An endRent above 8000 is shown as open-ended: startRent plus the "and above" suffix. For
		// example, 5000 and 9000 show startRent only, while 3000 and 5000 show "3000-5000" with
		// the currency suffix.
		if (Integer.valueOf(myException.endRent) > 8000) {
			tvExpectPrice.append(myException.startRent + "元以上");
		} else {
			tvExpectPrice.append(myException.startRent + "-" + myException.endRent + "元");
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// initUI appends to tvCommunity and tvBusiness, so clearing them here keeps a reload from
		// concatenating onto the previous text.
		tvCommunity.setText("");
		tvBusiness.setText("");
		tvExpectPrice.setText("");
		loadingView.showLoading();
	}
}
