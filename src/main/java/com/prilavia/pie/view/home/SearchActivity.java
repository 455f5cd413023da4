/*
 * Search input page: with empty input it shows saved keyword tags, and while the user types it
 * shows server suggestions. The history key is chosen by searchType:
 * "has_house_keywords_history_pref" for 1 and "no_house_keywords_history_pref" for any other
 * value. Each non-empty edit calls getData, whose reply is dropped if the text has changed
 * meanwhile. Picking a suggestion, a history tag, or pressing the IME search key finishes this
 * page and opens SearchResultActivity. Suggestions can be gated behind login; that flow returns
 * through request code 234, with mCurrentEntry carrying the chosen entry across.
 */
package com.prilavia.pie.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.manager.TabPopupManager;
import com.prilavia.pie.model.SearchEntry;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.prilavia.pie.view.adapter.SearchAdapter;
import com.prilavia.pie.view.my.MyLoginHomeActivity;
import com.base.library.BaseActivity;
import com.base.library.view.LineDecoration;
import com.base.library.view.TagLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

public class SearchActivity extends BaseActivity {
    private ImageView ivBack;
    private EditText etInput;
    private ImageView ivClean;
    private RelativeLayout rlHistory;
    private TextView tvClean;
    private TagLayout tagHistory;
    private RecyclerView rvList;
    /**
     * Defaults to 1. Tracking only branches on 1 and 2, while the history key splits on 1 versus
     * every other value.
     */
    private int searchType = 1;
    private SearchAdapter searchAdapter;
    /**
     * The list loaded by the last showHistory call, which the tag click handler searches by name.
     */
    private ArrayList<SearchEntry> history;
    /**
     * Saved before the login check so onActivityResult can continue to the results page after a
     * successful login.
     */
    private SearchEntry mCurrentEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("搜索填写页");
        setContentView(R.layout.activity_search);
        initWidget();
        initData();
        initListener();
        // Shows the keyboard after 200 ms, and skips it if the activity is already finishing by
        // then.
        new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SearchActivity.this != null && !SearchActivity.this.isFinishing()) {
                        AndroidUtil.showSoftInput(SearchActivity.this, etInput);
                    }
                }
            }
                                  , 200);

    }

    private void initWidget() {
        ivBack = findViewById(com.prilavia.im.R.id.ivBack);
        etInput = findViewById(R.id.etInput);
        ivClean = findViewById(R.id.ivClean);
        rlHistory = findViewById(R.id.rlHistory);
        tvClean = findViewById(R.id.tvClean);
        tagHistory = findViewById(R.id.tagHistory);
        rvList = findViewById(R.id.rvList);
    }

    private void initData() {
        // RenterActivity passes 2; without the extra, the page behaves as type 1.
        searchType = getIntent().getIntExtra("searchType", 1);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.addItemDecoration(LineDecoration.getDefDecoration(this, R.color.divider_color_ed, R.dimen.divider_height, true, R.dimen.divider_margin_20, R.dimen.divider_margin_20));
        searchAdapter = new SearchAdapter();
        rvList.setAdapter(searchAdapter);
        showHistory();
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.closeSoftInput(SearchActivity.this, etInput);
                finish();
            }
        });
        tvClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every keyword for the current type; showHistory then reloads the now
                // empty list and hides rlHistory.
                PrefCache.removeAllKeywords(searchType == 1 ? "has_house_keywords_history_pref" : "no_house_keywords_history_pref");
                showHistory();
            }
        });
        ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which shows the history and hides
                // ivClean.
                etInput.setText("");
                showHistory();
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit with non-empty text sends a request; onResponse discards replies that
                // no longer match the field.
                String input = s.toString();
                if (input.length() > 0) {
                    getData(input);
                    ivClean.setVisibility(View.VISIBLE);
                } else {
                    showHistory();
                    ivClean.setVisibility(View.GONE);
                }
            }
        });

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored before the login gate so the entry survives a trip to the login page.
                mCurrentEntry = (SearchEntry) searchAdapter.getData().get(position);
                AndroidUtil.closeSoftInput(SearchActivity.this, etInput);

                // Without a loaded config, the tap ends after the TabPopupManager call, with
                // nothing recorded and no navigation.
                if (PieApp.getConfig() == null) {
                    TabPopupManager.getInstance().hasInitSuccess();
                    return;
                } else if (!AccountManager.getInstance().hasLogin()
                           && PieApp.getConfig() != null
                           && PieApp.getConfig().searchLoginControl) {
                    if (searchType == 1) {
                        QuTrackUtils.trackEvent("搜索填写页", "app_login_show_index");
                        TrackUtil.track("app_login_show_index");
                    } else if (searchType == 2) {
                        QuTrackUtils.trackEvent("搜索填写页", "app_login_show_rensearch");
                        TrackUtil.track("app_login_show_rensearch");
                    }
                    MyLoginHomeActivity.startActivity(SearchActivity.this, 234);
                    return;
                }

                SearchEntry entry = (SearchEntry) searchAdapter.getData().get(position);
                // Saves the chosen suggestion to the history of the current type before leaving
                // the page.
                PrefCache.putKeywords(searchType == 1 ? "has_house_keywords_history_pref" : "no_house_keywords_history_pref", entry);
                finish();
                if (entry != null) {
                    SearchResultActivity.start(SearchActivity.this, entry, searchType);
                }
            }
        });

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; every path returns false, so the IME's
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AndroidUtil.closeSoftInput(SearchActivity.this, etInput);
                    String input = etInput.getText().toString().trim();
                    // Input that is empty after trimming does nothing beyond closing the keyboard.
                    if (TextUtils.isEmpty(input)) {
                        return false;
                    } else {
                        SearchEntry entry = new SearchEntry();
                        entry.name = input;
                        // A typed keyword has an empty url, unlike suggestions that come from the
                        // server.
                        entry.url = "";
                        PrefCache.putKeywords(searchType == 1 ? "has_house_keywords_history_pref" : "no_house_keywords_history_pref", entry);
                        finish();
                        SearchResultActivity.start(SearchActivity.this, entry, searchType);
                    }
                }
                return false;
            }
        });
    }

    private void showHistory() {
        // Switches from the results list to the history views; rlHistory is hidden again below if
        // there is no saved keyword.
        rlHistory.setVisibility(View.VISIBLE);
        tagHistory.setVisibility(View.VISIBLE);
        rvList.setVisibility(View.GONE);
        history = PrefCache.getKeywordsHistory(searchType == 1 ? "has_house_keywords_history_pref" : "no_house_keywords_history_pref");
        List<String> list = new LinkedList<>();
        if (history != null && history.size() > 0) {
            for (SearchEntry en : history) {
                list.add(en.name);
            }
            rlHistory.setVisibility(View.VISIBLE);
        } else {
            rlHistory.setVisibility(View.GONE);
        }
        // Each tag's view carries its keyword as a String tag, which the click handler compares
        // against the names in history.
        tagHistory.setTags(list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                // Compares the clicked text with every saved name and opens results for each entry
                // that matches.
                for (SearchEntry en : history) {
                    if (tag.equals(en.name)) {
                        finish();
                        if (en != null) {
                            SearchResultActivity.start(SearchActivity.this, en, searchType);
                        }
                    }
                }
            }
        });
    }

    private void getData(final String input) {
        // Posts the current searchType and input to the match endpoint. The final input lets the
        // callback check whether the reply is stale.
        HttpUtil.post(API.matchSearch(searchType, input))
        .execute(new GsonCallback<List<SearchEntry>>() {
            @Override
            public void onResponse(List<SearchEntry> response) {
                // The response can arrive after the page has closed, or after the input has
                // changed, so it is ignored then.
                if (isFinishing() || !input.equals(etInput.getText().toString())) {
                    return;
                }

                // Results replace the history views only once a fresh reply arrives.
                rlHistory.setVisibility(View.GONE);
                tagHistory.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);
                // A null reply leaves the previous suggestions in the list.
                if (response != null) {
                    searchAdapter.replaceData(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures show a toast and leave the current list unchanged.
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                // Server errors show the message mapped from the error code.
                ToastUtil.show(API.getErrorMsg(code));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful login; a cancelled login leaves this page open with
        // mCurrentEntry still set. This path does not save the entry to history.
        if (requestCode == 234) {
            if (resultCode == Activity.RESULT_OK) {
                if (searchType == 1) {
                    QuTrackUtils.trackEvent("搜索填写页", "app_login_success_index");
                    TrackUtil.track("app_login_success_index");
                } else if (searchType == 2) {
                    QuTrackUtils.trackEvent("搜索填写页", "app_login_success_rensearch");
                    TrackUtil.track("app_login_success_rensearch");
                }

                if (mCurrentEntry != null) {
                    SearchResultActivity.start(SearchActivity.this, mCurrentEntry, searchType);
                    finish();
                }
            }
        }
    }
}
