/*
 * Displays one image under the title "头像". The image is loaded with Glide from the URL that the
 * launching intent passes in its "url" extra, and the screen does nothing else.
 */
package com.prilavia.pie.view.my;

import android.os.Bundle;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.base.library.BaseActivity;
import com.bumptech.glide.Glide;

public class MyBigHeadActivity extends BaseActivity {
    private ImageView ivMyBigHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_big_head, 0);
        setTitle("头像");
        ivMyBigHead = findViewById(R.id.ivMyBigHead);
        initData();
    }

    private void initData() {
        String url = getIntent().getStringExtra("url");
        Glide.with(this).load(url).into(ivMyBigHead);
    }
}
