/*
 * Hosts a WebView that shows the earnings page and turns its link taps into native screens. Each
 * resume rewrites the WebView cookies so the page carries the current login token, then reloads
 * the page. WebViewClient sends every link to tryGo, which matches URL substrings to login,
 * publishing, invitation, sign-in or tab screens; some of these first make an HTTP call. While
 * resumed, the fragment observes TabRefreshEvent, and a matching event starts the pull-to-refresh.
 * A refresh reloads the page, and the spinner stops once the chrome client reports full progress.
 */
package com.prilavia.pie.view.money;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prilavia.pie.Constants;
import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.event.TabRefreshEvent;
import com.prilavia.pie.model.AdminPublishHouse;
import com.prilavia.pie.model.Config;
import com.prilavia.pie.model.DailyClickable;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.TabActivity;
import com.prilavia.pie.view.WebActivity;
import com.prilavia.pie.view.dialog.DailyClickDialog;
import com.prilavia.pie.view.dialog.MakeMoneyPopup;
import com.prilavia.pie.view.dialog.SendMoneyDialogV2;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.prilavia.pie.view.my.PersonPageActivity;
import com.prilavia.pie.view.publish.HasHousePublishActivity;
import com.prilavia.pie.view.publish.IdentifyChoiceActivity;
import com.prilavia.pie.view.publish.NoHousePublishActivity;
import com.base.library.BaseFragment;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Implements Observer only so it can be registered with TabRefreshEvent between onResume and
 * onPause, where update is the callback.
 */
public class MoneyFragment extends BaseFragment implements Observer {

