/*
 * Helps the user find housing near a company by sending keywords as city-limited Baidu suggestion
 * queries. Typed text shows its results in the inline list, while a tapped preset company tag sets
 * needShowWindow so that its next result goes to the CompanyChoiceFragment overlay instead. Both
 * paths share one SuggestionSearchOption and one result listener, and suggestions without
 * coordinates are dropped. Picking a list row, or confirming while the list has rows, opens
 * HouseActivity with that point and key. The overlay closes through the fragment's dismiss
 * callback or the back key.
 */
package com.prilavia.pie.view.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.CompanyListAdapter;
import com.base.library.BaseActivity;
import com.base.library.view.TagLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HouseViaCompanyActivity extends BaseActivity implements CompanyChoiceFragment.DismissListener{
    private EditText etMyCompany;
    private TextView tvOkClick;
    private TagLayout mTagsLayout;
    /**
     * Tag labels, loaded from the company string array in initView and turned into clickable views
     * by addTags.
     */
    private String[] mCompanyTags;
    private ImageView ivBack;
    private RecyclerView rvSearchList;
    private CompanyListAdapter mAdapter;
    private FrameLayout flFragContainer;
    private SuggestionSearch mSuggestionSearch;
    private SuggestionSearchOption mSuggestionSearchOption;
    private CompanyChoiceFragment mFragment;
    // 点击公司标签后，下一次查询结果显示在弹出的选择窗口中而不是列表中
    private boolean needShowWindow;
    /**
     * Launches the screen with an explicit intent that carries no extras.
     */
    public static void start(Activity activity)
    {
        Intent intent=new Intent();
        intent.setClass(activity, HouseViaCompanyActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("公司找房页");
        DisplayUtils.setScreenFullStateBar(this);
        DisplayUtils.setStatusBarBlack(this);
        setView(R.layout.activity_house_via_company,4);
        // The order matters: initView must find rvSearchList before initAdapter attaches the
        // adapter to it, and initAdapter must create mAdapter before initListener registers its
        // item click handler.
        initView();
        initAdapter();
        initListener();
        initBdSearch();
        // Reuses any fragment the fragment manager already holds in the container, so a recreated
        // activity does not add a second overlay. A new one starts with an empty list, and the
        // activity registers itself as the dismiss listener on whichever instance is used.
        mFragment= (CompanyChoiceFragment) getSupportFragmentManager().findFragmentById(R.id.flFragContainer);
        if (mFragment == null) {
            mFragment= CompanyChoiceFragment.newInstance(new ArrayList<>());
            getSupportFragmentManager().beginTransaction().add(R.id.flFragContainer,mFragment).commit();
        }
        mFragment.setDisMissListener(this);
    }

    private void initBdSearch() {
        // 创建建议查询实例
        mSuggestionSearch = SuggestionSearch.newInstance();

        // 设置建议查询监听器
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        // 查询范围限定在当前城市
        mSuggestionSearchOption = new SuggestionSearchOption().citylimit(true).city(PrefCache.getCity().name);
    }

    /**
     * Handles results for both typed and tag-driven queries, with needShowWindow choosing where
     * the results go.
     */
    OnGetSuggestionResultListener listener =new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            // Ignores a result for a typed query when the field is now empty. For example, a
            // response that arrives after the user has cleared the text would otherwise refill the
            // list that afterTextChanged just hid.
            if (!needShowWindow && StringUtil.isNullOrEmpty(etMyCompany.getText().toString().trim())) {
                return;
            }

            // When there is no usable result, a tag query only clears its flag and leaves the
            // overlay as it was. A typed query hides and empties the list.
            if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
                if(needShowWindow){
                    needShowWindow=false;
                }else{
                    rvSearchList.setVisibility(View.GONE);
                    mAdapter.replaceData(new ArrayList<>());
                }
                return;
            }
            List<SuggestionResult.SuggestionInfo> list = suggestionResult.getAllSuggestions();
            ArrayList<SuggestionResult.SuggestionInfo> suggestionInfoList = new ArrayList<>();
            // Keeps only suggestions that have a point, because every selection path passes
            // info.pt to HouseActivity.
            for (SuggestionResult.SuggestionInfo info : list) {
                if (info.pt != null) {
                    suggestionInfoList.add(info);
                }
            }
            // The toast shows in both modes, and in each branch needShowWindow is reset, so one
            // tag tap steers only one result to the overlay.
            if(suggestionInfoList.size()==0){
                if(needShowWindow){
                    needShowWindow=false;
                }else{
                    rvSearchList.setVisibility(View.GONE);
                    mAdapter.replaceData(new ArrayList<>());
                }
                ToastUtil.show("没找到合适的地址");
            }else {
                if(needShowWindow){
                    needShowWindow=false;
                    flFragContainer.setVisibility(View.VISIBLE);
                    mFragment.setData(suggestionInfoList);
                } else{
                    rvSearchList.setVisibility(View.VISIBLE);
                    mAdapter.replaceData(suggestionInfoList);
                }
            }
        }
    };

    private void initAdapter() {
        mAdapter = new CompanyListAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvSearchList.setLayoutManager(linearLayoutManager);
        rvSearchList.setAdapter(mAdapter);
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etMyCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuTrackUtils.trackEvent("公司找房页", "app_home_gongsi_search", "公司页");
                TrackUtil.track("app_home_gongsi_search", "type", "公司页");
            }
        });
        tvOkClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm acts on the first row when there are results. An empty list falls back
                // to the nearby search screen.
                if(mAdapter.getData().size()==0){
                    HouseViaNearByActivity.start(HouseViaCompanyActivity.this);
                }else{
                    SuggestionResult.SuggestionInfo info = mAdapter.getData().get(0);
                    HouseActivity.start(HouseViaCompanyActivity.this,info.pt,info.key);
                }

            }
        });
        etMyCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trims the text before checking it, so a field holding only spaces clears the
                // list instead of sending a query.
                String text = editable.toString().trim();
                if(StringUtil.isNullOrEmpty(text)){
                    rvSearchList.setVisibility(View.GONE);
                    mAdapter.replaceData(new ArrayList<>());
                }else{
                    mSuggestionSearchOption.keyword(text);
                    mSuggestionSearch.requestSuggestion(mSuggestionSearchOption);
                }

            }
        });
        etMyCompany.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Shows the list again when focus returns, provided the field holds any raw text.
                // The adapter keeps its last results, so the old rows reappear.
                if (hasFocus && etMyCompany.getText().toString().length() != 0) {
                    rvSearchList.setVisibility(View.VISIBLE);
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows hold only suggestions with a point, so the point passed here comes from the
                // filtered list.
                SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) adapter.getItem(position);
                HouseActivity.start(HouseViaCompanyActivity.this,info.pt,info.key);
            }
        });
    }

    private void initView() {
        ivBack = findViewById(R.id.ivBack);
        etMyCompany = findViewById(R.id.etMyCompany);
        tvOkClick = findViewById(R.id.tvOkClick);
        mTagsLayout = findViewById(R.id.mTagsLayout);
        // mCompanyTags is filled here and turned into tag views at once. The result list and the
        // container are looked up before any listener uses them.
        mCompanyTags = getResources().getStringArray(R.array.company);
        rvSearchList = findViewById(R.id.rvSearchList);
        flFragContainer = findViewById(R.id.flFragContainer);
        addTags(mCompanyTags);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the suggestion search instance created in initBdSearch.
        mSuggestionSearch.destroy();
    }

    /**
     * Builds one TextView per tag. The padding is given in dp and converted with the display
     * density, so at density 3.0 it becomes 21 px horizontally and 9 px vertically.
     */
    private void addTags(String[] companyTags) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < companyTags.length; i++) {
            final String tagContent = companyTags[i];
            TextView textView = new TextView(this);
            textView.setTextColor(Color.parseColor("#707A87"));
            textView.setText(tagContent);
            textView.setSingleLine();
            int leftPad = (int) (7f * density);
            int topPad = (int) (3f * density);
            textView.setPadding(leftPad, topPad, leftPad, topPad);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            // Each view stores its index as a tag, but the click handler queries with the
            // displayed text.
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuTrackUtils.trackEvent("公司找房页", "app_home_gongsi_gongsi", "公司页");
                    TrackUtil.track("app_home_gongsi_gongsi");
                    // The flag is set before the request so the listener sends this result to the
                    // overlay.
                    needShowWindow=true;
                    mSuggestionSearchOption.keyword(((TextView)v).getText().toString());
                    mSuggestionSearch.requestSuggestion(mSuggestionSearchOption);
                }
            });
            mTagsLayout.addView(textView);
            textView.setBackgroundResource(R.drawable.shape_company_tag);
        }
    }


    /**
     * Called by the fragment to close the overlay. Only the container is hidden, and the fragment
     * keeps its data.
     */
    @Override
    public void dismiss() {
        flFragContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While the overlay is visible, the first back press only hides it. A second press falls
        // through to the normal back behaviour.
        if(flFragContainer.getVisibility()==View.VISIBLE){
            flFragContainer.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }
}
