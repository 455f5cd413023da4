/*
 * Lets the user choose interest tags from a fixed set of twelve, shown as a four-column grid, and
 * returns the choice to the caller. The incoming FAVORITE string pre-checks matching tags. Tapping
 * a cell flips its MyTag.isChecked flag and swaps its background in place. The header's save
 * button joins the checked tags with commas and returns them as FAVORITE with RESULT_OK.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.MyTag;
import com.prilavia.pie.view.adapter.MyTagAdapter;
import com.base.library.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.util.StringUtil;

import java.util.ArrayList;

public class MyFavoriteSetActivity extends BaseActivity {
    private RecyclerView rvMyFavorite;
    /**
     * Display labels carry a space between characters. Matching and the returned value use the
     * form with spaces removed, stored as tagNoSpace.
     */
    private String[] mTagArray = {"工 作", "美 食", "旅 游", "电 影", "读 书", "音 乐", "摄 影", "宅 家", "逛 街", "撸 猫", "健 身", "烘 焙"};
    private MyTagAdapter mMyTagAdapter;
    private ArrayList<MyTag> mTagList;
    private String mFavorite;

    public static void start(Activity activity, int requestCode, String favorite) {
        Intent intent = new Intent();
        intent.putExtra("FAVORITE", favorite);
        intent.setClass(activity, MyFavoriteSetActivity.class);
        // Started for a result, so the caller receives the saved string through onActivityResult
        // under the given requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_favorite_set, 0);
        setTitle("我的喜欢");
        setRightText("保存");
        initView();
        initData();
    }


    private void initData() {
        mFavorite = getIntent().getStringExtra("FAVORITE");
        if (!StringUtil.isNullOrEmpty(mFavorite)) {
            mTagList = generateTagListWithFavorite();
        } else {
            mTagList = generateTagList();
        }
        mMyTagAdapter.addData(mTagList);
    }

    private void initView() {
        rvMyFavorite = findViewById(R.id.rvMyFavorite);
        mMyTagAdapter = new MyTagAdapter(this);
        mMyTagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TextView view1 = view.findViewById(R.id.tvMyTag);
                MyTag item = (MyTag) adapter.getItem(position);
                // The cell's background is changed directly instead of notifying the adapter, so
                // the colour shown and isChecked stay in step only through this toggle.
                if (item.isChecked) {
                    item.isChecked = false;
                    view1.setBackgroundResource(R.drawable.shape_pink_bg);
                } else {
                    item.isChecked = true;
                    view1.setBackgroundResource(R.drawable.shape_red_bg);
                }
            }
        });
        // The grid never scrolls vertically, so all twelve tags must fit in the space the layout
        // gives the RecyclerView.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4) { //不允许列表自身纵向滚动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvMyFavorite.setLayoutManager(layoutManager);
        rvMyFavorite.setAdapter(mMyTagAdapter);
    }

    private ArrayList<MyTag> generateTagListWithFavorite() {
        ArrayList<MyTag> myTags = new ArrayList<>();
        for (String tag : mTagArray) {
            MyTag tagTemp = new MyTag();
            tagTemp.tagNoSpace = tag.replace(" ", "");
            tagTemp.tag = tag;
            // Matching is by substring of the whole incoming string. For example, a saved value
            // made of two tags joined by a comma checks both, because each tag's unspaced form
            // appears in it.
            if (mFavorite.contains(tagTemp.tagNoSpace)) {
                tagTemp.isChecked = true;
            } else {
                tagTemp.isChecked = false;
            }
            myTags.add(tagTemp);
        }
        return myTags;
    }

    private ArrayList<MyTag> generateTagList() {
        ArrayList<MyTag> myTags = new ArrayList<>();
        for (String tag : mTagArray) {
            MyTag tagTemp = new MyTag();
            tagTemp.tagNoSpace = tag.replace(" ", "");
            tagTemp.tag = tag;
            tagTemp.isChecked = false;
            myTags.add(tagTemp);
        }
        return myTags;
    }

    @Override
    protected void handleHeaderRightBtn() {
        super.handleHeaderRightBtn();
        mFavorite = "";
        // Reads the same MyTag objects that were handed to the adapter and toggled by clicks.
        // Checked tags are appended in array order, each followed by a comma.
        for (MyTag tag : mTagList) {
            if (tag.isChecked) {
                mFavorite = mFavorite+tag.tagNoSpace+",";
            }
        }
        // Cuts off the trailing comma, so two checked tags X and Y give "X,Y". With nothing
        // checked the result stays an empty string and is still returned with RESULT_OK.
        if (!StringUtil.isNullOrEmpty(mFavorite)) {
            mFavorite = mFavorite.substring(0, mFavorite.lastIndexOf(","));
        }
        Intent intent = new Intent();
        intent.putExtra("FAVORITE", mFavorite);
        setResult(RESULT_OK, intent);
        finish();
    }
}
