/*
 * Runs a two-mode form for reporting an offline rental deal. With no "id" extra, the user fills in
 * house, lease and party details plus photos and a contract picture, and a client-side check gates
 * a save request. With an id, getData loads the stored contract and locks the lease fields, so
 * only the two parties' names and ID numbers are resent. The save response either sends the user
 * to ID verification or returns a message; in that second case the form switches to the returned
 * id, so the next submit takes the edit branch. The pickers, the community search panel and the
 * submit check share the activity's selection fields (room, rentType, platformNumber, community,
 * startTime and so on).
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.Community;
import com.prilavia.pie.model.Config;
import com.prilavia.pie.model.OffLineTransaction;
import com.prilavia.pie.model.UnderLineTransaction;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.CommunityKeywordAdapter;
import com.prilavia.pie.view.dialog.TipsDialogV2;
import com.prilavia.pie.view.publish.PublishAddPictureFragment;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.utils.NoDoubleClickListener;
import com.base.library.view.LoadingView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.SharePreUtils;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Implements the upload listener so the contract-picture fragment can show and hide the progress
 * bar around each upload.
 */
public class NormalUnderLineTransactionActivityV2 extends BaseActivity implements MyUploadPicFragment.OnUploadListener{

    /**
     * A non-empty value means an existing contract. It is read from the launch intent and replaced
     * by the server's id after a save returns authenticationStatus 2, which is what switches the
     * submit button to its edit branch.
     */
    private String id;

    private RelativeLayout rlFragContainer;

    private RelativeLayout rlPicContain;

    /**
     * Contract-picture fragment hosted in rlPicContain. It is recreated by newUpload, so always
     * read it through this field rather than keeping an older reference.
     */
    private MyUploadPicFragment fragment;


    //房屋信息
    private EditText etCommunity;
    private EditText etHouseStruct;
    private EditText etRentHouse;

    // 租约信息
    private TextView etCommunityName;
    private TextView etStartTime;
    private TextView etEndTime;
    private EditText etHouseNumber;
    private EditText etRentPrice;
    private EditText etDeposit;
    private TextView etPayType;
    /**
     * Holds the current user's own name, sent as "name". It is locked when the account already has
     * a real name.
     */
    private EditText etAdminName;
    private EditText etRenterIdCard;
    private TextView etPhone;
    /**
     * Despite its name, this field's text is sent as "lesseeName", and etLessorIdCard and
     * etLessorNumber feed lesseeCertNo and lesseeMobile.
     */
    private EditText etLessor;
    private EditText etLessorIdCard;
    private EditText etLessorNumber;
    private ScrollView scrollView;

    /**
     * Upper limit passed to the contract-picture fragment. Its picker itself selects one image at
     * a time (maxNum(1)).
     */
    private int MAX_SIZE = 4;
    /**
     * House-photo fragment in rlFragContainer, created with a limit of 12. Submit requires at
     * least 3 comma-separated URLs from it.
     */
    private PublishAddPictureFragment mPublishFragment;
    private TextView tvNextStep;
    private LinearLayout llCommunity;
    /**
     * Search box inside the llCommunity panel. Its text drives getKeywordList, while etCommunity
     * only shows the chosen name.
     */
    private EditText etCommunity2;
    private RecyclerView rvCommunity;


    /**
     * Label lists for the three house-layout picker wheels, loaded from resources in initData.
     */
    private List<String> mRoomList;
    private List<String> mParlorList;
    private List<String> mToiletList;
    private LoadingView loadingView;

    /**
     * Opens the form empty, in create mode. The result comes back to the caller under requestCode.
     */
    public static void start(Activity activity, int requestCode){
        Intent intent = new Intent(activity, NormalUnderLineTransactionActivityV2.class);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens the form for an existing contract. The id travels as the "id" extra that initData
     * reads.
     */
    public static void start(Activity activity,String id,int requestCode){
        Intent intent = new Intent(activity, NormalUnderLineTransactionActivityV2.class);
        intent.putExtra("id",id);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order initView, initData, initListener is required: initData writes into views found
        // by initView, and initListener attaches to mAdapter, which initData creates.
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_normal_under_line_transactionv2,0);
        Config config = PieApp.getConfig();
        if (config != null){
            // The title includes the reward amount from the app config and keeps the layout's
            // title when no config is loaded.
            setTitle("成交有礼，单单都奖" + config.rewardSwitchOffline + "元");
        }
        initView();
        initData ();
        initListener();
    }


