/*
 * Shows a growing list of items in a RecyclerView with one view type. Each holder wraps a binder
 * made by the supplied factory, and binding hands the binder the item at that position.
 */
package com.taobao.taopai.business.music.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CommonRecycleViewAdapter<T> extends RecyclerView.Adapter {

    private List<T> items = new ArrayList<>();
    private BinderFactory<T> binderFactory;

    public CommonRecycleViewAdapter(BinderFactory<T> binderFactory) {
        super();
        this.binderFactory = binderFactory;
    }

    /**
     * Appends after the current end and announces only the inserted range; e.g. with 3 items and 2
     * new ones, positions 3 and 4 are reported.
     */
    public void addItems(List<T> newItems) {
        int pos = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(pos, newItems.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemBinder binder = binderFactory.createBinder(parent.getContext());
        return new BinderHolder(binder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommonRecycleViewAdapter.BinderHolder) {
            BinderHolder binderHolder = (BinderHolder) holder;
            binderHolder.binder.bindData(position, items.get(position));
        }
    }

    /**
     * Only indexes at or beyond the size return null; any other index goes straight to the list.
     */
    public T getItem(int index) {
        if (index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class BinderHolder extends RecyclerView.ViewHolder {
        ItemBinder binder;

        public BinderHolder(ItemBinder binder) {
            // The binder must itself be a View, because the holder casts it to one and uses it as
            // its item view.
            super((View) binder);
            this.binder = binder;
        }

    }
}
