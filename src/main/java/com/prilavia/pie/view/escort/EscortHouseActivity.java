/*
 * Drives the Android screen for booking an accompanied house viewing, where the user picks a visit
 * mode, chooses a community from server suggestions, enters an address and a time, and pays a
 * deposit through WeChat Pay. onCreate reads config and location, binds views, wires listeners,
 * fills the deposit texts and registers a payment broadcast receiver. A valid submit goes from the
 * click handler to commit, then to escort, which stores the returned service id, raises a
 * pending-payment flag and starts WeChat Pay. When payment ends, either the "pay_success"
 * broadcast or onResume calls getDetail. getDetail checks the order status and opens the detail
 * screen at most once, guarded by isGoToDetail. The receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.prilavia.pie.view.escort;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.Community;
import com.prilavia.pie.model.Escort;
import com.prilavia.pie.model.EscortDetail;
import com.prilavia.pie.model.User;
import com.prilavia.pie.model.WXPayResult;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.CommunityKeywordAdapter;
import com.prilavia.pie.view.dialog.EscortBackDialog;
import com.prilavia.pie.wxapi.WXPay;
import com.base.library.BaseActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.SharePreUtils;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class EscortHouseActivity extends BaseActivity {
    private LinearLayout llScrollHeight;
    private ScrollView scrollView;
    private ImageView ivWhiteBack;
    private ImageView tvEscortList;
    private RelativeLayout rlComeSeeHouse;
    private ImageView ivComeRadio;
    private TextView tvComeSee;
    private RelativeLayout rlToSeeHouse;
    private ImageView ivToRadio;
    private TextView tvToSee;
    private EditText etCommunityName;
    private EditText etAddressDetail;
    private LinearLayout llSeeHouseTime;
    private TextView tvPhoneNumber;
    private TextView tvSeeHouseDeposit;
    private TextView tvPayPrice;
    private TextView tvCommit;
    private TextView tvSeeTime1;
    private TextView tvSeeTime2;
    private View vFillHeight;
    private RecyclerView rvCommunity;
    private CommunityKeywordAdapter mAdapter;
    private TextView tvDepositHint;

    /**
     * Visit-mode flags: the click handlers always set one true and the other false, and the screen
     * starts with the "go" mode selected.
     */
    private boolean mComeHouse = false;
    private boolean mToHouse = true;

    /**
     * Set only when a suggestion is picked from the list, and later compared with the field text
     * to decide whether the community input is valid.
     */
    private String mCommunityName;
    private String mCommunityId;
    /**
     * Chosen viewing time in epoch milliseconds, where 0 means no time has been picked yet; submit
     * and the back check both test for 0.
     */
    private long mSeeHouseTime = 0;

    private TimePickerView mTimePicker;
    private String mLat;
    private String mLon;
    /**
     * Bounds for the time picker: the moment initData ran, and the same day one year later.
     */
    private Calendar mCurrentCalender;
    private Calendar mOneYearCalender;


    /**
     * Service id returned by the order request, used to look up payment status in getDetail.
     */
    private String mId;
    /**
     * Raised when WeChat Pay is launched and cleared before the status lookup, so onResume queries
     * at most once per payment launch.
     */
    private boolean isDiaoQiZhifu = false;
    /**
     * Deposit amount text from app config, or "" when config is missing, in which case the labels
     * show only the currency unit.
     */
    private String mEscortDeposit;
    /**
     * Set once the detail screen has been opened, because both the broadcast and onResume can call
     * getDetail for the same payment.
     */
    private boolean isGoToDetail = false;


    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, EscortHouseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_escort_house, 4);

        // initData must run before initUI because initUI prints mEscortDeposit, and initView must
        // run before initListener and initUI because both use the bound views.
        initData();
        initView();
        initListener();
        initUI();
        registerReceiver();
    }

    private void initUI() {
        // Fills the deposit amount into three labels and shows the logged-in user's mobile number
        // as the contact phone.
        tvSeeHouseDeposit.setText(mEscortDeposit + "元");
        tvDepositHint.setText("看房押金：在提交陪同看房后，平台将暂时收取押金" + mEscortDeposit + "元，待看房完成后，将直接返还到余额，支持随时提现。");
        tvPayPrice.setText("支付金额：" + mEscortDeposit + "元");
        User user = AccountManager.getInstance().getUser();
        tvPhoneNumber.setText(user.mobileNumber);
    }

    private void initData() {
        mEscortDeposit = PieApp.getConfig() == null? "" : PieApp.getConfig().escortDeposit;

        // Either coordinate may come back empty; getKeywordList then leaves it out of the query.
        mLat = SharePreUtils.getString(PieApp.getSelf(), "LOCATE_latitude");
        mLon = SharePreUtils.getString(PieApp.getSelf(), "LOCATE_longitude");

        mCurrentCalender = Calendar.getInstance();
        int nowYear = mCurrentCalender.get(Calendar.YEAR);
        // Calendar months are zero-based, pass the month back unchanged
        int nowMonth = mCurrentCalender.get(Calendar.MONTH);
        int nowDay = mCurrentCalender.get(Calendar.DAY_OF_MONTH);
        // A lenient Calendar keeps the current time of day here and rolls an invalid day forward,
        // so for example Feb 29 plus one year becomes Mar 1.
        nowYear = nowYear + 1;
        mOneYearCalender = Calendar.getInstance();
        mOneYearCalender.set(nowYear, nowMonth ,nowDay);
    }

    private void initListener() {
        ivWhiteBack.setOnClickListener(listener);
        tvEscortList.setOnClickListener(listener);
        rlComeSeeHouse.setOnClickListener(listener);
        rlToSeeHouse.setOnClickListener(listener);
        llSeeHouseTime.setOnClickListener(listener);
        tvCommit.setOnClickListener(listener);
        // On focus, the scroll is posted so that it runs after layout, scrolling by
        // llScrollHeight's height to bring the field up, and the suggestion list is filled with an
        // unfiltered query.
        etCommunityName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, llScrollHeight.getHeight());
                        }
                    });
                    vFillHeight.setVisibility(View.VISIBLE);
                    rvCommunity.setVisibility(View.VISIBLE);
                    getKeywordList("");
                }
            }
        });
        etCommunityName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText calls elsewhere in this class also land here, so programmatic text
                // changes reopen the list and start a new query unless the caller hides the list
                // afterwards.
                String keyword = s.toString();
                if (StringUtil.isNullOrEmpty(keyword)) {
                    vFillHeight.setVisibility(View.GONE);
                    rvCommunity.setVisibility(View.GONE);
                } else {
                    vFillHeight.setVisibility(View.VISIBLE);
                    rvCommunity.setVisibility(View.VISIBLE);
                    getKeywordList(keyword);
                }
            }
        });
        // While the suggestion list is open, a drag dismisses it: the keyboard is hidden, the text
        // reverts to the last picked name or to empty, and the list is hidden.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (rvCommunity.getVisibility() == View.VISIBLE) {
                            // The keyboard is hidden only when it appears to be open. Hiding never
                            // opens the keyboard.
                            if (isSoftShowing()) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                EscortHouseActivity.this.getWindow().getAttributes();
                                imm.hideSoftInputFromWindow(etCommunityName.getWindowToken(), 0);
                            }
                            if (!StringUtil.isNullOrEmpty(mCommunityName)) {
                                // This setText fires afterTextChanged, which shows the list again
                                // for non-empty text, so hiding the list must come after it.
                                etCommunityName.setText(mCommunityName);
                            } else {
                                etCommunityName.setText("");
                            }
                            etCommunityName.clearFocus();
                            vFillHeight.setVisibility(View.GONE);
                            rvCommunity.setVisibility(View.GONE);
                        }

                        // Any drag clears focus from the community field, even when the list is
                        // closed.
                        if (etCommunityName.hasFocus()){
                            etCommunityName.clearFocus();
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });
        // Picking a suggestion stores its id and name as the valid selection, closes the list and
        // hides the keyboard.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                etCommunityName.clearFocus();
                List<Community.Communitys> data = adapter.getData();
                Community.Communitys communitys = data.get(position);
                // This setText triggers afterTextChanged, which makes the list visible and starts
                // a query, so the lines that hide the list must follow it.
                etCommunityName.setText(communitys.name);
                // Puts the cursor after the last character of the picked name.
                etCommunityName.setSelection(communitys.name.length());
                mCommunityId = communitys.id;
                mCommunityName = communitys.name;
                vFillHeight.setVisibility(View.GONE);
                rvCommunity.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hiding never opens the keyboard, whether or not it is shown.
                imm.hideSoftInputFromWindow(etCommunityName.getWindowToken(), 0);
            }
        });
    }

    private void initView() {
        llScrollHeight = findViewById(R.id.llScrollHeight);
        scrollView = findViewById(com.prilavia.im.R.id.scrollView);

        ivWhiteBack = findViewById(R.id.ivWhiteBack);
        tvEscortList = findViewById(R.id.tvEscortList);
        rlComeSeeHouse = findViewById(R.id.rlComeSeeHouse);
        ivComeRadio = findViewById(R.id.ivComeRadio);
        tvComeSee = findViewById(R.id.tvComeSee);
        rlToSeeHouse = findViewById(R.id.rlToSeeHouse);
        ivToRadio = findViewById(R.id.ivToRadio);
        tvToSee = findViewById(R.id.tvToSee);
        etCommunityName = findViewById(R.id.etCommunityName);
        etAddressDetail = findViewById(R.id.etAddressDetail);
        llSeeHouseTime = findViewById(R.id.llSeeHouseTime);
        tvPhoneNumber = findViewById(R.id.tvPhoneNumber);
        tvSeeHouseDeposit = findViewById(R.id.tvSeeHouseDeposit);
        tvPayPrice = findViewById(R.id.tvPayPrice);
        tvCommit = findViewById(R.id.tvCommit);
        vFillHeight = findViewById(R.id.vFillHeight);
        rvCommunity = findViewById(R.id.rvCommunity);
        tvDepositHint = findViewById(R.id.tvDepositHint);
        tvSeeTime1 = findViewById(R.id.tvSeeTime1);
        tvSeeTime2 = findViewById(R.id.tvSeeTime2);

        mAdapter = new CommunityKeywordAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvCommunity.setLayoutManager(manager);
        rvCommunity.setAdapter(mAdapter);
    }

    /**
     * One click handler for the back icon, the order list, the two mode rows, the time row and the
     * submit button, dispatched by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivWhiteBack:
                    showBackDialog();
                    break;
                case R.id.tvEscortList:
                    TrackUtil.track("app_miss_kanfang_mine");
                    MyEscortListActivity.start(EscortHouseActivity.this);
                    break;
                case R.id.rlComeSeeHouse:
                    mComeHouse = true;
                    mToHouse = false;
                    ivComeRadio.setImageResource(R.drawable.escort_radio_checked);
                    ivToRadio.setImageResource(R.drawable.escort_radio_unchecked);
                    break;
                case R.id.rlToSeeHouse:
                    mComeHouse = false;
                    mToHouse = true;
                    ivToRadio.setImageResource(R.drawable.escort_radio_checked);
                    ivComeRadio.setImageResource(R.drawable.escort_radio_unchecked);
                    break;
                case R.id.llSeeHouseTime:
                    // The picker is built on first use and then reused, so its lower bound stays
                    // at the time the screen opened.
                    if (mTimePicker == null) {
                        mTimePicker = new TimePickerView.Builder(EscortHouseActivity.this, new TimePickerView.OnTimeSelectListener() {
                                    @Override
                                    public void onTimeSelect(Date date, View v) {
                                        long pickedTime = date.getTime();
                                        Long currentTime = System.currentTimeMillis();
                                        // Because that lower bound can already be in the past,
                                        // earlier picks are rejected here, and the picker stays
                                        // open because dismiss is skipped.
                                        if (pickedTime < currentTime) {
                                            ToastUtil.show("看房时间不能小于当前时间");
                                            return;
                                        }
                                        mSeeHouseTime = pickedTime;
                                        String timeStr = TimeUtil.ymdhmTimeFormat(date.getTime());
                                        // The formatted time is split at the space: the first part
                                        // goes to tvSeeTime1 and the second to tvSeeTime2.
                                        String[] s = timeStr.split(" ");
                                        tvSeeTime1.setText(s[0]);
                                        tvSeeTime1.setTextColor(getResources().getColor(R.color.black_4A));
                                        tvSeeTime2.setText(s[1]);
                                        mTimePicker.dismiss();
                                    }
                                }).setLayoutRes(R.layout.customer_timepicker_view, new CustomListener() {
                                    @Override
                                    public void customLayout(View v) {
                                        final TextView tvSubmit = v.findViewById(R.id.tvSubmit);
                                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // returnData reports the currently selected wheel
                                                // values to onTimeSelect above.
                                                mTimePicker.returnData();
                                            }
                                        });
                                    }
                                }).setContentSize(15).setOutSideCancelable(true)
                                .setTitleText("请选择看房时间")
                                .setType(new boolean[]{true, true, true, true, true, false})
                                .setRangDate(mCurrentCalender, mOneYearCalender)
                                .build();
                    }
                    mTimePicker.show();
                    break;
                case R.id.tvCommit:
                    // mCommunityName is set only by picking a suggestion from the list. Typed text
                    // that does not match the picked name does not pass this check, and
                    // mCommunityId comes from that same pick.
                    if (StringUtil.isNullOrEmpty(mCommunityName)
                            || !mCommunityName.equals(etCommunityName.getText().toString())) {
                        ToastUtil.show("请输入看房小区");
                        return;
                    }
                    // Checks run in screen order and stop at the first failure, each with its own
                    // toast.
                    String addressDetail = etAddressDetail.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(addressDetail)) {
                        ToastUtil.show("请输入详细地址，精确到楼号门牌");
                        return;
                    }
                    // The length is counted after trimming, so "5" is rejected and "5A" passes.
                    if (addressDetail.length() < 2) {
                        ToastUtil.show("详细地址最少2个字");
                        return;
                    }
                    if (0 == mSeeHouseTime) {
                        ToastUtil.show("请输入看房时间");
                        return;
                    }
                    TrackUtil.track("app_miss_kanfang_ensure");
                    commit();
                    break;
            }
        }
    };

    /**
     * Sends the mode as "type", the picked community id, the trimmed address and the time in
     * milliseconds as a decimal string. If both flags were true, GO would overwrite COME.
     */
    public void commit() {
        Map<String, String> params = new HashMap<>();
        if (mComeHouse) {
            params.put("type", "COME");
        }
        if (mToHouse) {
            params.put("type", "GO");
        }
        params.put("communityId", mCommunityId);
        params.put("address", etAddressDetail.getText().toString().trim());
        params.put("planTime", "" + mSeeHouseTime);
        escort(params);
    }


    public void escort(Map<String, String> params) {
        // On success, the order response is copied into a WXPayResult for the WeChat Pay call. A
        // network failure shows a generic message, and a server error shows the server's message.
        HttpUtil.get(API.escort(params)).execute(new GsonCallback<Escort>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(Escort escort) {
                WXPayResult result = new WXPayResult();
                result.appId = escort.appId;
                result.mchId = escort.mchId;
                result.nonceStr = escort.nonceStr;
                result.sign = escort.sign;
                result.resultCode = escort.resultCode;
                result.tradeType = escort.tradeType;
                result.prepayId = escort.prepayId;
                result.packageValue = escort.packageValue;
                result.timestamp = escort.timestamp;

                // The service id and pending flag are stored before launching payment, so the
                // later onResume or broadcast can look the order up.
                mId = escort.serviceId;
                isDiaoQiZhifu = true;
                WXPay wxpay = new WXPay(EscortHouseActivity.this, result);
                wxpay.startWXPay();
            }
        });
    }

    /**
     * Lat, lon and keyword are added only when non-empty, so the empty keyword sent on focus
     * queries without a name filter.
     */
    public void getKeywordList(String communityName) {
        HashMap<String, String> params = new HashMap<>();
        if (!StringUtil.isNullOrEmpty(mLat)) {
            params.put("lat", mLat);
        }
        if (!StringUtil.isNullOrEmpty(mLon)) {
            params.put("lon", mLon);
        }
        if (!StringUtil.isNullOrEmpty(communityName)) {
            params.put("communityName", communityName);
        }

        HttpUtil.get(API.getCommunityListWithKeyword(params)).execute(new GsonCallback<Community>() {

            // Network failures here are silent and leave the current suggestions unchanged.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(Community community) {
                // Each response replaces the whole list, and the list scrolls to the top so the
                // new first results are visible.
                rvCommunity.scrollToPosition(0);
                List<Community.Communitys> list = community.communitys;
                mAdapter.replaceData(list);
            }
        });
    }

    /**
     * The keyboard shrinks the window's visible frame, so a gap between the decor height and the
     * frame bottom counts as shown; for example, height 2000 with bottom 1200 gives 800, which
     * returns true.
     */
    private boolean isSoftShowing() {
        //获取当前根视图在屏幕上显示的大小
        Rect r = new Rect();
        View decorView = getWindow().getDecorView();
        int screenHeight = decorView.getHeight();
        decorView.getWindowVisibleDisplayFrame(r);
        int heightDifference = screenHeight - r.bottom;
        return heightDifference != 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after returning from the payment app, and clears the flag first so that later
        // resumes do not query again.
        if (!StringUtil.isNullOrEmpty(mId) && isDiaoQiZhifu) {
            isDiaoQiZhifu = false;
            getDetail(mId);
        }
    }

    private void getDetail(String id) {
        // The progress bar shown in onBefore is dismissed in every error and response path.
        HttpUtil.get(API.escortDetail(id)).execute(new GsonCallback<EscortDetail>() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showBar();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                dismissBar();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(EscortDetail escortDetail) {
                dismissBar();
                // A missing body, or an activity already finishing, ends with an error toast and
                // no navigation.
                if (escortDetail == null || isFinishing()) {
                    ToastUtil.show("订单出错！！！");
                    return;
                }
                String orderStatus = escortDetail.orderStatus;
                // Status "_2" is handled as paid: show a toast, close this screen and open the
                // detail screen once; any other status shows the payment-failed toast.
                if ("_2".equals(orderStatus)) {
                    if (isGoToDetail) {
                        return;
                    }
                    ToastUtil.show("支付成功");
                    isGoToDetail = true;
                    finish();
                    EscortDetailActivity.start(EscortHouseActivity.this, mId, true);
                } else {
                    ToastUtil.show("支付失败");
                }
            }
        });
    }


    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pay_success");
        // From API 33, runtime receivers must state whether they are exported; NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    private void unRegisterReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("pay_success")) {
                // A missing "code" extra defaults to 1, so it is treated as a failure; only 0
                // counts as success.
                int errorCode = intent.getIntExtra("code", 1);
                if (errorCode == 0) {
                    if (isGoToDetail || StringUtil.isNullOrEmpty(mId)) {
                        return;
                    }
                    // Clearing the pending flag here stops onResume from starting a second lookup
                    // for the same payment.
                    isDiaoQiZhifu = false;
                    getDetail(mId);
                } else {
                    ToastUtil.show("支付失败");
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onCreate.
        unRegisterReceiver();
    }

    @Override
    public void onBackPressed() {
        // The system back button goes through the same confirmation path as the back icon.
        showBackDialog();
    }

    private void showBackDialog() {
        String addressDetail = etAddressDetail.getText().toString().trim();
        // Leaves at once only when the form is untouched: the default go mode, no picked
        // community, an empty address and no time. Typed community text that was never picked does
        // not count as a change; anything else opens the confirmation dialog.
        if (!mComeHouse && StringUtil.isNullOrEmpty(mCommunityName)
                && StringUtil.isNullOrEmpty(addressDetail) && 0 == mSeeHouseTime) {
            finish();
        } else {
            EscortBackDialog escortBackDialog = new EscortBackDialog(this);
            escortBackDialog.show();
        }
    }
}
