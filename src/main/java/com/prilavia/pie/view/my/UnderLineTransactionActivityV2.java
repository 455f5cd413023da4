/*
 * Runs a form for recording an offline rental deal and sends it to the server. The form holds
 * house photos, a contract picture, a community picked from a keyword search list, picker choices
 * for layout, room, pay type and dates, and both parties' names and ID numbers. With no "id" extra
 * the submit handler checks every field and sends a new record. With an id, getData fills and
 * locks the house fields, and a submit resends only the identity fields. Picker callbacks store
 * their choices in fields (room, parlor, toiletCount, rentType, hasToilet, payTypeNumber,
 * startTime, endTime, community) that the submit handler reads later.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
 * 线下成交协议
 */

public class UnderLineTransactionActivityV2 extends BaseActivity implements
    MyUploadPicFragment.OnUploadListener {

  /**
   * Contract picture uploader placed in rlPicContain; each newUpload call replaces it, and its
   * getUrls value is sent as "contractUrl".
   */
  private MyUploadPicFragment fragment;
  private EditText etAdminName;
  private EditText etRenterIdCard;
  private EditText etLessor;
  private EditText etLessorIdCard;
  /**
   * Empty or null means a new record; it is set from the launch intent, or from a save response
   * with authenticationStatus 2, which sends later submits down the edit branch.
   */
  private String id;
  private EditText etCommunity, etHouseStruct;//小区名、房屋户型
  private EditText etRentHouse;
  private TextView etPayType, etStartTime, etEndTime, etCommunityName;
  private EditText etHouseNumber, etRentPrice, etDeposit, etLessorNumber;
  private TextView etRenter, etPhone;
  private RelativeLayout rlFragContainer, rlPicContain;
  private TextView tvNextStep;
  /**
   * Filled from string-array resources in initData; the three lists are the wheels of the house
   * structure picker, and its labels are joined from them.
   */
  private List<String> mRoomList;
  private List<String> mParlorList;
  private List<String> mToiletList;
  private ScrollView scrollView;
  private LinearLayout llCommunity;
  private EditText etCommunity2;
  private RecyclerView rvCommunity;
  private OptionsPickerView mHouseStructPicker;
  private OptionsPickerView mRentHousePicker;

  /**
   * Opens the form empty, so submitting creates a new record.
   */
  public static void start(Activity activity, int requestCode) {
    Intent intent = new Intent(activity, UnderLineTransactionActivityV2.class);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Passes an existing record id, which puts the form in edit mode and makes it load that record.
   */
  public static void start(Activity activity, String id, int requestCode) {
    Intent intent = new Intent(activity, UnderLineTransactionActivityV2.class);
    intent.putExtra("id", id);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Limit passed to every MyUploadPicFragment that newUpload creates.
   */
  private int MAX_SIZE = 4;
  /**
   * Epoch milliseconds of the chosen dates; -1 means not chosen, and the submit handler rejects
   * any value <= 0.
   */
  public long startTime = -1L, endTime = -1;
  private OptionsPickerView mPayTypePicker;
  private String[] mPayTypeStrings;
  /**
   * One-based index into mPayTypeStrings, sent as "paymentType"; it stays 0 until an option is
   * picked.
   */
  private int payTypeNumber;
  /**
   * Read from shared preferences in initData; getKeywordList adds each one to the query only when
   * it is non-empty.
   */
  private String mLat, mLon;
  /**
   * Set only by a tap on a search result; a new record cannot be submitted while it is null, and
   * its id and areaId go into the request.
   */
  private Community.Communitys community;
  /**
   * -1 until the structure picker fires; room and toiletCount are wheel index + 1, while parlor is
   * the raw wheel index.
   */
  private int room = -1, parlor = -1, toiletCount = -1;
  /**
   * The rent picker sends index + 1 as rentType, so 整租 becomes "3", the same mapping getData reads
   * back.
   */
  private String[] mHoustRentType = {"主卧", "次卧", "整租"};//次卧对应2，主卧对应1
  /**
   * Wheel index 0 gives hasToilet false, and any other index gives true.
   */
  private String[] mDependentToilet = {"无独卫", "有独卫"};

  private String rentType;
  private boolean hasToilet = false;
  private CommunityKeywordAdapter mAdapter;
  /**
   * Set to one month before now in initData and used as the earliest date the start picker allows.
   */
  private Calendar mStartCalender;
  private TimePickerView mStartTimePicker;
  private LoadingView loadingView;
  private TimePickerView mEndTimePicker;
  /**
   * House photo picker in rlFragContainer (up to 12 images); it is replaced by a read-only copy
   * when loaded or rejected data is shown.
   */
  private PublishAddPictureFragment mPublishFragment;

  /**
   * initView must run before initData, which writes into the views and the RecyclerView.
   * initListener runs last because it attaches to mAdapter, which initData creates. The reward
   * amount appears in the title only when a config is available.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setView(R.layout.activity_under_line_transactionv2, 0);
    Config config = PieApp.getConfig();
    if (config != null) {
      setTitle("成交有礼，单单都奖" + config.rewardSwitchByHousekeeperMax + "元");
    }
    initView();
    initData();
    initListener();
  }

  /**
   * Looks up all views, creates the LoadingView with getData as its retry action, and puts an
   * editable contract uploader in place.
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
    etRenter = findViewById(R.id.etRenter);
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
    loadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
      @Override public void onRefresh() {
        getData();
      }
    });

    // These three fields lose focusability but stay enabled, so a tap reaches their click
    // listeners (search overlay and pickers) instead of opening the keyboard.
    setUnEditable(etCommunity, etHouseStruct, etRentHouse);
    newUpload("", true);
  }

  /**
   * With modifyEnable true the uploader starts empty and editable. With false it shows the given
   * comma-separated URLs read-only. Because the transaction uses replace, the field always points
   * at the fragment on screen.
   */
  private void newUpload(String urls, boolean modifyEnable) {
    if (modifyEnable) {
      fragment = MyUploadPicFragment.newInstance(MAX_SIZE);
    } else {
      fragment = MyUploadPicFragment.newInstance(MAX_SIZE, urls, false);
    }

    // Picking is limited to a single image, with no crop and a camera tile first.
    ImgSelConfig config = new ImgSelConfig.Builder(this)
        // 是否多选
        .multiSelect(false)
        // 选择图片的最大数
        .maxNum(1)
        // 裁剪
        .needCrop(false)
        // 第一个是否显示相机
        .needCamera(true).build();
    fragment.setSelConfig(config);
    fragment.setOnUploadListener(this);
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.replace(R.id.rlPicContain, fragment);
    ft.commit();
  }

  /**
   * Reads the record id and the stored location, loads the picker lists, and prefills the user's
   * own details. It also installs an editable house photo picker and the search list adapter.
   */
  private void initData() {
    id = getIntent().getStringExtra("id");
    mLat = SharePreUtils.getString(PieApp.getSelf(), "LOCATE_latitude");
    mLon = SharePreUtils.getString(PieApp.getSelf(), "LOCATE_longitude");
    mRoomList = Arrays.asList(getResources().getStringArray(R.array.room));
    mParlorList = Arrays.asList(getResources().getStringArray(R.array.parlor));
    mToiletList = Arrays.asList(getResources().getStringArray(R.array.toiletCount));
    mStartCalender = Calendar.getInstance();
    mStartCalender.add(Calendar.MONTH, -1);
    mPayTypeStrings = getResources().getStringArray(R.array.payType2);
    User manual = AccountManager.getInstance().getUser();
    // When the account already has a real name or ID number, the field is filled and made
    // non-focusable, so the stored identity is resent unchanged.
    if (manual != null) {
      etRenter.setText(manual.apartmentName);
      etPhone.setText(manual.mobileNumber);
      if (!TextUtils.isEmpty(manual.realName)) {
        etAdminName.setFocusable(false);
        etAdminName.setFocusableInTouchMode(false);
        etAdminName.setText(manual.realName);
      }
      if (!TextUtils.isEmpty(manual.certNo)) {
        etRenterIdCard.setFocusable(false);
        etRenterIdCard.setFocusableInTouchMode(false);
        etRenterIdCard.setText(manual.certNo);
      }
    }
    // Editable house photo picker allowing up to 12 images; the submit handler requires at least
    // three.
    mPublishFragment =
        PublishAddPictureFragment.newInstance(12, "", "请上传至少3张图片", true);
    mPublishFragment.setImageChangeListener(new PublishAddPictureFragment.OnImageChangeListener() {
      @Override public void onImageChange() {

      }
    });
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.rlFragContainer, mPublishFragment)
        .commit();
    mAdapter = new CommunityKeywordAdapter(this);
    LinearLayoutManager manager = new LinearLayoutManager(this);
    rvCommunity.setLayoutManager(manager);
    rvCommunity.setAdapter(mAdapter);

    // Only edit mode shows the loading state; getData is the LoadingView's refresh callback.
    if (!TextUtils.isEmpty(id)) {
      loadingView.showLoading();
    }
  }

  /**
   * Posts a query for the record id. Both error paths switch the LoadingView to its error state so
   * the user can retry. On success the form is filled and house fields locked, while the name and
   * ID fields stay as initData left them because the edit branch resends only those.
   */
  private void getData() {
    HttpUtil.post(API.queryContract(id)).execute(new GsonCallback<OffLineTransaction>() {
      @Override public void onError(Call call, Exception e, int id) {
        loadingView.showError();
        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
      }

      @Override public void onError(int ret, int code, String msg) {
        loadingView.showError();
        ToastUtil.show(msg);
      }

      @Override public void onResponse(OffLineTransaction response) {
        loadingView.dismiss();
        if (response != null) {
          setEnabled(false, etCommunity, etHouseStruct, etRentHouse, etCommunityName, etRentHouse,
              etStartTime, etEndTime, etHouseNumber, etRentPrice, etDeposit, etPayType, etRenter,
              etPhone, etLessorNumber);
          String temp = "";
          // Joins non-empty image URLs with commas and trims the tail: "a", "", "b" gives "a,b,"
          // and then "a,b".
          if (response.houseImages != null && response.houseImages.size() > 0) {
            for (OffLineTransaction.Image pic : response.houseImages) {
              if (!StringUtil.isNullOrEmpty(pic.url)) {
                temp += pic.url + ",";
              }
            }
            if (!StringUtil.isNullOrEmpty(temp)) {
              temp = temp.substring(0, temp.lastIndexOf(","));
            }
          }

          // The read-only photo picker replaces the editable one, so the stored images cannot be
          // changed.
          mPublishFragment = PublishAddPictureFragment.newInstance(12, temp, "请上传至少3张图片", false);
          getSupportFragmentManager().beginTransaction()
              .replace(R.id.rlFragContainer, mPublishFragment)
              .commit();
          etCommunity.setText(response.contract.communityName);
          etHouseStruct.setText(response.house.room + "室" + response.house.parlor + "厅"
              + response.house.toiletCount + "卫");
          String rentHouse = "";
          // "1" becomes 主卧, "2" 次卧 and "3" 整租, and the toilet suffix is added. For example "2"
          // with hasToilet gives 次卧-有独卫, while an unknown code leaves only the suffix, such as
          // -无独卫.
          if (response.house.rentType.equals("1")) {
            rentHouse = "主卧";
          } else if (response.house.rentType.equals("2")) {
            rentHouse = "次卧";
          } else if (response.house.rentType.equals("3")) {
            rentHouse = "整租";
          }
          if (response.house.hasToilet) {
            rentHouse += "-有独卫";
          } else {
            rentHouse += "-无独卫";
          }
          etRentHouse.setText(rentHouse);
          etStartTime.setText(TimeUtil.formatYmdTimeEnFormat(response.contract.startTime));
          etEndTime.setText(TimeUtil.formatYmdTimeEnFormat(response.contract.endTime));
          etHouseNumber.setText(response.contract.address);
          etRentPrice.setText(response.contract.rentPrice + "");
          etDeposit.setText(response.contract.deposit + "");
          etPayType.setText(response.contract.payment);
          // Renter name and phone come from the signed-in account, not from the response.
          User manual = AccountManager.getInstance().getUser();
          if (manual != null) {
            etRenter.setText(manual.apartmentName);
            etPhone.setText(manual.mobileNumber);
          }
          etAdminName.setText(response.contract.lessorName);
          etRenterIdCard.setText(response.contract.lessorCertNo);
          etLessor.setText(response.contract.lesseeName);
          etLessorIdCard.setText(response.contract.lesseeCertNo);
          etLessorNumber.setText(response.contract.lesseeMobile + "");
          // Shows the stored contract picture read-only.
          newUpload(response.contract.contractUrl, false);

        }
      }
    });
  }

  /**
   * Wires the search overlay, the lazily built pickers, the zero guards on the money fields, and
   * the submit handler.
   */
  private void initListener() {

    etCommunity2.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // Every edit to a non-empty keyword shows the overlay and sends a new search request;
      // clearing the text only hides the overlay.
      @Override public void afterTextChanged(Editable s) {
        //输入之后才会显示
        String temp = s.toString();
        if (StringUtil.isNullOrEmpty(temp)) {
          llCommunity.setVisibility(View.GONE);
        } else {
          llCommunity.setVisibility(View.VISIBLE);
          getKeywordList(temp);
        }
      }
    });

    // Opens the search overlay with the keyboard. When a community is already chosen, setText
    // fires the watcher above and sends a name query as well as the unfiltered query at the end.
    etCommunity.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        llCommunity.setVisibility(View.VISIBLE);
        etCommunity2.setFocusable(true);
        etCommunity2.requestFocus();
        etCommunity2.setFocusableInTouchMode(true);
        if (community != null) {
          etCommunity2.setText(community.name);
          etCommunity2.setSelection(community.name.length());//光标后移
        }

        AndroidUtil.showSoftInput(UnderLineTransactionActivityV2.this, etCommunity2);

        getKeywordList("");
      }
    });

    // Copies the tapped community into both text fields. setText on etCommunity2 fires its
    // watcher, which shows the overlay and starts a search, so the overlay is hidden only after
    // that call. The toggle then hides the keyboard.
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        community = (Community.Communitys) adapter.getData().get(position);
        etCommunity.setText(community.name);
        etCommunity2.setText(community.name);
        etCommunity.setSelection(community.name.length());//光标后移
        llCommunity.setVisibility(View.GONE);

        InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      }
    });

    // Builds the three-wheel structure picker on first use and reuses it afterwards, starting at
    // positions (0, 1, 0).
    etHouseStruct.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (mHouseStructPicker == null) {
          mHouseStructPicker =
              new OptionsPickerView.Builder(UnderLineTransactionActivityV2.this,
                  new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, int options4,
                        View v) {

                      // For example, positions (1, 1, 0) join three list labels and give room 2,
                      // parlor 1 and toiletCount 1.
                      etHouseStruct.setText(mRoomList.get(options1) + mParlorList.get(option2)
                          + mToiletList.get(options3));

                      room = options1 + 1;
                      parlor = option2;
                      toiletCount = options3 + 1 ;
                    }
                  }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {
                @Override public void customLayout(View v) {
                  TextView view2 = v.findViewById(R.id.tvSubmit);
                  // A tap on the submit button confirms the selection.
                  view2.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                      mHouseStructPicker.submitClick();
                    }
                  });
                }
              }).setOutSideCancelable(true).setTitleText("请选择房屋户型").isCenterLabel(true)
                  .build();
          mHouseStructPicker.setNPicker(mRoomList, mParlorList, mToiletList, null);
          mHouseStructPicker.setSelectOptions(0, 1, 0);
        }
        mHouseStructPicker.show();
      }
    });

    // Two-wheel picker for room type and private toilet, built once. For example, (1, 1) shows
    // 次卧-有独卫 and gives rentType "2" and hasToilet true.
    etRentHouse.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (mRentHousePicker == null) {
          mRentHousePicker = new OptionsPickerView.Builder(UnderLineTransactionActivityV2.this,
              new OptionsPickerView.OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3, int options4,
                    View v) {

                  etRentHouse.setText(mHoustRentType[options1] + "-" + mDependentToilet[option2]);
                  rentType = (options1 + 1) + "";
                  hasToilet = option2 != 0;//等于0的时候是无独卫，其他都是有独卫
                }
              }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {
            @Override public void customLayout(View v) {
              TextView view2 = v.findViewById(R.id.tvSubmit);
              view2.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                  mRentHousePicker.submitClick();
                }
              });
            }
          }).setOutSideCancelable(true).setTitleText("请选择出租房间").build();
          mRentHousePicker.setNPicker(Arrays.asList(mHoustRentType), Arrays.asList(mDependentToilet),
              null, null);
        }
        mRentHousePicker.show();
      }
    });

    etRentPrice.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // A lone "0" is cleared at once, so the amount cannot start with zero. The setText call
      // fires this watcher again with "", which leaves it alone.
      @Override public void afterTextChanged(Editable s) {
        String text = s.toString();
        if ("0".equals(text)) {
          etRentPrice.setText("");
        }
      }
    });
    etDeposit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // Same lone-zero guard as the rent field.
      @Override public void afterTextChanged(Editable s) {
        String text = s.toString();
        if ("0".equals(text)) {
          etDeposit.setText("");
        }
      }
    });
    // Date-only picker (year, month, day shown, time hidden). The earliest choice is one month
    // ago, there is no upper bound, and it opens on today.
    etStartTime.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (mStartTimePicker == null) {
          mStartTimePicker = new TimePickerView.Builder(UnderLineTransactionActivityV2.this,
              new TimePickerView.OnTimeSelectListener() {
                @Override public void onTimeSelect(Date date, View v) {
                  // Keeps the picked moment in milliseconds; the submit handler formats it again
                  // for the request.
                  startTime = date.getTime();
                  etStartTime.setText(TimeUtil.formatTimeForYmd(startTime));
                }
              }).setType(new boolean[] { true, true, true, false, false, false })
              .setRangDate(mStartCalender, null)
              .build();
          mStartTimePicker.setDate(Calendar.getInstance());
        }
        mStartTimePicker.show();
      }
    });

    // Date-only picker with no range limit. Its default is set only when it is first built: if a
    // start was chosen by then, it opens one year later (start 1 March gives 1 March of the next
    // year); otherwise on the picker's own default.
    etEndTime.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (mEndTimePicker == null) {
          mEndTimePicker = new TimePickerView.Builder(UnderLineTransactionActivityV2.this,
              new TimePickerView.OnTimeSelectListener() {
                @Override public void onTimeSelect(Date date, View v) {
                  endTime = date.getTime();
                  etEndTime.setText(TimeUtil.formatTimeForYmd(endTime));
                }
              }).setType(new boolean[] { true, true, true, false, false, false })
              .build();
          if (startTime > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            calendar.add(Calendar.YEAR, 1);
            mEndTimePicker.setDate(calendar);
          }
        }
        mEndTimePicker.show();
      }
    });

    // Single-wheel pay type picker that opens on the second entry; the label is sent as "payment"
    // and the one-based number as "paymentType".
    etPayType.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (mPayTypePicker == null) {
          mPayTypePicker = new OptionsPickerView.Builder(UnderLineTransactionActivityV2.this,
              new OptionsPickerView.OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3, int options4,
                    View v) {

                  etPayType.setText(mPayTypeStrings[options1]);
                  payTypeNumber = options1 + 1;
                }
              }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {
            @Override public void customLayout(View v) {
              v.findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                  mPayTypePicker.submitClick();
                }
              });
            }
          }).setOutSideCancelable(true).setTitleText("请选择付款方式").build();
          mPayTypePicker.setNPicker(Arrays.asList(mPayTypeStrings), null, null, null);
          mPayTypePicker.setSelectOptions(1);
        }
        mPayTypePicker.show();
      }
    });

    // NoDoubleClickListener filters rapid repeat taps. A new record checks every field in order
    // and stops at the first failure with a toast. An existing record checks only the name and ID
    // fields.
    tvNextStep.setOnClickListener(new NoDoubleClickListener() {
      @Override protected void onNoDoubleClick(View view) {
        TrackUtil.app_jiaoyi_lingjiangjin("悬浮按钮进入");
        String adminName = etAdminName.getText().toString().trim();
        String renterIdCard = etRenterIdCard.getText().toString().trim();
        String lessor = etLessor.getText().toString().trim();
        String lessorIdCard = etLessorIdCard.getText().toString().trim();
        String lessorPhone = etLessorNumber.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(id)) {//新建的
          // Comma-separated URLs of the house photos; the contract picture URLs come from fragment
          // instead.
          String urls = mPublishFragment.getUrls();
          String deposit = etDeposit.getText().toString().trim();
          String rentPrice = etRentPrice.getText().toString().trim();
          String houseNumber = etHouseNumber.getText().toString().trim();
          String payType = etPayType.getText().toString().trim();
          // Formatted even when no date was picked; the date checks below reject both a
          // non-positive time and an empty result.
          String startData = TimeUtil.formatYmdTimeEnFormat(startTime);
          String endData = TimeUtil.formatYmdTimeEnFormat(endTime);
          String contracts = fragment.getUrls();
          String renterPhone = etPhone.getText().toString().trim();

          if (TextUtils.isEmpty(urls)) {
            ToastUtil.show("请上传图片");
            return;
          }
          // "a,b" splits into 2 parts and is rejected, while "a,b,c" passes; the first URL becomes
          // listImageUrl.
          String[] pics = urls.split(",");
          //三张或四张都可以
          if (pics.length < 3) {
            ToastUtil.show("请上传至少3张图片");
            return;
          }

          String listImageUrl = pics[0];

          if (community == null) {
            ToastUtil.show("请输入小区名称");
            return;
          }
          // Only room is checked, since the structure picker sets room, parlor and toiletCount
          // together and room is at least 1 after any choice.
          if (room <= 0) {
            ToastUtil.show("请选择房屋户型");
            return;
          }

          if (StringUtil.isNullOrEmpty(rentType)) {
            ToastUtil.show("请选择出租房间");
            return;
          }

          if (startTime <= 0 || StringUtil.isNullOrEmpty(startData)) {
            ToastUtil.show("请选择起租日期");
            return;
          }

          if (endTime <= 0 || StringUtil.isNullOrEmpty(endData)) {
            ToastUtil.show("请选择终止日期");
            return;
          }

          // Equal dates are rejected too, so the end must be strictly after the start.
          if (startTime >= endTime) {
            ToastUtil.show("终止日期不能小于起租日期");
            return;
          }

          if (StringUtil.isNullOrEmpty(houseNumber)) {
            ToastUtil.show("请输入楼号门牌");
            return;
          } else {
            if (houseNumber.length() < 2) {
              ToastUtil.show("楼号门牌最少2个字");
              return;
            }
          }

          if (StringUtil.isNullOrEmpty(rentPrice)) {
            ToastUtil.show("请填写月租金");
            return;
          } else {
            // canParseDouble is tested first so parseDouble cannot throw: "99.5" is refused and
            // "100" passes.
            if (!StringUtil.canParseDouble(rentPrice) || Double.parseDouble(rentPrice) < 100) {
              ToastUtil.show("租金至少100元");
              return;
            }
          }

          if (StringUtil.isNullOrEmpty(deposit)) {
            ToastUtil.show("请填写押金金额");
            return;
          } else {
            if (!StringUtil.canParseDouble(deposit) || Double.parseDouble(deposit) < 100) {
              ToastUtil.show("押金至少100元");
              return;
            }
          }

          if (StringUtil.isNullOrEmpty(payType)) {
            ToastUtil.show("请选择支付方式");
            return;
          }

          if (StringUtil.isNullOrEmpty(adminName)) {
            ToastUtil.show("请输入房管员姓名");
            return;
          } else {
            if (adminName.length() < 2) {
              ToastUtil.show("名字最少2个字");
              return;
            }
          }

          if (StringUtil.isNullOrEmpty(renterIdCard)) {
            ToastUtil.show("请输入您的身份证号");
            return;
          } else {
            // The format rule lives in StringUtil.IsCardID; only a failing result stops the submit
            // here.
            if (!StringUtil.IsCardID(renterIdCard)) {
              ToastUtil.show("请输入正确的身份证号");
              return;
            }
          }

          if (StringUtil.isNullOrEmpty(lessor)) {
            ToastUtil.show("请输入承租方姓名");
            return;
          } else {
            if (lessor.length() < 2) {
              ToastUtil.show("名字最少2个字");
              return;
            }
          }

          if (StringUtil.isNullOrEmpty(lessorIdCard)) {
            ToastUtil.show("请输入承租方的身份证号码");
            return;
          } else {
            if (!StringUtil.IsCardID(lessorIdCard)) {
              ToastUtil.show("请输入正确的身份证号");
              return;
            }
          }

          // The two parties must have different ID numbers.
          if (lessorIdCard.equals(renterIdCard)) {
            ToastUtil.show("房管员与承租方身份证号不能一致");
            return;
          }

          if (StringUtil.isNullOrEmpty(lessorPhone)) {
            ToastUtil.show("请输入承租方的手机号");
            return;
          } else {
            // Needs exactly 11 characters with a leading "1"; a 10-character value or one starting
            // with "2" is refused.
            if (lessorPhone.length() != 11 || !lessorPhone.startsWith("1")) {
              ToastUtil.show("请输入承租方正确的手机号");
              return;
            }
          }

          if (StringUtil.isNullOrEmpty(renterPhone)) {
            ToastUtil.show("请输入出租方的手机号");
            return;
          } else {
            // etPhone holds the signed-in user's mobile number, so the lessee phone must differ
            // from the user's own number.
            if (renterPhone.equals(lessorPhone)) {
              ToastUtil.show("交易双方的联系方式不能一致哦");
              return;
            }
          }

          // Request keys as the save API expects them; picker choices go as strings, for example
          // room "2" and hasToilet "true".
          params.put("startTime", startData);//租赁开始
          params.put("endTime", endData);//租赁结束
          params.put("rentPrice", rentPrice);//月租金
          params.put("payment", payType);//付款方式
          params.put("certNo", renterIdCard);//房管员
          params.put("name", adminName);//房管员
          params.put("lesseeCertNo", lessorIdCard);//承租方身份证号
          params.put("lesseeName", lessor);//承租方姓名
          params.put("contractUrl", contracts);//合同图片

          params.put("room", room + "");
          params.put("parlor", parlor + "");
          params.put("toiletCount", toiletCount + "");
          params.put("paymentType", payTypeNumber + "");//编号
          params.put("rentType", rentType);
          params.put("communityId", community.id);
          params.put("areaId", community.areaId);
          params.put("images", urls);
          params.put("listImageUrl", listImageUrl);

          params.put("hasToilet", String.valueOf(hasToilet));
          params.put("address", houseNumber);//地址
          params.put("deposit", deposit);//押金
          params.put("lesseeMobile", lessorPhone);//承租方电话
        } else {
          if (StringUtil.isNullOrEmpty(adminName)) {
            ToastUtil.show("请输入房管员姓名");
            return;
          } else {
            if (adminName.length() < 2) {
              ToastUtil.show("名字最少2个字");
              return;
            }
          }
          if (StringUtil.isNullOrEmpty(renterIdCard)) {
            ToastUtil.show("请输入您的身份证号");
            return;
          } else {
            if (!StringUtil.IsCardID(renterIdCard)) {
              ToastUtil.show("请输入正确的身份证号");
              return;
            }
          }

          if (StringUtil.isNullOrEmpty(lessor)) {
            ToastUtil.show("请输入承租方姓名");
            return;
          } else {
            if (lessor.length() < 2) {
              ToastUtil.show("名字最少2个字");
              return;
            }
          }

          if (StringUtil.isNullOrEmpty(lessorIdCard)) {
            ToastUtil.show("请输入承租方的身份证号码");
            return;
          } else {
            if (!StringUtil.IsCardID(lessorIdCard)) {
              ToastUtil.show("请输入正确的身份证号");
              return;
            }
          }

          if (lessorIdCard.equals(renterIdCard)) {
            ToastUtil.show("房管员与承租方身份证号不能一致");
            return;
          }

          params.put("id", id);
          params.put("certNo", renterIdCard);//房管员
          params.put("name", adminName);//房管员
          params.put("lesseeCertNo", lessorIdCard);//承租方身份证号
          params.put("lesseeName", lessor);//承租方姓名

          // Locks the house fields again; the name and ID fields stay as they were.
          setEnabled(false, etCommunity, etHouseStruct, etRentHouse, etCommunityName, etStartTime,
              etEndTime, etHouseNumber, etRentPrice, etDeposit, etPayType, etRenter, etPhone,
              etLessorNumber);
        }

        // Shows the progress bar and sets the static AdminiTransactionActivity.mCurrentPos to 1
        // before the request is sent, whatever the result.
        showBar();
        AdminiTransactionActivity.mCurrentPos = 1;
        // The save request goes out as a POST form built from params.
        HttpUtil.post(API.newOffOnlineSave(params))
            .execute(new GsonCallback<UnderLineTransaction>() {
              @Override public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
              }

              @Override public void onError(int ret, int code, String msg) {
                dismissBar();
                ToastUtil.show(msg);
              }

              // Any response without a contract, and any authenticationStatus other than 1 or 2,
              // only dismisses the progress bar.
              @Override public void onResponse(UnderLineTransaction response) {
                dismissBar();
                if (response != null && response.contract != null) {
                  // Accepted: the name and ID number go into the stored user, so the next form
                  // opens with them prefilled and locked. IDCardAuthActivity then opens with the
                  // contract id and the lessee phone, and this screen closes.
                  if (response.contract.authenticationStatus == 1) {
                    User user = AccountManager.getInstance().getUser();
                    user.certNo = renterIdCard;
                    user.realName = adminName;
                    AccountManager.getInstance().saveUser(user);//实名认证信息
                    IDCardAuthActivity.start(UnderLineTransactionActivityV2.this,
                        response.contract.id, lessorPhone);
                    finish();
                  } else if (response.contract.authenticationStatus == 2) {
                    // 证件有问题，返回上一页面修改

                    id = response.contract.id;

                    // Rejected: the returned id switches the next submit to the edit branch.
                    // Everything is locked first, and after the picture fragments are rebuilt
                    // read-only, only the four identity fields are unlocked for correction.
                    setEnabled(false, etCommunity, etHouseStruct, etRentHouse, etCommunityName,
                        etRentHouse, etStartTime, etEndTime, etHouseNumber, etRentPrice, etDeposit,
                        etPayType, etRenter, etAdminName, etRenterIdCard, etPhone, etLessor,
                        etLessorIdCard, etLessorNumber);

                    // Created from the current picker's URLs before the field is overwritten, so
                    // the uploaded photos are kept.
                    mPublishFragment = PublishAddPictureFragment.newInstance(12,
                        mPublishFragment.getUrls(), "请上传至少3张图片", false);
                    mPublishFragment.setImageChangeListener(
                        new PublishAddPictureFragment.OnImageChangeListener() {
                          @Override public void onImageChange() {

                          }
                        });
                    getSupportFragmentManager().beginTransaction()
                        .replace(R.id.rlFragContainer, mPublishFragment)
                        .commit();
                    // Rebuilds the contract uploader read-only with the picture already uploaded.
                    newUpload(fragment.getUrls(), false);

                    setEnabled(true, etAdminName, etRenterIdCard, etLessor, etLessorIdCard);
                    // With contract status 4 the button leaves for the list; otherwise it offers
                    // to return and edit. The dialog cannot be dismissed with back.
                    final TipsDialogV2 dialog =
                        TipsDialogV2.newInstance(UnderLineTransactionActivityV2.this)
                            .withMessage(response.msg)
                            .withButtonText(
                                response.contract.status == 4 ? "返回交易列表" : "返回修改");
                    dialog.withBtnOkClick(new View.OnClickListener() {
                      @Override public void onClick(View view) {
                        // Status 4 closes the screen; any other status only logs the tracking
                        // event in this handler.
                        if (response.contract.status == 4) {
                          finish();
                        } else {
                          TrackUtil.app_jiaoyi_error_edit();//数据校验失败返回修改按钮
                        }
                      }
                    });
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
   * The first back press closes the search overlay. Otherwise the exit dialog appears, and super
   * is never called, so leaving always goes through that dialog.
   */
  @Override public void onBackPressed() {
    if (llCommunity.getVisibility() == View.VISIBLE) {
      llCommunity.setVisibility(View.GONE);
    } else {
      showWindow();
    }
  }

  /**
   * The header back button also asks for confirmation instead of closing.
   */
  @Override protected void handleHeaderBack() {
    showWindow();
  }

  /**
   * The progress bar stays up while the contract picture uploads and is dismissed in onUploadEnd.
   */
  @Override public void onUploadBefore() {
    showBar();
  }

  @Override public void onUploadEnd() {
    dismissBar();
  }

  @Override public void onImgDelete() {

  }

  /**
   * Warns that leaving discards the form; only the confirm button finishes the activity, and a
   * touch outside closes just the dialog.
   */
  public void showWindow() {
    NiftyDialog dialog =
        NiftyDialog.newInstance(this).withMessage("退出后将清空填写内容").withBtnOKText("确认离开")
            .withBtnCancleText("一时手滑")
            .withCancle(true)
            .withBtnOkClick(new View.OnClickListener() {
              @Override public void onClick(View v) {
                finish();
              }
            });
    dialog.withCancleTouchOutside();
    dialog.show();
  }

  /**
   * Searches communities near the stored location. Latitude, longitude and name are each sent only
   * when non-empty, so "" loads the list without a name filter. Network failures are silent, and
   * server errors show a toast.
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
    HttpUtil.get(API.getCommunityListWithKeyword(map)).execute(new GsonCallback<Community>() {
      @Override public void onError(Call call, Exception e, int id) {

      }

      @Override public void onError(int ret, int code, String msg) {
        ToastUtil.show(msg);
      }

      // Scrolls back to the top and replaces the whole list with the new results.
      @Override public void onResponse(Community response) {
        rvCommunity.scrollToPosition(0);
        List<Community.Communitys> list = response.communitys;
        mAdapter.replaceData(list);
      }
    });
  }

  /**
   * Removes focusability but leaves views enabled, so click listeners still fire.
   */
  private void setUnEditable(View... editTexts) {
    for (View editText : editTexts) {
      editText.setFocusable(false);
      editText.setFocusableInTouchMode(false);
    }
  }

  /**
   * Unlike setUnEditable this also sets the enabled flag; a disabled view ignores taps, so locked
   * picker fields no longer open their pickers.
   */
  private void setEnabled(boolean enabled, View... editTexts) {
    for (View editText : editTexts) {
      editText.setFocusable(enabled);
      editText.setFocusableInTouchMode(enabled);
      editText.setEnabled(enabled);
    }
  }
}
