/*
 * Shows the recommend-to-friends screen; it only sets the layout and title, with no data or
 * listeners of its own.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilavia.pie.R;
import com.base.library.BaseActivity;

/**
 * 分享给朋友Activity
 */
public class MyRecommendActivity extends BaseActivity {

    /**
     * Takes an Activity as caller and starts this screen from it.
     */
    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, MyRecommendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_recommend, 0);
        setTitle("推荐给好友");
    }
}
