// Stands in for the Baidu suggestion search listener (vendor server not reachable).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
