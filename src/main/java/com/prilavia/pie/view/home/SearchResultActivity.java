/*
 * Opens a result page either from a keyword entry or from a voice search result, depending on
 * which extras the chosen start overload put in the intent. On a fresh start onCreate places one
 * fragment in the container. After recreation the fragment manager restores the earlier fragment
 * instead. Back presses go first to that fragment, which may consume them.
 */
package com.prilavia.pie.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.base.library.BaseActivity;
import com.base.library.BaseFragment;
import com.prilavia.pie.R;
import com.prilavia.pie.model.SearchEntry;
import com.prilavia.pie.model.SearchVoice;

/**
 * 搜索结果：关键字搜索（房源 searchType 1，求租其他）或语音搜索的结果列表
 */
public class SearchResultActivity extends BaseActivity {

    public static void start(Activity activity, SearchEntry entry, int searchType) {
        Intent intent = new Intent(activity, SearchResultActivity.class);
        intent.putExtra("entry", entry);
        intent.putExtra("searchType", searchType);
        activity.startActivity(intent);
    }

    /**
     * This overload puts no entry in the intent, so the title falls back to the default text.
     */
    public static void start(Activity activity, SearchVoice searchVoice) {
        Intent intent = new Intent(activity, SearchResultActivity.class);
        intent.putExtra("searchVoice", searchVoice);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.shell_activity_search_result, View.VISIBLE);
        SearchEntry entry = (SearchEntry) getIntent().getSerializableExtra("entry");
        SearchVoice searchVoice = (SearchVoice) getIntent().getSerializableExtra("searchVoice");
        setTitle(entry != null ? entry.name : "搜索结果");
        // The return comes after setTitle, so a recreated activity keeps its title but does not
        // add a second fragment over the restored one.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        // The voice result is checked first, so it wins if both extras are somehow present.
        if (searchVoice != null) {
            fragment = HouseFragment.newInstance1(searchVoice);
        } else if (getIntent().getIntExtra("searchType", 1) == 1) {
            fragment = HouseFragment.newInstance(entry);
        } else {
            fragment = RenterFragment.newInstance(entry);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContainer);
        // A true result from the fragment consumes the press, so the activity stays open.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