    /**
     * Binds every view and sets up the loading overlay, the non-typing fields and the
     * contract-picture fragment.
     */
    private void initView() {
        scrollView = findViewById(R.id.scrollView);
        rlFragContainer = findViewById(R.id.rlFragContainer);
        etCommunity = findViewById(R.id.etCommunity);
        etHouseStruct = findViewById(R.id.etHouseStruct);
        etRentHouse = findViewById(R.id.etRentHouse);
        etCommunityName = findViewById(R.id.etCommunityName);
        etStartTime = findViewById(R.id.etStartTime);
        etEndTime = findViewById(R.id.etEndTime);
        etHouseNumber = findViewById(R.id.etHouseNumber);
        etRentPrice = findViewById(R.id.etRentPrice);
        etDeposit = findViewById(R.id.etDeposit);
        etPayType = findViewById(R.id.etPayType);
        etAdminName = findViewById(R.id.etAdminName);
        etRenterIdCard = findViewById(R.id.etRenterIdCard);
        etPhone = findViewById(R.id.etPhone);
        etLessor = findViewById(R.id.etLessor);
        etLessorIdCard = findViewById(R.id.etLessorIdCard);
        etLessorNumber = findViewById(R.id.etLessorNumber);
        rlPicContain = findViewById(R.id.rlPicContain);
        tvNextStep = findViewById(R.id.tvNextStep);
        llCommunity = findViewById(R.id.llCommunity);
        etCommunity2 = findViewById(R.id.etCommunity2);
        rvCommunity = findViewById(R.id.rvCommunity);
        // The overlay's retry action reruns getData, so a failed contract load can be retried from
        // the error state.
        loadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // These three fields lose focus so a tap runs their click listener (search panel or
        // picker) instead of opening the keyboard.
        setUnEditable(etCommunity,etHouseStruct,etRentHouse);

        // Starts with an empty, editable contract-picture fragment. getData and a status-2 save
        // response replace it with a read-only one.
        newUpload("",true);

    }

    /**
     * Builds the contract-picture fragment and swaps it into rlPicContain. With modifyEnable true
     * it starts empty and editable. With false it shows the given comma-separated URLs with
     * editing turned off.
     */
    private void newUpload(String urls,boolean modifyEnable) {
        if (modifyEnable) {
            fragment = MyUploadPicFragment.newInstance(MAX_SIZE);
        } else {
            fragment = MyUploadPicFragment.newInstance(MAX_SIZE, urls, false);
        }
        // The image picker takes one photo at a time, offers the camera and skips cropping.
        ImgSelConfig config = new ImgSelConfig.Builder(this)
                .multiSelect(false)
                .maxNum(1)
                .needCrop(false)
                .needCamera(true)
                .build();
        fragment.setSelConfig(config);
        fragment.setOnUploadListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes any previous fragment in the container, so each call leaves exactly one
        // contract fragment.
        ft.replace(R.id.rlPicContain,fragment);
        ft.commit();
    }

    /**
     * Last saved location, read from shared preferences. Each coordinate goes into the community
     * search only when it is non-empty.
     */
    private String mLat;
    private String mLon;
    private CommunityKeywordAdapter mAdapter;
    /**
     * The community picked from the search list. It stays null until a list item is tapped, and
     * submit in create mode refuses a null value.
     */
    private Community.Communitys community;
    /**
     * Reads the launch id, loads picker data and prefills the user's own details. It also installs
     * the editable house-photo fragment and the community list adapter.
     */
    private void initData() {
        id = getIntent().getStringExtra("id");
        mLat = SharePreUtils.getString(PieApp.getSelf(), "LOCATE_latitude");
        mLon = SharePreUtils.getString(PieApp.getSelf(), "LOCATE_longitude");
        mRoomList = Arrays.asList(getResources().getStringArray(R.array.room));
        mParlorList = Arrays.asList(getResources().getStringArray(R.array.parlor));
        mToiletList = Arrays.asList(getResources().getStringArray(R.array.toiletCount));

        // Lower bound for the start-date picker: one month before today.
        mStartCalender = Calendar.getInstance();
        mStartCalender.add(Calendar.MONTH,-1);

        mPayTypeStrings = getResources().getStringArray(R.array.payType2);

        // Prefills the user's phone. A name or ID number already on the account is shown and
        // locked so it cannot be edited here.
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            etPhone.setText(user.mobileNumber);
            if (!TextUtils.isEmpty(user.realName)){
                etAdminName.setFocusable(false);
                etAdminName.setFocusableInTouchMode(false);
                etAdminName.setText(user.realName);
            }
            if (!TextUtils.isEmpty(user.certNo)) {
                etRenterIdCard.setFocusable(false);
                etRenterIdCard.setFocusableInTouchMode(false);
                etRenterIdCard.setText(user.certNo);
            }
        }

