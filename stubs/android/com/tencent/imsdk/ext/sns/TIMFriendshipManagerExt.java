// Stands in for the Tencent IM SDK's black list (its Central release lacks this class): blocking lives in the backend, so removal only answers success.
package com.tencent.imsdk.ext.sns;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManagerExt {
    private static final TIMFriendshipManagerExt INSTANCE = new TIMFriendshipManagerExt();

    public static TIMFriendshipManagerExt getInstance() {
        return INSTANCE;
    }

    public void delBlackList(List<String> identifiers, final TIMValueCallBack<List<TIMFriendResult>> callBack) {
        final List<TIMFriendResult> results = new ArrayList<>();
        for (String id : identifiers) {
            results.add(new TIMFriendResult(id));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(results);
            }
        });
    }
}
