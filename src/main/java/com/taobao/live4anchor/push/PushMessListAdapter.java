/*
 * Adapter for the push list: every row uses the single view type 1020 and a PushLstItemHolder, and
 * binding passes the item at that position to the holder. The list is null until setItems is
 * called, and until then the count is 0.
 */
package com.taobao.live4anchor.push;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;

import java.util.ArrayList;

public class PushMessListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<PushLstItem> items;

    public PushMessListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return 1020;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row's root layout attributes are not applied against
        // the RecyclerView.
        return new PushLstItemHolder(LayoutInflater.from(activity)
                .inflate(R.layout.tb_push_list_item, null, false), activity);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public void setItems(ArrayList<PushLstItem> items) {
        // Keeps the caller's list itself, so later addItems calls append into that same list.
        this.items = items;
    }

    public void addItems(ArrayList<PushLstItem> items) {
        // Appending needs an earlier setItems; before that the new items are dropped.
        if (this.items != null && items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }
}