        // Editable house-photo fragment (limit 12) with a hint to upload at least 3. getData and a
        // status-2 response replace it with a read-only copy.
        mPublishFragment = PublishAddPictureFragment.newInstance(12, "", "请上传至少3张图片", true);
        mPublishFragment.setImageChangeListener(new PublishAddPictureFragment.OnImageChangeListener() {
            @Override
            public void onImageChange() {
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.rlFragContainer,mPublishFragment).commit();

        mAdapter = new CommunityKeywordAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvCommunity.setLayoutManager(manager);
        rvCommunity.setAdapter(mAdapter);

        // In edit mode only the loading overlay is shown here. The contract itself is fetched by
        // getData, which this class calls from the overlay's retry listener.
        if (!TextUtils.isEmpty(id)){
            loadingView.showLoading();
        }
    }

    /**
     * Loads an existing contract by id and fills the form with it. On success it locks the lease
     * fields and rebuilds both picture fragments read-only. On failure it shows the overlay's
     * error state, from which retry calls this method again.
     */
    private void getData() {
        HttpUtil.post(API.queryContract(id)).execute(new GsonCallback<OffLineTransaction>() {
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
            public void onResponse(OffLineTransaction response) {
                loadingView.dismiss();
                if (response != null){
                    // Locks the house and lease fields but leaves the four identity fields
                    // editable, since the edit-mode submit resends only those.
                    setEnabled(false,etCommunity,etHouseStruct,etRentHouse,etCommunityName,etRentHouse,
                            etStartTime,etEndTime,etHouseNumber,etRentPrice,etDeposit, etPayType,etPhone,
                    etLessorNumber);
                    // Joins the non-empty image URLs with commas and trims the trailing one: URLs
                    // a and b give "a,b," and then "a,b". Null or empty URLs are skipped, and no
                    // images leaves the string empty.
                    String temp = "";
                    if (response.houseImages !=null && response.houseImages.size()>0){
                        for (OffLineTransaction.Image pic : response.houseImages){
                            if (!StringUtil.isNullOrEmpty(pic.url)){
                                temp += pic.url+",";
                            }
                        }
                        if (!StringUtil.isNullOrEmpty(temp)){
                            temp = temp.substring(0,temp.lastIndexOf(","));
                        }
                    }
                    // Swaps in a read-only house-photo fragment showing the loaded images.
                    mPublishFragment = PublishAddPictureFragment.newInstance(12, temp, "请上传至少3张图片", false);
                    getSupportFragmentManager().beginTransaction().replace(R.id.rlFragContainer,mPublishFragment).commit();

                    etCommunity.setText(response.contract.communityName);
                    // Builds the layout label from the stored counts, for example room 2, parlor
                    // 1, toilets 1 gives "2室1厅1卫".
                    etHouseStruct.setText(response.house.room+"室"+response.house.parlor+"厅"+response.house.toiletCount+"卫");
                    String rentHouse = "";
                    // Maps the stored rentType back to the picker labels: "1" main bedroom, "2"
                    // second bedroom, "3" whole flat. Any other value leaves only the bathroom
                    // suffix.
                    if (response.house.rentType.equals("1")){
                        rentHouse = "主卧";
                    }else if (response.house.rentType.equals("2")){
                        rentHouse = "次卧";
                    }else if (response.house.rentType.equals("3")){
                        rentHouse = "整租";
                    }
                    // The suffix follows hasToilet, matching the picker's second wheel: true gives
                    // "-有独卫", false gives "-无独卫".
                    if (response.house.hasToilet){
                        rentHouse += "-有独卫";
                    }else{
                        rentHouse += "-无独卫";
                    }
                    etRentHouse.setText(rentHouse);
                    etStartTime.setText(TimeUtil.formatYmdTimeEnFormat(response.contract.startTime));
                    etEndTime.setText(TimeUtil.formatYmdTimeEnFormat(response.contract.endTime));
                    etHouseNumber.setText(response.contract.address);
                    etRentPrice.setText(""+response.contract.rentPrice);
                    etDeposit.setText(""+response.contract.deposit);
                    // Platform codes start at 2, so code 3 shows mPlatformStrings[1]. The range
                    // check leaves the field blank for codes outside 2..4.
                    platformNumber = response.contract.dealPlatform;
                    if (platformNumber-2>=0 && platformNumber -2 < mPlatformStrings.length) {
                        etCommunityName.setText(mPlatformStrings[platformNumber - 2]);
                    }
                    etPayType.setText(response.contract.payment);
                    // The phone shown is the signed-in user's, not a value from the contract.
                    User user = AccountManager.getInstance().getUser();
                    if (user != null) {
                        etPhone.setText(user.mobileNumber);
                    }
                    // The contract's lessor fields go into the user's own name and ID fields, and
                    // its lessee fields go into the etLessor fields.
                    etAdminName.setText(response.contract.lessorName);
                    etRenterIdCard.setText(response.contract.lessorCertNo);
                    etLessor.setText(response.contract.lesseeName);
                    etLessorIdCard.setText(response.contract.lesseeCertNo);
                    etLessorNumber.setText(""+response.contract.lesseeMobile);

                    // Shows the stored contract pictures in a read-only contract fragment.
                    newUpload(response.contract.contractUrl,false);
                }
            }
        });
    }

    /**
     * Each picker is built on its first tap and then reused, so its setup and default selection
     * run only once.
     */
    private OptionsPickerView mHouseStructPicker;
    private OptionsPickerView mRentHousePicker;
    private TimePickerView mStartTimePicker;
    private TimePickerView mEndTimePicker;
    private OptionsPickerView mPayTypePicker;
    private OptionsPickerView mPlatformPicker;
    /**
     * Earliest date the start picker allows. It is set in initData.
     */
    private Calendar mStartCalender;

    /**
     * Layout choice from the picker. It stays -1 until chosen, and the submit check tests only
     * room <= 0.
     */
    private int room = -1;
    private int parlor = -1;
    private int toiletCount = -1;
    private String rentType;
    /**
     * 1-based index of the chosen payment option. It stays 0 until the pay-type picker is used.
     */
    private int payTypeNumber;
    /**
     * Deal platform code, from 2 to 4 once chosen and -1 before. It is sent as "dealPlatform".
     */
    private int platformNumber = -1;
    private boolean hasToilet = false;

    /**
     * Wires the community search, the pickers, the zero-guards on the money fields and the submit
     * handler. All of them read and write the shared selection fields above.
     */
    private void initListener() {
        etCommunity2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit shows the panel and fires a new search. Clearing the box
                // hides the panel without searching.
                String temp = s.toString();
                if (StringUtil.isNullOrEmpty(temp)){
                    llCommunity.setVisibility(View.GONE);
                }else{
                    llCommunity.setVisibility(View.VISIBLE);
                    getKeywordList(temp);
                }
            }
        });
        // Opens the search panel with the keyboard. If a community was chosen earlier, its name is
        // put back into the box, which by itself triggers a search through the text watcher.
        etCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llCommunity.setVisibility(View.VISIBLE);
                etCommunity2.setFocusable(true);
                etCommunity2.requestFocus();
                etCommunity2.setFocusableInTouchMode(true);
                if (community!=null) {
                    etCommunity2.setText(community.name);
                    etCommunity2.setSelection(community.name.length());
                }
                AndroidUtil.showSoftInput(NormalUnderLineTransactionActivityV2.this,etCommunity2);
                // With nothing chosen yet, this lists communities near the saved location, since
                // an empty keyword adds no name filter.
                if (community == null) {
                    getKeywordList("");
                }
            }
        });
        // Picking a list item records the community and shows its name in both fields.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                community = (Community.Communitys) adapter.getData().get(position);
                etCommunity.setText(community.name);
                etCommunity2.setText(community.name);
                etCommunity.setSelection(community.name.length());
                // This must come after setting etCommunity2's text, because that text change makes
                // the panel visible again through the watcher and starts another search.
                llCommunity.setVisibility(View.GONE);
                // toggleSoftInput flips the keyboard state rather than only hiding it.
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        etHouseStruct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three wheels for rooms, living rooms and bathrooms, with the living-room wheel
                // starting at index 1.
                if (mHouseStructPicker == null) {
                    mHouseStructPicker = new OptionsPickerView.Builder(NormalUnderLineTransactionActivityV2.this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, int options4, View v) {
                            etHouseStruct.setText(mRoomList.get(options1) + mParlorList.get(option2) + mToiletList.get(options3));
                            // Room and bathroom counts are stored 1-based and living rooms
                            // 0-based. For example indexes (1,1,0) give room 2, parlor 1,
                            // toiletCount 1.
                            room = options1 + 1;
                            parlor = option2;
                            toiletCount = options3 + 1;
                        }
                    }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {

                        @Override
                        public void customLayout(View v) {
                            TextView view_submit = v.findViewById(R.id.tvSubmit);
                            // A tap on the submit button confirms the current selection.
                            view_submit.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mHouseStructPicker.submitClick();
                                }
                            });

                        }
                    }).setOutSideCancelable(true)
                            .setTitleText("请选择房屋户型").isCenterLabel(true)
                            .build();

                    mHouseStructPicker.setNPicker(mRoomList, mParlorList, mToiletList, null);
                    mHouseStructPicker.setSelectOptions(0,1,0);
                }
                mHouseStructPicker.show();

            }
        });

        etRentHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRentHousePicker == null) {
                    mRentHousePicker = new OptionsPickerView.Builder(NormalUnderLineTransactionActivityV2.this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, int options4, View v) {
                            // Label joins the two wheel choices, for example indexes (2,1) give
                            // "整租-有独卫".
                            etRentHouse.setText(mHoustRentType[options1] + "-" + mDependentToilet[option2]);
                            // rentType is the 1-based room index as text, matching the codes
                            // getData decodes.
                            rentType = (options1 + 1) + "";
                            // Index 0 is "无独卫" (no private bathroom), so any other index means a
                            // private bathroom.
                            hasToilet = option2 != 0;
                        }
                    }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {

                        @Override
                        public void customLayout(View v) {
                            TextView view_submit = v.findViewById(R.id.tvSubmit);
                            view_submit.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mRentHousePicker.submitClick();
                                }
                            });

                        }
                    }).setOutSideCancelable(true)
                            .setTitleText("请选择出租房间")
                            .build();
                    List<String> houseRentList = Arrays.asList(mHoustRentType);
                    List<String> dependentToiletList = Arrays.asList(mDependentToilet);
                    mRentHousePicker.setNPicker(houseRentList, dependentToiletList, null, null);

                }
                mRentHousePicker.show();

            }
        });

        etRentPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A text of exactly "0" is cleared, so the rent cannot start with a lone zero
                // typed first. Clearing re-enters this watcher with "", which leaves the text
                // alone.
                String text = s.toString();
                if ("0".equals(text)) {
                    etRentPrice.setText("");
                }

            }
        });
        // Same lone-zero guard as the rent field, here for the deposit.
        etDeposit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if ("0".equals(text)) {
                    etDeposit.setText("");
                }

            }
        });
        etCommunityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlatformPicker == null) {
                    mPlatformPicker = new OptionsPickerView.Builder(NormalUnderLineTransactionActivityV2.this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, int options4, View v) {
                            // Shows the chosen label in etCommunityName, which serves as the
                            // deal-platform field despite its name.
                            etCommunityName.setText(mPlatformStrings[options1]);
                            // Stores the index plus 2: choosing the first option gives code 2, the
                            // last gives 4.
                            platformNumber = options1 + 2;
                        }
                    }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {

                        @Override
                        public void customLayout(View v) {
                            v.findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPlatformPicker.submitClick();
                                }
                            });

                        }
                    }).setOutSideCancelable(true)
                            .setTitleText("请选择成交平台")
                            .build();

                    mPlatformPicker.setNPicker(Arrays.asList(mPlatformStrings), null, null, null);
                    // Opens on the second option.
                    mPlatformPicker.setSelectOptions(1);
                }
                mPlatformPicker.show();


            }
        });

        etStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Year, month and day only. The earliest date is one month ago, there is no upper
                // limit, and today is the default.
                if (mStartTimePicker == null) {

                    mStartTimePicker = new TimePickerView.Builder(NormalUnderLineTransactionActivityV2.this, new TimePickerView.OnTimeSelectListener() {

                        @Override
                        public void onTimeSelect(Date date,View v) {//选中事件回调
                            // Keeps the picked date as epoch milliseconds. The field shows it
                            // formatted, and submit reformats it.
                            startTime = date.getTime();
                            etStartTime.setText(TimeUtil.formatTimeForYmd(startTime));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setRangDate(mStartCalender,null)
                            .build();
                    mStartTimePicker.setDate(Calendar.getInstance());
                }
                mStartTimePicker.show();
            }
        });
        etEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No date range is set here, so the end-before-start rule is enforced only at
                // submit.
                if (mEndTimePicker == null) {
                    mEndTimePicker = new TimePickerView.Builder(NormalUnderLineTransactionActivityV2.this, new TimePickerView.OnTimeSelectListener() {

                        @Override
                        public void onTimeSelect(Date date,View v) {//选中事件回调
                                endTime = date.getTime();
                                etEndTime.setText(TimeUtil.formatTimeForYmd(endTime));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .build();
                    // The default end date is the start plus one calendar year. It is computed
                    // only when this picker is first built, so a start date changed later does not
                    // move it.
                    if (startTime > 0){
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(startTime);
                        calendar.add(Calendar.YEAR,1);
                        mEndTimePicker.setDate(calendar);
                    }
                }
                mEndTimePicker.show();
            }
        });

        etPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment options come from the payType2 resource array.
                if (mPayTypePicker == null) {
                    mPayTypePicker = new OptionsPickerView.Builder(NormalUnderLineTransactionActivityV2.this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, int options4, View v) {
                            etPayType.setText(mPayTypeStrings[options1]);
                            // Stores a 1-based code: the first option gives 1.
                            payTypeNumber = options1+1;
                        }
                    }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {

                        @Override
                        public void customLayout(View v) {
                            v.findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPayTypePicker.submitClick();
                                }
                            });

                        }
                    }).setOutSideCancelable(true)
                            .setTitleText("请选择付款方式")
                            .build();

                    mPayTypePicker.setNPicker(Arrays.asList(mPayTypeStrings), null, null, null);
                    // Opens on the second option.
                    mPayTypePicker.setSelectOptions(1);
                }
                mPayTypePicker.show();
            }
        });


        // NoDoubleClickListener guards against repeated quick taps. The handler then validates the
        // form and posts the save request.
        tvNextStep.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Records a tracking event on every tap, before any validation.
                TrackUtil.app_jiaoyi_lingjiangjin("悬浮按钮进入");
                String adminName = etAdminName.getText().toString().trim();
                String renterIdCard = etRenterIdCard.getText().toString().trim();
                String lessor = etLessor.getText().toString().trim();
                String lessorIdCard = etLessorIdCard.getText().toString().trim();
                String lessorPhone = etLessorNumber.getText().toString().trim();
                HashMap<String, String> params = new HashMap<>();
                // Create mode checks every field in a fixed order and stops at the first failure
                // with a message. Edit mode checks only the two names and ID numbers.
                if (TextUtils.isEmpty(id)) {
                    // Comma-separated house-photo URLs from the fragment currently in
                    // rlFragContainer.
                    String urls = mPublishFragment.getUrls();
                    String deposit = etDeposit.getText().toString().trim();
                    String rentPrice = etRentPrice.getText().toString().trim();
                    String houseNumber = etHouseNumber.getText().toString().trim();
                    String payType = etPayType.getText().toString().trim();
                    String startData =TimeUtil.formatYmdTimeEnFormat(startTime);
                    String endData =TimeUtil.formatYmdTimeEnFormat(endTime);
                    // Contract-picture URLs. They are sent without a presence check.
                    String contracts = fragment.getUrls();
                    String renterPhone = etPhone.getText().toString().trim();
                    String platform = etCommunityName.getText().toString().trim();

                    if (TextUtils.isEmpty(urls)) {
                        ToastUtil.show("请上传图片");
                        return;
                    }
                    // Photo count comes from splitting on commas, so "a,b,c" passes and "a,b" is
                    // rejected.
                    String[] pics = urls.split(",");
                    if (pics.length < 3) {
                        ToastUtil.show("请上传至少3张图片");
                        return;
                    }
                    // The first uploaded photo also becomes the list image.
                    String listImageUrl = pics[0];
                    if (community == null) {
                        ToastUtil.show("请输入小区名称");
                        return;
                    }
                    // room stays -1 until the layout picker is used, which this check catches.
                    if (room <= 0) {
                        ToastUtil.show("请选择房屋户型");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(rentType)) {
                        ToastUtil.show("请选择出租房间");
                        return;
                    }
                    // Both the label and the stored code must be set, so a platform shown without
                    // a valid code still fails.
                    if (StringUtil.isNullOrEmpty(platform) || platformNumber < 0) {
                        ToastUtil.show("请选择成交平台");
                        return;
                    }
                    // startTime stays -1 until picked. The formatted text is checked too, before
                    // it is sent.
                    if (startTime <= 0 || StringUtil.isNullOrEmpty(startData)) {
                        ToastUtil.show("请选择起租日期");
                        return;
                    }
                    if (endTime <= 0 || StringUtil.isNullOrEmpty(endData)) {
                        ToastUtil.show("请选择终止日期");
                        return;
                    }

                    // Equal dates are rejected as well, so the lease must end strictly after it
                    // starts.
                    if (startTime >= endTime) {
                        ToastUtil.show("终止日期不能小于起租日期");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(rentPrice)) {
                        ToastUtil.show("请填写月租金");
                        return;
                    }

                    // This checks the value. "99" is rejected and "100" passes.
                    if (!StringUtil.canParseDouble(rentPrice) || Double.parseDouble(rentPrice) < 100) {
                        ToastUtil.show("租金至少100元");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(deposit)) {
                        ToastUtil.show("请填写押金金额");
                        return;
                    }
                    // This uses the same value rule as rent: at least 100.
                    if (!StringUtil.canParseDouble(deposit) || Double.parseDouble(deposit) < 100) {
                        ToastUtil.show("押金至少100元");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(payType)) {
                        ToastUtil.show("请选择支付方式");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(houseNumber)) {
                        ToastUtil.show("请输入楼号门牌");
                        return;
                    }
                    // Name and address length checks count characters, so a two-character name
                    // passes.
                    if (houseNumber.length() < 2) {
                        ToastUtil.show("楼号门牌最少2个字");
                        return;
                    }


                    if (StringUtil.isNullOrEmpty(adminName)) {
                        ToastUtil.show("请输入您的姓名");
                        return;
                    }
                    if (adminName.length() < 2) {
                        ToastUtil.show("名字最少2个字");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(renterIdCard)) {
                        ToastUtil.show("请输入您的身份证号");
                        return;
                    }
                    // StringUtil.IsCardID decides what a valid ID number is. The same check runs
                    // for both parties.
                    if (!StringUtil.IsCardID(renterIdCard)) {
                        ToastUtil.show("请输入正确的身份证号");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(lessor)) {
                        ToastUtil.show("请输入承租方姓名");
                        return;
                    }
                    if (lessor.length() < 2) {
                        ToastUtil.show("名字最少2个字");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(lessorIdCard)) {
                        ToastUtil.show("请输入承租方的身份证号码");
                        return;
                    }
                    if (!StringUtil.IsCardID(lessorIdCard)) {
                        ToastUtil.show("请输入正确的身份证号");
                        return;
                    }
                    // Both parties must have different ID numbers.
                    if (lessorIdCard.equals(renterIdCard)) {
                        ToastUtil.show("您的身份证号与承租方身份证号不能一致");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(lessorPhone)) {
                        ToastUtil.show("请输入承租方的手机号");
                        return;
                    }


                    // The other party's mobile must be 11 characters and start with "1". No
                    // digit-only check is made here.
                    if (lessorPhone.length() != 11 || !lessorPhone.startsWith("1")) {
                        ToastUtil.show("请输入承租方正确的手机号");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(renterPhone)) {
                        ToastUtil.show("请输入出租方的手机号");
                        return;
                    }
                    // The user's phone comes from the account or the loaded contract, and it must
                    // differ from the other party's.
                    if (renterPhone.equals(lessorPhone)) {
                        ToastUtil.show("交易双方的联系方式不能一致哦");
                        return;
                    }
                    // Create-mode payload. Dates are sent formatted, and counts and codes are sent
                    // as strings.
                    params.put("startTime", startData);
                    params.put("endTime", endData);
                    params.put("rentPrice", rentPrice);
                    params.put("payment", payType);
                    params.put("certNo", renterIdCard);
                    params.put("name", adminName);
                    params.put("lesseeCertNo", lessorIdCard);
                    params.put("lesseeName", lessor);
                    params.put("contractUrl", contracts);
                    params.put("room", room + "");
                    params.put("parlor", parlor + "");
                    params.put("toiletCount", toiletCount + "");
                    params.put("paymentType", payTypeNumber + "");
                    params.put("rentType", rentType);
                    // community is non-null here, because the check above returned otherwise.
                    params.put("communityId", community.id);
                    params.put("areaId", community.areaId);
                    params.put("images", urls);
                    params.put("listImageUrl", listImageUrl);
                    params.put("hasToilet", String.valueOf(hasToilet));
                    params.put("address", houseNumber);
                    params.put("deposit", deposit);
                    params.put("lesseeMobile", lessorPhone);
                    params.put("dealPlatform", String.valueOf(platformNumber));
                } else {
                    if (StringUtil.isNullOrEmpty(adminName)) {
                        ToastUtil.show("请输入您的姓名");
                        return;
                    }
                    if (adminName.length() < 2) {
                        ToastUtil.show("名字最少2个字");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(renterIdCard)) {
                        ToastUtil.show("请输入您的身份证号");
                        return;
                    }
                    if (!StringUtil.IsCardID(renterIdCard)) {
                        ToastUtil.show("请输入正确的身份证号");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(lessor)) {
                        ToastUtil.show("请输入承租方姓名");
                        return;
                    }
                    if (lessor.length() < 2) {
                        ToastUtil.show("名字最少2个字");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(lessorIdCard)) {
                        ToastUtil.show("请输入承租方的身份证号码");
                        return;
                    }
                    if (!StringUtil.IsCardID(lessorIdCard)) {
                        ToastUtil.show("请输入正确的身份证号");
                        return;
                    }

                    if (lessorIdCard.equals(renterIdCard)) {
                        ToastUtil.show("您的身份证号与承租方身份证号不能一致");
                        return;
                    }

                    params.put("id", id);
                    params.put("certNo", renterIdCard);
                    params.put("name", adminName);
                    params.put("lesseeCertNo", lessorIdCard);
                    params.put("lesseeName", lessor);

                    // Locks the lease fields again before sending. The identity fields stay
                    // editable for another attempt.
                    setEnabled(false,etCommunity,etHouseStruct,etRentHouse,etCommunityName,
                            etStartTime,etEndTime,etHouseNumber,etRentPrice,etDeposit, etPayType,etPhone,
                            etLessorNumber);
                }

                // Progress bar stays up until one of the three callbacks dismisses it.
                showBar();

                // Both modes post to the same save endpoint, which the id in the payload tells
                // apart. The contract's authenticationStatus in the response decides the next
                // step.
                HttpUtil.post(API.commonOffOnlineSave(params)).execute(new GsonCallback<UnderLineTransaction>() {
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
                    public void onResponse(UnderLineTransaction response) {
                        dismissBar();
                        // Any other response, or a status other than 1 or 2, only hides the
                        // progress bar.
                        if (response != null && response.contract != null) {
                            // Status 1: the user's name and ID number are written into the saved
                            // account, the ID verification screen opens and this form closes.
                            if (response.contract.authenticationStatus == 1) {
                                User user = AccountManager.getInstance().getUser();
                                user.certNo = renterIdCard;
                                user.realName = adminName;
                                AccountManager.getInstance().saveUser(user);
                                IDCardAuthActivityV2.start(NormalUnderLineTransactionActivityV2.this);
                                finish();
                            } else if (response.contract.authenticationStatus == 2) {
                                // Status 2 keeps the server's id, so the next submit takes the
                                // edit branch with only the identity fields.
                                id = response.contract.id;
                                // Locks every field first. The four identity fields are unlocked
                                // again below, after the fragments are rebuilt.
                                setEnabled(false,etCommunity,etHouseStruct,etRentHouse,etCommunityName,etRentHouse,
                                        etStartTime,etEndTime,etHouseNumber,etRentPrice,etDeposit, etPayType,etAdminName, etRenterIdCard,
                                        etPhone,etLessor,etLessorIdCard,etLessorNumber);

                                // Rebuilds the house photos read-only from the current URLs. They
                                // must be read from the old fragment before the field is
                                // overwritten.
                                mPublishFragment = PublishAddPictureFragment.newInstance(12, mPublishFragment.getUrls(), "请上传至少3张图片", false);
                                mPublishFragment.setImageChangeListener(new PublishAddPictureFragment.OnImageChangeListener() {
                                    @Override
                                    public void onImageChange() {

                                    }
                                });
                                getSupportFragmentManager().beginTransaction().replace(R.id.rlFragContainer,mPublishFragment).commit();

                                // Freezes the contract pictures the same way, using the current
                                // contract fragment's URLs.
                                newUpload(fragment.getUrls(),false);

                                // Only the names and ID numbers stay editable, matching what the
                                // edit-mode submit sends.
                                setEnabled(true,etAdminName, etRenterIdCard,etLessor,etLessorIdCard);

                                // Shows the server's message. Contract status 4 turns the button
                                // into a return to the deal list, and any other status offers to
                                // edit again.
                                TipsDialogV2 dialog = TipsDialogV2.newInstance(NormalUnderLineTransactionActivityV2.this)
                                        .withMessage(response.msg)
                                        .withButtonText(response.contract.status==4?"返回交易列表":"返回修改")
                                        .withBtnOkClick(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Status 4 closes the form. Otherwise the button
                                                // only records a tracking event and the form stays
                                                // open.
                                                if (response.contract.status == 4){
                                                    finish();
                                                }else{
                                                    TrackUtil.app_jiaoyi_error_edit();
                                                }
                                            }
                                        });
                                // The dialog cannot be dismissed by back or outside taps, so the
                                // button is the only way out.
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        }
                    }
                });

            }
        });

    }

    /**
     * Platform labels. Index i corresponds to platform code i + 2 in both the picker and getData.
     */
    private String[] mPlatformStrings = new String[]{
            "58同城",
            "豆瓣小组",
            "其他线下平台"
    };
    /**
     * Picked dates as epoch milliseconds. The value -1 means not chosen, and submit treats any
     * value <= 0 as missing.
     */
    public long startTime = -1;
    public long endTime = -1;

    /**
     * Rental-room labels. Index i corresponds to rentType code i + 1.
     */
    private String[] mHoustRentType = new String[]{
            "主卧",
            "次卧",
            "整租"
    };

    /**
     * Bathroom wheel: index 0 means no private bathroom, index 1 means one.
     */
    private String[] mDependentToilet = new String[]{
            "无独卫",
            "有独卫"

    };

    /**
     * Payment labels, loaded in initData. Index i corresponds to payTypeNumber i + 1.
     */
    private String[] mPayTypeStrings;

    /**
     * Back first closes an open community panel. Otherwise it asks for confirmation before
     * leaving.
     */
    @Override
    public void onBackPressed() {
        if (llCommunity.getVisibility() == View.VISIBLE){
            llCommunity.setVisibility(View.GONE);
        }else {
            showWindow();
        }
    }

    /**
     * The header back button always asks for confirmation, even with the search panel open.
     */
    @Override
    protected void handleHeaderBack() {
        showWindow();
    }

    /**
     * Called by the contract-picture fragment, so the progress bar covers each upload.
     */
    @Override
    public void onUploadBefore() {
        showBar();
    }

    @Override
    public void onUploadEnd() {
        dismissBar();
    }

    @Override
    public void onImgDelete() {

    }


    /**
     * Confirmation dialog warning that leaving clears the form. OK finishes the activity, while
     * cancel or an outside tap keeps it open.
     */
    public void showWindow() {
        NiftyDialog dialog = NiftyDialog.newInstance(this);
        dialog.withMessage("退出后将清空填写内容")
                .withBtnOKText("确认离开")
                .withBtnCancleText("一时手滑")
                .withCancle(true)
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        dialog.withCancleTouchOutside();
        dialog.show();
    }

    /**
     * Fetches communities for the search panel and replaces the list contents with the result.
     * Location and name filters are added only when present, so an empty keyword lists communities
     * by location alone.
     */
    public void getKeywordList(String keyword) {

        HashMap<String, String> map = new HashMap<>();
        if (!StringUtil.isNullOrEmpty(mLat)) {
            map.put("lat", mLat);
        }
        if (!StringUtil.isNullOrEmpty(mLon)) {
            map.put("lon", mLon);
        }
        if (!StringUtil.isNullOrEmpty(keyword)) {
            map.put("communityName", keyword);
        }
        // Each keystroke starts its own request, and whichever response arrives last sets the
        // list. Network failures are silent, while server errors show their message.
        HttpUtil.get(API.getCommunityListWithKeyword(map)).execute(new GsonCallback<Community>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(Community response) {
                // Scrolls back to the top so new results start at the first item.
                rvCommunity.scrollToPosition(0);
                List<Community.Communitys> list = response.communitys;
                mAdapter.replaceData(list);
            }
        });
    }

    /**
     * Removes only focus, so these fields cannot be typed into but their click listeners still
     * run.
     */
    private void setUnEditable(View... editTexts){
        for (View editText:editTexts){
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
    }

    /**
     * Also toggles the enabled state, which stops disabled views from running click listeners.
     * This is how the pickers are locked in edit mode.
     */
    private void setEnabled(boolean enabled,View... editTexts){
        for (View editText:editTexts){
            editText.setFocusable(enabled);
            editText.setFocusableInTouchMode(enabled);
            editText.setEnabled(enabled);

        }
    }
}
