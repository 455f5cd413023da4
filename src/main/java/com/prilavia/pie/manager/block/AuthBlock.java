/*
 * Gates a deferred Action behind an authentication check and records the pending gate in the
 * BlockManager singleton. The call order is newInstance, which registers the block, then
 * setAction, then go. go either runs the action directly or checks the cached User: a missing user
 * is sent to login, and a status other than 1 triggers a server query. Each path that runs the
 * action clears the BlockManager registration right after it.
 */
package com.prilavia.pie.manager.block;

import android.app.Activity;

import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.model.MissAuth;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.io.Serializable;

import okhttp3.Call;

public class AuthBlock implements Serializable {

    private Action action;

    /**
     * Registers the new block as BlockManager's pending block, replacing any earlier one.
     */
    public static AuthBlock newInstance() {
        AuthBlock block = new AuthBlock();
        BlockManager.getInstance().setAuthBlock(block);
        return block;
    }

    /**
     * Returns this so newInstance().setAction(...).go(activity) can chain; the action must be set
     * before go, which calls it directly.
     */
    public AuthBlock setAction(Action action) {
        this.action = action;
        return this;
    }

    public Action getAction() {
        return action;
    }

    public void go(final BaseActivity activity) {
        if (missCheck(activity)) {
            final User user = AccountManager.getInstance().getUser();
            // No cached user: login is opened, the action is not run and the block stays
            // registered in BlockManager.
            if (user == null)
                MyLoginHomeActivity.start(activity);
            else if (user.authenticationStatus == 1) {
                // 认证通过！
                action.call();
                // Cleared after the action so BlockManager no longer reports this block as
                // pending.
                BlockManager.getInstance().setAuthBlock(null);
            } else {
                // 到服务器查询
                activity.showBar();
                // The progress bar shown just before is dismissed by both error callbacks, and by
                // onResponse unless the activity is finishing.
                HttpUtil.post(API.missAuthStatus())
                        .execute(new GsonCallback<MissAuth>() {
                            @Override
                            public void onError(Call call, Exception e, int requestCode) {
                                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                                activity.dismissBar();
                            }

                            @Override
                            public void onError(int ret, int code, String msg) {
                                ToastUtil.show(msg);
                                activity.dismissBar();
                            }

                            @Override
                            public void onResponse(MissAuth response) {
                                // Once the activity is finishing, nothing runs, including the
                                // action, so no UI on a closing screen is touched.
                                if (activity.isFinishing()) return;
                                activity.dismissBar();
                                // A negative reply runs nothing and leaves the block registered; a
                                // positive one caches status 1 and saves the user, so the next go
                                // passes locally without a request.
                                if (response.authenticated) {
                                    user.authenticationStatus = 1;
                                    AccountManager.getInstance().saveUser(user);
                                    action.call();
                                    BlockManager.getInstance().setAuthBlock(null);
                                }
                            }
                        });
            }
        } else {
            action.call();
            BlockManager.getInstance().setAuthBlock(null);
        }
    }

    /**
     * Returns false, so go takes its else branch and runs the action at once.
     */
    private boolean missCheck(Activity activity) {
        return false;
    }
}
