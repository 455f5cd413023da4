/*
 * Menu with four entries: three open static web pages in WebActivity, and one opens
 * MyFeedBackActivity. A single shared click listener, attached to all four views, switches on the
 * tapped view's id to choose the target.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.Constants;
import com.prilavia.pie.R;
import com.prilavia.pie.view.WebActivity;
import com.base.library.BaseActivity;

/**
 * 关于我们
 */
public class MyAboutUsActivity extends BaseActivity{

    private TextView tvHeZuPie;
    private TextView tvIntroduceTeam;
    private TextView tvContactUs;
    private TextView tvFeedback;

    public static void start(Activity activity){
        // Uses setClass on an empty intent, which has the same effect as the two-argument
        // constructor.
        Intent intent = new Intent();
        intent.setClass(activity, MyAboutUsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_about_us,0);
        setTitle("关于我们");

        initView();
        initListener();
    }

    private void initView(){
        tvHeZuPie = findViewById(R.id.tvHeZuPie);
        tvIntroduceTeam = findViewById(R.id.tvIntroduceTeam);
        tvContactUs = findViewById(R.id.tvContactUs);
        tvFeedback = findViewById(R.id.tvFeedback);
    }

    private void initListener(){
        tvHeZuPie.setOnClickListener(listener);
        tvIntroduceTeam.setOnClickListener(listener);
        tvContactUs.setOnClickListener(listener);
        tvFeedback.setOnClickListener(listener);
    }

    /**
     * Field initializers run before onCreate, so the listener already exists when initListener
     * attaches it.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tvHeZuPie:
                    // Each web link carries a %s placeholder after cityId and is passed through
                    // Constants.getLinkWithParams. The three web entries differ only in their name
                    // parameter.
                    WebActivity.start(MyAboutUsActivity.this, Constants.getLinkWithParams("https://share.example/staticPage?name=about&pf=android&cityId=%s"));
                    break;
                case R.id.tvIntroduceTeam:
                    WebActivity.start(MyAboutUsActivity.this, Constants.getLinkWithParams("https://share.example/staticPage?name=team&pf=android&cityId=%s"));
                    break;
                case R.id.tvContactUs:
                    WebActivity.start(MyAboutUsActivity.this, Constants.getLinkWithParams("https://share.example/staticPage?name=contactUs&pf=android&cityId=%s"));
                    break;
                case R.id.tvFeedback:
                    MyFeedBackActivity.start(MyAboutUsActivity.this);
                    break;
                // Ids other than the four wired views do nothing.
                default:
                    break;
            }
        }
    };
}
