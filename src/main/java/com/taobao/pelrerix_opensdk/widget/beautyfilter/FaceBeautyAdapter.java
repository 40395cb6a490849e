/*
 * Lists BeautyConfigLoader.FaceItem titles in a RecyclerView, one text label per item. The
 * RecyclerView callbacks forward to the public createItemViewHolder and bindItem. A label is shown
 * selected exactly when its item's groupId is 1, and taps go to onItemClicked with the bound
 * position.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

import java.util.List;

public class FaceBeautyAdapter extends RecyclerView.Adapter {
    /**
     * Never assigned in this class, so getItemCount reports no items until a list has been set.
     */
    private List<BeautyConfigLoader.FaceItem> items;

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public FilterViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.filter_textview);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because every holder comes from createItemViewHolder through
        // onCreateViewHolder.
        bindItem((FilterViewHolder) viewHolder, i);
    }

    public FilterViewHolder createItemViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.kb_item_face_type, viewGroup, false);
        return new FilterViewHolder(view);
    }

    public void bindItem(FilterViewHolder viewHolder, int i) {
        BeautyConfigLoader.FaceItem item = items.get(i);
        if (item == null) {
            return;
        }
        viewHolder.label.setText(item.title);

        // Selection is set on every bind in both branches, so a recycled label never keeps the
        // previous item's state.
        if (item.groupId == 1) {
            viewHolder.label.setSelected(true);
        } else {
            viewHolder.label.setSelected(false);
        }

        viewHolder.label.setOnClickListener(view -> onItemClicked(i, view));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindItem is never reached before a list exists.
        return items == null ? 0 : items.size();
    }

    private void onItemClicked(int position, View view) {

    }
}
