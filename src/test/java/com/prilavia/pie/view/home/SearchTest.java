/*
 * Tests house search as Home opens it, with searchType 1. Typing shows place suggestions, and the
 * keyboard's search action opens SearchResultActivity. The searched words must then be first in
 * the keyword history. An unknown phrase must give an empty list.
 */
package com.prilavia.pie.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.HasHouse;
import com.prilavia.pie.model.SearchEntry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Keyword search with history, from the search box as Home opens it. */
public class SearchTest extends HomeTestSupport {

    @Before
    public void beijing() {
        PrefCache.setCity("1", "北京");
        // The stored history is cleared so that the first entry checked after a search is the one
        // that search added.
        PrefCache.removeAllKeywords("has_house_keywords_history_pref");
    }

    private SearchActivity openSearch() {
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("searchType", 1)).setup().get();
    }

    /**
     * Types the words, fires the search action as the keyboard would, then starts the result
     * screen that SearchActivity asked for.
     */
    private SearchResultActivity search(String words) {
        SearchActivity s = openSearch();
        EditText input = s.findViewById(R.id.etInput);
        input.setText(words);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return next(s, SearchResultActivity.class);
    }

    @Test
    public void wordsSuggestPlacesAndFindTheStoredHouse() {
        SearchActivity s = openSearch();
        ((EditText) s.findViewById(R.id.etInput)).setText("华清");
        RecyclerView suggestions = s.findViewById(R.id.rvList);
        // Suggestions arrive asynchronously after the text changes, so the test waits before
        // reading the first one.
        waitFor(() -> adapter(suggestions).getData().size() > 0);
        assertEquals("华清嘉园", ((SearchEntry) adapter(suggestions).getData().get(0)).name);

        SearchResultActivity result = search("华清嘉园");
        RecyclerView rv = result.findViewById(R.id.rvHasHouse);
        waitFor(() -> adapter(rv).getData().size() > 0);
        // Every result must belong to the searched community, not merely contain the words
        // somewhere.
        for (Object h : adapter(rv).getData()) assertEquals("华清嘉园", ((HasHouse) h).communityName);
        assertEquals("华清嘉园", PrefCache.getKeywordsHistory("has_house_keywords_history_pref").get(0).name);
    }

    @Test
    public void unknownWordsFindNothing() {
        SearchResultActivity result = search("火星基地");
        RecyclerView rv = result.findViewById(R.id.rvHasHouse);
        waitFor(() -> adapter(rv).getItemCount() == 1);   // the empty view
        assertTrue(adapter(rv).getData().isEmpty());
    }
}
