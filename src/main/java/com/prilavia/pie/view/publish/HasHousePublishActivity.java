/*
 * Runs the first step of a form that publishes or edits a rental listing. It gathers cover and
 * listing photos, the community, the layout, whole or shared rent, amenities, move-in date,
 * payment, rent and area into one shared FindRoom, then hands that object to
 * HasHousePublishTwoActivity. onCreate calls initView, initListener and initDataUI in that order.
 * initDataUI either builds a blank form through initNoDataView or waits for getHasHouseInfo to
 * fill the form through initUI. Most input handlers write straight into mFindRoom and then call
 * switchNextBackground, which reruns checkIfComplete to colour the next button. The next button
 * runs its own ordered checks before it launches step two for a result, and leaving the screen
 * always goes through a confirm dialog.
 */
package com.prilavia.pie.view.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.Community;
import com.prilavia.pie.model.FindRoom;
import com.prilavia.pie.model.PaymentEnum;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.CommunityKeywordAdapter;
import com.prilavia.pie.view.weidgets.MyRadioButton;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.view.LoadingView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.SharePreUtils;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class HasHousePublishActivity extends BaseActivity {
    private ImageView iv_back;

    private ScrollView scrollView;
    private RecyclerView rvCommunity;
    private CommunityKeywordAdapter mAdapter;
   //获取默认的经纬度
    private String mLat, mLon;
    /**
     * Listing id from the "id" extra. A null or empty id means a new listing. Any other value puts
     * the screen in edit mode and is the id that the loading view's refresh callback passes to
     * getHasHouseInfo.
     */
    private String mId;
    private LoadingView mLoadingView;
    /**
     * Request code for the second publish step; onActivityResult only reacts to replies that carry
     * this code.
     */
    private final int REQUEST_CODE = 23;
    /**
     * The single listing object that every form handler writes into and that is passed to step
     * two. initDataUI creates it for new listings; in edit mode it stays null until
     * getHasHouseInfo succeeds.
     */
    private FindRoom mFindRoom;

    /**
     * Opens a blank publish form with no extras, so initDataUI creates a fresh FindRoom whose
     * identity stays null.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HasHousePublishActivity.class);
        context.startActivity(intent);
    }
    /**
     * Adds the id only when it is non-empty; with a null or empty id the screen opens as a new
     * listing rather than an edit.
     */
    public static void startForEdit(Activity context, String findRoomId) {
        Intent intent = new Intent();
        if (!StringUtil.isNullOrEmpty(findRoomId)) {
            intent.putExtra("id", findRoomId);
        }
        intent.setClass(context, HasHousePublishActivity.class);
        context.startActivity(intent);
    }

    /**
     * Unlike the two-argument form, this puts both extras without checking them. A non-empty type
     * later replaces the identity of the fetched listing in getHasHouseInfo.
     */
    public static void startForEdit(Activity context, String findRoomId,String identity) {
        Intent intent = new Intent();
        intent.putExtra("id",findRoomId);
        intent.putExtra("type",identity);
        intent.setClass(context, HasHousePublishActivity.class);
        context.startActivity(intent);
    }
    /**
     * Same extras as the Activity overload, but the class is resolved against the fragment's
     * context and the launch goes through the fragment's startActivity.
     */
    public static void startForEdit(Fragment context, String findRoomId,String identity) {
        Intent intent = new Intent();
        intent.putExtra("id",findRoomId);
        intent.putExtra("type",identity);
        intent.setClass(context.getContext(), HasHousePublishActivity.class);
        context.startActivity(intent);
    }
    /**
     * Starts a new listing for a result, using the caller's requestCode. No id is passed, so
     * initDataUI takes the blank-form path; the type extra is added only when it is non-empty.
     */
    public static void startForPublish(Activity context, int requestCode, String identity) {
        Intent intent = new Intent();
        if (!StringUtil.isNullOrEmpty(identity)) {
            intent.putExtra("type", identity);
        }
        intent.setClass(context, HasHousePublishActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("有房发布页");
        this.setContentView(R.layout.activity_has_house_publish);
        // Order matters: initView finds the views and creates the adapter and loading view,
        // initListener attaches handlers to them, and initDataUI may add the picture fragments or
        // show the loading view.
        initView();
        initListener();
        initDataUI();
    }

    /**
     * Lower bound of the move-in picker, taken once in initDataUI.
     */
    private Calendar mCurrentCalender;
    /**
     * Upper bound of the move-in picker: the same month and day three years ahead, set in
     * initDataUI.
     */
    private Calendar mThreeYCalender;
    private String[] mPayTypeStrings;
    /**
     * fragment holds the single cover photo and fragment2 the listing photos. Both are created in
     * initNoDataView or after the edit fetch, so they are null before that point.
     */
    private PublishAddPictureFragment fragment,fragment2;
    //最大照片数量
    private int MAX_SIZE_1 = 1;
    /**
     * Limit handed to the listing-photo fragment, while MAX_SIZE_1 caps the cover fragment at one
     * picture.
     */
    private int MAX_SIZE_2 = 11;
    /**
     * Labels for the three layout-picker wheels, loaded from the room, parlor and toiletCount
     * arrays; the wheel index chosen on each wheel is stored as a count on the listing.
     */
    private List<String> mRoomList, mParlorList, mToiletList;
    private OptionsPickerView mHouseStructPicker;
    /**
     * Identity from the "type" extra. It is copied into mFindRoom.identity for new listings and,
     * when non-empty, written over the fetched listing's identity in edit mode.
     */
    private  String mLessorType=null;
    /**
     * 初始化选择器数据，新发布时直接初始化界面，编辑时显示加载
     */
    private void initDataUI() {
        // Captures the current date once; the same instance is also the picker's lower bound.
        mCurrentCalender = Calendar.getInstance();
        int nowY = mCurrentCalender.get(Calendar.YEAR);
        int nowM = mCurrentCalender.get(Calendar.MONTH);
        int nowD = mCurrentCalender.get(Calendar.DAY_OF_MONTH);

        mThreeYCalender = Calendar.getInstance();
        // Calendar.set keeps the current month and day and moves only the year, so the upper bound
        // is the same day three years later.
        mThreeYCalender.set(nowY + 3, nowM, nowD);
        mPayTypeStrings = getResources().getStringArray(R.array.payType);

        mRoomList = Arrays.asList(getResources().getStringArray(R.array.room));
        mParlorList = Arrays.asList(getResources().getStringArray(R.array.parlor));
        mToiletList = Arrays.asList(getResources().getStringArray(R.array.toiletCount));

        // Coordinates stored under the LOCATE keys; when missing, getKeywordList leaves them out
        // of the community query.
        mLat = SharePreUtils.getString(PieApp.getSelf(), "LOCATE_latitude");
        mLon = SharePreUtils.getString(PieApp.getSelf(), "LOCATE_longitude");

        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mLessorType= intent.getStringExtra("type");
        // No id means a new listing, so a fresh FindRoom is built and the form is set up at once.
        // With an id, only the loading view is shown here; the fetch runs from the loading view's
        // refresh callback set in initView.
        if (StringUtil.isNullOrEmpty(mId)) {
            mFindRoom = new FindRoom();
            mFindRoom.identity=mLessorType;
            initNoDataView();
        } else {
            mLoadingView.showLoading();
        }
    }

    private String[] mHoustRentType={"主卧","次卧","整租","开间"};
    private String[] mDependentToilet={"无独卫","有独卫"};
    /**
     * Attaches every click, check, text and focus handler. It must run after initView, because it
     * dereferences the views and the adapter created there.
     */
    private void initListener() {
        iv_back.setOnClickListener(listener);
        etHouseStruct.setOnClickListener(listener);
        etRentDate.setOnClickListener(listener);
        etPayType.setOnClickListener(listener);
        tvWIFI.setOnClickListener(listener);
        tvFridge.setOnClickListener(listener);
        tvAirConditioner.setOnClickListener(listener);//空调
        tvWasher.setOnClickListener(listener);
        tvShowerBash.setOnClickListener(listener);
        tvHeating.setOnClickListener(listener);
        tvGas.setOnClickListener(listener);
        tvClothespress.setOnClickListener(listener);
        tvKitchen.setOnClickListener(listener);
        tvTV.setOnClickListener(listener);
        tvSofa.setOnClickListener(listener);
        tvBed.setOnClickListener(listener);

        tvBalcony.setOnClickListener(listener);
        tvElevator.setOnClickListener(listener);
        //下一步按钮
        tvNext.setOnClickListener(listener);
        // rbHeZu also goes to the shared click listener so that a click can reset the shared-room
        // choice; see its case there.
        rbHeZu.setOnClickListener(listener);
        //整租单选监听器
        rbZhengZu.setOnCheckedChangeListener(checkListener);
        //合租单选监听
        rbHeZu.setOnCheckedChangeListener(checkListener);
        //主卧单选监听
        rbZhuWo.setOnCheckedChangeListener(checkListener);
        //次卧单选监听
        rbCiWo.setOnCheckedChangeListener(checkListener);
        //有独卫单选监听
        rbYouDuWei.setOnCheckedChangeListener(checkListener);
        //无独卫单选监听
        rbWuDuWei.setOnCheckedChangeListener(checkListener);
        //小区名称，关键字搜索
        etCommunityName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty name hides the suggestions and refreshes the next button; any other
                // text shows the list and queries communities that match it. Typing does not
                // change mFindRoom.communityName, so checkIfComplete passes only while the text
                // equals a name picked from the list.
                String communityN = s.toString();
                if (StringUtil.isNullOrEmpty(communityN)) {
                    rvCommunity.setVisibility(View.GONE);
                    switchNextBackground();
                } else {
                    rvCommunity.setVisibility(View.VISIBLE);
                    getKeywordList(communityN);
                }
            }
        });


        //小区名称获得焦点事件
        etCommunityName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Posted so the scroll runs after the current layout pass, moving the content
                    // down to llMyHeight's height.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, llMyHeight.getHeight());
                        }
                    });
                    // Focus alone shows the list and requests communities with no keyword, so only
                    // the location fields are sent.
                    rvCommunity.setVisibility(View.VISIBLE);
                    getKeywordList("");
                }
            }

        });
        //小区名称点击事件
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a suggestion is the only place that fills the community id, name, area
                // and business-area fields. checkIfComplete requires the id, so a typed name alone
                // never turns the button red.
                Community.Communitys community = (Community.Communitys) adapter.getData().get(position);
                if (community == null) return;

                etCommunityName.setText(community.name);
                // Puts the cursor after the inserted name.
                etCommunityName.setSelection(community.name.length());
                mFindRoom.communityId = community.id;
                mFindRoom.communityName = community.name;
                mFindRoom.areaId = community.areaId;
                mFindRoom.areaName = community.areaName;
                mFindRoom.businessAreaId = community.businessAreaId;
                mFindRoom.businessAreaName = community.businessAreaName;

                rvCommunity.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state rather than forcing it closed, so this
                // assumes the keyboard is still open from typing.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                switchNextBackground();
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        break;

                    case MotionEvent.ACTION_UP:

                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Dragging the form while suggestions are open cancels the search. The
                        // keyboard is hidden if it is up, the field goes back to the last picked
                        // name or to empty, and the list is hidden. setText fires the text
                        // watcher, which may show the list and start a query, so hiding the list
                        // has to come after it.
                        if (rvCommunity.getVisibility() == View.VISIBLE) {
                            if (isSoftShowing()) {
                                //隐藏软键盘
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            if (!StringUtil.isNullOrEmpty(mFindRoom.communityName)) {
                                etCommunityName.setText(mFindRoom.communityName);
                            } else {
                                etCommunityName.setText("");
                            }
                            rvCommunity.setVisibility(View.GONE);
                        }
                        // Clearing focus means the next tap on the field fires the focus listener
                        // again and reloads suggestions.
                        if (etCommunityName.hasFocus()) {
                            etCommunityName.clearFocus();
                        }
                        break;
                }
                // Returning false leaves the event to ScrollView, so the form still scrolls.
                return false;
            }
        });
        //房屋面积输入
        etHouseArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String bulidArea = s.toString();
                // A lone "0" is wiped. The setText call re-enters this watcher with an empty
                // string, which is then stored as buildArea. Values such as "05" are kept as
                // typed.
                if ("0".equals(bulidArea)) {
                    //面积不能为0
                    etHouseArea.setText("");
                    return;
                }
                mFindRoom.buildArea = bulidArea;
                switchNextBackground();
            }
        });

        //租金输入
        etRentPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher works in onTextChanged rather than afterTextChanged. It uses the
                // same "0" rule as the area field: clearing the text re-enters this method with an
                // empty string.
                String rentPrice = s.toString();
                if ("0".equals(rentPrice)) {
                    //租金不能为0
                    etRentPrice.setText("");
                    return;
                }
                mFindRoom.rent = rentPrice;
                // The length test stands in for the 100 minimum: "99" has two characters and shows
                // the error, while "100" hides it. INVISIBLE keeps the error's space in the
                // layout, so the form does not jump.
                if (rentPrice.length() < 3) {
                    tvErrorRentPrice.setVisibility(View.VISIBLE);
                } else {
                    tvErrorRentPrice.setVisibility(View.INVISIBLE);
                }
                switchNextBackground();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Keeps mFindRoom.listImageUrl equal to the cover fragment's current URL string after each
     * change, then refreshes the button.
     */
    private PublishAddPictureFragment.OnImageChangeListener imageChangeListener1 = new PublishAddPictureFragment.OnImageChangeListener() {
        @Override
        public void onImageChange() {
            mFindRoom.listImageUrl = fragment.getUrls();
            switchNextBackground();
        }
    };
    /**
     * Keeps mFindRoom.images equal to the listing-photo fragment's URL string after each change,
     * then refreshes the button.
     */
    private PublishAddPictureFragment.OnImageChangeListener imageChangeListener2 = new PublishAddPictureFragment.OnImageChangeListener() {
        @Override
        public void onImageChange() {
            mFindRoom.images = fragment2.getUrls();
            switchNextBackground();
        }
    };

    private TimePickerView mTimePicker;
    private OptionsPickerView mPayTypePicker;
    private OptionsPickerView mRentHousePicker;
    /**
     * Shared click listener for the views wired in initListener, dispatched on view id. Each
     * picker is built on its first tap and reused afterwards, so it keeps its last wheel
     * positions.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    showWindow();
                    break;
                case R.id.etHouseStruct:
                    if (mHouseStructPicker == null) {
                        mHouseStructPicker = new OptionsPickerView.Builder(HasHousePublishActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, int options4,View v) {
                                etHouseArea.setHint("请填写房屋面积");
                                // Index 0 on any wheel means the studio entry. The listing becomes
                                // 1 room, 0 parlors and 1 toilet, with whole rent (rentType "3")
                                // and its own toilet, and the rent-type group is locked with whole
                                // rent checked. Otherwise the three indices become the counts:
                                // indices 2,1,1 store room 2, parlor 1 and toiletCount 1.
                                if (options1 == 0 || options2 == 0 || options3 == 0) {
                                    mFindRoom.room = 1;
                                    mFindRoom.parlor = 0;
                                    mFindRoom.toiletCount = 1;
                                    etHouseStruct.setText("开间");
                                    rbZhengZu.setButtonDrawable(R.drawable.zheng_zu_cant_click);
                                    rbZhengZu.setChecked(true);
                                    disableRadioGroup(rgBtnGroup);
                                    mFindRoom.rentType = "3";
                                    mFindRoom.hasToilet = true;
                                } else {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(mRoomList.get(options1)).append(mParlorList.get(options2)).append(mToiletList.get(options3));
                                    etHouseStruct.setText(sb.toString());
                                    mFindRoom.room = options1;
                                    mFindRoom.parlor = options2;
                                    mFindRoom.toiletCount = options3;
                                    rbZhengZu.setButtonDrawable(R.drawable.selector_radio_button);
                                    // Re-enabling and clearing the group undoes an earlier studio
                                    // lock. rentType and hasToilet are cleared, so the user must
                                    // pick whole or shared rent again for the new layout.
                                    enableRadioGroup(rgBtnGroup);
                                    rgBtnGroup.clearCheck();
                                    rgRoomSelect.setVisibility(View.GONE);
                                    rgDuWei.setVisibility(View.GONE);
                                    mFindRoom.rentType = "";
                                    mFindRoom.hasToilet = false;
                                }
                                switchNextBackground();
                            }
                        }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                // The custom layout supplies its own submit view, which forwards
                                // to submitClick so that the select listener above fires.
                                final TextView tvSubmit = v.findViewById(R.id.tvSubmit);
                                tvSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mHouseStructPicker.submitClick();
                                    }
                                });
                            }
                        })
                                .setOutSideCancelable(true)
                                .setTitleText("请选择房屋户型")
                                .isCenterLabel(true)
                                .build();
                        // Opens on indices 1,1,1 so the studio entry at index 0 is not
                        // preselected.
                        mHouseStructPicker.setNPicker(mRoomList, mParlorList, mToiletList, null);
                        mHouseStructPicker.setSelectOptions(1, 1, 1);
                        mHouseStructPicker.setOnWheel1ItemSelectedListener(new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(int index) {
                                // Choosing index 0 on any wheel moves all three wheels to 0, the
                                // studio. A non-zero room index while the parlor wheel is on 0
                                // moves parlor and toilet to 1, so 0,0,0 followed by room 3
                                // becomes 3,1,1.
                                if ( index== 0) {
                                    mHouseStructPicker.setSelectOptions(0, 0, 0);
                                }else {
                                    int[] options=mHouseStructPicker.getCurrentSelect();
                                    if (options!=null){
                                        if (options.length>2){
                                        if (options[1]==0){
                                            mHouseStructPicker.setSelectOptions(options[0], 1, 1);
                                        }
                                        }
                                    }
                                }
                            }
                        }) ;
                        mHouseStructPicker.setOnWheel2ItemSelectedListener(new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(int index) {
                                if ( index== 0) {
                                    mHouseStructPicker.setSelectOptions(0, 0, 0);
                                }else {
                                    // On the parlor wheel, a non-zero index while room or toilet
                                    // is still on 0 sets both of them to 1, so 0,2,0 becomes
                                    // 1,2,1. The length check guards the three-wheel array.
                                    int[] options=mHouseStructPicker.getCurrentSelect();
                                    if (options!=null) {
                                        if (options.length > 2) {
                                            if (options[0] == 0 || options[2] == 0) {
                                                mHouseStructPicker.setSelectOptions(1, options[1], 1);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        mHouseStructPicker.setOnWheel3ItemSelectedListener(new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(int index) {
                                if ( index== 0) {
                                    mHouseStructPicker.setSelectOptions(0, 0, 0);
                                }else {
                                    // On the toilet wheel, a non-zero index while parlor is on 0
                                    // resets room and parlor to 1 and keeps the toilet index, so
                                    // 0,0,2 becomes 1,1,2.
                                    int[] options=mHouseStructPicker.getCurrentSelect();
                                    if (options!=null){
                                    if (options.length>2) {
                                        if (options[1] == 0) {
                                            mHouseStructPicker.setSelectOptions(1, 1, options[2]);
                                        }
                                    }
                                    }
                                }
                            }
                        });
                    }
                    mHouseStructPicker.show();
                    break;
                case R.id.etPayType:
                    if (mPayTypePicker == null) {
                        mPayTypePicker = new OptionsPickerView.Builder(HasHousePublishActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, int options4,View v) {
                                // The option index points straight into mPayTypeStrings because
                                // the picker was fed that same array. etPayType shows the label,
                                // and payment stores whatever PaymentEnum.getIndex returns for it.
                                String type = mPayTypeStrings[options1];
                                etPayType.setText(type);
                                mFindRoom.payment = PaymentEnum.getIndex(type);
                                switchNextBackground();
                            }
                        }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final TextView tvSubmit = v.findViewById(R.id.tvSubmit);
                                tvSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mPayTypePicker.submitClick();
                                    }
                                });
                            }
                        })
                                .setOutSideCancelable(true)
                                .setTitleText("请选择付款方式")
                                .build();
                        mPayTypePicker.setNPicker(Arrays.asList(mPayTypeStrings), null, null, null);
                        // Opens on the third pay-type option the first time it is shown.
                        mPayTypePicker.setSelectOptions(2);
                    }
                    mPayTypePicker.show();
                    break;
                case R.id.etRentDate:
                    if (mTimePicker == null) {
                        TimePickerView.Builder builder = new TimePickerView.Builder(HasHousePublishActivity.this, new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // readyTime takes the chosen date as epoch milliseconds, replacing
                                // the value 1 set for new listings. The field shows the formatted
                                // date with any hyphens turned into dots. This handler does not
                                // refresh the next button.
                                long longDate = date.getTime();
                                mFindRoom.readyTime = date.getTime();
                                String sDate = TimeUtil.formatTimeForChineseFromLong(date.getTime());
                                etRentDate.setText(sDate.replace("-", "."));
                            }
                        });
                        mTimePicker = builder.setLayoutRes(R.layout.customer_timepicker_view, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final TextView tvSubmit = v.findViewById(R.id.tvSubmit);

                                tvSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mTimePicker.submitClick();
                                    }
                                });
                            }
                        })
                                .setOutSideCancelable(true)
                                .setTitleText("请选择入住时间")
                                .setType(new boolean[]{true, true, true, false, false, false})
                                .setRangDate(mCurrentCalender, mThreeYCalender)
                                .build();
                    }
                    mTimePicker.show();
                    break;
                case R.id.rbHeZu:
                    // If the shared-rent button is not checked at click time, this clears rentType
                    // and hasToilet and refreshes the button; the check listener handles the
                    // checked side.
                    if (!rbHeZu.isChecked()) {
                        mFindRoom.hasToilet = false;
                        mFindRoom.rentType = "";
                        switchNextBackground();
                    }
                    break;
                case R.id.tvNext:
                    // Checks run in a fixed order and stop at the first failure with a toast, so
                    // the user fixes one item at a time. The photo checks read the fragments' URL
                    // strings and scroll back to the top, where the photo areas are.
                    TrackUtil.app_fangrepost_next();
                    if (StringUtil.isNullOrEmpty(fragment.getUrls())){
                        ToastUtil.show("请上传封面");
                        scrollView.smoothScrollTo(0,0);
                        return;
                    }else if (StringUtil.isNullOrEmpty(mFindRoom.images)) {
                        ToastUtil.show("请上传房源图片");
                        return;
                    } else if (!StringUtil.isNullOrEmpty(mFindRoom.images)&&mFindRoom.images.split(",").length < 2) {
                        ToastUtil.show("请上传至少3张图片");
                        scrollView.smoothScrollTo(0,0);
                        return;
                    }
                    //保存图片URL
                    mFindRoom.listImageUrl=fragment.getUrls();
                    mFindRoom.images=fragment2.getUrls();
                    //小区名
                    etCommunityName.clearFocus();
                    // The name sent on is whatever the field shows. Only its text is required
                    // here; the community id is checked only by checkIfComplete.
                    mFindRoom.communityName = etCommunityName.getText().toString();
                    if (StringUtil.isNullOrEmpty(mFindRoom.communityName)) {
                        etCommunityName.setHintTextColor(getResources().getColor(R.color.common_red));
                        ToastUtil.show("请输入小区名称");
                        return;
                    }
                    //房屋户型
                    if (mFindRoom.room == 0) {
                        etHouseStruct.setHintTextColor(getResources().getColor(R.color.common_red));
                        ToastUtil.show("请选择房屋户型");
                        return;
                    }
                    //出租方式
                    if (!rbHeZu.isChecked() && StringUtil.isNullOrEmpty(mFindRoom.rentType)) {
                        ToastUtil.show("请勾选出租方式");
                        return;
                    } else if (rbHeZu.isChecked()) {
                        //如果选择合租房必须选择出租房间
                        if (StringUtil.isNullOrEmpty(mFindRoom.rentType)) {
                            ToastUtil.show("请勾选出租房间");
                            return;
                        }
                    }

                    //房屋配置
                    if (!mFindRoom.hasWIFI && !mFindRoom.hasFridge && !mFindRoom.hasAirConditioning && !mFindRoom.hasWasher
                            && !mFindRoom.hasShower && !mFindRoom.hasGas && !mFindRoom.hasWardrobe && !mFindRoom.hasHeating
                            && !mFindRoom.hasKitchen && !mFindRoom.hasTV && !mFindRoom.hasSofa && !mFindRoom.hasBalcony
                            && !mFindRoom.hasElevator&&!mFindRoom.hasBed) {
                        ToastUtil.show("请选择房屋配置");
                        return;
                    }

                    //付款方式
                    if (StringUtil.isNullOrEmpty(mFindRoom.payment)) {
                        etPayType.setHintTextColor(getResources().getColor(R.color.common_red));
                        ToastUtil.show("请选择付款方式");
                        return;
                    }

                    //期望租金
                    if (StringUtil.isNullOrEmpty(mFindRoom.rent)) {
                        ToastUtil.show("请填写期望租金");
                        return;
                    } else if (mFindRoom.rent.length() < 3) {
                        ToastUtil.show("租金至少100元");
                        return;
                    }

                    //房屋面积
                    if (StringUtil.isNullOrEmpty(mFindRoom.buildArea)) {
                        ToastUtil.show("请填写房屋面积");
                        return;
                    }


                    // Step two receives the whole mFindRoom and replies under REQUEST_CODE;
                    // onActivityResult then either closes this screen or takes back an updated
                    // listing.
                    HasHousePublishTwoActivity.startActivity(HasHousePublishActivity.this,mFindRoom,REQUEST_CODE);

                    break;
                // Each amenity case flips its flag on mFindRoom, swaps the icon between its
                // checked and unchecked drawables through setLeftDrawable, and refreshes the next
                // button. The flag is what the checks read; the icon only mirrors it.
                case R.id.tvAirConditioner:
                    if (mFindRoom.hasAirConditioning) {
                        mFindRoom.hasAirConditioning = false;
                        setLeftDrawable(tvAirConditioner, R.drawable.air_unchecked, false);
                    } else {
                        mFindRoom.hasAirConditioning = true;
                        setLeftDrawable(tvAirConditioner, R.drawable.air_checked, true);
                    }
                    switchNextBackground();
                    break;
                case R.id.tvWIFI:
                    if (mFindRoom.hasWIFI) {
                        mFindRoom.hasWIFI = false;
                        setLeftDrawable(tvWIFI, R.drawable.wifi_unchecked,false);
                    } else {
                        mFindRoom.hasWIFI = true;
                        setLeftDrawable(tvWIFI, R.drawable.wifi_checked,true);
                    }
                    switchNextBackground();
                    break;
                case R.id.tvFridge:
                    if (mFindRoom.hasFridge) {
                        mFindRoom.hasFridge = false;
                        setLeftDrawable(tvFridge, R.drawable.fridge_unchecked, false);
                    } else {
                        mFindRoom.hasFridge = true;
                        setLeftDrawable(tvFridge, R.drawable.fridge_checked, true);
                    }
                    switchNextBackground();
                    break;
                case R.id.tvWasher:
                    if (mFindRoom.hasWasher) {
                        mFindRoom.hasWasher = false;
                        setLeftDrawable(tvWasher, R.drawable.washer_unchecked, false);
                    } else {
                        mFindRoom.hasWasher = true;
                        setLeftDrawable(tvWasher, R.drawable.washer_checked, true);
                    }
                    switchNextBackground();
                    break;
                case R.id.tvShowerBash:
                    if (mFindRoom.hasShower) {
                        mFindRoom.hasShower = false;
                        setLeftDrawable(tvShowerBash, R.drawable.bash_unchecked, false);
                    } else {
                        mFindRoom.hasShower = true;
                        setLeftDrawable(tvShowerBash, R.drawable.bash_checked, true);
                    }
                    switchNextBackground();
                    break;
                case R.id.tvHeating:
                    if (mFindRoom.hasHeating) {
                        mFindRoom.hasHeating = false;
                        setLeftDrawable(tvHeating, R.drawable.heat_unchecked, false);
                    } else {
                        mFindRoom.hasHeating = true;
                        setLeftDrawable(tvHeating, R.drawable.heat_checked, true);
                    }
                    switchNextBackground();
                    break;
                case R.id.tvGas:
                    if (mFindRoom.hasGas) {
                        mFindRoom.hasGas = false;
                        setLeftDrawable(tvGas, R.drawable.gas_unchecked, false);
                    } else {
                        mFindRoom.hasGas = true;
                        setLeftDrawable(tvGas, R.drawable.gas_checked, true);
                    }
                    switchNextBackground();
                    break;
                case R.id.tvClothespress:
                    if (mFindRoom.hasWardrobe) {
                        mFindRoom.hasWardrobe = false;
                        setLeftDrawable(tvClothespress, R.drawable.clothes_unchecked, false);
                    } else {
                        mFindRoom.hasWardrobe = true;
                        setLeftDrawable(tvClothespress, R.drawable.clothes_checked, true);
                    }
                    switchNextBackground();
                    break;
                case R.id.tvKitchen:
                    if (mFindRoom.hasKitchen) {
                        mFindRoom.hasKitchen = false;
                        setLeftDrawable(tvKitchen, R.drawable.kitchen_unchecked, false);
                    } else {
                        mFindRoom.hasKitchen = true;
                        setLeftDrawable(tvKitchen, R.drawable.kitchen_checked, true);
                    }
                    switchNextBackground();
                    break;
                case R.id.tvTV:
                    if (mFindRoom.hasTV) {
                        mFindRoom.hasTV = false;
                        setLeftDrawable(tvTV, R.drawable.tv_unchecked, false);
                    } else {
                        mFindRoom.hasTV = true;
                        setLeftDrawable(tvTV, R.drawable.tv_checked, true);
                    }
                    switchNextBackground();
                    break;
                case R.id.tvSofa:
                    if (mFindRoom.hasSofa) {
                        mFindRoom.hasSofa = false;
                        setLeftDrawable(tvSofa, R.drawable.sofa_unchecked, false);
                    } else {
                        mFindRoom.hasSofa = true;
                        setLeftDrawable(tvSofa, R.drawable.sofa_checked, true);
                    }
                    switchNextBackground();
                    break;
                case  R.id.tvBed:
                    if (mFindRoom.hasBed) {
                        mFindRoom.hasBed = false;
                        setLeftDrawable(tvBed, R.drawable.bed_unchecked, false);
                    } else {
                        mFindRoom.hasBed = true;
                        setLeftDrawable(tvBed, R.drawable.bed_checked, true);
                    }
                    switchNextBackground();
                    break;
                case R.id.tvBalcony:
                    if (mFindRoom.hasBalcony) {
                        mFindRoom.hasBalcony = false;
                        setLeftDrawable(tvBalcony, R.drawable.balcony_unchecked, false);
                    } else {
                        mFindRoom.hasBalcony = true;
                        setLeftDrawable(tvBalcony, R.drawable.balcony_checked, true);
                    }
                    switchNextBackground();
                    break;
                case R.id.tvElevator:
                    if (mFindRoom.hasElevator) {
                        mFindRoom.hasElevator = false;
                        setLeftDrawable(tvElevator, R.drawable.elevator_unchecked, false);
                    } else {
                        mFindRoom.hasElevator = true;
                        setLeftDrawable(tvElevator, R.drawable.elevator_checked, true);
                    }
                    switchNextBackground();
                    break;
            }
        }
    };

    /**
     * Sets the drawable as the only compound drawable, on the left at its intrinsic size, and
     * colours the text red when checked and black_4A otherwise.
     */
    public void setLeftDrawable(TextView textView, int id, boolean isChecked) {
        textView.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        if (isChecked)
            textView.setTextColor(getResources().getColor(R.color.common_red));
        else
            textView.setTextColor(getResources().getColor(R.color.black_4A));
    }

    private TextView tvElevator, tvHeating, tvGas, tvWasher, tvWIFI, tvAirConditioner, tvFridge, tvShowerBash, tvClothespress,
            tvKitchen, tvTV, tvSofa,tvBed, tvBalcony, tvErrorRentPrice, tvNext;

    private EditText etRentDate, etPayType, etCommunityName, etHouseStruct, etRentPrice, etHouseArea;
    private  View mFooter;
    private RadioGroup rgBtnGroup,rgRoomSelect,rgDuWei;
    private MyRadioButton rbHeZu;
    private RadioButton rbZhengZu,rbCiWo,rbZhuWo,rbYouDuWei,rbWuDuWei;
    private LinearLayout llMyHeight;
    private RelativeLayout rlCoverContainer,rlImageContainer;
    /**
     * Looks up every view. The form fields live inside the view found under has_house_footer, so
     * they are searched from mFooter rather than from the activity root.
     */
    private void initView() {
        iv_back=findViewById(R.id.iv_back);
        scrollView= findViewById(R.id.scrollView);
        rvCommunity = findViewById(R.id.rvCommunity);
        // Lets parent views keep intercepting this list's touch events.
        rvCommunity.requestDisallowInterceptTouchEvent(false);
        mFooter=findViewById(R.id.has_house_footer);

        //房屋出租类型：整租 / 合租
        rgBtnGroup= mFooter.findViewById(R.id.rgBtnGroup);
        rbHeZu= mFooter.findViewById(R.id.rbHeZu);
        rbZhengZu= mFooter.findViewById(R.id.rbZhengZu);
        //合租房间：主卧 / 次卧
        rgRoomSelect= mFooter.findViewById(R.id.rgRoomSelect);
        rbZhuWo= mFooter.findViewById(R.id.rbZhuWo);
        rbCiWo= mFooter.findViewById(R.id.rbCiWo);
        //是否有独卫
        rgDuWei= mFooter.findViewById(R.id.rgDuWei);
        rbYouDuWei= mFooter.findViewById(R.id.rbYouDuWei);
        rbWuDuWei= mFooter.findViewById(R.id.rbWuDuWei);
        //小区栏目
        llMyHeight= mFooter.findViewById(R.id.llMyHeight);
        etCommunityName = mFooter.findViewById(R.id.etCommunityName);
        //房屋户型
        etHouseStruct = mFooter.findViewById(R.id.etHouseStruct);
        tvWIFI = mFooter.findViewById(R.id.tvWIFI);
        tvFridge = mFooter.findViewById(R.id.tvFridge);
        tvAirConditioner = mFooter.findViewById(R.id.tvAirConditioner);
        tvWasher = mFooter.findViewById(R.id.tvWasher);
        tvShowerBash = mFooter.findViewById(R.id.tvShowerBash);
        tvHeating = mFooter.findViewById(R.id.tvHeating);
        tvGas = mFooter.findViewById(R.id.tvGas);
        tvClothespress = mFooter.findViewById(R.id.tvClothespress);
        tvKitchen = mFooter.findViewById(R.id.tvKitchen);
        tvTV = mFooter.findViewById(R.id.tvTV);
        tvSofa = mFooter.findViewById(R.id.tvSofa);
        tvBalcony = mFooter.findViewById(R.id.tvBalcony);
        tvElevator = mFooter.findViewById(R.id.tvElevator);
        tvBed= mFooter.findViewById(R.id.tvBed);

        etRentDate = mFooter.findViewById(R.id.etRentDate);
        etPayType = mFooter.findViewById(R.id.etPayType);

        tvErrorRentPrice = mFooter.findViewById(R.id.tvErrorRentPrice);
        etRentPrice = mFooter.findViewById(R.id.etRentPrice);
        etHouseArea = mFooter.findViewById(R.id.etHouseArea);

        tvNext = mFooter.findViewById(R.id.tvNext);

        //不弹出键盘
        setUnEditable(etHouseStruct, etRentDate, etPayType);

        // The adapter must exist before initListener sets its item click listener.
        mAdapter = new CommunityKeywordAdapter(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvCommunity.setLayoutManager(llm);
        rvCommunity.setAdapter(mAdapter);

        // The refresh callback is the only route shown that reloads the listing by mId; 44 is
        // passed to LoadingView as is.
        mLoadingView =new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHasHouseInfo(mId);
            }
        });
    }

    /**
     * Empty override, so the base class's header back hook does nothing here. Leaving happens
     * through iv_back and onBackPressed, and both of those ask first.
     */
    @Override
    protected void handleHeaderBack() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK reply from step two closes this screen. Result code 15 carries the listing
        // back under the FINDROOM extra and replaces mFindRoom; the form views are not redrawn
        // from it.
        if (REQUEST_CODE == requestCode && resultCode == RESULT_OK) {
            finish();
        } else if (REQUEST_CODE == requestCode && resultCode == 15) {
            mFindRoom = (FindRoom) data.getSerializableExtra("FINDROOM");
        }
    }

    /**
     * Loads the listing for editing. On success it puts the launch identity over the fetched one
     * when present, strips the cover from images, builds both picture fragments and fills the form
     * through initUI. Failures switch the loading view to its error state.
     */
    public void getHasHouseInfo(String id) {
        HttpUtil
                .get(API.getHasHouseInfo(id))
                .execute(new GsonCallback<FindRoom>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mLoadingView.showError();
                    }

                    @Override
                    public void onResponse(FindRoom findRoom) {
                        mLoadingView.dismiss();
                        if (findRoom == null) {
                            ToastUtil.show("暂未查到信息");
                            return;
                        }
                        mFindRoom = findRoom;
                        if(!StringUtil.isNullOrEmpty(mLessorType)){
                            mFindRoom.identity=mLessorType;
                        }
                        //去掉第一张图片（封面）
                        int firstIndex=mFindRoom.images.indexOf(",")+1;
                        int lastIndex=mFindRoom.images.length();
                        mFindRoom.images =mFindRoom.images.substring(firstIndex,lastIndex);
                        /*封面图片 */
                        fragment = PublishAddPictureFragment.newInstance(MAX_SIZE_1,mFindRoom.listImageUrl);
                        fragment.setImageChangeListener(imageChangeListener1);
                        getSupportFragmentManager().beginTransaction().add(R.id.rlCoverContainer, fragment).commit();

                        /*房源图片*/
                        fragment2 = PublishAddPictureFragment.newInstance(MAX_SIZE_2,mFindRoom.images);
                        fragment2.setImageChangeListener(imageChangeListener2);
                        getSupportFragmentManager().beginTransaction().add(R.id.rlImageContainer, fragment2).commit();

                        initUI(mFindRoom);
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        mLoadingView.showError();
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * Builds the community search query from location and keyword and leaves out any empty value.
     * An empty keyword, as sent on focus, searches by location alone.
     */
    public void getKeywordList(String keyword) {
        HashMap<String, String> map = new HashMap<String, String>();
        //附带经纬度
        if (!StringUtil.isNullOrEmpty(mLat)) {
            map.put("lat", mLat);
        }
        if (!StringUtil.isNullOrEmpty(mLon)) {
            map.put("lon", mLon);
        }
        if (!StringUtil.isNullOrEmpty(keyword)) {
            map.put("communityName", keyword);
        }

        HttpUtil.get(API.getCommunityListWithKeyword(map))
                .execute(new GsonCallback<Community>() {
                    @Override
                    public void onError(int ret, int code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Community community) {
                        // Scrolls to the top before swapping in the new list, so each search shows
                        // its first result.
                        rvCommunity.scrollToPosition(0);
                        List<Community.Communitys> allList = community.communitys;
                        mAdapter.replaceData( allList);
                    }
                });
    }

    /**
     * Decides only whether the next button looks ready; it never blocks the click itself. Each
     * rule returns false at the first gap.
     */
    private boolean checkIfComplete(FindRoom findRoom) {
        if (StringUtil.isNullOrEmpty(mFindRoom.images)){
            return false;
        }
        //以第一张房源图片作为封面
        mFindRoom.listImageUrl = mFindRoom.images.split(",")[0];
        //小区名
        if (StringUtil.isNullOrEmpty(findRoom.communityId)) {
            return false;
        }
        if (StringUtil.isNullOrEmpty(findRoom.communityName)) {
            return false;
        }
        // The field must still show exactly the picked community name; editing the text afterwards
        // keeps the button grey.
        if (!etCommunityName.getText().toString().equals(findRoom.communityName)) {
            return false;
        }

        //房屋户型
        if (mFindRoom.room == 0) {
            return false;
        }
        //出租方式
        if (StringUtil.isNullOrEmpty(mFindRoom.rentType)) {
            return false;
        }

        //房屋配置
        if (!mFindRoom.hasWIFI && !mFindRoom.hasFridge && !mFindRoom.hasAirConditioning && !mFindRoom.hasWasher
                && !mFindRoom.hasShower && !mFindRoom.hasGas && !mFindRoom.hasWardrobe && !mFindRoom.hasHeating
                && !mFindRoom.hasKitchen && !mFindRoom.hasTV && !mFindRoom.hasSofa && !mFindRoom.hasBalcony
                && !mFindRoom.hasElevator&&!mFindRoom.hasBed) {
            return false;
        }

        //房屋面积
        if (StringUtil.isNullOrEmpty(findRoom.buildArea)) {
            return false;
        }

        //期望租金
        if (StringUtil.isNullOrEmpty(findRoom.rent)) {
            return false;
        } else if (findRoom.rent.length() < 3) {
            return false;
        }

        return true;
    }

    /**
     * Any gap between the display height and the bottom of the window's visible frame counts as
     * the keyboard being up. A 1920 display with a frame ending at 1100 gives 820, so the result
     * is true.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int screenHeight = size.y;
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // A visible frame ending above the usable display height counts as the keyboard showing.
        return screenHeight - rect.bottom > 0;
    }


    /**
     * Makes the fields unfocusable so that taps reach their click listeners and open pickers
     * instead of the keyboard.
     */
    private void setUnEditable(EditText... editText) {
        for (EditText editText1 : editText) {
            editText1.setFocusable(false);
            editText1.setFocusableInTouchMode(false);
        }
    }

    /**
     * Changes only the look of the next button: red when checkIfComplete passes, grey otherwise.
     */
    private void switchNextBackground() {
        if (checkIfComplete(mFindRoom)) {
            tvNext.setBackgroundResource(R.drawable.shape_red_round_bg);
        } else {
            tvNext.setBackgroundResource(R.drawable.shape_c8_round_bg);
        }
    }

    /**
     * 新发布时初始化界面
     */
    private void initNoDataView(){
        //封面图片
        fragment = PublishAddPictureFragment.newInstance(MAX_SIZE_1,"");
        // Both picture fragments start empty with their size limits and report changes through the
        // listeners that keep mFindRoom in sync.
        fragment.setImageChangeListener(imageChangeListener1);
        getSupportFragmentManager().beginTransaction().add(R.id.rlCoverContainer, fragment).commit();
        //房源图片
        fragment2 = PublishAddPictureFragment.newInstance(MAX_SIZE_2,"");
        fragment2.setImageChangeListener(imageChangeListener2);
        getSupportFragmentManager().beginTransaction().add(R.id.rlImageContainer, fragment2).commit();
        //默认随时入住，待选择具体时间之后改变此值
        mFindRoom.readyTime = 1;
        // The button starts grey, because checkIfComplete is not run here and the form is empty.
        tvNext.setBackgroundResource(R.drawable.shape_c8_round_bg);
        // Bed is preselected, so the amenity rule is met by default.
        mFindRoom.hasBed=true;
        setLeftDrawable(tvBed, R.drawable.bed_checked, true);
    }

    /**
     * Fills the form from a fetched listing. Setting radio buttons and texts here fires the same
     * check listener and text watchers as user input, so they write values back into mFindRoom and
     * refresh the next button.
     */
    public void initUI(FindRoom findRoom) {
        AccountManager.getInstance().getUser();
        // A listing that already has a community cannot change it: the field is disabled and
        // unfocusable, and the suggestions are hidden.
        if (!StringUtil.isNullOrEmpty(findRoom.communityName)) {
            etCommunityName.setEnabled(false);
            etCommunityName.setFocusable(false);
            etCommunityName.setText(findRoom.communityName);
            rvCommunity.setVisibility(View.GONE);
        }

        //房屋户型
        if (findRoom.room == 1 && findRoom.parlor == 0 && findRoom.toiletCount == 1) {
            etHouseStruct.setText("开间");
            rbZhengZu.setChecked(true);

            rbZhengZu.setButtonDrawable(R.drawable.zheng_zu_cant_click);
            disableRadioGroup(rgBtnGroup);
        } else {
            etHouseStruct.setText("");
            etHouseStruct.append(findRoom.room + "室");
            etHouseStruct.append(findRoom.parlor + "厅");
            etHouseStruct.append(findRoom.toiletCount + "卫");
        }

        //出租方式
        if ("4".equals(findRoom.rentType)) {
            findRoom.rentType="3";
            //整租选中，按钮不可用
            rbZhengZu.setChecked(true);

            rbZhengZu.setButtonDrawable(R.drawable.zheng_zu_cant_click);
            disableRadioGroup(rgBtnGroup);
        } else if ("1".equals(findRoom.rentType) || "2".equals(findRoom.rentType)) {
            // Checking rbHeZu runs checkListener, which shows the room group and checks the room
            // button from rentType. The explicit checks below repeat that step and then set the
            // toilet choice.
            rbHeZu.setChecked(true);

            if ("1".equals(findRoom.rentType))
                rbZhuWo.setChecked(true);
            else if ("2".equals(findRoom.rentType))
                rbCiWo.setChecked(true);

            if (findRoom.hasToilet)
                rbYouDuWei.setChecked(true);
            else
                rbWuDuWei.setChecked(true);
        } else if ("3".equals(findRoom.rentType)) {
            rbZhengZu.setChecked(true);
        }

        //房屋配置
        if (mFindRoom.hasWIFI) {
            setLeftDrawable(tvWIFI, R.drawable.wifi_checked,true);
        }else
            setLeftDrawable(tvWIFI, R.drawable.wifi_unchecked,false);

        if (mFindRoom.hasFridge) {
            setLeftDrawable(tvFridge, R.drawable.fridge_checked,true);
        }else
            setLeftDrawable(tvFridge, R.drawable.fridge_unchecked,false);

        if (mFindRoom.hasAirConditioning) {
            setLeftDrawable(tvAirConditioner, R.drawable.air_checked,true);
        }else
            setLeftDrawable(tvAirConditioner, R.drawable.air_unchecked,false);

        if (mFindRoom.hasWasher) {
            setLeftDrawable(tvWasher, R.drawable.washer_checked,true);
        }else
            setLeftDrawable(tvWasher, R.drawable.washer_unchecked,false);

        if (mFindRoom.hasShower) {
            setLeftDrawable(tvShowerBash, R.drawable.bash_checked,true);
        }else
            setLeftDrawable(tvShowerBash, R.drawable.bash_unchecked,false);

        if (mFindRoom.hasHeating) {
            setLeftDrawable(tvHeating, R.drawable.heat_checked,true);
        }else
            setLeftDrawable(tvHeating, R.drawable.heat_unchecked,false);

        if (mFindRoom.hasGas) {
            setLeftDrawable(tvGas, R.drawable.gas_checked,true);
        }else
            setLeftDrawable(tvGas, R.drawable.gas_unchecked,false);

        if (mFindRoom.hasWardrobe) {
            setLeftDrawable(tvClothespress, R.drawable.clothes_checked,true);
        }else
            setLeftDrawable(tvClothespress, R.drawable.clothes_unchecked,false);

        if (mFindRoom.hasKitchen) {
            setLeftDrawable(tvKitchen, R.drawable.kitchen_checked,true);
        }else
            setLeftDrawable(tvKitchen, R.drawable.kitchen_unchecked,false);

        if (mFindRoom.hasTV) {
            setLeftDrawable(tvTV, R.drawable.tv_checked,true);
        }else
            setLeftDrawable(tvTV, R.drawable.tv_unchecked,false);

        if (mFindRoom.hasSofa) {
            setLeftDrawable(tvSofa, R.drawable.sofa_checked,true);
        }else
            setLeftDrawable(tvSofa, R.drawable.sofa_unchecked,false);

        if (mFindRoom.hasBalcony) {
            setLeftDrawable(tvBalcony, R.drawable.balcony_checked,true);
        }else
            setLeftDrawable(tvBalcony, R.drawable.balcony_unchecked,false);

        if (mFindRoom.hasElevator) {
            setLeftDrawable(tvElevator, R.drawable.elevator_checked,true);
        }else
            setLeftDrawable(tvElevator, R.drawable.elevator_unchecked,false);
        if (mFindRoom.hasBed) {
            setLeftDrawable(tvBed, R.drawable.bed_checked,true);
        }else
            setLeftDrawable(tvBed, R.drawable.bed_unchecked,false);

        //付款方式
        if (!StringUtil.isNullOrEmpty(mFindRoom.payment)) {
            // The stored payment is turned back into display text by StringUtil.checkPayState, not
            // by looking it up in the pay-type array.
            String paymentP = StringUtil.checkPayState(mFindRoom.payment);
            etPayType.setText(paymentP);
        }
        //房屋面积
        etHouseArea.setText(mFindRoom.buildArea);

        //期望租金
        etRentPrice.setText(mFindRoom.rent);

        //入住日期
        if (1 == mFindRoom.readyTime) {
            //随时入住
            etRentDate.setText("随时入住");
        } else {
            // Any readyTime other than 1 is treated as epoch milliseconds and formatted as a date.
            String sDate = TimeUtil.formatTimeForChineseFromLong(mFindRoom.readyTime);
            etRentDate.setText(sDate);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same confirm dialog as iv_back.
        showWindow();
    }

    /**
     * Asks before leaving, because nothing is saved. Only the OK button hides the keyboard and
     * finishes; cancel or a touch outside keeps the form open.
     */
    public void showWindow() {
        NiftyDialog dialog = NiftyDialog.newInstance(this)
                .withMessage("退出后将清空填写内容")
                .withBtnOKText("确认离开")
                .withBtnCancleText("一时手滑")
                .withCancle(true)
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftInput();
                        finish();
                    }
                });
        dialog.withCancleTouchOutside();
        dialog.show();
    }

    /**
     * Hides the keyboard for the focused view's window. With no focused view or no window token
     * there is no window to hide it from, so the method returns.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (HasHousePublishActivity.this.getCurrentFocus() == null || HasHousePublishActivity.this.getCurrentFocus().getWindowToken() == null) {
                return;
            } else {
                imm.hideSoftInputFromWindow(HasHousePublishActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Makes every direct child unclickable, so the user cannot change the choice while setChecked
     * from code still works; this is the studio lock.
     */
    public void disableRadioGroup(RadioGroup rg) {
        for (int i = 0; i < rg.getChildCount(); i++) {
            rg.getChildAt(i).setClickable(false);
        }

    }

    /**
     * Reverses disableRadioGroup for every child and leaves the checked state unchanged.
     */
    public void enableRadioGroup(RadioGroup rg) {
        for (int i = 0; i < rg.getChildCount(); i++) {
            rg.getChildAt(i).setClickable(true);
        }
    }

    /**
     * Handles the rent-type, room and toilet radio buttons. Every case returns on an uncheck, so
     * only the newly checked button acts.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean
                isChecked) {
            switch (buttonView.getId()) {
                case R.id.rbHeZu:
                    if (!isChecked) return;

                    // Shared rent shows the room group and restores an earlier room choice from
                    // rentType, or clears the group when there is none. The area hint switches to
                    // room area.
                    rgRoomSelect.setVisibility(View.VISIBLE);
                    if ("1".equals(mFindRoom.rentType))
                        rbZhuWo.setChecked(true);
                    else if ("2".equals(mFindRoom.rentType))
                        rbCiWo.setChecked(true);
                    else {
                        rgRoomSelect.clearCheck();
                    }

                    etHouseArea.setHint("请填写房间面积");
                    switchNextBackground();
                    break;
                case R.id.rbZhengZu:
                    if (!isChecked) return;

                    // Whole rent fixes rentType to "3", hides the room and toilet groups and marks
                    // the toilet as the listing's own.
                    mFindRoom.rentType = "3";
                    rgRoomSelect.setVisibility(View.GONE);
                    rgDuWei.setVisibility(View.GONE);
                    mFindRoom.hasToilet = true;
                    etHouseArea.setHint("请填写房屋面积");
                    switchNextBackground();
                    break;
                case R.id.rbZhuWo:
                    if (!isChecked) return;
                    // Room choices set rentType to "1" or "2", show the toilet group and check the
                    // toilet button that matches hasToilet, which in turn runs the toilet cases
                    // below.
                    mFindRoom.rentType = "1";
                    rgDuWei.setVisibility(View.VISIBLE);
                    if (mFindRoom.hasToilet) {
                        rbYouDuWei.setChecked(true);
                    } else
                        rbWuDuWei.setChecked(true);
                    switchNextBackground();
                    break;
                case R.id.rbCiWo:
                    if (!isChecked) return;

                    mFindRoom.rentType = "2";
                    rgDuWei.setVisibility(View.VISIBLE);
                    if (mFindRoom.hasToilet) {
                        rbYouDuWei.setChecked(true);
                    } else
                        rbWuDuWei.setChecked(true);
                    switchNextBackground();
                    break;
                case R.id.rbYouDuWei:
                    if (!isChecked) return;

                    // Toilet choices only set hasToilet and do not refresh the next button, since
                    // checkIfComplete does not read that flag.
                    mFindRoom.hasToilet = true;
                    break;
                case R.id.rbWuDuWei:
                    if (!isChecked) return;

                    mFindRoom.hasToilet = false;
                    break;
            }
        }
    };
}
