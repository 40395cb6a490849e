package com.alibaba.mobileim.search.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.search.SearchResultData;
import com.alibaba.mobileim.utility.UserContext;

import java.util.List;

/**
 * One section of the search screen: prepares its data once, then searches it for each keyword the
 * filter hands it, and draws and opens its own result rows.
 */
public abstract class BaseSearchTask {

    /** The row that searches the keyword online, below the task's section. */
    public interface OnlineViewItemInflater {
        String getTitle();

        void onItemClick(SearchResultData searchResultData);
    }

    /** The results of the last search. */
    public static class SearchResult {
        private final List<SearchResultData> result;

        public SearchResult(List<SearchResultData> result) {
            this.result = result;
        }

        public List<SearchResultData> getResult() {
            return result;
        }
    }

    protected String title;
    private SearchParam searchParam;
    private volatile SearchResult searchResult;

    public String getTaskMark() {
        return getClass().getName();
    }

    public String getTitle() {
        return title;
    }

    /** How many results the section shows when the screen holds several tasks. */
    public int getMoreLimit() {
        return 3;
    }

    public OnlineViewItemInflater getOnlineViewItemInflater() {
        return null;
    }

    /** Sets the task up with its parameters and the results it starts with (null: none yet). */
    public void init(SearchParam searchParam, SearchResult searchResult) {
        this.searchParam = searchParam;
        this.searchResult = searchResult;
    }

    public SearchParam getSearchParam() {
        return searchParam;
    }

    public SearchResult getSearchResult() {
        return searchResult;
    }

    /** Searches for the keyword (the filter calls it off the main thread) and keeps the results. */
    public void search(String keyword) {
        searchParam.setKeyword(keyword);
        searchResult = new SearchResult(doSearchImpl());
    }

    public abstract void prepareData(UserContext userContext, Context context);

    public abstract List<SearchResultData> doSearchImpl();

    public abstract View inflateView(View convertView, ViewGroup parent, int position, SearchResultData obj);

    public abstract void onItemClick(SearchResultData searchResultData);
}
