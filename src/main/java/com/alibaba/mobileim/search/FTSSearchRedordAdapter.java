/*
 * Shows the search history in a list, one built-in one-line text row per keyword, over the list
 * given to the constructor or to setDataList.
 */
package com.alibaba.mobileim.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The search history list: one row a keyword. */
public class FTSSearchRedordAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied; a list from FTSSearchRecordMgr.getRecordItemList is a
     * snapshot, so later history changes show only after setDataList.
     */
    private List<FTSSearchRecordMgr.RecordItem> dataList;

    public FTSSearchRedordAdapter(Context context, List<FTSSearchRecordMgr.RecordItem> dataList, FTSSearchFragment fragment) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.dataList = dataList != null ? dataList : new ArrayList<FTSSearchRecordMgr.RecordItem>();
    }

    public void setDataList(List<FTSSearchRecordMgr.RecordItem> dataList) {
        this.dataList = dataList != null ? dataList : new ArrayList<FTSSearchRecordMgr.RecordItem>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public FTSSearchRecordMgr.RecordItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setDataList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when given; the cast holds because the root of
        // simple_list_item_1 is a TextView.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view).setText(getItem(position).data);
        return view;
    }
}
