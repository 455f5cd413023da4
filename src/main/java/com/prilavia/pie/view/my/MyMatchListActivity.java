/*
 * Lists the user's match recommendations a page at a time, loading older pages as the user scrolls
 * upward. Page 1 comes from the LoadingView refresh listener and later pages from the adapter's
 * up-fetch listener, both through getList. Each page is reversed before display: page 1 replaces
 * the data and scrolls to the bottom, and later pages are inserted above it. showPayMatchDialog
 * stores an item id, and onActivityResult opens that item's detail after a successful payment.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.MyMatchItem;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.MyMatchListAdapter;
import com.prilavia.pie.view.dialog.PayMatchDialog;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class MyMatchListActivity extends BaseActivity {

    private RecyclerView rvMatchList;
    /**
     * Last page loaded successfully. It is updated only when a non-null list arrives, so after a
     * failed request the next up-fetch asks for the same page again.
     */
    private int mCurrentPage = 1;
    private MyMatchListAdapter mAdapter;
    private LoadingView mLoadingView;
    private PayMatchDialog mPayMatchDialog;
    /**
     * Item id from the most recently shown pay dialog; onActivityResult reads it to open the
     * matching detail screen.
     */
    private String mCurrentPayId;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyMatchListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_match_list, 0);
        setTitle("租客推荐");
        // initView creates mLoadingView, which initData uses, so initView must run first.
        initView();
        initListener();
        initData();
    }


    /**
     * 显示匹配弹框
     */
    public void showPayMatchDialog(MyMatchItem item){
        // Each call replaces mPayMatchDialog with a new dialog and records the item id for use
        // after payment.
        TrackUtil.track("match_tanchuang_show");
        mCurrentPayId = item.id;
        mPayMatchDialog = new PayMatchDialog(this);
        mPayMatchDialog.show();
        mPayMatchDialog.initUI(item);
    }

    private void initListener() {

    }


    private void initData(){
        mLoadingView.showLoading();
    }

    private void initView() {
        rvMatchList = findViewById(R.id.rvMatchList);
        rvMatchList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyMatchListAdapter(this);
        rvMatchList.setAdapter(mAdapter);
        mAdapter.setUpFetchEnable(true);
        mAdapter.setUpFetchListener(new BaseQuickAdapter.UpFetchListener() {
            @Override
            public void onUpFetch() {
                // The page counter is advanced once the requested page arrives.
                getList(mCurrentPage + 1);
            }
        });
        mLoadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A full reload turns up-fetch back on, since an earlier short or null page may
                // have turned it off.
                mAdapter.setUpFetchEnable(true);
                getList(1);
            }
        });
    }


    public void getList(final int page){
        // Marks an up-fetch as in progress; each callback clears it, except onResponse when the
        // activity is finishing.
        mAdapter.setUpFetching(true);
        HttpUtil.get(API.getMatchList(page + ""))
                .execute(new GsonCallback<List<MyMatchItem>>() {
                    @Override
                    public void onError(Call call, Exception e, int errorBodyCode) {
                        mAdapter.setUpFetching(false);
                        // Only a failed first page switches to the error view; a failed older page
                        // just shows the toast and keeps the current list.
                        if(page == 1){
                            mLoadingView.showError();
                        }
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        mAdapter.setUpFetching(false);
                        if(page == 1){
                            mLoadingView.showError();
                        }
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onResponse(List<MyMatchItem> list) {
                        if(isFinishing())return;
                        mAdapter.setUpFetching(false);
                        // A null list turns off further up-fetches and, on page 1, also shows the
                        // error state.
                        if(list == null){
                            mAdapter.setUpFetchEnable(false);
                            if(page == 1){
                                mLoadingView.showError();
                            }
                            return;
                        }
                        mCurrentPage = page;
                        // A page with fewer than 10 items is treated as the last; for example, 7
                        // items are shown normally but up-fetch is turned off.
                        if(list != null && list.size() < 10){
                            mAdapter.setUpFetchEnable(false);
                        }
                        if(page == 1){
                            mLoadingView.dismiss();
                            // Reversing and then scrolling to the last position puts the server's
                            // first item at the bottom, in view; for example, [A,B,C] is shown as
                            // C,B,A with A visible.
                            Collections.reverse(list);
                            mAdapter.replaceData(list);
                            rvMatchList.scrollToPosition(list.size() - 1);
                        } else {
                            // Later pages are reversed and inserted at index 0, so [D,E] on page 2
                            // appears as E,D above C.
                            Collections.reverse(list);
                            mAdapter.addData(0 , list);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 78 is handled. RESULT_OK marks the payment terms as agreed on the
        // saved user and opens the paid item's detail; result code 1, the value of
        // Activity.RESULT_FIRST_USER, only shows a failure toast, and other codes are ignored.
        if(requestCode == 78){
            if(resultCode == Activity.RESULT_OK){
                ToastUtil.show("支付成功");
                if(mPayMatchDialog != null && mPayMatchDialog.isShowing()){
                    mPayMatchDialog.dismiss();
                }
                mLoadingView.showLoading();

                User user = AccountManager.getInstance().getUser();
                if(user != null){
                    user.agreePaymentTerms = true;
                    AccountManager.getInstance().saveUser(user);
                }
                // Uses the id that showPayMatchDialog stored for the item being paid for.
                MyMatchDetailActivity.start(this , mCurrentPayId);
            } else if(resultCode == 1){
                ToastUtil.show("支付失败");
            }
        }
    }
}
