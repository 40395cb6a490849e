package com.alibaba.mobileim.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.search.task.BaseSearchTask;
import com.alibaba.mobileim.utility.UserContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The search list: header, "more" and online rows show their text; result rows are drawn by their task
 * (one view type per task, so a task only gets back views it made).
 */
public class FTSSearchAdapter extends BaseAdapter {

    private final Context context;
    private final List<SearchResultData> data;
    private final LinkedHashMap<String, BaseSearchTask> tasks;
    private final List<String> taskMarks;

    public FTSSearchAdapter(Context context, List<SearchResultData> data, UserContext userContext,
                            LinkedHashMap<String, BaseSearchTask> tasks) {
        this.context = context;
        this.data = data;
        this.tasks = tasks;
        this.taskMarks = new ArrayList<>(tasks.keySet());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SearchResultData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1 + taskMarks.size();
    }

    @Override
    public int getItemViewType(int position) {
        SearchResultData item = data.get(position);
        return item.getType() == 0 ? 1 + taskMarks.indexOf(item.getSearchTaskMark()) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultData item = data.get(position);
        if (item.getType() == 0) {
            return tasks.get(item.getSearchTaskMark()).inflateView(convertView, parent, position, item);
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view).setText(item.getExtra());
        return view;
    }

    /**
     * Rows are bound when shown and their tasks' views load their own images, so no row waits for a
     * load once scrolling stops: the visible count and the load have nothing to do.
     */
    public void setMaxVisibleCount(int maxVisibleCount) {
    }

    public void loadAsyncTask() {
    }

    public void notifyDataSetChangedWithAsyncLoad() {
        notifyDataSetChanged();
        loadAsyncTask();
    }
}
