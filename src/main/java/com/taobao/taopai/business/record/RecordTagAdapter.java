/*
 * Shows the recorder model's tag list in a RecyclerView, and the model's active tag index decides
 * which row is drawn activated. The adapter keeps no list of its own: count and bind both read
 * model.getTagList() each time, so callers must notify it after the list changes. Clicking a row's
 * text makes that row the active tag in the model and redraws only the old and new rows.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.taopai.business.request.recordtag.TagInfo;

import java.util.List;

public class RecordTagAdapter extends RecyclerView.Adapter<RecordTagAdapter.TagViewHolder> {

    private final RecorderModel model;


    public RecordTagAdapter(RecorderModel model) {
        this.model = model;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewTag = inflater.inflate(R.layout.taopai_item_record_tag, parent, false);
        return new TagViewHolder(viewTag);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        // The list is read fresh from the model; position falls within it because getItemCount
        // reported the size of the same list.
        List<TagInfo> tagInfoList = model.getTagList();
        TagInfo tagInfo = tagInfoList.get(position);
        holder.onBind(tagInfo, model.getActiveTagIndex() == position);
    }

    /**
     * Updates the model first, then redraws both affected rows, e.g. old 2 and new 5 notifies rows
     * 2 and 5. Re-selecting the active row returns early, and an old index below zero skips
     * redrawing the old row.
     */
    void setSelectedIndex(int index) {
        int oldIndex = model.getActiveTagIndex();
        if (oldIndex == index) {
            return;
        }
        model.setActiveTagIndex(index);

        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex);
        }
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        List<TagInfo> tagInfoList = model.getTagList();
        // A null list counts as empty.
        return tagInfoList != null ? tagInfoList.size() : 0;
    }

    class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView tvTag;


        public TagViewHolder(View itemView) {
            super(itemView);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvTag.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Flips the row's look immediately, before the model is updated.
            tvTag.setActivated(!tvTag.isActivated());
            int index = getAdapterPosition();
            setSelectedIndex(index);
        }

        public void onBind(TagInfo tagInfo, boolean active) {
            tvTag.setText(tagInfo.desc);
            tvTag.setActivated(active);
        }
    }
}
