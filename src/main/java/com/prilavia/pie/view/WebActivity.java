/*
 * Shows a web page in an embedded WebView and turns certain in-page links into native app actions.
 * start() passes a URL and an optional title through the Intent, and onCreate binds the views,
 * configures the WebView and loads that URL. Before loading, synCookies writes the logged-in
 * user's token as a cookie for the current url, and it runs again after a login result so the
 * reloaded page sees the new session. Each navigation passes through tryGo, which matches
 * substrings in the URL. On a match it opens another screen, dialog or request and consumes the
 * load; otherwise the WebView loads the page. The url field is shared by the first load, cookie
 * sync and the reloads after login or a withdrawal request.
 */
package com.prilavia.pie.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.AdminPublishHouse;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.deposit.DepositIntroduceActivity;
import com.prilavia.pie.view.dialog.MakeMoneyPopup;
import com.prilavia.pie.view.dialog.SharePopupWindow;
import com.prilavia.pie.view.dialog.TipsDialogV2;
import com.prilavia.pie.view.home.BrowseHistoryFragment;
import com.prilavia.pie.view.home.HouseActivity;
import com.prilavia.pie.view.home.PosterFragment;
import com.prilavia.pie.view.home.RenterActivity;
import com.prilavia.pie.view.my.AdminiTransactionActivity;
import com.prilavia.pie.view.my.MyBindMobileActivity;
import com.prilavia.pie.view.my.MyDepositAdActivity;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.my.MyRunBangActivity;
import com.prilavia.pie.view.my.MyTransactionActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.prilavia.pie.view.publish.HasHousePublishActivity;
import com.prilavia.pie.view.publish.IdentifyChoiceActivity;
import com.prilavia.pie.view.publish.NoHousePublishActivity;
import com.base.library.BaseActivity;
import com.driver.http.OkHttpUtils;
import com.driver.http.callback.FileCallBack;
import com.driver.http.callback.GsonCallback;
import com.driver.util.FileUtil;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class WebActivity extends BaseActivity{
    /**
     * The URL markers below are tested with String.contains in tryGo, so they may appear anywhere
     * in the address, including the query string.
     */
    public static final String MISS_ACTIVE = "missActive?";
    public static final String SHARE_POSTER = "sharePoster?";
    /**
     * Address the WebView loads and reloads. It is also the cookie domain key in synCookies, so it
     * must be assigned before that method runs.
     */
    private String url;
    /**
     * When non-empty, this stays as the toolbar title and page titles are ignored.
     */
    private String webTitle;
    public static final String PUBLISH_ACTION = "/community/addDynamic?";
    public static final String PERSONAL_ACTION = "/personal?";
    public static final String LOGIN_ACTION = "/login";
    public static final String SHARE_ACTION = "/community/shareInfo?";
    public static final String BROWSER_PAGE = "community/joinUsers?";
    public static final String LANDING_TO_PUBLISH = "landingPage/toPubRent";
    public static final String SAVE_PIC_PAGE = "saveImg?url";

    /**
     * An empty title lets the page's own title fill the toolbar.
     */
    public static void start(Context ctx, String url) {
        start(ctx, url, "");
    }

    /**
     * initData reads the "url" and "webTitle" extras back; onNewIntent rereads only "url" plus an
     * optional "WX_CODE".
     */
    public static void start(Context ctx, String url, String title) {
        Intent intent = new Intent(ctx, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("webTitle", title);
        ctx.startActivity(intent);
    }


    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivShare;

    private ProgressBar pbLoading;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Order matters: the views must exist before initData configures and loads the WebView,
        // and initListener needs ivBack.
        initViews();
        initData();
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent below return the new Intent; without it the previous url would
        // be read again.
        setIntent(intent);
        String wxCode = intent.getStringExtra("WX_CODE");
        String finalUrl = getIntent().getStringExtra("url");
        // A WX_CODE extra triggers a withdrawal request. Its success reloads url asynchronously,
        // possibly after the load below has already started.
        if (!StringUtil.isNullOrEmpty(wxCode)) {
            drawCash(wxCode);
        }
        // Only a non-empty url replaces the current page, so an Intent carrying just a code keeps
        // the page that is shown.
        if (!TextUtils.isEmpty(finalUrl)){
            url = finalUrl;
            webView.loadUrl(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 900 comes from the login screens tryGo starts. Cookies are resynced before
        // the reload so the page receives the new token. Request 901 with result code 902 gets the
        // same resync and reload.
        if (requestCode == 900 && resultCode == RESULT_OK){
            synCookies();
            webView.loadUrl(url);
        }else if(requestCode == 901 && resultCode == 902){
            synCookies();
            webView.loadUrl(url);
        }
    }
    private void initViews() {
        // The back button id comes from the R class of package com.prilavia.im, not this app's R.
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        ivShare = findViewById(R.id.ivShare);
        pbLoading = findViewById(R.id.pbLoading);
        webView = findViewById(R.id.webView);
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
        webTitle = getIntent().getStringExtra("webTitle");
        if (!TextUtils.isEmpty(webTitle)) {
            tvTitle.setText(webTitle);
        }
        // initWebView ends with synCookies, which reads url, so url is assigned first and the
        // token cookie is in place before loadUrl.
        initWebView();
        webView.loadUrl(url);
        String wxCode = getIntent().getStringExtra("WX_CODE");
        if (!StringUtil.isNullOrEmpty(wxCode)) {
            drawCash(wxCode);
        }
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and closes the screen only when no history
                // is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void initWebView() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);//关键点
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(false);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setBuiltInZoomControls(false);
        //设置渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        // 设置自动开始播放视频
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 on, media may start playing without a user tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setGeolocationEnabled(true);
        // LOAD_NO_CACHE sends every load to the network instead of using the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        /***
         * 开启AppCache 功能
         */
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // Any exception while setting up AppCache is printed and ignored, so the rest of the
        // configuration still runs.
        try {
            String appCachePath = mContext.getCacheDir().getAbsolutePath();
            webSettings.setAppCachePath(appCachePath);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTPS pages may not load HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String userAg = webSettings.getUserAgentString();
        // The stock user agent gets this marker appended, which pages can read from
        // navigator.userAgent.
        userAg = userAg + "===baihejiaapp";
        webSettings.setUserAgentString(userAg);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title is shown only when it is non-empty and no fixed title was passed
                // in.
                if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(webTitle)) {
                    tvTitle.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is filled and hidden. Any lower value shows it again, so each new
                // load brings the bar back.
                if (newProgress == 100) {
                    pbLoading.setProgress(100);
                    pbLoading.setVisibility(View.GONE);
                } else {
                    pbLoading.setVisibility(View.VISIBLE);
                    pbLoading.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load; the user is offered no way to continue.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Sets the title again once the page finishes, still only when no fixed title
                // exists.
                if (TextUtils.isEmpty(webTitle)) {
                    tvTitle.setText(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true stops the WebView from loading the URL. tryGo returns false only
                // when no marker matches.
                return tryGo(url);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the app: the URL goes to whichever activity handles
                // ACTION_VIEW.
                Uri uri = Uri.parse(downloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Runs after the settings and clients are set and before initData calls loadUrl.
        synCookies();
    }

    /**
     * Branches are tried top to bottom and the first substring match wins, so order settles
     * overlaps. For example, ".../makeMoney/personal?userId=5" contains "/personal?" and is caught
     * by the earlier branch, which opens the page for userId 5. Every matched branch returns true,
     * so the WebView never loads that URL itself.
     */
    private boolean tryGo(final String url){
        if (url.contains(LOGIN_ACTION)){ //登陆
            // Request code 900 links this to onActivityResult, which resyncs cookies and reloads
            // url after login.
            MyLoginHomeActivity.startActivity(this, 900);
            return true;
        }else if (url.contains(BROWSER_PAGE)){
            // The query parameters are read into a map; if a required key is missing the action is
            // skipped but the URL is still consumed.
            Map<String,String> params = StringUtil.readParamsFromUrl(url);
            if (params.containsKey("infoId") && params.containsKey("infoType")){ //查看动态
                TrackUtil.app_peopleview_click("活动主页");

                // The fragment is added over the whole content area and on the back stack, so
                // popping it returns to the web page.
                getSupportFragmentManager().beginTransaction().addToBackStack("BrowseHistoryFragment").add(android.R.id.content,BrowseHistoryFragment.newInstance(params.get("infoId"),params.get("infoType"))).commit();
            }
            return true;
        }else if (url.contains(PERSONAL_ACTION)){ //进入个人中心 查看个人动态
            Map<String,String> params = StringUtil.readParamsFromUrl(url);
            if (params.containsKey("userId")){
                TrackUtil.app_touxiang_click("社区动态");
                PersonPageActivity.start(this,params.get("userId"));
            }
            return true;

        }else if (url.contains(PUBLISH_ACTION)){ //发布动态
            // Without a login, the login screen opens with request 900, so coming back logged in
            // reloads the page with a token.
            if (!AccountManager.getInstance().hasLogin()){
                MyLoginHomeActivity.startActivity(this, 900);
            }else {
                User user = AccountManager.getInstance().getUser();
                // Accounts flagged isBroker get a toast before any parameters are read.
                if (user!=null && user.isBroker){
                    ToastUtil.show("您的账号有风险，暂不能操作，有问题请联系客服");
                    return true;
                }
                Map<String,String> params = StringUtil.readParamsFromUrl(url);

                // infoId, infoType and name are all required; otherwise nothing opens.
                if (params.containsKey("infoId") && params.containsKey("infoType") && params.containsKey("name")){
                    MyRunBangActivity.start(this,params.get("infoId"),params.get("infoType"),params.get("name"));
                }
            }
            return true;

        }else if (url.contains(SHARE_ACTION)){ //分享动态
            // Uses the decoding parser, and all seven keys must be present or the URL is consumed
            // with no action.
            Map<String,String> params = StringUtil.readParamsFromUrlDecode(url);
            if (params.containsKey("title")
                    && params.containsKey("image")
                    && params.containsKey("shareUrl")
                    && params.containsKey("content")
                    && params.containsKey("friendsCircle")
                    && params.containsKey("sina")
                    && params.containsKey("infoId")){ //分享动态

                // The isFinishing check keeps the popup from being shown over an activity that is
                // closing.
                if (!isFinishing()){
                    SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
                    sharePopupWindow.setUmWeb(params.get("title"),params.get("image"),params.get("shareUrl"),params.get("content"),params.get("friendsCircle"),params.get("sina"));
                    sharePopupWindow.show(false);
                }
                TrackUtil.app_share_click("社区动态");
                // Reports the share for infoId to the server whether or not the popup was shown;
                // every callback outcome is ignored.
                HttpUtil.get(API.communityShare(params.get("infoId"))).execute(new GsonCallback<Object>() {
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
            return true;
        }else if (url.contains("goInsurance")) {
            MyDepositAdActivity.start(this);
            return true;
        }else if (url.contains("community/page4?")) {
            MyDepositAdActivity.start(this);
            return true;
        }else if (url.contains("community/page7?")) {
            DepositIntroduceActivity.start(this);
            return true;
        }else if (url.contains("nopdf")) {
            // The toast depends on thirdNo: a missing or empty value gives the pending-policy
            // message, otherwise the message quotes thirdNo.
            Map<String, String> params = StringUtil.readParamsFromUrlDecode(url);
            if (params.containsKey("thirdNo")) {
                String thirdNo = params.get("thirdNo");
                if(TextUtils.isEmpty(thirdNo)){
                    ToastUtil.show("保险公司正在受理保单，请于1个工作日后查看");
                }else {
                    ToastUtil.show("您好，你的电子保单号是" + thirdNo + " ,可以直接在中国人寿官网一一保单查询或拨打010-95519客服电话转人工查询");
                }
            }else {
                ToastUtil.show("保险公司正在受理保单，请于1个工作日后查看");
            }
            return true;
        }
        else if (url.contains(SAVE_PIC_PAGE)){
            Map<String, String> params = StringUtil.readParamsFromUrlDecode(url);
            if (params.containsKey("url")) {
                String urlOne = params.get("url");
                try {
                    // Downloads into a DCIM/Camera folder from FileUtil.getCacheFolder, named by
                    // the current milliseconds plus ".jpg". The result is reported only by toast.
                    OkHttpUtils.get().url(urlOne).build().execute(new FileCallBack(FileUtil.getCacheFolder(this, "DCIM/Camera").getAbsolutePath(), System.currentTimeMillis() + ".jpg") {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.show("图片保存失败");
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            ToastUtil.show("图片已保存至相册");
                        }
                    });
                } catch (Exception e) {
                    ToastUtil.show("图片保存失败");
                }
            }
            return true;
        }
        else if (url.contains(SAVE_PIC_PAGE)){
            Map<String, String> params = StringUtil.readParamsFromUrlDecode(url);
            if (params.containsKey("url")) {
                String urlOne = params.get("url");
                try {
                    OkHttpUtils.get().url(urlOne).build().execute(new FileCallBack(FileUtil.getCacheFolder(this, "DCIM/Camera").getAbsolutePath(), System.currentTimeMillis() + ".jpg") {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.show("下载失败");
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            ToastUtil.show("下载成功  " + response.getAbsolutePath());
                        }
                    });
                } catch (Exception e) {

                }
            }
            return true;
        } else if(url.contains("publish")){
            // Opens the publish editor with empty arguments and closes this screen.
            HasHousePublishActivity.startForEdit(this,"","");
            finish();
            return true;

        } else if(url.contains("goMoney")){
            // Gate shared with the myBonus branch: login first, then a bound mobile number, and
            // only then the target screen.
            if(!AccountManager.getInstance().hasLogin()){
                MyLoginHomeActivity.start(this);
                return true;
            }
            boolean empty = AccountManager.getInstance().mobileIsEmpty();
            // When mobileIsEmpty is true, the bind screen opens with request code 34 and the flow
            // stops here.
            if(empty) { //1.让用户绑定手机号
                MyBindMobileActivity.start(this, 34);
                return true;
            }
            HouseActivity.start(this);
            finish();
            return true;

        } else if(url.contains("myBonus")){
            if(!AccountManager.getInstance().hasLogin()){
                MyLoginHomeActivity.start(this);
                return true;
            }
            boolean empty = AccountManager.getInstance().mobileIsEmpty();
            if(empty) { //1.让用户绑定手机号
                MyBindMobileActivity.start(this, 34);
                return true;
            }
            finish();
            // Replaces this screen with a new WebActivity on the wallet link from
            // Constants.getLinkWithParams.
            WebActivity.start(this, Constants.getLinkWithParams(Constants.WALLET_URL));
            return true;

        }else if (url.contains(LANDING_TO_PUBLISH)){
            TrackUtil.track("match_luodiye_post");
            boolean hasLogin = AccountManager.getInstance().hasLogin();
            AccountManager.getInstance().getUser();
            if(!hasLogin) {
                MyLoginHomeActivity.start(this);
            } else {
                // Logged-in users go through the server check in getCanPublish with type
                // HOUSE_REQUEST.
                getCanPublish(AccountManager.getInstance().getUser().id,"HOUSE_REQUEST");
            }
            return true;

        }else if (url.contains(MISS_ACTIVE)) {
            // Sharing needs the WEIXIN app installed. The popup gets the title, pic, url, content
            // and cicleFriend parameters, and a missing one is passed as null.
            UMShareAPI mShareAPI = UMShareAPI.get(mContext);
            boolean install =  mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN);
               if (!install){
                ToastUtil.show("您还未安装微信!");
            }else {
                Map<String, String> params = StringUtil.readParamsFromUrl(url);
                SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
                sharePopupWindow.setUmWeb(params.get("title"), params.get("pic"), params.get("url"), params.get("content"), params.get("cicleFriend"), "");
                sharePopupWindow.showWx();
            }
            return true;
        }else if (url.contains(SHARE_POSTER)) {
            UMShareAPI mShareAPI = UMShareAPI.get(mContext);
            boolean install =  mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN);
            if (!install){
                ToastUtil.show("您还未安装微信!");
            }else {
                Map<String, String> params = StringUtil.readParamsFromUrl(url);
                // The poster fragment stacks over the content area like the browse history
                // fragment and receives the imgSrc parameter.
                getSupportFragmentManager().beginTransaction().addToBackStack("PosterFragment").add(android.R.id.content,PosterFragment.newInstance(params.get("imgSrc"),"口红")).commit();
                return true;
            }
            return true;
        }else if (url.contains("receiveError")) {
            // Withdrawal path: it needs a user, then a mobile number (bind request 78), then the
            // WEIXIN app.
            final User user = AccountManager.getInstance().getUser();
            if (user == null) {
                MyLoginHomeActivity.start(this);
                return true;
            }
            if(StringUtil.isNullOrEmpty(user.mobileNumber)){
                MyBindMobileActivity.start(this,78);
                return true;
            }

            UMShareAPI mShareAPI = UMShareAPI.get(mContext);
            boolean install = mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN);
            if (!install) {
                ToastUtil.show("您还未安装微信!");
            } else {
                // An app-wide flag is set before authorization starts. Of the callbacks, only
                // onError reacts here, with a toast.
                PieApp.setIsStartWxForCode(true);
                TrackUtil.app_qzq_quzhuanqian_withdraw();
                UMShareAPI.get(mContext).doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        ToastUtil.show("微信授权失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });
            }
            return true;
        }else if (url.contains("trade")) {
            AdminiTransactionActivity.start(this);
            finish();
            return true;
        }else if(url.contains("signSuccess")){
            TrackUtil.app_jiaoyi_zuke_ensure();

            // Pressing the button closes this screen and opens the transaction list.
            TipsDialogV2.newInstance(this)
                    .withMessage("恭喜，签约成功！送您5000元押金险")
                    .withButtonText("确定")
                    .withBtnOkClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            MyTransactionActivity.start(WebActivity.this);
                        }
                    }).show();

            return true;

        }else if(url.contains("process")){
            // Opens the deposit introduction in its no-purchase mode.
            DepositIntroduceActivity.startNoBuy(this);
            return true;

        }else if(url.contains("makeMoney/personal")){
            // Opens the logged-in user's own page. Without a user the URL is consumed silently.
            User user = AccountManager.getInstance().getUser();
            if(user!=null) {
                PersonPageActivity.start(this, user.id);
            }
            return true;

        }else if(url.contains("makeMoney/forwardHouse")){//分享赚钱
            TrackUtil.app_qzq_quzhuanqian_forward();
            // Opens a new WebActivity on the house spread link and keeps this one open.
            WebActivity.start(this, Constants.getLinkWithParams(Constants.HOUSE_SPREAD_URL));
            return true;
        }else if(url.contains("makeMoney/pubOwning")){//出售
            User user = AccountManager.getInstance().getUser();
            if (user == null) {
                MyLoginHomeActivity.start(this);
                return true;
            }
            // Type HOUSE is the sale path, where the server answer decides between the editor and
            // the apartment page for administrators.
            getCanPublish(user.id,"HOUSE");
            return true;
        }else if(url.contains("makeMoney/pubRent")){//租客
            User user = AccountManager.getInstance().getUser();
            if (user == null) {
                MyLoginHomeActivity.start(this);
                return true;
            }
            getCanPublish(user.id,"HOUSE_REQUEST");
            return true;
        }else if(url.contains("makeMoney/througnOwning")){//浏览房源
            HouseActivity.start(this);
            // The popup is anchored to this activity's content view and is shown after the next
            // screen has been started.
            new MakeMoneyPopup(this, "浏览房源，\n立得奖励！").showOnAnchor(findViewById(android.R.id.content), Gravity.NO_GRAVITY, Gravity.NO_GRAVITY);
            return true;
        }else if(url.contains("makeMoney/througnRent")){//浏览租客
            RenterActivity.start(this);
            new MakeMoneyPopup(this, "浏览租客，\n立得奖励！").showOnAnchor(findViewById(android.R.id.content), Gravity.NO_GRAVITY, Gravity.NO_GRAVITY);
            return true;
        } else if(url.contains("makeMoney/goSign")){//去赚钱签约
            HouseActivity.start(this);
            TrackUtil.app_qzq_quzhuanqian_contract();
            new MakeMoneyPopup(this, "选定房源签约\n立得百元现金").showOnAnchor(findViewById(android.R.id.content), Gravity.NO_GRAVITY, Gravity.NO_GRAVITY);
            return true;
        }

        // No marker matched, so the WebView loads the URL normally.
        return false;
    }

    /**
     * Sends the code to the withdraw endpoint. The progress bar is shown in onBefore and dismissed
     * on every outcome, and success reloads url.
     */
    private void drawCash(String wxCode) {
        HttpUtil.get(API.withDraw(wxCode)).execute(new GsonCallback<Object>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showBar();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                dismissBar();
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
                dismissBar();
            }

            @Override
            public void onResponse(Object response) {
                dismissBar();
                // The callback may arrive after the screen has started closing, hence the
                // isFinishing and null checks before reloading.
                if (!isFinishing() && webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    /**
     * Removes every cookie and then sets only a token cookie for url, so the page sees exactly the
     * current login state. Logged out, the cookie is "token=" with an empty value. Because it
     * reads url, url must already be assigned.
     */
    public void synCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            // Before Lollipop the CookieSyncManager singleton must exist before the sync at the
            // end of this method.
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Null callbacks mean the removals run without reporting when they finish.
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }  //避免缓存cookie；


        if (AccountManager.getInstance().hasLogin()){
            User loginUser = AccountManager.getInstance().getUser();
            cookieManager.setCookie(url, "token=" + loginUser.token);
        } else {
            cookieManager.setCookie(url, "token=");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // flush persists the new cookie before a following loadUrl; older releases use
            // CookieSyncManager.sync instead.
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onBackPressed() {
        // Same history-first rule as the toolbar back button.
        if (webView.canGoBack()) {
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null){
            // Forwards the lifecycle so the WebView pauses and resumes its own processing along
            // with the activity.
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null){
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Wipes the WebStorage data of every origin each time this screen is destroyed.
        WebStorage.getInstance().deleteAllData();
        super.onDestroy();
        if (webView != null){
            destroy();
        }
    }

    @Override
    public void destroy() {

        if (webView != null) {
            // The WebView is detached from its parent before it is torn down.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            // Throwables from WebView.destroy are swallowed so teardown cannot interrupt
            // onDestroy.
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
        }

    }

    /**
     * POSTs the publish check for userId and type and shows the bar while it runs. type is final
     * so the callback can branch on it. For "HOUSE", administrators are routed by
     * administratorsIsPublishHouse (true opens the editor, false the apartment page) and everyone
     * else goes to IdentifyChoiceActivity. "HOUSE_REQUEST" opens NoHousePublishActivity, and any
     * other type only dismisses the bar.
     */
    public void getCanPublish(String userId, final String type){
        HttpUtil.post(API.getCanPublish(userId,type)).execute(new GsonCallback<AdminPublishHouse>() {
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
            public void onResponse(AdminPublishHouse response) {
                dismissBar();
                if(type.equals("HOUSE")){
                    User user = AccountManager.getInstance().getUser();
                    // The response field is consulted only for administrators; other users go to
                    // the identity choice screen whatever the server returned.
                    if(user!=null&&user.isAdministrators) {
                        boolean administratorsIsPublishHouse = response.administratorsIsPublishHouse;
                        if(administratorsIsPublishHouse){
                            HasHousePublishActivity.startForEdit(WebActivity.this,"","");
                        }else {
                            WebActivity.start(WebActivity.this, Constants.getLinkWithParams(Constants.APARTMENT_OPEN_URL));
                        }
                    }else {
                        IdentifyChoiceActivity.start(WebActivity.this);
                    }
                } else if(type.equals("HOUSE_REQUEST")){
                    NoHousePublishActivity.start(WebActivity.this,"");
                }

            }
        });
    }
}
