/*
 * Runs a one-to-one chat screen with a single peer whose identifier comes from the launch intent.
 * History is loaded a page at a time from IMManager through getData, merged with pending local
 * items held by MaryManager, sorted by timestamp and handed to ChatAdapter. Each send method
 * passes a message to IMManager.sendMessage, notifies the server through sendMessage(identifier),
 * then publishes the message on MessageEvent, which this activity observes, so update() adds it to
 * the list. The input bar switches between keyboard, hold-to-record voice, an emoji pager and an
 * attachment panel through changeKeyboard. onCreate must resolve the extras before initWidget,
 * initData and initListener run, because the later steps rely on the identifier, the handler, the
 * popups and the recorder created by the earlier ones.
 */
package com.prilavia.pie.view.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.prilavia.im.IMManager;
import com.prilavia.im.MaryManager;
import com.prilavia.im.event.LoginIMEvent;
import com.prilavia.im.event.MessageEvent;
import com.prilavia.im.model.CustomMessage;
import com.prilavia.im.model.ImageMessage;
import com.prilavia.im.model.LocationMessage;
import com.prilavia.im.model.MaryMessage;
import com.prilavia.im.model.MatchInfo;
import com.prilavia.im.model.MatchMessage;
import com.prilavia.im.model.Message;
import com.prilavia.im.model.MessageFactory;
import com.prilavia.im.model.PushInfo;
import com.prilavia.im.model.TextMessage;
import com.prilavia.im.model.VoiceMessage;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.event.PushEvent;
import com.prilavia.pie.model.JointRent;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.CommonUtils;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.PermissionUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.ChatAdapter;
import com.prilavia.pie.view.adapter.EmojiHolderView;
import com.prilavia.pie.view.dialog.ChatMenuPopup;
import com.prilavia.pie.view.dialog.ReportPopup;
import com.prilavia.pie.view.dialog.TipsDialog;
import com.prilavia.pie.view.my.MyBindMobileActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.weidgets.LoopViewPagerV2;
import com.prilavia.pie.view.weidgets.VoiceSendingView;
import com.base.library.BaseActivity;
import com.base.library.KeyboardChangeListener;
import com.base.library.NiftyDialog;
import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.czt.mp3recorder.RecorderUtil;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.MediaUtil;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;

/**
 * Registered as an Observer of three event singletons: MessageEvent, PushEvent and LoginIMEvent.
 * All three are removed again in onDestroy.
 */
public class ChatActivity extends BaseActivity implements Observer {

    private ImageView ivBack;
    private TextView tvName;
    private ImageView ivReport;
    private RecyclerView rvList;
    private EditText etInput;
    private LinearLayout llAddOther;
    private TextView ivVoiceInput;
    private TextView tvSend;
    private ImageView ivAddOther;
    private ImageView ivEmojiKeyboard;
    private ImageView ivChangeVoice;
    private ImageView ivChangeKeyboard;
    private LinearLayout llAddPhoto;
    private LinearLayout llAddCamera;
    private LinearLayout llAddLocation;
    private LinearLayout llEmoji;
    private LoopViewPagerV2 vpEmoji;
    private LinearLayout llPoint;
    private VoiceSendingView voiceView;

    /**
     * Created once in initData and shared by every emoji page holder, so each page writes into the
     * same input field.
     */
    private EmojiHolderView.OnClickListener emojiListener;
    private ChatAdapter adapter;
    private TIMConversation conversation;
    private Handler handler;

    /**
     * Stops a second history load from starting while one is still pending. Both IM callbacks
     * clear it, so a failed load does not block later loads.
     */
    private boolean isGettingMessage = false;
    /**
     * Pending match items for the special "56" peer. getData moves each entry into the message
     * list and removes it, so it is shown only once.
     */
    private ArrayList<MatchInfo> matchInfos;
    /**
     * Pending pushed items for the "56" peer. getData merges and removes them the same way, and
     * this list is reloaded after an IM login event.
     */
    private ArrayList<PushInfo> says;
    private User mUser;
    /**
     * One tip shown in chats with any peer other than "56". It is set to null once added, so it
     * appears at most once per screen.
     */
    private PushInfo chatTip;

    private String identifier;
    private String name;
    private String avatar;
    private String gender;
    private String userType;
    /**
     * An optional card passed in at launch. After the first page loads, it is sent automatically,
     * or it opens a form that supplies its details.
     */
    private JointRent jointRent;
    /**
     * Set before the card is sent, so reloading the first page after an IM login does not send the
     * card again.
     */
    private boolean jointRentHandled = false;