    /**
     * Kept across onCreateView calls so the inflated WebView, its settings and its loaded page
     * survive recreation of the fragment's view.
     */
    private View rootView;
    private ProgressBar pbLoading;
    private TwinklingRefreshLayout refreshLayout;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires widgets. Later calls reuse the cached view,
        // detaching it from its old parent first, because Android throws if a view that already
        // has a parent is added again.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_money,null);
            initWidget(rootView);
            initData();
        } else{
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // A logged-out user is sent to the login screen for a result with request code 900, which
        // onActivityResult matches.
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.startForFragment(this, 900);
        }
        // Registered here and removed in onPause, so tab refresh events reach this fragment only
        // while it is resumed.
        TabRefreshEvent.getInstance().addObserver(this);
        // Cookies are rebuilt before every load so the page sees the token of whoever is logged in
        // now. The page is fetched again on every resume.
        synCookies();
        webView.loadUrl(Constants.getLinkWithParams(Constants.GET_MONEY_URL));
        MobclickAgent.onPageStart("趣签约主页");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        TabRefreshEvent.getInstance().deleteObserver(this);
        MobclickAgent.onPageEnd("趣签约主页");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen started with code 900 resyncs the token
        // cookie and reloads. A cancelled login leaves the page as it was.
        if (requestCode == 900 && resultCode == Activity.RESULT_OK) {
            synCookies();
            webView.loadUrl(Constants.getLinkWithParams(Constants.GET_MONEY_URL));
        }
    }

    private void initWidget(View rootView) {
        pbLoading = (ProgressBar) rootView.findViewById(R.id.pbLoading);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        webView = (WebView) rootView.findViewById(R.id.webView);


        // Load-more is disabled, so the layout acts only as a pull-down refresher; its spinner is
        // stopped from onProgressChanged when the page finishes.
        ProgressLayout header = new ProgressLayout(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setOverScrollHeight(200);
        refreshLayout.setEnableLoadmore(false);
        header.setColorSchemeResources(R.color.refresh_color);
    }

    private void initData() {
        initWebView();
        // Pull-down reloads the same earnings URL; the refresh ends when the chrome client reports
        // progress 100, not when this call returns.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                webView.loadUrl(Constants.getLinkWithParams(Constants.GET_MONEY_URL));
            }
        });
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(false);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(false);
        settings.setBuiltInZoomControls(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        settings.setGeolocationEnabled(true);
        // With LOAD_NO_CACHE each load goes to the network, so a reload always asks the server
        // again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);  //本地缓存
        // 开启 Application Caches 功能
        settings.setAppCacheMaxSize(8 * 1024 * 1024);  // 缓存大小为8M
        String appCachePath = null;
        // If looking up the cache directory throws, the stack trace is printed and the cache path,
        // file access and app cache stay unset, while the rest of the WebView setup continues.
        try {
            appCachePath = mContext.getCacheDir().getAbsolutePath();
            settings.setAppCachePath(appCachePath);
            settings.setAllowFileAccess(true);
            settings.setAppCacheEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From API 21 an HTTPS page is not allowed to load HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(settings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar and ends any pull-to-refresh; every other value shows
                // the bar at that percentage.
                if (newProgress == 100) {
                    pbLoading.setProgress(100);
                    pbLoading.setVisibility(View.GONE);
                    refreshLayout.finishRefreshing();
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
                // Any certificate error cancels the load, so the page is not shown.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page starts scrolled to the top, since the same WebView is reused for
                // every reload.
                webView.setScrollY(0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tryGo returns true in every branch, so the WebView never follows a link itself;
                // each tap is handled natively.
                return tryGo(url);
            }

        });

        // Called here once at setup; onResume and onActivityResult call it again before each load.
        synCookies();
    }

    public void synCookies() {
        // Below API 21 CookieSyncManager must exist before syncing. From 21, CookieManager.flush
        // is used instead.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(getActivity());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // All cookies are cleared first, so afterwards the WebView holds only the token cookie
            // for the base URL; a null callback means no completion notice is wanted.
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
        }else{
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
        // A logged-out state still writes the token cookie, with no value after the equals sign.
        if (AccountManager.getInstance().hasLogin()) {
            User user = AccountManager.getInstance().getUser();
            cookieManager.setCookie(HttpUtil.getBaseUrl(), "token=" + user.token);
        }else {
            cookieManager.setCookie(HttpUtil.getBaseUrl(), "token=");
        }
        // Persists the cookie change before the following loadUrl in the caller.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Branches are tested in order with contains, so the first marker found wins; for example a
     * URL with "makeMoney/pubRent" reaches getCanPublish(id, "HOUSE_REQUEST"). Any URL matching no
     * marker opens in WebActivity. The result is always true.
     */
    private boolean tryGo(String url) {
        if (url.contains("makeMoney/personal")){ //个人中心
            User user = AccountManager.getInstance().getUser();
            if (user != null) {
                PersonPageActivity.start(getActivity(), user.id);
            }
        }else if (url.contains("makeMoney/authentication")){ //用户认证
            TrackUtil.app_qzq_quzhuanqian_identity();
            // The progress bar is dismissed on each of the three callback paths below, success or
            // error.
            showProgressBar();
            HttpUtil.post(API.config()).execute(new GsonCallback<Config>() {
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
                public void onResponse(Config response) {
                    dismissBar();
                    // Checked because the response may arrive after the fragment has left its
                    // activity.
                    if (response != null && getActivity() != null){
                        AuthenticationActivity.start(getActivity(),response.authentication,response.authenticationMsg,response.redEnvelopesTips);
                    }
                }
            });
        }else if (url.contains("makeMoney/inviteFriends")){ //邀请好友
            InviteFriendActivity.start(getActivity());
            TrackUtil.app_qzq_quzhuanqian_invite();
        }else if (url.contains("makeMoney/forwardHouse")){ //推荐房源
            TrackUtil.app_qzq_quzhuanqian_forward();
            WebActivity.start(getActivity(),Constants.getLinkWithParams(Constants.HOUSE_SPREAD_URL));
        }else if (url.contains("makeMoney/provideInvitationCode")){//填写邀请码
            InviteCodeActivity.start(getActivity());
        }else if (url.contains("makeMoney/pubOwning")){ //发布房源
            User user = AccountManager.getInstance().getUser();
            // Publishing needs a user id, so a missing user goes to login and returns early
            // without a request.
            if (user == null) {
                MyLoginHomeActivity.start(getActivity());
                return true;
            }
            String id = user.id;
            getCanPublish(id,"HOUSE");
        }else if (url.contains("makeMoney/pubRent")){ //发布求房
            User user = AccountManager.getInstance().getUser();
            if (user == null) {
                MyLoginHomeActivity.start(getActivity());
                return true;
            }
            String id = user.id;
            getCanPublish(id,"HOUSE_REQUEST");
        }else if (url.contains("makeMoney/througnOwning")){//浏览房源
            // Starts TabActivity with arguments 0 and 1, then shows a reward popup anchored at the
            // content root of this fragment's activity.
            TabActivity.start(getActivity(),0,1);
            if (getActivity() != null){
                MakeMoneyPopup popup = new MakeMoneyPopup(getActivity(),"浏览房源，\n立得奖励！");
                popup.showOnAnchor(getActivity().findViewById(android.R.id.content), 0, 0);
            }
        }else if (url.contains("makeMoney/througnRent")){//浏览求租
            // Same as the branch above but with second argument 2 and its own popup text.
            TabActivity.start(getActivity(),0,2);
            if (getActivity() != null){
                MakeMoneyPopup popup = new MakeMoneyPopup(getActivity(),"浏览租客，\n立得奖励！");
                popup.showOnAnchor(getActivity().findViewById(android.R.id.content), 0, 0);
            }
        }else if (url.contains("makeMoney/goSign")){//去签约
            TabActivity.start(getActivity(),0,1);
            TrackUtil.app_qzq_quzhuanqian_contract();
            if (getActivity() != null){
                MakeMoneyPopup popup = new MakeMoneyPopup(getActivity(),"选定房源签约\n立得百元现金");
                popup.showOnAnchor(getActivity().findViewById(android.R.id.content), 0, 0);
            }
        }else if (url.contains("makeMoney/signIn")){//每日签到
            // Sign-in needs a login. After the sign-in config loads, the daily dialog is shown.
            // Its OK button reloads this page and, only if the app config holds non-empty
            // summerRedEnvelopesTips, opens a second dialog whose button goes to SEND_MONEY_URL
            // when logged in, or to TabActivity with 2 otherwise.
            if (!AccountManager.getInstance().hasLogin()){
                MyLoginHomeActivity.start(getActivity());
            }else{
                showProgressBar();
                HttpUtil.post(API.signInConfig()).execute(new GsonCallback<DailyClickable>() {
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
                    public void onResponse(DailyClickable response) {
                        dismissBar();
                        if (response != null && getActivity() != null){
                            DailyClickDialog.newInstance(getActivity()).withInfo(response).withBtnOkClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    webView.loadUrl(Constants.getLinkWithParams(Constants.GET_MONEY_URL));
                                    if (PieApp.getConfig() != null && !TextUtils.isEmpty(PieApp.getConfig().summerRedEnvelopesTips)){
                                        SendMoneyDialogV2.newInstance(getActivity()).withMessage(PieApp.getConfig().summerRedEnvelopesTips).withBtnOkClick(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                TrackUtil.app_qzq_red_popup_click();
                                                if (AccountManager.getInstance().hasLogin()) {
                                                    WebActivity.start(getActivity(), Constants.SEND_MONEY_URL);
                                                } else {
                                                    TabActivity.start(getActivity(), 2);
                                                }
                                            }
                                        }).show();
                                    }
                                }
                            }).show();
                        }
                    }
                });
            }
        }else{
            // Unrecognised links open in a separate WebActivity rather than replacing the earnings
            // page in this WebView.
            WebActivity.start(getActivity(), url);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Tears the WebView down only when onCreateView has created one.
        super.onDestroy();
        if (webView != null) {
            destroy();
        }
    }

    /**
     * The WebView is removed from its parent before destroy, then loading stops, JavaScript is
     * turned off and history and views are cleared. Any Throwable from destroy is swallowed so
     * teardown ends quietly.
     */
    public void destroy() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {
                // 解决webView.destroy()崩溃
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof TabRefreshEvent){
            // The payload is unboxed to int, so it must be an Integer; only value 2 starts a
            // refresh and other values are ignored.
            if ((int)data == 2){
                refreshLayout.startRefresh();
            }
        }
    }

    /**
     * Asks the server whether the user may publish, with type "HOUSE" or "HOUSE_REQUEST". The
     * progress bar appears in onBefore and is dismissed on every outcome. For HOUSE, an
     * administrator goes to the edit screen if the response says they already published, otherwise
     * to the apartment-open web page, while a non-administrator goes to identity choice.
     * HOUSE_REQUEST opens NoHousePublishActivity whatever the response holds, and any other type
     * only dismisses the bar.
     */
    public void getCanPublish(String id, final String type){
        HttpUtil.post(API.getCanPublish(id,type)).execute(new GsonCallback<AdminPublishHouse>() {
            @Override
            public void onBefore(Request request,int id) {
                super.onBefore(request, id);
                showProgressBar();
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
                // Stops here if the fragment has left its activity, since every following branch
                // needs getActivity to start a screen.
                if (getActivity() == null){
                    return;
                }
                if (type.equals("HOUSE")){
                    User user = AccountManager.getInstance().getUser();
                    if (user != null && user.isAdministrators) {
                        if (response.administratorsIsPublishHouse) {
                            HasHousePublishActivity.startForEdit(getActivity(), "", "");
                        } else {
                            WebActivity.start(getActivity(), Constants.getLinkWithParams(Constants.APARTMENT_OPEN_URL));
                        }
                    } else {
                        IdentifyChoiceActivity.start(getActivity());
                    }
                }else if (type.equals("HOUSE_REQUEST")){ // HOUSE 发布房源 HOUSE_REQUEST 发布求房
                    NoHousePublishActivity.start(getActivity(), "");
                }
            }
        });
    }
}