    /**
     * Launches the chat from separate peer fields. In onCreate these apply only when no "USER"
     * extra is present.
     */
    public static void start(Activity activity, String identifier, String name, String avatar, String gender, String userType) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("identifier", identifier);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        intent.putExtra("userType", userType);
        activity.startActivity(intent);
    }

    /**
     * Launches the chat from a User object. onCreate copies its id, nickname, avatar, gender and
     * organizationType into the peer fields.
     */
    public static void start(Activity activity, User user) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("USER", user);
        activity.startActivity(intent);
    }

    /**
     * Same as the User overload, plus a JointRent card that getData sends, or completes through a
     * form, once the first page has loaded.
     */
    public static void start(Activity activity, User user, JointRent jointRent) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("USER", user);
        intent.putExtra("jointRent", jointRent);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("聊天页");
        setContentView(R.layout.activity_chat);
        // Reads the individual extras first, so that a "USER" extra, read just below, can
        // overwrite all five of them.
        identifier = getIntent().getStringExtra("identifier");
        name = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");
        gender = getIntent().getStringExtra("gender");
        userType = getIntent().getStringExtra("userType");
        jointRent = (JointRent) getIntent().getSerializableExtra("jointRent");
        mUser = (User) getIntent().getSerializableExtra("USER");
        if (mUser != null) {
            identifier = mUser.id;
            name = mUser.nickname;
            avatar = mUser.avatar;
            gender = mUser.gender;
            userType = mUser.organizationType;
        }
        // Without a peer identifier there is no conversation to open, so the activity closes
        // before any view or observer is set up.
        if (StringUtil.isNullOrEmpty(identifier)) {
            finish();
            return;
        }
        initWidget();
        initData();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result from the image picker. The album and camera buttons both use request code 900, so
        // both arrive here. Each path in the "result" list is sent as its own image message, in
        // list order, and all share one "original" flag.
        if (900 == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            boolean isOriginal = data.getBooleanExtra("is_original_checked", false);
            List<String> imagePathList = data.getStringArrayListExtra("result");
            if (imagePathList != null && imagePathList.size() > 0) {
                for (String path : imagePathList) {
                    sendImage(path, isOriginal);
                }
            }
        } else if (905 == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            PoiInfo info = data.getParcelableExtra("INFO");
            // Joins the POI name and address with a "@@@@" separator into one location string. For
            // example, name "A" and address "B" give "A@@@@B". Longitude and latitude are passed
            // separately.
            sendLocation(info.name + "@@@@" + info.address, info.location.longitude, info.location.latitude);
        } else if (906 == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            // Result code 906 comes from the form opened by getData for JointRent cards whose type
            // is neither 1 nor 2. Empty fields fall back to the logged-in user's avatar and
            // favorites, or to a default greeting built from the peer's name.
            String avatar = data.getStringExtra("PICS");
            String tag = data.getStringExtra("TAGS");
            String desc = data.getStringExtra("DESC");
            User user = AccountManager.getInstance().getUser();
            if (TextUtils.isEmpty(avatar)&&user!=null) {
                avatar = AccountManager.getInstance().getUser().avatar;
            }
            List<String> tagList = new ArrayList<>();
            if (!TextUtils.isEmpty(tag)) {
                // TAGS is a comma-separated string. For example, "a,b" becomes the two-element
                // list [a, b]. Arrays.asList gives a fixed-size list, so later code must not add
                // to it.
                tagList = Arrays.asList(tag.split(","));
            } else if (user != null && !TextUtils.isEmpty(user.favorite)) {
                tagList = Arrays.asList(user.favorite.split(","));
            }
            if (TextUtils.isEmpty(desc)) {
                desc = "hello," + name + "," + "我们合租吧";
            }
            // Nothing is sent unless both the card and a logged-in user exist. The card goes
            // first, and the text follows 500 ms later through the handler, so the two messages
            // are sent in that order.
            if (jointRent != null && user != null) {
                jointRent.pic = avatar;
                jointRent.tag = tagList;
                jointRent.introduce = user.getPerson();
                sendCustomMessage(jointRent.toJson());
                final String text = desc;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendText(text);
                    }
                }, 500);
            }
        }
    }

    /**
     * Looks up every view. ivBack comes from the IM module's resources rather than the app's. The
     * two popups are created here because initListener attaches listeners to them.
     */
    private void initWidget() {
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);
        tvName = findViewById(R.id.tvName);
        ivReport = findViewById(R.id.ivReport);
        rvList = findViewById(R.id.rvList);
        ivChangeVoice = findViewById(R.id.ivChangeVoice);
        ivChangeKeyboard = findViewById(R.id.ivChangeKeyboard);
        etInput = findViewById(R.id.etInput);
        ivVoiceInput = findViewById(R.id.ivVoiceInput);
        ivEmojiKeyboard = findViewById(R.id.ivEmojiKeyboard);
        ivAddOther = findViewById(R.id.ivAddOther);
        tvSend = findViewById(R.id.tvSend);
        llAddOther = findViewById(R.id.llAddOther);
        llAddPhoto = findViewById(R.id.llAddPhoto);
        llAddCamera = findViewById(R.id.llAddCamera);
        llAddLocation = findViewById(R.id.llAddLocation);
        llEmoji = findViewById(R.id.llEmoji);
        vpEmoji = findViewById(R.id.vpEmoji);
        llPoint = findViewById(R.id.llPoint);
        voiceView = findViewById(R.id.voiceView);
        reportPopup = new ReportPopup(this);
        menuPopup = new ChatMenuPopup(this);
    }

    private void initData() {
        // The handler must exist before getData runs, because its success callback schedules
        // scrolling and delayed sends on it.
        handler = new Handler();
        if (TextUtils.isEmpty(identifier)) {
            finish();
        }
        tvName.setText(name);

        // The "56" peer is handled separately throughout this class: its unread state is cleared
        // here, the report icon is hidden, and only this peer gets the pushed and match items.
        if ("56".equals(identifier)) {
            MaryManager.getInstance().setAllRead();
            ivReport.setVisibility(View.INVISIBLE);
        } else {
            ivReport.setVisibility(View.VISIBLE);
        }

        conversation = IMManager.getInstance().getConversation(identifier);

        // MessageEvent is observed only once the IM session is logged in. Otherwise update()
        // registers it after a LoginIMEvent, so early message events are not applied to a
        // conversation object that may not be ready.
        if (IMManager.getInstance().isHasLogin()) {
            MessageEvent.getInstance().addObserver(this);
        }
        LoginIMEvent.getInstance().addObserver(this);
        PushEvent.getInstance().addObserver(this);

        rvList.setLayoutManager(new LinearLayoutManager(this));

        // The adapter receives the peer's avatar, gender and user type, so it can render the
        // peer's side of the conversation.
        adapter = new ChatAdapter(this, identifier, avatar, gender, userType);
        rvList.setAdapter(adapter);

        // Takes the pending items now, so the first getData call can merge them into the initial
        // page.
        says = MaryManager.getInstance().getMarrySays();
        matchInfos = MaryManager.getInstance().getMatchInfos();
        chatTip = MaryManager.getInstance().getChatTips();

        // Passing null asks for the newest page. The callback appends it to the adapter instead of
        // inserting it at the top.
        getData(null);

        emojiListener = new EmojiHolderView.OnClickListener() {
            @Override
            public void onClick(String emoji) {
                // The "del" entry sends a DEL key-down event to the input, so one character is
                // removed before the cursor, as a keyboard backspace would do.
                if (emoji.equals("del")) {
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    etInput.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                } else {
                    etInput.append(emoji);
                }
            }
        };
        // Each inner list is one page of the emoji pager, so the number of pages also sets how
        // many indicator dots are built.
        List<List<String>> emojiList = CommonUtils.getEmojis(this);
        CBPageAdapter mPageAdapter = new CBPageAdapter(new CBViewHolderCreator() {
            @Override
            public EmojiHolderView createHolder() {
                EmojiHolderView holder = new EmojiHolderView();
                holder.setOnClickListener(emojiListener);
                return holder;
            }

        }, emojiList);
        vpEmoji.setAdapter(mPageAdapter,true);
        setupWithPagerPoint(vpEmoji, llPoint, emojiList.size());
        // The recorder is created here because initListener, which runs next, sets its callback
        // and uses it in the touch handler.
        recorderUtil = new RecorderUtil();
    }

    @Override
    protected void onStop() {
        // Leaving the screen hides the keyboard and stops both the shared media player and any
        // voice clip the adapter is playing.
        super.onStop();
        AndroidUtil.closeSoftInput(this, etInput);
        MediaUtil.getInstance().stop();
        adapter.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes all three observer registrations, so event singletons that outlive the activity
        // stop calling update() on it.
        MessageEvent.getInstance().deleteObserver(this);
        PushEvent.getInstance().deleteObserver(this);
        LoginIMEvent.getInstance().deleteObserver(this);
    }

    /**
     * Permission request codes. They are kept separate from the activity result codes 900, 905 and
     * 906 used elsewhere in this class.
     */
    private static final int CAMERA_REQUEST_CODE = 91;
    private static final int STORAGE_REQUEST_CODE = 92;
    private static final int RECORD_REQUEST_CODE = 93;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. A denial where the system will not show a rationale
        // again leads the user to the app settings, with a message naming the permission. For a
        // plain denial the user can simply tap again.
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                if (null != grantResults && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        PermissionUtil.showSetPermissionDialog(this, getResources().getString(R.string.camera_permission));
                    }
                }
                break;
            case STORAGE_REQUEST_CODE:
                if (null != grantResults && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        PermissionUtil.showSetPermissionDialog(this, getResources().getString(R.string.storage_permission));
                    }
                }
                break;
            case RECORD_REQUEST_CODE:
                if (null != grantResults && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        showPermission();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a cancellable dialog for the record-audio permission. Its OK button opens this app's
     * details page in the system settings.
     */
    public void showPermission() {
        NiftyDialog niftyDialog = NiftyDialog.newInstance(this)
                .withMessage("您未允许获取手机录音权限，您可以在系统设置中开启麦克风或录音权限")
                .withBtnOKText("去设置")
                .withBtnCancleText("不想设置")
                .withCancle(true)
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // From API level 9 the standard app-details settings action is used. Older
                        // levels fall back to the legacy InstalledAppDetails screen, which is
                        // addressed by class name with the package name as an extra.
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                        }
                        startActivity(intent);
                    }
                });
        niftyDialog.withCancleTouchOutside();
        niftyDialog.show();
    }

    private void initListener() {
        // Back closes the soft keyboard before finishing, so it is not left open over the previous
        // screen.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.closeSoftInput(ChatActivity.this, etInput);
                finish();
            }
        });
        // Each of the four input-bar buttons calls changeKeyboard with its mode: 0 keyboard, 1
        // voice, 2 emoji and 3 attachments.
        ivChangeKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeKeyboard(0);
            }
        });
        ivChangeVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeKeyboard(1);
            }
        });
        ivEmojiKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeKeyboard(2);
            }
        });
        ivAddOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.app_sms_add_click();
                changeKeyboard(3);
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the trimmed input. checkAccount may redirect to login or phone binding
                // instead, and an all-blank input is rejected inside sendText.
                if (!checkAccount()) {
                    return;
                }
                String text = etInput.getText().toString().trim();
                sendText(text);
            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Handles the IME send key. When the account check fails, it returns true to
                // consume the action. After sending, it returns false, so default editor handling
                // still runs.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    if (!checkAccount()) {
                        return true;
                    }
                    String text = etInput.getText().toString().trim();
                    sendText(text);
                }
                return false;
            }
        });
        llAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkAccount()) {
                    return;
                }
                // Opens the album picker for up to 9 images without cropping and with an
                // "original" option. The result returns under code 900.
                ImgSelConfig config = new ImgSelConfig.Builder(ChatActivity.this)
                        // 是否多选
                        .multiSelect(true)
                        // 确定按钮文字
                        .btnText("发送")
                        // 最多选择数量
                        .maxNum(9)
                        // 是否裁剪
                        .needCrop(false)
                        // 是否展示原图选项
                        .needOriginal(true)
                        // 第一个是否显示相机
                        .needCamera(false)
                        .build();
                ImgSelActivity.startActivity(ChatActivity.this, config, 900);
                llAddOther.setVisibility(View.GONE);
                TrackUtil.app_sms_add_else("相册");
            }
        });
        llAddCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkAccount()) {
                    return;
                }
                // Before the camera opens, storage and then camera permission are checked, one
                // request per tap. The tap returns after requesting, so the user taps again once
                // the permission is granted.
                if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
                    return;
                }
                if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                    return;
                }
                ImgSelConfig config = new ImgSelConfig.Builder(ChatActivity.this)
                        // 是否多选
                        .multiSelect(false)
                        .maxNum(1)
                        .needCamera(false)
                        .build();
                // Uses the same picker and result code 900 as the album, limited to one image, so
                // the photo goes through the same onActivityResult path.
                ImgSelActivity.startActivity(ChatActivity.this, config, 900, "拍照");
                llAddOther.setVisibility(View.GONE);
                TrackUtil.app_sms_add_else("相机");
            }
        });
        llAddLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkAccount()) {
                    return;
                }
                // The location picker returns a PoiInfo under code 905, which onActivityResult
                // turns into a location message.
                MapSelectPointActivity.start(ChatActivity.this, 905);
                llAddOther.setVisibility(View.GONE);
                TrackUtil.app_sms_add_else("位置");
            }
        });
        // Press and hold to record. ACTION_DOWN checks the record permission, stops any playback
        // and starts recording. ACTION_UP or ACTION_CANCEL stops recording. Returning true keeps
        // this view receiving the rest of the gesture.
        ivVoiceInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 开始录音
                        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(ChatActivity.this,  Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ChatActivity.this,     new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_REQUEST_CODE);
                            return true;
                        }
                        MediaUtil.getInstance().stop();
                        adapter.stopPlay();
                        recorderUtil.start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 结束录音
                        recorderUtil.stop(false);
                        break;
                }
                return true;
            }
        });
        // Start shows the recording overlay, and amplitude updates animate it. Both stop and
        // cancel hide the overlay and call sendVoice, which decides by duration whether anything
        // is sent.
        recorderUtil.setCallback(new RecorderUtil.Callback() {
            @Override
            public void onStart() {
                voiceView.setVisibility(View.VISIBLE);
                updateVoiceView(true);
            }

            @Override
            public void onAmplitude(int amplitude, long timeInterval) {
                voiceView.showRecording(amplitude, timeInterval);
            }

            @Override
            public void onStop(String filePath, long recordTime) {
                voiceView.setVisibility(View.GONE);
                updateVoiceView(false);
                sendVoice();
            }

            @Override
            public void onCancel() {
                voiceView.setVisibility(View.GONE);
                updateVoiceView(false);
                sendVoice();
            }
        });
        // 软键盘监听
        KeyboardChangeListener softKeyBoardListener = new KeyboardChangeListener(this);
        // When the keyboard appears, the list scrolls to the bottom, and the emoji and attachment
        // panels close so only one panel is visible. The send and add buttons switch based on
        // whether the trimmed text is empty.
        softKeyBoardListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (isShow) {
                    scrollToBottomFast();
                    llEmoji.setVisibility(View.GONE);
                    llAddOther.setVisibility(View.GONE);
                    if (etInput.getText().toString().trim().length() > 0) {
                        ivAddOther.setVisibility(View.GONE);
                        tvSend.setVisibility(View.VISIBLE);
                    } else {
                        ivAddOther.setVisibility(View.VISIBLE);
                        tvSend.setVisibility(View.GONE);
                    }
                }
            }
        });
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.closeSoftInput(ChatActivity.this, etInput);
                // The menu is anchored to the root content view, not to the icon.
                menuPopup.showOnAnchor(findViewById(android.R.id.content), 4, 0);
            }
        });
        menuPopup.setOnSelectListener(new ChatMenuPopup.OnSelectListener() {
            @Override
            public void onSelect(String tag) {
                // "defriend" asks for confirmation, then POSTs a block request for this peer. On
                // success the local conversation is deleted and the screen closes. Network errors
                // and server errors each show a toast.
                if (tag.equals("defriend")) {
                    NiftyDialog.newInstance(ChatActivity.this)
                            .withMessage("拉黑后，你将不再收到对方的任何消息，并删除聊天记录")
                            .withBtnOkClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HttpUtil.post(API.blockUser(identifier)).execute(new GsonCallback<Object>() {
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
                                            IMManager.getInstance().deleteConversation(identifier);
                                            finish();
                                        }
                                    });
                                }
                            }).show();
                } else if (tag.equals("report")) {
                    reportPopup.showOnAnchor(findViewById(android.R.id.content), 4, 0);
                }
            }
        });
        reportPopup.setOnSelectListener(new ReportPopup.OnSelectListener() {
            @Override
            public void onSelect(String tag) {
                // Maps the report tag to a numeric type: "ad" is 2, "noFriendly" is 3 and "other"
                // is 4. Any other tag sends -1.
                int type = -1;
                if (tag.equals("ad")) {
                    type = 2;
                } else if (tag.equals("noFriendly")) {
                    type = 3;
                } else if (tag.equals("other")) {
                    type = 4;
                }

                // The confirmation dialog appears before the request is made, and all three
                // callbacks are empty, so the user sees the same dialog whether or not the report
                // succeeds.
                TipsDialog.newInstance(ChatActivity.this).withMessage("已收到您的举报\n我们会快马加鞭核实并解决该问题！").withTitle("提交成功").show();
                HttpUtil.get(API.report(identifier, type + "")).execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onError(int ret, int code, String msg) {

                    }

                    @Override
                    public void onResponse(Object response) {

                    }
                });
            }
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!checkAccount()) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Switches between the send button and the add button on each edit. Unlike the
                // keyboard listener, this uses the raw length, so whitespace-only text still shows
                // the send button.
                if (editable.length() > 0) {
                    ivAddOther.setVisibility(View.GONE);
                    tvSend.setVisibility(View.VISIBLE);

                } else {
                    ivAddOther.setVisibility(View.VISIBLE);
                    tvSend.setVisibility(View.GONE);
                }
            }
        });
        // Any change in scroll state closes the emoji panel, the attachment panel and the
        // keyboard.
        rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (llEmoji.getVisibility() == View.VISIBLE) {
                    llEmoji.setVisibility(View.GONE);
                }
                if (llAddOther.getVisibility() == View.VISIBLE) {
                    llAddOther.setVisibility(View.GONE);
                }
                AndroidUtil.closeSoftInput(ChatActivity.this, etInput);
                // 加载更多
                if (!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE && adapter.getData() != null && lastMessage != null) {
                    getData(lastMessage);
                }
            }
        });
    }

    // 改变键盘的状态
    private void changeKeyboard(int type) {
        // The input text is read once, so modes 0 and 2 can choose between the send and add
        // buttons.
        String input = etInput.getText().toString();
        switch (type) {
            // Keyboard mode: shows the text field and the voice toggle, hides both panels, and
            // opens the soft keyboard.
            case 0:
                // 显示键盘
                ivChangeVoice.setVisibility(View.VISIBLE);
                ivChangeKeyboard.setVisibility(View.GONE);
                etInput.setVisibility(View.VISIBLE);
                ivVoiceInput.setVisibility(View.GONE);
                ivAddOther.setVisibility(View.VISIBLE);
                if (input.length() > 0) {
                    ivAddOther.setVisibility(View.GONE);
                    tvSend.setVisibility(View.VISIBLE);
                } else {
                    ivAddOther.setVisibility(View.VISIBLE);
                    tvSend.setVisibility(View.GONE);
                }
                llEmoji.setVisibility(View.GONE);
                llAddOther.setVisibility(View.GONE);
                AndroidUtil.showSoftInput(ChatActivity.this, etInput);
                break;
            // Voice mode: hides the text field and shows the hold-to-record button. The send
            // button is always hidden here, even if text remains in the hidden field.
            case 1:
                // 语音输入
                AndroidUtil.closeSoftInput(ChatActivity.this, etInput);
                ivChangeVoice.setVisibility(View.GONE);
                ivChangeKeyboard.setVisibility(View.VISIBLE);
                etInput.setVisibility(View.GONE);
                ivVoiceInput.setVisibility(View.VISIBLE);
                ivAddOther.setVisibility(View.VISIBLE);
                tvSend.setVisibility(View.GONE);
                llAddOther.setVisibility(View.GONE);
                llEmoji.setVisibility(View.GONE);
                break;
            // The emoji button toggles. If the panel is hidden, the text-input state is restored,
            // the keyboard closes and the panel opens. If it is already open, the keyboard is
            // shown and the panel closes.
            case 2:
                // 打开表情
                if (llEmoji.getVisibility() != View.VISIBLE) {
                    ivChangeVoice.setVisibility(View.VISIBLE);
                    ivChangeKeyboard.setVisibility(View.GONE);
                    etInput.setVisibility(View.VISIBLE);
                    ivVoiceInput.setVisibility(View.GONE);
                    ivAddOther.setVisibility(View.VISIBLE);
                    if (input.length() > 0) {
                        ivAddOther.setVisibility(View.GONE);
                        tvSend.setVisibility(View.VISIBLE);
                    } else {
                        ivAddOther.setVisibility(View.VISIBLE);
                        tvSend.setVisibility(View.GONE);
                    }
                    llEmoji.setVisibility(View.GONE);
                    llAddOther.setVisibility(View.GONE);
                    AndroidUtil.closeSoftInput(ChatActivity.this, etInput);
                    llEmoji.setVisibility(View.VISIBLE);
                    scrollToBottomFast();
                } else {
                    AndroidUtil.showSoftInput(ChatActivity.this, etInput);
                    llEmoji.setVisibility(View.GONE);
                    break;
                }
                break;
            // The attachment button toggles its panel the same way. The emoji panel and keyboard
            // are closed first, so the two panels never show together.
            case 3:
                AndroidUtil.closeSoftInput(ChatActivity.this, etInput);
                // 打开更多
                llEmoji.setVisibility(View.GONE);
                if (llAddOther.getVisibility() != View.VISIBLE) {
                    llAddOther.setVisibility(View.VISIBLE);
                    scrollToBottomFast();
                } else {
                    llAddOther.setVisibility(View.GONE);
                    break;
                }
                break;
        }
    }

    /**
     * Adds one dot per pager page, each with a right margin from divider_height9, and marks the
     * first dot as selected. On each page change the dot at the selected position is highlighted
     * and all others are cleared.
     */
    public void setupWithPagerPoint(final LoopViewPagerV2 pager, LinearLayout linear_point, int number) {
        final ArrayList<ImageView> mPoints = new ArrayList<>();
        LinearLayout.LayoutParams params;

        for (int i = 0; i < number; i++) {
            ImageView point = new ImageView(mContext);
            point.setImageResource(R.drawable.emoji_point_n);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int) mContext.getResources().getDimension(R.dimen.divider_height9);
            if (i == 0) point.setImageResource(R.drawable.emoji_point_f);

            linear_point.addView(point, params);
            mPoints.add(point);
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mPoints.size(); i++) {
                    if (i == position) {
                        mPoints.get(i).setImageResource(R.drawable.emoji_point_f);
                    } else {
                        mPoints.get(i).setImageResource(R.drawable.emoji_point_n);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Paging cursor: the last element of the most recent non-empty page. It is passed back to
     * getData to request the next page. An empty page leaves it unchanged.
     */
    private TIMMessage lastMessage;

    /**
     * A null argument loads the newest page and appends it. A non-null cursor loads the page after
     * it and inserts it at the top. Pending local items are merged in either case.
     */
    private void getData(TIMMessage message) {
        if (isGettingMessage) {
            return;
        }
        isGettingMessage = true;
        IMManager.getInstance().getMessage(conversation, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                isGettingMessage = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                isGettingMessage = false;
                List<Message> messageList = new ArrayList<>();
                // Messages that MessageFactory cannot convert come back as null and are skipped,
                // but the raw list still sets the cursor.
                if (list != null) {
                    if (list.size() > 0) {
                        lastMessage = list.get(list.size() - 1);
                    }
                    for (TIMMessage timMessage : list) {
                        Message message1 = MessageFactory.getMessage(timMessage);
                        if (message1 != null) {
                            messageList.add(message1);
                        }
                    }
                }

                // A page of exactly LAST_MESSAGE_NUM entries means more history may follow, so
                // only pending items newer than the first converted message are added. For
                // example, with a cutoff of 1000 and items at 900 and 1200, only the item at 1200
                // is added now, and 900 waits for a later page. A shorter page adds every
                // remaining item.
                if (says != null && says.size() > 0 && "56".equals(identifier)) {
                    if (list != null && list.size() == IMManager.LAST_MESSAGE_NUM) {
                        long time = 0;
                        if (messageList.size() > 0) {
                            time = messageList.get(0).timestamp();
                        }
                        // Walks backwards, so that remove(i) never shifts an index that has not
                        // been visited yet.
                        for (int i = says.size() - 1; i >= 0; i--) {
                            PushInfo info = says.get(i);
                            if (info.time > time) {
                                messageList.add(new MaryMessage(info));
                                says.remove(i);
                            }
                        }
                    } else {
                        for (PushInfo pushInfo : says) {
                            messageList.add(new MaryMessage(pushInfo));
                        }
                        says.clear();
                    }
                }

                // Match items follow the same cutoff rule as the pushed items, but compare endTime
                // against the first message's timestamp.
                if (matchInfos != null && matchInfos.size() > 0 && "56".equals(identifier)) {
                    if (list != null && list.size() == IMManager.LAST_MESSAGE_NUM) {
                        long time = 0;
                        if (messageList.size() > 0) {
                            time = messageList.get(0).timestamp();
                        }
                        for (int i = matchInfos.size() - 1; i >= 0; i--) {
                            MatchInfo info = matchInfos.get(i);
                            if (info.endTime > time) {
                                messageList.add(new MatchMessage(info));
                                matchInfos.remove(i);
                            }
                        }
                    } else {
                        for (MatchInfo matchInfo : matchInfos) {
                            messageList.add(new MatchMessage(matchInfo));
                        }
                        matchInfos.clear();
                    }
                }

                // The single tip uses the same cutoff rule, is only used for peers other than
                // "56", and is built with the extra true flag.
                if (chatTip != null && !"56".equals(identifier)) {
                    if (list != null && list.size() == IMManager.LAST_MESSAGE_NUM) {
                        long time = 0;
                        if (messageList.size() > 0) {
                            time = messageList.get(0).timestamp();
                        }
                        if (chatTip.time > time) {
                            messageList.add(new MaryMessage(chatTip, true));
                            chatTip = null;
                        }
                    } else {
                        messageList.add(new MaryMessage(chatTip, true));
                        chatTip = null;
                    }
                }
                // The merged items were appended after the IM messages, so the list is re-sorted
                // into one timestamp order before it reaches the adapter.
                sort(messageList);
                if (message == null) {
                    adapter.addData(messageList);
                    scrollToBottomFast();
                    // The card is handled at most once, after the first page is shown. Types 1 and
                    // 2 send the card, then a greeting 600 ms later whose wording depends on the
                    // type. Any other type opens a form, and onActivityResult with code 906
                    // completes it.
                    if (jointRent != null && !jointRentHandled) {
                        jointRentHandled = true;
                        if (jointRent.type == 1 || jointRent.type == 2) {
                            sendCustomMessage(jointRent.toJson());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (jointRent.type == 1) {
                                        String text = "hello," + name + "," + "看看我的房子吧";
                                        sendText(text);
                                    } else if (jointRent.type == 2) {
                                        String text = "hello," + name + "," + "我们合租吧";
                                        sendText(text);
                                    }
                                }
                            }, 600);
                        } else {
                            NoPublishInfoActivity.startForResult(ChatActivity.this, 906);
                        }
                    }
                } else {
                    // Older pages go in at index 0, above the messages already shown.
                    adapter.addData(0, messageList);
                }
            }
        });
    }

    /**
     * Sorts in ascending timestamp order. Comparing with < and > instead of subtracting gives the
     * right sign for any timestamp values. Collections.sort is stable, so equal timestamps keep
     * their merged order.
     */
    private void sort(List<Message> messageList) {
        Collections.sort(messageList, new Comparator<Message>() {
            @Override
            public int compare(Message message, Message message2) {
                if (message.timestamp() > message2.timestamp()) {
                    return 1;
                }
                if (message.timestamp() < message2.timestamp()) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Blank text sends nothing. The input is cleared before the IM call returns. A failure goes to
     * onSendMessageFail, so a rejected message can be annotated in the list.
     */
    public void sendText(String text) {
        if (!checkAccount()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TrackUtil.message_send_click();
        final Message message = new TextMessage(text);
        etInput.setText("");
        IMManager.getInstance().sendMessage(conversation, message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                onSendMessageFail(i, s, message.getMessage());
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                adapter.notifyDataSetChanged();
            }
        });
        // After starting the IM send, the server is notified for this peer, and the message is
        // published on MessageEvent. update() then adds it to the list without waiting for the
        // send to finish.
        sendMessage(identifier);
        MessageEvent.getInstance().onNewMessage(message.getMessage());
    }

    /**
     * Sends a location string with its coordinates. Only an empty string is rejected, and failures
     * are passed to onSendMessageFail like text.
     */
    public void sendLocation(String location, double longitude, double latitude) {
        if (!checkAccount()) {
            return;
        }
        if (TextUtils.isEmpty(location)) {
            return;
        }
        TrackUtil.message_send_click();
        final Message message = new LocationMessage(location, longitude, latitude);
        IMManager.getInstance().sendMessage(conversation, message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                onSendMessageFail(i, s, message.getMessage());
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                adapter.notifyDataSetChanged();
            }
        });
        sendMessage(identifier);
        MessageEvent.getInstance().onNewMessage(message.getMessage());
    }

    /**
     * Sends one image file. There is no empty-path check, and an error only refreshes the list, so
     * the failure annotation in onSendMessageFail does not apply.
     */
    public void sendImage(String path, boolean isOriginal) {
        if (!checkAccount()) {
            return;
        }
        final Message message = new ImageMessage(path, isOriginal);
        IMManager.getInstance().sendMessage(conversation, message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                adapter.notifyDataSetChanged();
            }
        });
        sendMessage(identifier);
        MessageEvent.getInstance().onNewMessage(message.getMessage());
    }

    /**
     * Switches the hold-to-record button between its recording label and background and its idle
     * ones.
     */
    private void updateVoiceView(boolean isRecording) {
        if (isRecording) {
            ivVoiceInput.setText("正在输入...");
            ivVoiceInput.setBackgroundResource(R.drawable.shape_chat_voice_f);
        } else {
            ivVoiceInput.setText("语音输入");
            ivVoiceInput.setBackgroundResource(R.drawable.shape_chat_voice_n);
        }
    }

    /**
     * Uses the recorder's last interval and file path. Values under 1 or over 60 show a toast and
     * send nothing. For example, an interval of 0 shows the "too short" toast.
     */
    public void sendVoice() {
        if (!checkAccount()) {
            return;
        }
        if (recorderUtil.getTimeInterval() < 1) {
            ToastUtil.show("录制时间太短");
        } else if (recorderUtil.getTimeInterval() > 60) {
            ToastUtil.show("录制时间太长");
        } else {
            final Message message = new VoiceMessage(recorderUtil.getTimeInterval(), recorderUtil.getFilePath());
            IMManager.getInstance().sendMessage(conversation, message.getMessage(), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onSuccess(TIMMessage msg) {
                    adapter.notifyDataSetChanged();
                }
            });
            sendMessage(identifier);
            MessageEvent.getInstance().onNewMessage(message.getMessage());
        }
    }

    /**
     * Sends a JSON payload as a custom message. getData and onActivityResult use it for the
     * JointRent card.
     */
    public void sendCustomMessage(String json) {
        if (!checkAccount()) {
            return;
        }
        final Message message = new CustomMessage(json);
        IMManager.getInstance().sendMessage(conversation, message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                adapter.notifyDataSetChanged();
            }
        });
        sendMessage(identifier);
        MessageEvent.getInstance().onNewMessage(message.getMessage());
    }

    /**
     * Guards every send. A logged-out user is sent to the login screen with code 900. For the "56"
     * peer, a missing phone number opens the binding screen with code 34. Both cases return false,
     * so the caller stops.
     */
    private boolean checkAccount() {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.startActivity(this, 900);
            return false;
        }
        if (AccountManager.getInstance().mobileIsEmpty() && "56".equals(identifier)) {
            ToastUtil.show("请先进行手机号绑定");
            MyBindMobileActivity.start(this, 34);
            return false;
        }
        return true;
    }

    /**
     * Scrolls to the last item 200 ms later, so the adapter has time to lay out newly added rows
     * first.
     */
    private void scrollToBottomFast() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvList.scrollToPosition(adapter.getItemCount() - 1);
            }
        }, 200);
    }

    /**
     * Same as scrollToBottomFast, but with a 500 ms delay. showMessage uses it for image messages.
     */
    private void scrollToBottomSlow() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvList.scrollToPosition(adapter.getItemCount() - 1);
            }
        }, 500);
    }

    private ReportPopup reportPopup;
    private ChatMenuPopup menuPopup;

    /**
     * A null message only refreshes the list, for example to update send status. Otherwise the
     * message is converted and appended. A message MessageFactory cannot convert is ignored.
     */
    public void showMessage(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            Message message1 = MessageFactory.getMessage(message);
            if (message1 != null) {
                adapter.addData(message1);
                if (message1 instanceof ImageMessage) {
                    scrollToBottomSlow();
                } else {
                    scrollToBottomFast();
                }
            }
        }
    }

    /**
     * Appends a locally built item and scrolls down. Null again means refresh only.
     */
    public void showMessage(MaryMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.addData(message);
            scrollToBottomFast();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only TIMMessage or null payloads are handled. A message is shown only when its peer and
        // conversation type both match this screen's conversation, so messages from other chats
        // are ignored.
        if (observable instanceof MessageEvent) {
            if (data instanceof TIMMessage || data == null) {
                final TIMMessage msg = (TIMMessage) data;
                if (conversation == null) {
                    return;
                }
                if (msg == null || (msg.getConversation().getPeer().equals(conversation.getPeer())
                        && msg.getConversation().getType() == conversation.getType())) {
                    showMessage(msg);
                    // 当前会话有新消息时标记已读
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            readMessages();
                        }
                    }, 300);
                }
            }
        } else if (observable instanceof PushEvent) {
            // Pushed items are shown only in the "56" chat, with the payload cast to MaryMessage,
            // and that peer's unread state is cleared again.
            if ("56".equals(identifier)) {
                showMessage((MaryMessage) data);
                MaryManager.getInstance().setAllRead();
            }
        } else if (observable instanceof LoginIMEvent) {
            // After an IM login the conversation is fetched again, pending items are reloaded, the
            // list is emptied and the newest page is requested. MessageEvent is registered now if
            // the login has completed.
            conversation = IMManager.getInstance().getConversation(identifier);
            says = MaryManager.getInstance().getMarrySays();
            adapter.replaceData(new ArrayList<Message>());
            getData(null);
            if (IMManager.getInstance().isHasLogin()) {
                MessageEvent.getInstance().addObserver(this);
            }
        }
    }

    public void onSendMessageFail(int code, String desc, TIMMessage message){
        // Finds the failed message in the adapter by its unique id. Only code 80001 adds a
        // description, but the list is refreshed for any code. An exception during the scan is
        // only printed.
        try {
            //消息发送失败
            long id = message.getMsgUniqueId();
            for (Message msg : adapter.getData()){
                if (msg.getMessage().getMsgUniqueId() == id && code == 80001){
                    //80001：发送内容包含敏感词
                    msg.setDesc("发送内容包含敏感词");
                    adapter.notifyDataSetChanged();
                }
            }
            adapter.notifyDataSetChanged();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void readMessages(){
        // Wraps the conversation in the extension type to reach setReadMessage. Null is passed for
        // both the message and the callback, so no completion is reported back.
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        conversationExt.setReadMessage(null, null);
    }

    /**
     * Opens the report popup from outside the activity, anchored like the menu.
     */
    public void report(){
        reportPopup.showOnAnchor(findViewById(android.R.id.content), 4, 0);
    }

    /**
     * Posts a notice to the server for this peer after each send. It runs whether or not the IM
     * send succeeds, and all its responses are ignored.
     */
    private void sendMessage(String identifier){
        HttpUtil.post(API.sendMessage(identifier)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int ret, int code, String msg) {

            }

            @Override
            public void onResponse(Object response) {

            }
        });
    }

    /**
     * Set in initData, before initListener attaches its callback and touch handler. sendVoice
     * reads its last interval and file path.
     */
    private RecorderUtil recorderUtil;
}
